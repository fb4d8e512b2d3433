/*
 * Shows the job search page; createFragment gives the base activity a new FindWorkFragment
 * whenever it is called.
 */
package com.norronix.app.ui;

import android.support.v4.app.Fragment;

import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.app.ui.fragments.FindWorkFragment;

/**
 * 
 * <br/>
 * 类描述：找工作 <br/>
 */
public class FindWorkActivity extends BaseFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new FindWorkFragment();
	}
}
