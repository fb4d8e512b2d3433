/*
 * A Robolectric test pages the three-page guide to its end and checks that only the last page
 * offers a visible practice button. That button starts MainActivity and finishes the guide. First
 * an activity result is delivered that no fragment claims, and the guide is expected to pass it
 * over.
 */
package com.norronix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norronix.app.JobTestSupport;
import com.norronix.jobhunting.quick.R;

import org.junit.Test;

public class StartTest extends JobTestSupport {

	@Test
	public void guideGoesOnToTheMainScreen() throws Exception {
		GuidActivity guide = open(GuidActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guid);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.iv_go).getVisibility());
		// Without smooth scrolling the pager jumps straight to index 2, the last page, and the
		// settle lets it lay out its pages.
		pager.setCurrentItem(2, false);
		settle(100);
		// Only the last page offers its practice button.
		View practice = null;
		// The pager's children are only the pages it keeps, so the loop asserts that exactly one
		// of them shows the button.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.btn_practice);
			if (button.getVisibility() == View.VISIBLE) {
				assertTrue(practice == null);
				practice = button;
			}
		}
		// A result delivered to the guide, which holds no fragment in the container, is passed over.
		shadowOf(guide).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
		practice.performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
