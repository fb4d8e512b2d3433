/*
 * Robolectric tests walk the job-posting flow as the signed-in account sees it: the posting form
 * with its select lists and voice input, the my-positions list and the position detail. Each test
 * signs in with the same phone and opens real activities from intents. When a child screen ends,
 * its result is replayed into the parent with receiveResult, so values reach the parent through
 * its own onActivityResult. The helpers read Robolectric's latest dialog, toast and
 * started-activity queue right after the click that fills them. One test stops and restarts
 * JobServer to reach the network-error path and then the renewed account check.
 */
package com.norronix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.norronix.app.JobTestSupport;
import com.norronix.app.https.CommonResponse;
import com.norronix.app.https.HttpUtil;
import com.norronix.app.model.ImageResponse;
import com.norronix.app.ui.common.CommonSelectListActivity;
import com.norronix.app.ui.common.CommonVoiceInputActivity;
import com.norronix.app.ui.fragments.CommonSelectListFragment;
import com.norronix.app.ui.fragments.HistoryRecordFragment;
import com.norronix.app.ui.fragments.RecruitStepTwoFragment;
import com.norronix.jobhunting.quick.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jobserver.JobServer;

public class RecruitTest extends JobTestSupport {

	/**
	 * The one account every test signs in with; the tests also expect this number back as the
	 * shown or editable phone and inside the call dialog's question.
	 */
	private static final String PHONE = "13800000001";

	/**
	 * System properties last for the whole JVM, so the speech text set by one test is removed
	 * after every test to keep later tests from receiving it.
	 */
	@After
	public void clearSpeech() {
		System.clearProperty("stub.speech");
	}

	/** The posting form as its first step hands it on: the place chosen and the post type. */
	private static RecruitStepTwoActivity openPostForm() {
		// The extras stand for what the first step passes on. TYPE_RECRUIT_NEXT_STEP marks a new
		// post, as opposed to the TYPE_REEDIT the detail screen starts. Address, GPS and city
		// prefill the form, and the address matches the one postPosition sends.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecruitStepTwoActivity.class);
		intent.putExtra(RecruitStepTwoFragment.EXTRA_TYPE, RecruitStepTwoFragment.TYPE_RECRUIT_NEXT_STEP);
		intent.putExtra(RecruitStepTwoFragment.EXTRA_ADDRESS, "西城广场8号");
		intent.putExtra(RecruitStepTwoFragment.EXTRA_GPS, "30.3008,120.1012");
		intent.putExtra(RecruitStepTwoFragment.EXTRA_CITY, "杭州市");
		return open(RecruitStepTwoActivity.class, intent);
	}

	/** Sends one of the app's own server calls as the signed-in user and waits for its answer. */
	private static void postPosition(String name, String weals) throws Exception {
		// salary and weals are sent as the codes written here, not as the labels the form
		// displays; the labels expected in reeditFromTheDetailScreen depend on them, so change
		// both together.
		call(Request.Method.POST, "mine/position", "name", name, "enterpriseName", "西城超市", "telphone", PHONE,
				"salary", "201411113", "pdescription", "会用收银机", "weals", weals, "gps", "30.3008,120.1012", "address", "西城广场8号");
	}

	/**
	 * Replaces the field's whole text rather than appending to it; an empty string clears the
	 * field, which the empty-field checks rely on.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The latest dialog's message, after pressing one of its buttons. */
	private static String answerDialog(int button) {
		// getLatestDialog is null when no dialog has been shown in this test, and the lookups then
		// throw. The message is read before the click because pressing a button can dismiss the
		// dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		String message = ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
		dialog.findViewById(button).performClick();
		return message;
	}

	/** Picks rows in the select list the button opens (a multiple choice is confirmed) and hands them back. */
	private static void select(Activity form, int button, int type, int... rows) {
		// The button must start the list for a result; getNextStartedActivityForResult takes that
		// request off the form's queue, and its intent is later the key handed to receiveResult.
		click(form, button);
		IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		// A wrong button or list mode fails here rather than at the later field-text check.
		assertEquals(type, pick.intent.getIntExtra("EXTRA_TYPE", 0));
		CommonSelectListActivity list = open(CommonSelectListActivity.class, pick.intent);
		// In the multi-choice benefit list each click toggles a row, so passing the same rows a
		// second time unticks them; the salary list gets no confirm press, so its row click alone
		// must set its result.
		for (int row : rows) {
			((ListView) list.findViewById(R.id.common_data_list)).performItemClick(null, row, row);
		}
		// Only the benefit list is confirmed with its button; for any other type, a list that has
		// not set its result hands the form a null intent.
		if (type == CommonSelectListFragment.TYPE_BENEFIT) {
			click(list, R.id.btn_confirm);
		}
		// Replays the list's result code and intent into the form, matched to the pending request
		// through the original request intent.
		shadowOf(form).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** The rows' texts of one view (tv_position_name or tv_recruit_status) in my positions. */
	private static List<String> rows(Activity records, int id) {
		// Each row is built anew with getView and no recycled view, so its text is read even if
		// the row is not laid out on screen.
		ListView list = (ListView) records.findViewById(R.id.lv_record);
		List<String> texts = new ArrayList<String>();
		// The count excludes footers because the adapter of a ListView with footers counts them
		// too, and a footer has no row TextView to read.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** My positions waiting for review: the unpublished tab. */
	private static void showUnpublished(final Activity records, final String... names) throws Exception {
		// The default tab is expected to be empty, since nothing of this account is published;
		// waiting for its load to finish first means the later row check sees the unpublished
		// tab's load and not that earlier one.
		waitFor(() -> records.findViewById(R.id.no_data_fl).getVisibility() == View.VISIBLE);
		click(records, R.id.btn_not_have_reported);
		// The whole list is compared in order, so names must be passed newest first, as
		// deletingFromTheList does.
		waitFor(() -> rows(records, R.id.tv_position_name).equals(Arrays.asList(names)));
	}

	@Test
	public void postingWithLicenceNotApproved() throws Exception {
		signIn(PHONE);
		// The account check fails while the server is away; 发布 then checks the account again.
		JobServer.stop();
		// The form asks for the account as it opens; with the server stopped that request fails,
		// and the network toast is awaited before anything is typed.
		final RecruitStepTwoActivity form = openPostForm();
		waitFor(() -> "网络异常,请检查".equals(ShadowToast.getTextOfLatestToast()));
		type(form, R.id.position_name_edit, "服务员");
		type(form, R.id.company_edit, "西城餐厅");
		// The server is back before 发布, so this press runs the renewed account check instead of
		// submitting; that check empties the company field, which is why both fields are typed
		// again below.
		JobServer.start();
		click(form, R.id.btn_recruit);
		// A new account's licence is not approved: its phone is shown, not edited, and it has no company yet.
		waitFor(() -> PHONE.equals(text(form, R.id.tv_account_show)));
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_phone_show).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.ll_phone_edit).getVisibility());
		assertEquals("", text(form, R.id.company_edit));
		// 面议 is the salary field's text while no salary has been picked.
		assertEquals("面议", text(form, R.id.salary_edit));
		type(form, R.id.position_name_edit, "服务员");
		type(form, R.id.company_edit, "西城餐厅");
		// Row 3 of the salary list gives the 2000--3000 checked next; a different row index
		// changes that label.
		select(form, R.id.btn_salary_select, CommonSelectListFragment.TYPE_SALARY, 3);
		assertEquals("2000--3000", text(form, R.id.salary_edit));
		// Rows 1 and 2 are ticked, and the field joins their labels with a comma.
		select(form, R.id.btn_benefit_select, CommonSelectListFragment.TYPE_BENEFIT, 1, 2);
		assertEquals("包吃,包住", text(form, R.id.benefit_edit));
		// Unticking both leaves no welfare, in the field as in what is sent.
		select(form, R.id.btn_benefit_select, CommonSelectListFragment.TYPE_BENEFIT, 1, 2);
		assertEquals("", text(form, R.id.benefit_edit));

		// The spoken text has a space; the voice screen's field is expected to hold it without
		// one, 有经验能吃苦.
		System.setProperty("stub.speech", "有经验 能吃苦");
		click(form, R.id.btn_position_demand);
		IntentForResult speak = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(CommonVoiceInputActivity.class.getName(), speak.intent.getComponent().getClassName());
		final CommonVoiceInputActivity voice = open(CommonVoiceInputActivity.class, speak.intent);
		click(voice, R.id.ll_voice_input);
		waitFor(() -> "有经验能吃苦".equals(text(voice, R.id.input_edit)));
		// tv_complete sets the voice screen's result, and replaying it into the form fills
		// position_demand_edit.
		click(voice, R.id.tv_complete);
		shadowOf(form).receiveResult(speak.intent, shadowOf(voice).getResultCode(), shadowOf(voice).getResultIntent());
		assertEquals("有经验能吃苦", text(form, R.id.position_demand_edit));

		click(form, R.id.btn_recruit);
		waitFor(() -> form.isFinishing());
		// The success toast uses its own view, so its text is read from tv_toast_text rather than
		// with getTextOfLatestToast.
		assertEquals("发布成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_text)).getText().toString());
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(MyRecruitActivity.class.getName(), next.getComponent().getClassName());
		// The flags are compared exactly, so any extra flag added to this start fails the test.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());

		// Nothing of mine is published yet; the new position waits for review.
		MyRecruitActivity records = open(MyRecruitActivity.class, next);
		showUnpublished(records, "服务员");
		ListView list = (ListView) records.findViewById(R.id.lv_record);
		TextView status = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_recruit_status);
		assertEquals("待审核", status.getText().toString());
		// Colours are compared as resolved ints, so the check follows whatever value v_status_wait
		// holds.
		assertEquals(records.getResources().getColor(R.color.v_status_wait), status.getCurrentTextColor());

		// Its detail holds what was sent; a job seeker gets the account's phone.
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(records).getNextStartedActivityForResult().intent;
		// The list opens its own positions with EXTRA_TYPE 1; the same intent is reopened below
		// with 2 to get the job seeker's view.
		assertEquals(1, detail.getIntExtra("EXTRA_TYPE", 0));
		final PositionDetailActivity mine = open(PositionDetailActivity.class, detail);
		waitFor(() -> "服务员".equals(text(mine, R.id.tv_position_name)));
		assertEquals("西城餐厅", text(mine, R.id.tv_enterprise_name));
		assertEquals("2000--3000", text(mine, R.id.tv_salary));
		// Welfare was unticked before sending, so the weals view is hidden;
		// reeditFromTheDetailScreen checks the visible case.
		assertEquals(View.GONE, mine.findViewById(R.id.alfv_weals).getVisibility());
		// new Intent(detail) copies the extras, so the two screens differ only in EXTRA_TYPE.
		final PositionDetailActivity seen = open(PositionDetailActivity.class, new Intent(detail).putExtra("EXTRA_TYPE", 2));
		waitFor(() -> "服务员".equals(text(seen, R.id.tv_position_name)));
		click(seen, R.id.btn_phone);
		// Cancelling means no call is started; only the question's text is checked.
		assertEquals("您确定要拨打" + PHONE + "吗？", answerDialog(R.id.btn_cancel));
	}

	@Test
	public void formChecksInTheirOrder() throws Exception {
		signIn(PHONE);
		// An approved licence: the phone is editable and the licence's name fills the company.
		File image = File.createTempFile("licence", ".jpg");
		Files.write(image.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		CommonResponse upload = HttpUtil.postFileToURL(image, "https://www.app-host.example:28080/JobHunting/mine/upload",
				RuntimeEnvironment.getApplication());
		image.delete();
		// The upload's data is parsed as an ImageResponse array, and the first element's id is the
		// licenseId sent next.
		int licenseId = new Gson().fromJson(upload.getData().toString(), ImageResponse[].class)[0].getId();
		call(Request.Method.POST, "mine/authentication/enterprise", "name", "西城餐厅", "licenseId", licenseId + "");

		final RecruitStepTwoActivity form = openPostForm();
		waitFor(() -> PHONE.equals(text(form, R.id.phone_edit)));
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_phone_edit).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.ll_phone_show).getVisibility());
		assertEquals("西城餐厅", text(form, R.id.company_edit));
		// new char[101] holds 101 '\0' chars, and replace turns them into 101 copies of 好: one
		// over the requirement's 100 limit, while substring(0, 21) gives 21, one over the
		// company's 20.
		String longText = new String(new char[101]).replace('\0', '好');
		// Each row is {field, text, expected message or null}. The rows run in order and each
		// press of 发布 is expected to report the first failing field. So each field gets a failing
		// value and then a valid one before the next field's check can be reached.
		Object[][] checks = {
				{ R.id.position_name_edit, "", "职位名称不可以为空" }, { R.id.position_name_edit, "服", "职位名称必须是2~20个字符之间" },
				{ R.id.position_name_edit, "服务员", null }, { R.id.company_edit, "", "公司名称不可以为空" },
				{ R.id.company_edit, longText.substring(0, 21), "公司名称必须是2~20个字符之间" }, { R.id.company_edit, "西城餐厅", null },
				{ R.id.phone_edit, "", "号码不可以为空" }, { R.id.phone_edit, "12345", "号码格式错误" }, { R.id.phone_edit, PHONE, null },
				{ R.id.address_edit, "", "详细地址不可以为空" }, { R.id.address_edit, "西城", "详细地址必须是4~75个字符之间" },
				{ R.id.address_edit, "西城广场8号", null }, { R.id.position_demand_edit, "", "岗位要求不可以为空" },
				{ R.id.position_demand_edit, longText, "岗位要求必须是2~100个字符之间" } };
		for (Object[] check : checks) {
			type(form, (Integer) check[0], (String) check[1]);
			// A null message marks a valid value: it is only typed, and the next row's press
			// proves the form went past this field.
			if (check[2] != null) {
				click(form, R.id.btn_recruit);
				// Confirming closes the error dialog so that the next press opens a new one.
				assertEquals(check[2], answerDialog(R.id.btn_confirm));
			}
		}

		// Back asks before leaving: the key and the title's arrow alike.
		form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("您确定要离开当前页吗？", answerDialog(R.id.btn_cancel));
		// Cancel keeps the form open; the title arrow then asks the same question, and confirm
		// finishes it.
		assertTrue(!form.isFinishing());
		click(form, R.id.iv_nav_back);
		answerDialog(R.id.btn_confirm);
		assertTrue(form.isFinishing());
	}

	@Test
	public void reeditFromTheDetailScreen() throws Exception {
		signIn(PHONE);
		// Two weals are posted so the re-edit form and the detail have welfare to show.
		postPosition("收银员", "201411102,201411103");
		final MyRecruitActivity records = open(MyRecruitActivity.class);
		showUnpublished(records, "收银员");
		((ListView) records.findViewById(R.id.lv_record)).performItemClick(null, 0, 0);
		// detailPick is kept so the list's own result can be replayed once the detail returns.
		IntentForResult detailPick = shadowOf(records).getNextStartedActivityForResult();
		final PositionDetailActivity detail = open(PositionDetailActivity.class, detailPick.intent);
		waitFor(() -> "收银员".equals(text(detail, R.id.tv_position_name)));
		click(detail, R.id.btn_manage);
		// btn_manage opens a popup window, not a dialog, so the re-edit button is found in the
		// latest popup's content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_reedit).performClick();
		// A new account's membership is over; going on without renewing opens the form.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel) != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("会员已到期,是否选择续费？", answerDialog(R.id.btn_cancel));
		IntentForResult editPick = shadowOf(detail).getNextStartedActivityForResult();
		// Going on without renewing starts the form in TYPE_REEDIT mode for a result, so the
		// detail can reload when the form ends.
		assertEquals(RecruitStepTwoFragment.TYPE_REEDIT, editPick.intent.getIntExtra("EXTRA_TYPE", 0));

		final RecruitStepTwoActivity form = open(RecruitStepTwoActivity.class, editPick.intent);
		// The fields are read right after opening with no waitFor, so they must already be set
		// while the activity starts.
		assertEquals("收银员", text(form, R.id.position_name_edit));
		assertEquals("西城超市", text(form, R.id.company_edit));
		assertEquals(PHONE, text(form, R.id.tv_account_show));
		assertEquals("西城广场8号", text(form, R.id.address_edit));
		assertEquals("1000--2000", text(form, R.id.salary_edit));
		assertEquals("包吃,包住", text(form, R.id.benefit_edit));
		assertEquals("会用收银机", text(form, R.id.position_demand_edit));
		type(form, R.id.position_name_edit, "高级收银员");
		// Row 0 was not among the posted welfare, shown as 包吃,包住, so this click ticks it in
		// addition to those two.
		select(form, R.id.btn_benefit_select, CommonSelectListFragment.TYPE_BENEFIT, 0);
		click(form, R.id.btn_recruit);
		waitFor(() -> form.isFinishing());
		// A re-edit reports with a plain toast text, unlike the custom view of 发布成功.
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// Coming back, the detail and then the list load again from the server.
		shadowOf(detail).receiveResult(editPick.intent, Activity.RESULT_CANCELED, null);
		waitFor(() -> "高级收银员".equals(text(detail, R.id.tv_position_name)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.alfv_weals).getVisibility());
		shadowOf(records).receiveResult(detailPick.intent, Activity.RESULT_CANCELED, null);
		waitFor(() -> rows(records, R.id.tv_position_name).equals(Arrays.asList("高级收银员")));
	}

	@Test
	public void deletingFromTheList() throws Exception {
		signIn(PHONE);
		// Posted in this order; showUnpublished expects them newest first.
		for (String name : new String[] { "收银员", "服务员", "厨师" }) {
			postPosition(name, "");
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRecruitActivity.class);
		// With EXTRA_MEMBER_STATUS set to 0, every row's status is expected to read 会员到期 rather
		// than the 待审核 seen without the extra.
		intent.putExtra(HistoryRecordFragment.EXTRA_MEMBER_STATUS, 0);
		final MyRecruitActivity records = open(MyRecruitActivity.class, intent);
		showUnpublished(records, "厨师", "服务员", "收银员");
		assertEquals(Arrays.asList("会员到期", "会员到期", "会员到期"), rows(records, R.id.tv_recruit_status));

		click(records, R.id.tv_edit);
		assertEquals(View.VISIBLE, records.findViewById(R.id.ll_edit_area).getVisibility());
		final ListView list = (ListView) records.findViewById(R.id.lv_record);
		// The checkboxes appear only after the list redraws in edit mode, so the wait is on the
		// second child's box being visible.
		waitFor(() -> list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.history_record_cb).getVisibility() == View.VISIBLE);
		// Child 1 is the middle row, 服务员, so 厨师 and 收银员 are expected to remain.
		list.getChildAt(1).findViewById(R.id.history_record_cb).performClick();
		click(records, R.id.btn_delete);
		assertEquals("您确定要删除这些记录吗？", answerDialog(R.id.btn_confirm));
		waitFor(() -> rows(records, R.id.tv_position_name).equals(Arrays.asList("厨师", "收银员")));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// A delete clears the selection: 删除 is off until a row is ticked again.
		assertFalse(records.findViewById(R.id.btn_delete).isEnabled());

		// Select-all after a delete must turn 删除 on again; deleting every row then shows the empty
		// view, turns 删除 off and sets the button's label back to 全选.
		click(records, R.id.btn_select_all);
		waitFor(() -> records.findViewById(R.id.btn_delete).isEnabled());
		click(records, R.id.btn_delete);
		answerDialog(R.id.btn_confirm);
		waitFor(() -> records.findViewById(R.id.no_data_fl).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(records, R.id.tv_position_name).size());
		assertFalse(records.findViewById(R.id.btn_delete).isEnabled());
		assertEquals("全选", text(records, R.id.btn_select_all));
	}
}
