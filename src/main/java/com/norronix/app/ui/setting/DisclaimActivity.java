/*
 * Shows the disclaimer screen by handing BaseFragmentActivity a new DisclaimFragment through its
 * createFragment hook.
 */
package com.norronix.app.ui.setting;

import android.support.v4.app.Fragment;

import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.app.ui.fragments.DisclaimFragment;

/**
 * 
 * <br/>
 * 类描述：免责声明 <br/>
 */
public class DisclaimActivity extends BaseFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new DisclaimFragment();
	}

}
