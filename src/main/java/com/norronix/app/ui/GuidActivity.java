/*
 * Shows a three-page guide in a ViewPager taken from its own layout, with a GuidPageFragment for
 * each position.
 */
package com.norronix.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.app.ui.fragments.GuidPageFragment;
import com.norronix.jobhunting.quick.R;

/**
 * 
 * <br/>
 * 类描述：引导页，三页GuidPageFragment <br/>
 */
public class GuidActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guid);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_guid);
		// FragmentPagerAdapter keeps the pages it has made in the fragment manager, so getItem
		// runs only for a position that has no page yet.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return GuidPageFragment.newInstance(position);
			}

			@Override
			public int getCount() {
				// The pages are positions 0, 1 and 2, each passed to newInstance.
				return 3;
			}
		});
	}

	/**
	 * The pages come from the pager, so the base activity never asks for one.
	 */
	@Override
	protected Fragment createFragment() {
		return null;
	}
}
