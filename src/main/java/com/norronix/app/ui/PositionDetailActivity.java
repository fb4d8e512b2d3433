/*
 * Hosts the position detail page, giving the base activity a new PositionDetailFragment from each
 * createFragment call.
 */
package com.norronix.app.ui;

import android.support.v4.app.Fragment;

import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.app.ui.fragments.PositionDetailFragment;

/**
 * 
 * <br/>
 * 类描述：职位详情 <br/>
 */
public class PositionDetailActivity extends BaseFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new PositionDetailFragment();
	}
}
