/*
 * Robolectric tests for the position-detail screen, opened as a viewer (EXTRA_TYPE 2) or as the
 * owner (EXTRA_TYPE 1). They cover the shown fields and dialing, favourites signed out and in,
 * sharing and its server notice, and the owner's re-edit and delete. The detail helper waits until
 * the position name has loaded. The dialog and popup helpers act on whichever dialog or popup
 * window showed last, and post creates a position for the signed-in account through the API and
 * returns its id. The server-side checks read lists back through call and parse the reply with
 * Gson.
 */
package com.norronix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norronix.app.JobTestSupport;
import com.norronix.app.https.CommonResponse;
import com.norronix.app.https.HttpUtil;
import com.norronix.app.https.RequestQueueManager;
import com.norronix.app.model.PositionDetail;
import com.norronix.app.ui.common.CommonCheckBoxListActivity;
import com.norronix.app.ui.fragments.CommonCheckBoxListFragment;
import com.norronix.app.ui.fragments.RecruitStepTwoFragment;
import com.norronix.app.widgets.AutoLineFlowView;
import com.norronix.jobhunting.quick.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PositionDetailTest extends JobTestSupport {

	/** Opened as the lists open it: EXTRA_TYPE 2 to view, 1 for one's own (HistoryRecordFragment). */
	private static PositionDetailActivity detail(int type, int id) throws Exception {
		// EXTRA_ID picks the position, and EXTRA_TYPE picks the viewer or owner layout.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PositionDetailActivity.class);
		intent.putExtra("EXTRA_ID", id);
		intent.putExtra("EXTRA_TYPE", type);
		final PositionDetailActivity activity = open(PositionDetailActivity.class, intent);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The name field fills only once the detail request has answered.
				return text(activity, R.id.tv_position_name).length() > 0;
			}
		});
		return activity;
	}

	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	private static void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private static void popupClick(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void waitForDialog(final String message) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				// The latest dialog can be an older hidden one, so visibility is checked before
				// the message is compared.
				return dialog != null && dialog.isShowing() && message.equals(dialogText(R.id.tv_message));
			}
		});
	}

	/** Posts a position of the signed-in account with the fields RecruitStepTwoFragment sends; gives its id. */
	private static int post(String name, String phone) throws Exception {
		CommonResponse reply = call(Request.Method.POST, "mine/position", "name", name, "enterpriseName", "西溪便利店", "telphone", phone,
				"salary", "201411113", "pdescription", "整理货架", "weals", "201411102", "gps", "30.30,120.10", "address", "文一西路100号",
				"province", "浙江省", "city", "杭州市", "district", "西湖区", "township", "", "neighborhood", "");
		// The reply's data is the new position's id as text. A non-numeric reply makes parseInt
		// throw.
		return Integer.parseInt(reply.getData());
	}

	@Test
	public void viewAndCall() throws Exception {
		signIn("13900000001");
		// Position 1 has three welfare tags, with "每周双休" third. Viewer mode hides the owner's
		// title bar.
		PositionDetailActivity detail = detail(2, 1);
		assertEquals("杭州味源餐饮有限公司", text(detail, R.id.tv_enterprise_name));
		assertEquals("西湖区文一西路522号", text(detail, R.id.tv_address));
		assertEquals("负责点餐、传菜和餐厅卫生，有餐饮经验优先。", text(detail, R.id.tv_description));
		assertEquals("2000--3000", text(detail, R.id.tv_salary));
		assertEquals("营业执照已认证", text(detail, R.id.tv_licence_status));
		AutoLineFlowView weals = (AutoLineFlowView) detail.findViewById(R.id.alfv_weals);
		assertEquals(3, weals.getChildCount());
		assertEquals("每周双休", ((TextView) weals.getChildAt(2)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.verify_not_passed).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.rl_title).getVisibility());

		click(detail, R.id.btn_phone);
		// Dialing asks first. Confirm starts ACTION_CALL with a tel: Uri, and the dial is recorded
		// on the server against position 1.
		assertEquals("您确定要拨打13800001001吗？", dialogText(R.id.tv_message));
		dialogClick(R.id.btn_confirm);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13800001001", dial.getDataString());
		waitForToast("拨打已记录");
		JsonObject record = JsonParser.parseString(call(Request.Method.GET, "mine/dial/list?currentPage=1&pageRecords=20").getData()).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("1", record.get("positionid").getAsString());

		// A position whose review did not pass, of an enterprise without a licence.
		detail = detail(2, 31);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.verify_not_passed).getVisibility());
		assertEquals("营业执照未认证", text(detail, R.id.tv_licence_status));

		// A position left without a phone.
		detail = detail(2, post("理货员", ""));
		click(detail, R.id.btn_phone);
		assertEquals("抱歉，该商家没有留电话。", dialogText(R.id.tv_message));
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}

	/** The star the favourite button draws. */
	private static int star(Activity detail) {
		// The resource id the button's drawable was created from, compared against the platform's
		// star-on and star-off drawables.
		return shadowOf(((ImageView) detail.findViewById(R.id.btn_favorite)).getDrawable()).getCreatedFromResId();
	}

	/** The favourites list once loaded: the first row's position name, or "" when the list is empty. */
	private static String firstFavourite() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonCheckBoxListActivity.class);
		intent.putExtra("EXTRA_TYPE", CommonCheckBoxListFragment.TYPE_FAVORITE_RECORD);
		final CommonCheckBoxListActivity favourites = open(CommonCheckBoxListActivity.class, intent);
		final ListView list = (ListView) favourites.findViewById(R.id.lv_record);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A data row or the no-data frame ends the wait, whichever comes first.
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
						|| favourites.findViewById(R.id.no_data_fl).getVisibility() == View.VISIBLE;
			}
		});
		if (favourites.findViewById(R.id.no_data_fl).getVisibility() == View.VISIBLE) {
			return "";
		}
		View item = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		return ((TextView) item.findViewById(R.id.tv_position_name)).getText().toString();
	}

	@Test
	public void saveSignedOutAndIn() throws Exception {
		// The screen is opened before signIn, so favouriting asks the user to sign in.
		click(detail(2, 2), R.id.btn_favorite);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		signIn("13900000002");
		PositionDetailActivity detail = detail(2, 2);
		assertEquals(android.R.drawable.btn_star_big_off, star(detail));
		click(detail, R.id.btn_favorite);
		waitForToast("职位收藏成功");
		assertEquals(android.R.drawable.btn_star_big_on, star(detail));
		// Saving position 2 puts it first in the favourites list.
		assertEquals("厨师", firstFavourite());

		// Reopened, it shows saved; a tap unsaves it, and the list no longer holds it.
		detail = detail(2, 2);
		assertEquals(android.R.drawable.btn_star_big_on, star(detail));
		click(detail, R.id.btn_favorite);
		waitForToast("已取消职位收藏");
		assertEquals(android.R.drawable.btn_star_big_off, star(detail));
		assertEquals("", firstFavourite());
	}

	@Test
	public void shareTellsTheServer() throws Exception {
		// The app's own request queue, to see that position/share went out and was answered.
		Field field = RequestQueueManager.class.getDeclaredField("mRequestQueue");
		field.setAccessible(true);
		final List<String> finished = new ArrayList<String>();
		((RequestQueue) field.get(RequestQueueManager.getInstance(RuntimeEnvironment.getApplication())))
				.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
					public void onRequestFinished(Request<Object> request) {
						finished.add(request.getUrl());
					}
				});
		click(detail(2, 1), R.id.btn_share);
		waitForToast("分享成功.");
		BaseShareContent shared = UMServiceFactory.getUMSocialService("com.umeng.share").getLastShare();
		// The title joins the position name and pay. The content adds the words "职位详情" and the
		// position's public URL, ending in its id.
		assertEquals("餐厅服务员 待遇:2000--3000", shared.getTitle());
		assertEquals("https://www.jobsite.example:28080/JobHunting/position/1", shared.getTargetUrl());
		assertEquals("餐厅服务员 待遇:2000--3000 职位详情 https://www.jobsite.example:28080/JobHunting/position/1", shared.getShareContent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return finished.contains("https://api.jobsite.example:28080/JobHunting/position/share");
			}
		});
	}

	@Test
	public void ownPositionReeditAndDelete() throws Exception {
		signIn("13900000003");
		int id = post("理货员", "13900000003");
		PositionDetailActivity detail = detail(1, id);
		// Owner mode shows the title bar and hides the top detail and the dial area. A position
		// still waiting for review does not count as not passed.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_title).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.rl_position_top_detail).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.fl_dial_layout).getVisibility());
		// Waiting for review is not "not passed".
		assertEquals(View.GONE, detail.findViewById(R.id.verify_not_passed).getVisibility());

		// Re-edit: a new account's membership is over; cancel goes on to the edit screen.
		click(detail, R.id.btn_manage);
		popupClick(R.id.btn_reedit);
		// A new account's membership has expired, so re-edit asks about renewal first.
		waitForDialog("会员已到期,是否选择续费？");
		dialogClick(R.id.btn_cancel);
		// Cancel still goes on to the edit screen, started for a result with the re-edit type and
		// the full position carrying the same id.
		Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(RecruitStepTwoActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(RecruitStepTwoFragment.TYPE_REEDIT, edit.getIntExtra("EXTRA_TYPE", 0));
		assertEquals(id, ((PositionDetail) edit.getSerializableExtra("EXTRA_DATA_POSITION")).getPosition().getId());
		// Confirm offers the renewal instead.
		click(detail, R.id.btn_manage);
		popupClick(R.id.btn_reedit);
		waitForDialog("会员已到期,是否选择续费？");
		dialogClick(R.id.btn_confirm);
		// Confirm opens the finance screen in place of the edit screen and closes the detail.
		assertEquals(FinancialMngActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(detail.isFinishing());

		detail = detail(1, id);
		click(detail, R.id.btn_manage);
		popupClick(R.id.btn_delete);
		assertEquals("您确定要删除吗？", dialogText(R.id.tv_message));
		dialogClick(R.id.btn_confirm);
		waitForToast("删除成功");
		// Deleting returns RESULT_OK and finishes the screen. The account's list with status 0 is
		// then empty.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertTrue(detail.isFinishing());
		assertEquals(0, JsonParser.parseString(call(Request.Method.GET, "mine/position/list?currentPage=1&pageRecords=20&status=0").getData()).getAsJsonArray().size());
	}
}
