package com.norronix.app.ui;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.app.ui.fragments.LicenceCertiFragment;
import com.norronix.jobhunting.quick.R;

/**
 * 
 * <br/>
 * 类描述：营业执照认证 <br/>
 */
public class LicenceCertiActivity extends BaseFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new LicenceCertiFragment();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks the page first; the page finishes this screen itself when the user agrees.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The cast assumes the container holds a LicenceCertiFragment. Returning true consumes
			// Back, so the default finish never runs.
			LicenceCertiFragment fragment = (LicenceCertiFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
			fragment.onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
