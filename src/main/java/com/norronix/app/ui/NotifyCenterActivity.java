/*
 * Hosts the message center; createFragment returns a new NotifyCenterFragment every time the base
 * activity calls it.
 */
package com.norronix.app.ui;

import android.support.v4.app.Fragment;

import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.app.ui.fragments.NotifyCenterFragment;

/**
 * 
 * <br/>
 * 类描述：消息中心 <br/>
 */
public class NotifyCenterActivity extends BaseFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new NotifyCenterFragment();
	}
}
