/*
 * Hosts the settings page and passes its button clicks on to it. createFragment supplies a
 * SettingFragment to the base activity. The public onClickButton(View) method looks that fragment
 * up in the container and hands it the clicked view.
 */
package com.norronix.app.ui.setting;

import android.support.v4.app.Fragment;
import android.view.View;

import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.app.ui.fragments.SettingFragment;
import com.norronix.jobhunting.quick.R;

/**
 * 
 * <br/>
 * 类描述：系统设置Activity <br/>
 */
public class SettingActivity extends BaseFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new SettingFragment ();
	}	
	
	/**
	 * <br/>
	 * 方法说明：按钮点击交给设置页面处理 <br/>
	 * <b>输入参数:</b><br/>
	 * @param view
	 */
	public void onClickButton(View view) {
		// The lookup relies on the fragment from createFragment sitting in R.id.fragmentContainer;
		// if nothing is attached there yet, findFragmentById returns null.
		SettingFragment fragment = (SettingFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		fragment.onClickButton(view);
	}
}
