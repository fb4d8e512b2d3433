/*
 * Hosts the nearby-positions page by returning a fresh NeiborPositionFragment each time
 * createFragment is called.
 */
package com.norronix.app.ui;

import android.support.v4.app.Fragment;

import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.app.ui.fragments.NeiborPositionFragment;

/**
 * 
 * <br/>
 * 类描述：附近职位 <br/>
 */
public class NeiborPositionActivity extends BaseFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new NeiborPositionFragment();
	}
}
