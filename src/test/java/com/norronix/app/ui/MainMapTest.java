/*
 * Exercises the main map screen against the test server. The location comes from the stub.location
 * property, and GPS is set on or off through the location manager's shadow. The first test follows
 * the device position to a job group marker, the zoom limits, a drag to a spot without jobs, and a
 * failing search. The second covers the GPS dialog, the first-use help and sign-in before the
 * suited jobs. The third opens every 我的 entry and follows the unread-message mark. Map callbacks
 * are called directly where a user would touch the map.
 */
package com.norronix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.norronix.app.JobTestSupport;
import com.norronix.app.ui.common.CommonCheckBoxListActivity;
import com.norronix.app.ui.fragments.CommonCheckBoxListFragment;
import com.norronix.app.ui.fragments.MainFragment;
import com.norronix.app.ui.fragments.PositionListFragment;
import com.norronix.app.ui.fragments.RecruitStepTwoFragment;
import com.norronix.app.ui.setting.SettingActivity;
import com.norronix.jobhunting.quick.R;

import java.util.concurrent.Callable;

import jobserver.JobServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainMapTest extends JobTestSupport {

	/**
	 * The app reads this property, so it is cleared after each test.
	 */
	@After
	public void clearLocation() {
		System.clearProperty("stub.location");
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static AMap map(MainActivity main) {
		return ((MapView) main.findViewById(R.id.map)).getMap();
	}

	/**
	 * A delta of 0 means the camera must sit exactly on the given coordinates.
	 */
	private static void assertCamera(AMap map, double latitude, double longitude) {
		assertEquals(latitude, map.getCameraPosition().target.latitude, 0);
		assertEquals(longitude, map.getCameraPosition().target.longitude, 0);
	}

	private static void setGps(boolean on) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The shadow changes what LocationManager.isProviderEnabled returns for GPS.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	@Test
	public void myPositionShowsTheJobsAroundMe() throws Exception {
		System.setProperty("stub.location", "30.3008,120.1012");
		setGps(true);
		final MainActivity main = open(MainActivity.class);
		final AMap map = map(main);
		// GPS on: no dialog.
		assertNull(ShadowDialog.getLatestDialog());

		// The device position: where am I, the camera, the search hint, then one marker per group
		// (the group is 40 m off the device spot: the search's radius comes from the measured map).
		waitFor(new Callable<Boolean>() {
			// The banner showing means the position is resolved and the job search has started.
			public Boolean call() {
				return main.findViewById(R.id.ll_top_hint).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("我在文一西路西城广场附近", text(main.findViewById(R.id.tv_where_am_i)));
		assertEquals("正在搜索目标点相关职位...", text(main.findViewById(R.id.tv_top_hint)));
		assertCamera(map, 30.3008, 120.1012);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// One marker stays even with no jobs around (see the count of 1 after the drag),
				// so a second marker means the group has arrived.
				return map.getMarkers().size() > 1;
			}
		});
		assertEquals(View.GONE, main.findViewById(R.id.ll_top_hint).getVisibility());
		assertEquals(2, map.getMarkers().size());
		Marker group = map.getMarkers().get(1);
		// The group's label counts its jobs: 4 here.
		assertEquals("4条", text(group.getIconView().findViewById(R.id.tv_item_text)));

		// Tapping the group opens its jobs.
		map.getOnMarkerClickListener().onMarkerClick(group);
		// The jobs screen gets the group's own position, not the device's, along with zoom 17 and
		// an empty keyword.
		Intent neighbours = shadowOf(main).getNextStartedActivity();
		assertEquals(NeiborPositionActivity.class.getName(), neighbours.getComponent().getClassName());
		assertEquals("30.3005,120.1009", neighbours.getStringExtra("EXTRA_DATA_GPS"));
		assertEquals(17f, neighbours.getFloatExtra("EXTRA_DATA_ZOOM", 0), 0);
		assertEquals("", neighbours.getStringExtra("EXTRA_KEYWORD"));
		assertEquals("西湖区文一西路522号", neighbours.getStringExtra("EXTRA_DATA_ADDRESS"));

		// Zoom: + up to 20, - down to 3, each end turns its button off.
		View plus = main.findViewById(R.id.iv_map_plus), minus = main.findViewById(R.id.iv_map_sub);
		int clicks;
		for (clicks = 0; plus.isEnabled(); clicks++) {
			plus.performClick();
		}
		// The camera starts at 17 and each plus click raises it by one, so three clicks reach 20
		// and disable plus.
		assertEquals(3, clicks);
		assertEquals(20f, map.getCameraPosition().zoom, 0);
		for (clicks = 0; minus.isEnabled(); clicks++) {
			minus.performClick();
		}
		// Seventeen minus clicks then go from 20 down to 3, where minus is disabled and plus is
		// enabled again.
		assertEquals(17, clicks);
		assertEquals(3f, map.getCameraPosition().zoom, 0);
		assertTrue(plus.isEnabled());

		// The user drags the map to a place without jobs (the map reports the drag, then its end);
		// the locate-me button searches there.
		MainFragment fragment = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		String title = text(main.findViewById(R.id.tv_title));
		// Called directly, as the map does while its camera moves; the title switches to the drag
		// text.
		fragment.onCameraChange(new CameraPosition(new LatLng(30.2950, 120.0500), 17f));
		assertEquals("拖动至新地点", text(main.findViewById(R.id.tv_title)));
		// moveCamera ends the move through the map's own listener, which restores the title.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.2900, 120.0050), 17f));
		assertEquals(title, text(main.findViewById(R.id.tv_title)));
		final View locate = main.findViewById(R.id.btn_loc_mine);
		// The locate button appears only once the drag has ended.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return locate.getVisibility() == View.VISIBLE;
			}
		});
		// The search runs at the new camera target and finds no jobs; a toast reports this, and
		// the where-am-i text names the new place.
		locate.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "抱歉，目标的附近没有相关职位".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("我在文一西路1500号海创园5号楼", text(main.findViewById(R.id.tv_where_am_i)));
		// After time for any late markers, only the one marker that exists without jobs remains.
		settle(2000);
		assertEquals(1, map.getMarkers().size());

		// The list and the find-work screen start at the new place.
		main.findViewById(R.id.iv_list).performClick();
		// The list uses the camera target from moveCamera, 30.2900 and 120.0050, written as
		// "30.29,120.005".
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(PositionListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(PositionListFragment.TYPE_NEIBORHOOD, list.getIntExtra("EXTRA_DATA_TYPE", 0));
		assertEquals("30.29,120.005", list.getStringExtra("EXTRA_DATA_GPS"));
		// Both buttons open FindWorkActivity with the same new address and coordinates.
		for (int id : new int[] { R.id.btn_find_work, R.id.btn_change_address }) {
			main.findViewById(id).performClick();
			Intent findWork = shadowOf(main).getNextStartedActivity();
			assertEquals(FindWorkActivity.class.getName(), findWork.getComponent().getClassName());
			assertEquals("文一西路1500号海创园5号楼", findWork.getStringExtra("EXTRA_ADDRESS"));
			assertEquals(30.29, findWork.getDoubleExtra("EXTRA_LATITUDE", 0), 0);
			assertEquals(120.005, findWork.getDoubleExtra("EXTRA_LONGITUDE", 0), 0);
		}

		// With the server away the search fails, and its banner still closes.
		JobServer.stop();
		// A second drag and search with JobServer stopped gives the network error toast, and the
		// banner still hides afterwards.
		fragment.onCameraChange(new CameraPosition(new LatLng(30.2950, 120.0500), 17f));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.2800, 120.0100), 17f));
		waitFor(() -> locate.getVisibility() == View.VISIBLE);
		locate.performClick();
		waitFor(() -> "网络异常,请检查".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> main.findViewById(R.id.ll_top_hint).getVisibility() == View.GONE);
	}

	@Test
	public void suitForMeAsksToSignInFirst() throws Exception {
		setGps(false);
		MainActivity main = open(MainActivity.class);
		// Runs the main looper so the GPS dialog is up before it is read.
		settle(100);
		// GPS off: the dialog's confirm opens the location settings.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("请打开GPS，以便获得准确的目标地定位", text(dialog.findViewById(R.id.tv_message)));
		dialog.findViewById(R.id.btn_confirm).performClick();
		// Confirm starts the system location settings action.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		// No position: the default city, and the first-use help until touched.
		assertCamera(map(main), 30.300534, 120.100924);
		View help = main.findViewById(R.id.fl_index_help);
		assertEquals(View.VISIBLE, help.getVisibility());
		// A single touch down anywhere on the help hides it.
		help.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.GONE, help.getVisibility());

		main.findViewById(R.id.btn_suit_for_me).performClick();
		// While signed out, the suited-jobs button goes to LoginActivity instead.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		signIn("13800001001");

		// Restarted and signed in: no help, and the jobs suited to me.
		main = open(MainActivity.class);
		// A new MainActivity opened after sign-in no longer shows the help.
		assertEquals(View.GONE, main.findViewById(R.id.fl_index_help).getVisibility());
		main.findViewById(R.id.btn_suit_for_me).performClick();
		Intent suit = shadowOf(main).getNextStartedActivity();
		assertEquals(PositionListActivity.class.getName(), suit.getComponent().getClassName());
		// Once signed in, the same button opens the job list of type TYPE_SUITFORME.
		assertEquals(PositionListFragment.TYPE_SUITFORME, suit.getIntExtra("EXTRA_DATA_TYPE", 0));
	}

	/** Opens 我的 and taps the entry; gives the screen it started. */
	private static Intent mine(MainActivity main, int entry) {
		main.findViewById(R.id.btn_mine).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void mineOpensEachScreenAndShowsNewMessages() throws Exception {
		System.setProperty("stub.location", "30.3008,120.1012");
		// The controller is kept so the screen can be paused and resumed later, which refreshes
		// the unread mark.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		settle(100);
		View mark = main.findViewById(R.id.iv_msg_new);
		// While signed out, the first entry leads to sign-in.
		assertEquals(LoginActivity.class.getName(), mine(main, 0).getComponent().getClassName());

		signIn("13800000181");
		// Once signed in, entries 0 to 8 open these screens in order; entries 3 and 4 share one
		// activity and differ only in EXTRA_TYPE.
		Class<?>[] screens = { MyResumeActivity.class, RecruitStepTwoActivity.class, MyRecruitActivity.class,
				CommonCheckBoxListActivity.class, CommonCheckBoxListActivity.class, NotifyCenterActivity.class,
				FinancialMngActivity.class, LicenceCertiActivity.class, SettingActivity.class };
		Intent[] opened = new Intent[screens.length];
		for (int i = 0; i < screens.length; i++) {
			opened[i] = mine(main, i);
			assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
		}
		Intent post = opened[1];
		assertEquals(RecruitStepTwoFragment.TYPE_RECRUIT_NEXT_STEP, post.getIntExtra("EXTRA_TYPE", 0));
		// The post-a-job screen gets the located address and position, and the region split into
		// province, city and district extras.
		assertEquals("文一西路西城广场附近", post.getStringExtra("EXTRA_ADDRESS"));
		assertEquals("30.3008,120.1012", post.getStringExtra("EXTRA_GPS"));
		assertEquals("浙江省杭州市西湖区", post.getStringExtra("EXTRA_PROVINCE") + post.getStringExtra("EXTRA_CITY")
				+ post.getStringExtra("EXTRA_DISTRICT"));
		assertEquals(CommonCheckBoxListFragment.TYPE_PHONE_RECORD, opened[3].getIntExtra("EXTRA_TYPE", 0));
		assertEquals(CommonCheckBoxListFragment.TYPE_FAVORITE_RECORD, opened[4].getIntExtra("EXTRA_TYPE", 0));

		// The message centre stores the server's three messages unread: the mark shows on return,
		// and goes once all are read.
		assertEquals(View.GONE, mark.getVisibility());
		NotifyCenterActivity centre = open(NotifyCenterActivity.class, opened[5]);
		final ListView list = (ListView) centre.findViewById(R.id.lv_message);
		// The test waits for both the adapter count and the laid-out rows, because
		// performItemClick below uses the child views.
		waitFor(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
		controller.pause().resume();
		// With the three messages stored unread, resuming shows the mark.
		assertEquals(View.VISIBLE, mark.getVisibility());
		for (int i = 0; i < 3; i++) {
			// Clicking each row marks its message read; resuming with none unread hides the mark.
			list.performItemClick(list.getChildAt(i), i, i);
		}
		controller.pause().resume();
		assertEquals(View.GONE, mark.getVisibility());
	}
}
