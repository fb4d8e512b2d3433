/*
 * Hosts the position list, handing a new PositionListFragment to the base activity from
 * createFragment.
 */
package com.norronix.app.ui;

import android.support.v4.app.Fragment;

import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.app.ui.fragments.PositionListFragment;

/**
 * 
 * <br/>
 * 类描述：职位列表 <br/>
 */
public class PositionListActivity extends BaseFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new PositionListFragment();
	}
}
