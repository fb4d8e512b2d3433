package com.norronix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norronix.app.JobTestSupport;
import com.norronix.app.biz.NotificationDao;
import com.norronix.app.https.HttpUtil;
import com.norronix.app.model.NotifyMessage;
import com.norronix.app.ui.common.CommonCheckBoxListActivity;
import com.norronix.app.ui.fragments.CommonCheckBoxListFragment;
import com.norronix.jobhunting.quick.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import jobserver.JobServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Favourite and call records, and the message centre, each made the way a user makes them. Each
 * test signs in its own user, so records from one test never show in another.
 */
public class RecordsAndMessagesTest extends JobTestSupport {

	/**
	 * Holds the server's message seeds; it is emptied after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The detail screen as the lists open it. */
	private static Intent detail(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PositionDetailActivity.class);
		intent.putExtra("EXTRA_ID", id);
		intent.putExtra("EXTRA_TYPE", 2);
		return intent;
	}

	/** Calls (confirming) or saves the position on its detail screen, as a user makes these records. */
	private static void callOrSave(Intent intent, boolean call) throws Exception {
		final PositionDetailActivity detail = open(PositionDetailActivity.class, intent);
		// The button is pressed only once the position has loaded, so the record is made for that
		// id.
		waitFor(() -> text(detail.findViewById(R.id.tv_position_name)).length() > 0);
		// Without the reset, a toast left by an earlier action could end the wait too early.
		ShadowToast.reset();
		click(detail, call ? R.id.btn_phone : R.id.btn_favorite);
		if (call) {
			answer("您确定要拨打", R.id.btn_confirm);
			assertEquals(Intent.ACTION_CALL, shadowOf(detail).getNextStartedActivity().getAction());
		}
		waitFor(() -> (call ? "拨打已记录" : "职位收藏成功").equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Opens the list and waits for its first rows and for the refresh frame to close, as a user would: a reload
	 * ending while it closes is not shown (PtrFrameLayout), and open() idles the looper without moving its clock.
	 */
	private static CommonCheckBoxListActivity records(int type, String... expected) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonCheckBoxListActivity.class);
		intent.putExtra(CommonCheckBoxListFragment.EXTRA_TYPE, type);
		CommonCheckBoxListActivity list = open(CommonCheckBoxListActivity.class, intent);
		waitForRows(list, expected);
		settle(2000);
		return list;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The rows on screen, each as "position|enterprise|top right|time". */
	private static List<String> rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.lv_record);
		List<String> rows = new ArrayList<String>();
		// Only rows laid out on screen are read. Children without a position name view, such as a
		// footer, are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.tv_position_name) != null) {
				rows.add(text(row.findViewById(R.id.tv_position_name)) + "|" + text(row.findViewById(R.id.tv_enterprise_name))
						+ "|" + text(row.findViewById(R.id.tv_top_right)) + "|" + text(row.findViewById(R.id.tv_time)));
			}
		}
		return rows;
	}

	private static void waitForRows(final Activity activity, final String... expected) throws Exception {
		waitFor(() -> rows(activity).equals(Arrays.asList(expected)));
	}

	private static View row(Activity activity, int position) {
		// The child index equals the list position only while the list is scrolled to the top.
		return ((ListView) activity.findViewById(R.id.lv_record)).getChildAt(position);
	}

	/** Flips a row's box once the list shows it, in the state expected. */
	private static void flip(final Activity activity, final int position, final boolean ticked) throws Exception {
		// The box is clicked only when it shows the expected state, so the click ticks or unticks
		// as intended.
		waitFor(() -> row(activity, position).findViewById(R.id.cb_record_check).isShown()
				&& ((CheckBox) row(activity, position).findViewById(R.id.cb_record_check)).isChecked() == ticked);
		row(activity, position).findViewById(R.id.cb_record_check).performClick();
	}

	/** Checks the latest dialog's message starts so, and presses the button. */
	private static void answer(String message, int button) {
		assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).startsWith(message));
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** Deletes the ticked rows of the edit mode, confirming, and waits for the reloaded list, its selection reset. */
	private static void delete(Activity activity, String... left) throws Exception {
		ShadowToast.reset();
		click(activity, R.id.btn_delete);
		answer("您确定要删除这些记录吗？", R.id.btn_confirm);
		waitForRows(activity, left);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.findViewById(R.id.btn_delete).isEnabled());
		assertEquals("全选", text(activity.findViewById(R.id.btn_select_all)));
		assertFalse(((CheckBox) row(activity, 0).findViewById(R.id.cb_record_check)).isChecked());
	}

	@Test
	public void favouritesOpenTheirDetailAndAreDeleted() throws Exception {
		signIn("13800000131");
		// Saved as 1, 2, 3; the list shows the newest first, 3 to 1.
		for (int id = 1; id <= 3; id++) {
			callOrSave(detail(id), false);
		}
		String day = "收藏时间:" + new SimpleDateFormat("MM-dd").format(new Date());
		CommonCheckBoxListActivity list = records(CommonCheckBoxListFragment.TYPE_FAVORITE_RECORD,
				"收银员|文一便利超市|2000--3000|" + day, "厨师|杭州味源餐饮有限公司|5000--8000|" + day,
				"餐厅服务员|杭州味源餐饮有限公司|2000--3000|" + day);
		assertEquals("收藏记录", text(list.findViewById(R.id.title_show)));

		// A row opens its position; unsaved and saved again there, it comes first when the list reloads on return.
		((ListView) list.findViewById(R.id.lv_record)).performItemClick(row(list, 2), 2, 2);
		ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(PositionDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(1, opened.intent.getIntExtra("EXTRA_ID", 0));
		final PositionDetailActivity detail = open(PositionDetailActivity.class, opened.intent);
		waitFor(() -> text(detail.findViewById(R.id.tv_position_name)).length() > 0);
		// Unsaving and saving again gives the record a new time, which moves it to the top.
		for (String toast : new String[] { "已取消职位收藏", "职位收藏成功" }) {
			click(detail, R.id.btn_favorite);
			waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		}
		// A cancelled result still makes the list reload.
		shadowOf(list).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		waitFor(() -> rows(list).get(0).startsWith("餐厅服务员|"));

		// 编辑 shows the boxes, 删除 off while none is ticked; the ticked one goes.
		click(list, R.id.tv_edit);
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_edit_area).getVisibility());
		assertFalse(list.findViewById(R.id.btn_delete).isEnabled());
		flip(list, 1, false);
		assertTrue(list.findViewById(R.id.btn_delete).isEnabled());
		delete(list, "餐厅服务员|杭州味源餐饮有限公司|2000--3000|" + day, "厨师|杭州味源餐饮有限公司|5000--8000|" + day);

		// 全选 and one unticked: all but that one go.
		click(list, R.id.btn_select_all);
		flip(list, 1, true);
		delete(list, "厨师|杭州味源餐饮有限公司|5000--8000|" + day);

		// 全选 stays on out of the edit mode; the last one unsaved from its detail, 删除 deletes nothing.
		click(list, R.id.btn_select_all);
		click(list, R.id.tv_edit);
		((ListView) list.findViewById(R.id.lv_record)).performItemClick(row(list, 0), 0, 0);
		opened = shadowOf(list).getNextStartedActivityForResult();
		final PositionDetailActivity last = open(PositionDetailActivity.class, opened.intent);
		waitFor(() -> text(last.findViewById(R.id.tv_position_name)).length() > 0);
		click(last, R.id.btn_favorite);
		waitFor(() -> "已取消职位收藏".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(list).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		waitFor(() -> list.findViewById(R.id.no_data_fl).getVisibility() == View.VISIBLE);
		click(list, R.id.tv_edit);
		click(list, R.id.btn_delete);
		answer("您确定要删除这些记录吗？", R.id.btn_confirm);
		settle(500);
		// The latest toast is still the unsave one, so deleting from the empty list showed no
		// 删除成功.
		assertEquals("已取消职位收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callRecordsRedialOnlyPositionsStillOnline() throws Exception {
		signIn("13800000132");
		callOrSave(detail(1), true);
		// 面点师 (28) is hidden by its owner.
		callOrSave(detail(28), true);
		String day = "拨打时间:" + new SimpleDateFormat("MM-dd").format(new Date());
		CommonCheckBoxListActivity list = records(CommonCheckBoxListFragment.TYPE_PHONE_RECORD,
				"面点师|杭州味源餐饮有限公司|再次拨打|" + day, "餐厅服务员|杭州味源餐饮有限公司|再次拨打|" + day);
		assertEquals("拨打记录", text(list.findViewById(R.id.title_show)));

		row(list, 0).findViewById(R.id.tv_top_right).performClick();
		answer("该职位已被删除或下线", R.id.btn_confirm);
		// For a position no longer online, only the notice shows and no call is started.
		assertEquals(null, shadowOf(list).getNextStartedActivity());

		// Online: asks, calls, and records the call again, so it comes first.
		row(list, 1).findViewById(R.id.tv_top_right).performClick();
		answer("您确定要拨打13800001001吗？", R.id.btn_confirm);
		Intent call = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800001001", call.getDataString());
		// The redial is recorded again with a newer time, so it moves above 面点师.
		waitForRows(list, "餐厅服务员|杭州味源餐饮有限公司|再次拨打|" + day, "面点师|杭州味源餐饮有限公司|再次拨打|" + day);

		click(list, R.id.tv_edit);
		flip(list, 1, false);
		delete(list, "餐厅服务员|杭州味源餐饮有限公司|再次拨打|" + day);
	}

	/** A server seed holding only messages 1..count, oldest first. */
	private String messages(int count) throws Exception {
		StringBuilder json = new StringBuilder("{\"messages\": [");
		for (int i = 1; i <= count; i++) {
			json.append(i > 1 ? "," : "").append("{\"title\": \"消息" + i + "\", \"content\": \"内容" + i
					+ "\", \"sendtime\": 1735689600000}");
		}
		File seed = tmp.newFile();
		try (FileOutputStream out = new FileOutputStream(seed)) {
			// UTF-8, because the titles and contents are Chinese.
			out.write(json.append("]}").toString().getBytes("UTF-8"));
		}
		return seed.getPath();
	}

	/** The message row at position as the list shows it: title, and whether the new dot shows. */
	private static String message(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return text(row.findViewById(R.id.notify_title_show))
				+ (row.findViewById(R.id.iv_new).getVisibility() == View.VISIBLE ? " new" : "");
	}

	@Test
	public void messagesRefreshKeepFortyAndRememberWhatWasRead() throws Exception {
		signIn("13800000133");
		JobServer.start(messages(30));
		NotifyCenterActivity centre = open(NotifyCenterActivity.class);
		final ListView list = (ListView) centre.findViewById(R.id.lv_message);
		// Waiting for a laid-out child lets getChildAt(0) below return a view.
		waitFor(() -> list.getAdapter().getCount() == 30 && list.getChildCount() > 0);
		// Newest first: id 30 at the top and id 1 at the bottom.
		assertEquals("消息30 new", message(list, 0));
		assertEquals("消息1 new", message(list, 29));

		// Tapping opens it and marks it read.
		View first = list.getChildAt(0);
		list.performItemClick(first, 0, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.content_show).getVisibility());
		assertEquals("内容30", text(first.findViewById(R.id.content_show)));
		assertEquals("消息30", message(list, 0));

		// After a restart, with 15 newer on the server: only those come, and the oldest 5 go.
		settle(2000);
		freshAppAndServer();
		JobServer.start(messages(45));
		centre = open(NotifyCenterActivity.class);
		final ListView again = (ListView) centre.findViewById(R.id.lv_message);
		// Before the refresh arrives, the stored list shows with its read mark kept.
		assertEquals("消息30", message(again, 0));
		// 30 stored plus 15 new makes 45. Keeping 40 drops ids 1 to 5 and leaves ids 6 to 45.
		waitFor(() -> again.getAdapter().getCount() == 40);
		assertEquals("消息45 new", message(again, 0));
		assertEquals("消息30", message(again, 15));
		assertEquals("消息6 new", message(again, 39));
		// Had it asked from 0 again, the drop would have taken the stored 1..30 and left 15.
		List<NotifyMessage> kept = NotificationDao.getInstance(centre).getNotificationList();
		assertEquals(40, kept.size());
		assertEquals(45, kept.get(0).getId());
		assertEquals(6, kept.get(39).getId());

		// 清空 asks, then clears here and on the server.
		ShadowToast.reset();
		click(centre, R.id.clear_notifys);
		answer("确认清空所有通知信息？", R.id.btn_confirm);
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, again.getAdapter().getCount());
		assertEquals(0, NotificationDao.getInstance(centre).getNotificationList().size());
		// A direct request with the app's own headers. id=0 asks for everything, so an empty data
		// array means the server list was cleared too.
		HttpURLConnection server = (HttpURLConnection) new URL(
				"https://www.jobsite.example:28080/JobHunting/mine/message/list?id=0").openConnection();
		for (Map.Entry<String, String> header : HttpUtil.getHeadParams(centre).entrySet()) {
			server.setRequestProperty(header.getKey(), header.getValue());
		}
		// The \A delimiter makes next() read the whole response as one token.
		assertTrue(new Scanner(server.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"data\":[]"));
	}
}
