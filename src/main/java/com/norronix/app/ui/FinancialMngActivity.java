/*
 * Hosts the FinancialMngFragment page by returning a new one from createFragment each time the
 * base activity asks.
 */
package com.norronix.app.ui;

import android.support.v4.app.Fragment;

import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.app.ui.fragments.FinancialMngFragment;

/**
 * 
 * <br/>
 * 类描述：财务管理 <br/>
 */
public class FinancialMngActivity extends BaseFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new FinancialMngFragment();
	}
}
