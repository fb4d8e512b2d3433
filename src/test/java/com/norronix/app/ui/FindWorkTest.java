/*
 * Drives the find-work screen and the address picker against the test server. Tags and typed
 * keywords start PositionListActivity with the keyword and the position as "lat,lng". A missing
 * address blocks the search with a dialog. ChangeAddressActivity returns a chosen place that
 * replaces the search position, and dictation fills the keyword field.
 */
package com.norronix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norronix.app.JobTestSupport;
import com.norronix.app.MyApplication;
import com.norronix.app.ui.fragments.FindWorkFragment;
import com.norronix.app.ui.fragments.MainFragment;
import com.norronix.app.ui.fragments.PositionListFragment;
import com.norronix.app.widgets.AutoLineFlowView;
import com.norronix.jobhunting.quick.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FindWorkTest extends JobTestSupport {

	/**
	 * Dictation reads this property, so it is cleared after every test whether the test passed or
	 * not.
	 */
	@After
	public void clearSpeech() {
		System.clearProperty("stub.speech");
	}

	/** FindWorkActivity as MainFragment.goToFindWork opens it. */
	private static FindWorkActivity openFindWork(String address, double lat, double lng) {
		// Uses the same extras MainFragment.goToFindWork sets: the address text plus latitude and
		// longitude.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindWorkActivity.class);
		intent.putExtra(MainFragment.EXTRA_ADDRESS, address);
		intent.putExtra(MainFragment.EXTRA_LATITUDE, lat);
		intent.putExtra(MainFragment.EXTRA_LONGITUDE, lng);
		return open(FindWorkActivity.class, intent);
	}

	private static void assertSearch(Activity activity, String keyword, String gps) {
		// getNextStartedActivity removes the intent it returns, so a later call does not see that
		// start again.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PositionListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PositionListFragment.TYPE_FINDWORK, next.getIntExtra("EXTRA_DATA_TYPE", 0));
		assertEquals(keyword, next.getStringExtra(FindWorkFragment.EXTRA_KEYWORD));
		// The position is "lat,lng"; for example, 30.3008 and 120.1012 give "30.3008,120.1012".
		assertEquals(gps, next.getStringExtra("EXTRA_DATA_GPS"));
	}

	private static TextView tag(Activity activity, String name) {
		AutoLineFlowView tags = (AutoLineFlowView) activity.findViewById(R.id.alfv_keywords);
		for (int i = 0; i < tags.getChildCount(); i++) {
			// Matches tags by their text; a missing tag fails the test instead of returning null.
			if (name.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
				return (TextView) tags.getChildAt(i);
			}
		}
		throw new AssertionError("no tag " + name);
	}

	private static List<String> places(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Starts after the header views, so the no-result header is skipped. Each row is built
		// from the adapter, so rows off screen are read too.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.tv_result)).getText().toString());
		}
		return titles;
	}

	@Test
	public void keywordSearchFromFindWork() throws Exception {
		final FindWorkActivity find = openFindWork("西城广场", 30.3008, 120.1012);
		assertEquals("西城广场", ((TextView) find.findViewById(R.id.tv_address)).getText().toString());
		final AutoLineFlowView tags = (AutoLineFlowView) find.findViewById(R.id.alfv_keywords);
		// The ten tags come from the server, so the test waits for them to arrive.
		waitFor(() -> tags.getChildCount() == 10);
		assertEquals("服务员", ((TextView) tags.getChildAt(0)).getText().toString());
		// Each tag keeps the color it was given, not the last one given to any tag.
		Set<Integer> colors = new HashSet<Integer>();
		for (int i = 0; i < tags.getChildCount(); i++) {
			colors.add(((GradientDrawable) tags.getChildAt(i).getBackground()).getColor().getDefaultColor());
		}
		assertTrue(colors.size() > 1);

		// A tag click searches with the tag's text right away, ignoring the field.
		tag(find, "厨师").performClick();
		assertSearch(find, "厨师", "30.3008,120.1012");

		((EditText) find.findViewById(R.id.work_edit)).setText(" 收银员 ");
		// The typed keyword is searched with its surrounding spaces trimmed.
		click(find, R.id.btn_search);
		assertSearch(find, "收银员", "30.3008,120.1012");

		// Without an address the search asks for one instead.
		FindWorkActivity nowhere = openFindWork(null, 0, 0);
		((EditText) nowhere.findViewById(R.id.work_edit)).setText("司机");
		// With no address nothing is started; a dialog says no position is chosen, and its confirm
		// closes it.
		click(nowhere, R.id.btn_search);
		assertNull(shadowOf(nowhere).getNextStartedActivity());
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
		assertEquals("未选择位置", message.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void choosingAnAddressInChangeAddress() throws Exception {
		// Where the main screen last located the device.
		MyApplication.getInstance().setMyLocation(30.3008, 120.1012);
		MyApplication.getInstance().setCityCode("0571");
		FindWorkActivity find = openFindWork("西城广场", 30.3008, 120.1012);
		click(find, R.id.tv_modify_add);
		// The address link starts ChangeAddressActivity for a result under ACTION_GET_ADDRESS;
		// that result is fed back further down.
		IntentForResult pick = shadowOf(find).getNextStartedActivityForResult();
		assertEquals(ChangeAddressActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(FindWorkFragment.ACTION_GET_ADDRESS, pick.requestCode);

		// The picker opens with the very intent that was requested, and its field starts with the
		// current address.
		ChangeAddressActivity change = open(ChangeAddressActivity.class, pick.intent);
		final EditText edit = (EditText) change.findViewById(R.id.mine_location_edit);
		final ListView list = (ListView) change.findViewById(R.id.lv_poisearch);
		final View noResult = change.findViewById(R.id.ll_head_view);
		assertEquals("西城广场", edit.getText().toString());
		// The places within 2 km, nearest first, ten to a page.
		waitFor(() -> places(list).size() == 10);
		assertEquals(Arrays.asList("西城广场", "肯德基(西城广场店)", "世纪联华超市(西城店)"), places(list).subList(0, 3));
		assertFalse(places(list).contains("湖滨银泰"));

		// Text that matches nothing shows the no-result header and empties the list.
		edit.setText("没有这个地方");
		waitFor(() -> noResult.getVisibility() == View.VISIBLE);
		assertEquals(0, places(list).size());

		// By name anywhere in the city.
		edit.setText("银泰");
		waitFor(() -> noResult.getVisibility() == View.GONE);
		assertEquals(Arrays.asList("城西银泰城", "湖滨银泰"), places(list));
		// Position 2 is the second result, because the header takes position 0.
		shadowOf(list).performItemClick(2);
		assertTrue(change.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

		// receiveResult delivers the picker's result intent to FindWorkActivity, matched to the
		// original request through its intent.
		shadowOf(find).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(change).getResultIntent());
		assertEquals("湖滨银泰", ((TextView) find.findViewById(R.id.tv_address)).getText().toString());
		((EditText) find.findViewById(R.id.work_edit)).setText("销售");
		click(find, R.id.btn_search);
		// The search now uses the picked place's position instead of the one the screen opened
		// with.
		assertSearch(find, "销售", "30.256,120.164");
	}

	@Test
	public void dictationFillsTheKeywordField() throws Exception {
		FindWorkActivity find = openFindWork("西城广场", 30.3008, 120.1012);
		final EditText edit = (EditText) find.findViewById(R.id.work_edit);

		// The recognized phrase loses its spaces and punctuation: "我要找 服务员, 工作!" becomes
		// "我要找服务员工作".
		System.setProperty("stub.speech", "我要找 服务员, 工作!");
		click(find, R.id.voice_btn);
		waitFor(() -> edit.getText().toString().equals("我要找服务员工作"));
		click(find, R.id.btn_search);
		assertSearch(find, "我要找服务员工作", "30.3008,120.1012");

		System.clearProperty("stub.speech");
		// Without the property no speech is heard: a toast shows the error and the field keeps its
		// earlier text.
		click(find, R.id.voice_btn);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("没有听到说话声(错误码:10118)", ShadowToast.getTextOfLatestToast());
		assertEquals("我要找服务员工作", edit.getText().toString());
	}
}
