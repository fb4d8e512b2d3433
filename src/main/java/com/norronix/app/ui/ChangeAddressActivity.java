/*
 * Hosts the address-change page: createFragment hands the base activity a new
 * ChangeAddressFragment on every call.
 */
package com.norronix.app.ui;

import android.support.v4.app.Fragment;

import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.app.ui.fragments.ChangeAddressFragment;

/**
 * 
 * <br/>
 * 类描述：修改地址 <br/>
 */
public class ChangeAddressActivity extends BaseFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new ChangeAddressFragment();
	}
}
