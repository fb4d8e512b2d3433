/*
 * Robolectric tests that open the position list screens with the intents their buttons would
 * build, wait for rows to load, and compare each row as one pipe-joined string. Every test follows
 * the same path: list() builds the launching intent at the fixed point HERE, rows() blocks until
 * the row count matches and the pull-to-refresh frame is at rest, and filter() and assertOpens()
 * drive and check each step. Three of the four tests set the app's location to the same point as
 * HERE before opening, so the shown distances are measured from there. The keyword test also
 * switches to the map and checks that marker taps and gallery selection stay in step.
 */
package com.norronix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.norronix.app.JobTestSupport;
import com.norronix.app.MyApplication;
import com.norronix.app.biz.DictionaryDao;
import com.norronix.app.model.Dictionary;
import com.norronix.app.ui.fragments.PositionListFragment;
import com.norronix.app.widgets.ZGallery;
import com.norronix.jobhunting.quick.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * open, click, waitFor, settle and signIn come from JobTestSupport; the waits poll conditions
 * rather than sleeping a fixed time.
 */
public class PositionListTest extends JobTestSupport {

	/** 西湖区文一西路522号, where four positions are. */
	private static final String HERE = "30.3005,120.1009";

	/**
	 * The salary tab must list exactly these ten choices in this order, because filter() asserts
	 * both the count and each name by index.
	 */
	private static final String[] SALARIES = { "不限", "面议", "1000", "1000--2000", "2000--3000", "3000--5000",
			"5000--8000", "8000--12000", "12000--15000", "15000以上" };

	private static Intent list(int type, String keyword) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PositionListActivity.class);
		// The type is one of PositionListFragment's TYPE_ constants here, and the keyword may be
		// empty or null, as the nearby and suit-for-me tests pass.
		intent.putExtra("EXTRA_DATA_TYPE", type);
		intent.putExtra("EXTRA_KEYWORD", keyword);
		intent.putExtra("EXTRA_DATA_GPS", HERE);
		return intent;
	}

	/** Waits until the list shows n rows and its refresh is over. */
	private static ListView rows(Activity screen, final int n) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.lv_posistion);
		// getCount() includes footer views, so they are subtracted; with 20 rows and one load-more
		// footer, getCount() is 21 and the check still compares 20.
		final PtrFrameLayout frame = (PtrFrameLayout) screen.findViewById(R.id.load_more_list_view_ptr_frame);
		// The frame takes a new refresh only once it is back at rest.
		waitFor(() -> list.getCount() - list.getFooterViewsCount() == n && !frame.isRefreshing()
				&& frame.getContentView().getTop() == 0);
		return list;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String row(ListView list, int i) {
		// Passing a null convertView inflates a fresh row, so rows not currently on screen can be
		// read as well.
		View row = list.getAdapter().getView(i, null, list);
		ViewGroup weals = (ViewGroup) row.findViewById(R.id.alfv_weals);
		String s = text(row, R.id.tv_position_name) + "|" + text(row, R.id.tv_company_name) + "|"
				+ text(row, R.id.tv_salary) + "|" + text(row, R.id.tv_distance) + "|";
		// Each weal is followed by a space and trim() removes the last one, so "包吃" ends the
		// string as "…|包吃"; a row with no weals ends with the bare "|".
		for (int w = 0; w < weals.getChildCount(); w++) {
			s += ((TextView) weals.getChildAt(w)).getText() + " ";
		}
		return s.trim();
	}

	/** Opens a filter tab, checks its choices, and picks one. */
	private static void filter(Activity screen, int tab, String choice, String... choices) {
		click(screen, tab);
		View drop = screen.findViewById(R.id.DropView);
		assertEquals(View.VISIBLE, drop.getVisibility());
		ListView params = (ListView) drop.findViewById(R.id.Lv_Paramer);
		// The drop-down must hold exactly as many entries as the choices given, or the index
		// checks below would be misaligned.
		assertEquals(choices.length, params.getAdapter().getCount());
		for (int i = 0; i < choices.length; i++) {
			assertEquals(choices[i], ((Dictionary) params.getAdapter().getItem(i)).getName());
		}
		// This matches the first item whose text contains the choice, so with the salary list,
		// "1000" picks the "1000" row only because it comes before "1000--2000".
		shadowOf(params).clickFirstItemContainingText(choice);
		// Picking a choice must close the drop-down, which is what lets the next tab be opened
		// cleanly.
		assertEquals(View.GONE, drop.getVisibility());
	}

	private static void assertOpens(Activity from, Class<?> cls, int id) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// Every detail opened from these lists must carry EXTRA_TYPE 2 along with the position id.
		assertEquals(2, next.getIntExtra("EXTRA_TYPE", 0));
		assertEquals(id, next.getIntExtra("EXTRA_ID", 0));
	}

	/** Hands back a choice to the screen that asked for it. */
	private static void choose(Activity screen, Intent data) {
		// getNextStartedActivity consumes the started intent, so choose must be called once for
		// each click that starts a picker.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, data);
	}

	private static boolean highlighted(Marker marker) {
		// A marker counts as highlighted only when its icon background was built from the
		// selected-location drawable.
		return shadowOf(marker.getIconView().getBackground()).getCreatedFromResId() == R.drawable.icon_position_loc_selected;
	}

	@After
	public void clearSpinnerSetting() {
		// The property is switched on partway through the keyword test, so clearing it after each
		// test keeps it out of the others.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void keywordListFiltersAndShowsItsGroupsOnTheMap() throws Exception {
		MyApplication.getInstance().setMyLocation(30.3005, 120.1009);
		// FindWorkFragment's search button.
		PositionListActivity screen = open(PositionListActivity.class, list(PositionListFragment.TYPE_FINDWORK, "销售"));
		// The title shows the keyword that was searched.
		assertEquals("销售", text(screen, R.id.tv_position_s_title));
		ListView list = rows(screen, 3);
		assertEquals("销售代表|杭州云途信息技术有限公司|5000--8000|离我307m|五险一金 年底双薪 话补", row(list, 0));
		assertEquals("软件销售经理|杭州云途信息技术有限公司|15000以上|离我1.3km|五险一金 年底双薪 房补 话补", row(list, 1));
		assertEquals("营业员|鲜果时光水果店|2000--3000|离我2.2km|包吃", row(list, 2));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_list).getVisibility());

		// The identity filter leaves two of the three rows.
		filter(screen, R.id.tab_identity, "营业执照已认证", "不限", "营业执照已认证", "营业执照未认证");
		list = rows(screen, 2);
		// With 面议 on top of the identity filter no row matches, so the empty view shows and the
		// map switch hides.
		filter(screen, R.id.tab_salary, "面议", SALARIES);
		rows(screen, 0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data_fl).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.iv_list).getVisibility());
		// Resetting salary to 不限 keeps the identity filter, so two rows come back rather than
		// three.
		filter(screen, R.id.tab_salary, "不限", SALARIES);
		list = rows(screen, 2);
		assertEquals(View.GONE, screen.findViewById(R.id.no_data_fl).getVisibility());
		// The second filtered row is the position with id 25.
		shadowOf(list).performItemClick(1);
		assertOpens(screen, PositionDetailActivity.class, 25);

		// A gallery selected in code tells its listener as Android does (after layout, with the view).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// The switch: the groups of the filtered list as markers (and "me") and in the gallery.
		click(screen, R.id.iv_list);
		AMap map = ((MapView) screen.findViewById(R.id.map)).getMap();
		final ZGallery gallery = (ZGallery) screen.findViewById(R.id.gallery_group_location);
		waitFor(() -> gallery.getCount() == 2);
		// The pause lets the gallery's layout-time selection callback run before markers are
		// checked.
		settle(500);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.container_map).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.container_list).getVisibility());
		// There are three markers: "me" plus one for each of the two groups, taken here in the
		// gallery's order.
		assertEquals(3, map.getMarkers().size());
		Marker near = map.getMarkers().get(1), far = map.getMarkers().get(2);
		View first = gallery.getSelectedView();
		assertEquals("西湖区古墩路598号", text(first, R.id.tv_address));
		assertEquals("这里有1个岗位适合你，", text(first, R.id.tv_detail));
		// The gallery starts on item 0, so that group's marker is the one highlighted.
		assertTrue(highlighted(near));
		assertFalse(highlighted(far));
		// A marker tapped selects its gallery item; a gallery item selected highlights its marker.
		map.getOnMarkerClickListener().onMarkerClick(far);
		settle(100);
		assertEquals(1, gallery.getSelectedItemPosition());
		assertFalse(highlighted(near));
		assertTrue(highlighted(far));
		gallery.setSelection(0);
		settle(100);
		assertTrue(highlighted(near));
		assertFalse(highlighted(far));
		// Selecting a group moves the camera onto it; 30.3021 is that group's latitude, as the GPS
		// extra below shows.
		assertEquals(30.3021, map.getCameraPosition().target.latitude, 1e-9);

		TextView look = (TextView) gallery.getSelectedView().findViewById(R.id.tv_look);
		assertEquals("去看看", look.getText().toString());
		look.performClick();
		Intent group = shadowOf(screen).getNextStartedActivity();
		assertEquals(NeiborPositionActivity.class.getName(), group.getComponent().getClassName());
		// The group's position is passed as "lat,lng", in the same form as HERE.
		assertEquals("30.3021,120.1035", group.getStringExtra("EXTRA_DATA_GPS"));
		assertEquals("西湖区古墩路598号", group.getStringExtra("EXTRA_DATA_ADDRESS"));
		assertEquals("销售", group.getStringExtra("EXTRA_KEYWORD"));
		// The neighbour screen opens at zoom 16.
		assertEquals(16f, group.getFloatExtra("EXTRA_DATA_ZOOM", 0), 0);
	}

	@Test
	public void nearbyListLoadsMoreUntilTheLastPage() throws Exception {
		MyApplication.getInstance().setMyLocation(30.3005, 120.1009);
		// MainFragment's list button.
		PositionListActivity screen = open(PositionListActivity.class, list(PositionListFragment.TYPE_NEIBORHOOD, ""));
		assertEquals("附近工作", text(screen, R.id.tv_position_s_title));
		// The first page holds 20 rows; the first fling loads 7 more for 27 in all.
		ListView list = rows(screen, 20);
		// The map switch stays hidden for the nearby type even though rows exist.
		assertEquals(View.GONE, screen.findViewById(R.id.iv_list).getVisibility());
		assertEquals("餐厅服务员|杭州味源餐饮有限公司|2000--3000|离我0m|包吃 包住 每周双休", row(list, 0));
		list.fling(20000);
		rows(screen, 27);
		list.fling(20000);
		// The second fling finds no further page, so after the pause the count is still 27.
		settle(1500);
		assertEquals(27, list.getCount() - list.getFooterViewsCount());
		shadowOf(list).performItemClick(0);
		assertOpens(screen, PositionDetailActivity.class, 1);
	}

	@Test
	public void suitForMeAsksForAFullerResumeFirst() throws Exception {
		signIn("13800000009");
		// MainFragment's suit-for-me button, signed in.
		PositionListActivity screen = open(PositionListActivity.class, list(PositionListFragment.TYPE_SUITFORME, null));
		assertEquals("适合我的", text(screen, R.id.tv_position_s_title));
		// The settings panel shows in place of the list until the résumé is fuller.
		waitFor(() -> screen.findViewById(R.id.fl_sfm_setting).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.lv_posistion).getVisibility());
		click(screen, R.id.btn_setting);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyResumeActivity.class.getName(), next.getComponent().getClassName());
		// The extra "suit" tells the résumé screen that it was opened from the suit-for-me list.
		assertEquals("suit", next.getStringExtra("EXTRA_DATA"));

		// The résumé filled and saved there comes back to the list, which now shows the suited positions.
		MyResumeActivity resume = open(MyResumeActivity.class, next);
		// Fields are edited only after the résumé screen's loading dialog has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		((EditText) resume.findViewById(R.id.resume_name_edit)).setText("张三");
		((EditText) resume.findViewById(R.id.resume_age_edit)).setText("25");
		DictionaryDao dictionary = DictionaryDao.getInstance(resume);
		click(resume, R.id.btn_work_seniority);
		choose(resume, new Intent().putExtra("RESULT_EXTRA", dictionary.getDictionaryById(201411131)));
		click(resume, R.id.btn_position_type);
		ArrayList<Object> chosen = new ArrayList<Object>();
		// The position-type picker returns a list that wraps a list of Dictionary entries, unlike
		// the single entry returned for seniority.
		chosen.add(new ArrayList<Dictionary>(Arrays.asList(dictionary.getDictionaryById(201411120))));
		choose(resume, new Intent().putExtra("RESULT_EXTRA", chosen));
		click(resume, R.id.tv_save);
		// peekNextStartedActivity polls without consuming, so getNextStartedActivity can still
		// take the intent afterwards.
		waitFor(() -> shadowOf(resume).peekNextStartedActivity() != null);
		PositionListActivity suited = open(PositionListActivity.class, shadowOf(resume).getNextStartedActivity());
		ListView list = rows(suited, 4);
		assertEquals(View.GONE, suited.findViewById(R.id.fl_sfm_setting).getVisibility());
		// The suited list has four rows once the résumé is saved; the first and last are checked
		// by name.
		assertEquals("电话客服", text(list.getAdapter().getView(0, null, list), R.id.tv_position_name));
		assertEquals("导购员", text(list.getAdapter().getView(3, null, list), R.id.tv_position_name));
	}

	@Test
	public void neighbourListShowsOneGroup() throws Exception {
		MyApplication.getInstance().setMyLocation(30.3005, 120.1009);
		// MainFragment's marker tap.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NeiborPositionActivity.class);
		intent.putExtra("EXTRA_DATA_GPS", HERE);
		intent.putExtra("EXTRA_DATA_ZOOM", 16f);
		intent.putExtra("EXTRA_KEYWORD", "");
		intent.putExtra("EXTRA_DATA_ADDRESS", "西湖区文一西路522号");
		NeiborPositionActivity screen = open(NeiborPositionActivity.class, intent);
		ListView list = rows(screen, 4);
		// Distances read 0m because the group and the user are at the same point.
		assertEquals("厨师|杭州味源餐饮有限公司|5000--8000|离我0m|五险一金 包吃 包住", row(list, 1));
		assertEquals("理货员|文一便利超市|1000--2000|离我0m|包吃", row(list, 3));
		assertEquals(View.GONE, screen.findViewById(R.id.no_data_fl).getVisibility());
		shadowOf(list).performItemClick(3);
		assertOpens(screen, PositionDetailActivity.class, 4);
	}
}
