/*
 * Supplies the about-us page to the shared fragment host: createFragment returns a new
 * AboutUsFragment each time the base activity asks for one.
 */
package com.norronix.app.ui.setting;

import android.support.v4.app.Fragment;

import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.app.ui.fragments.AboutUsFragment;

/**
 * 
 * <br/>
 * 类描述：关于我们 <br/>
 */
public class AboutUsActivity extends BaseFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new AboutUsFragment();
	}

}
