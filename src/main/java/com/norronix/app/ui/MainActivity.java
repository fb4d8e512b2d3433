package com.norronix.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.jobhunting.quick.R;

/**
 * 
 * <br/>
 * 类描述：首页地图，MainFragment在自己的布局里 <br/>
 */
public class MainActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	/**
	 * The layout holds MainFragment, so the base activity never asks for one.
	 */
	@Override
	protected Fragment createFragment() {
		return null;
	}
}
