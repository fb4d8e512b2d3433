/*
 * Hosts the publish-record list: createFragment returns a new HistoryRecordFragment each time it
 * is called.
 */
package com.norronix.app.ui;

import android.support.v4.app.Fragment;

import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.app.ui.fragments.HistoryRecordFragment;

/**
 * 
 * <br/>
 * 类描述：发布记录列表 <br/>
 */
public class MyRecruitActivity extends BaseFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new HistoryRecordFragment();
	}
}
