package com.norronix.app.ui;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.app.ui.fragments.MyResumeFragment;
import com.norronix.jobhunting.quick.R;

/**
 * 
 * <br/>
 * 类描述：我的简历 <br/>
 */
public class MyResumeActivity extends BaseFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new MyResumeFragment();
	}

	/**
	 * <br/>
	 * 方法说明：布局里的点击交给页面处理 <br/>
	 */
	public void onViewClick(View view) {
		// Public with a single View argument, the signature a layout onClick attribute needs. The
		// cast assumes the container holds a MyResumeFragment.
		MyResumeFragment fragment = (MyResumeFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		fragment.onViewClick(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks the page first; the page finishes this screen itself when the user agrees.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes Back, so the activity closes only when the page finishes it.
			MyResumeFragment fragment = (MyResumeFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
			fragment.whenBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
