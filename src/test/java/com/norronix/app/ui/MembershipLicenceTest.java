/*
 * Robolectric tests for two screens of a signed-in account: the membership finance screen with its
 * renewal dialog and order records, and the business-licence screen with its name checks, photo
 * uploads and submit. The static helpers open each activity, wait until its loading dialog has
 * closed, and then hand back the dialog or started intent that a test drives next. A test calls
 * signIn first, then opens a screen, acts on it, and opens the screen again to read back what the
 * server kept. Each test signs in with its own account number.
 */
package com.norronix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norronix.app.JobTestSupport;
import com.norronix.app.utils.CameraUtil;
import com.norronix.jobhunting.quick.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class MembershipLicenceTest extends JobTestSupport {

	/** FinancialMngActivity as PositionDetailFragment's "会员已到期" dialog opens it. */
	private static FinancialMngActivity openFinance() throws Exception {
		// Opens the screen with the same clear-top and single-top flags that the
		// expired-membership dialog uses.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinancialMngActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		final FinancialMngActivity finance = open(FinancialMngActivity.class, intent);
		// The screen counts as ready once the date field has text and the latest dialog, the
		// loading one, is hidden. The condition reads getLatestDialog without a null check, so a
		// dialog must already have been shown.
		waitFor(() -> text(finance, R.id.tv_date).length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
		return finance;
	}

	/** Taps "会员续费" and waits for the renewal dialog. */
	private static Dialog renew(Activity finance) throws Exception {
		click(finance, R.id.btn_membership_renewals);
		// The latest dialog can still be the loading one, so the renewal dialog is recognised by
		// its pay button.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static LicenceCertiActivity openLicence() throws Exception {
		final LicenceCertiActivity licence = open(LicenceCertiActivity.class);
		// Ready once the loading dialog shown on open has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return licence;
	}

	private static String text(Dialog dialog, int id) {
		// Reads EditText fields as well as labels, because EditText is a TextView. An id the
		// dialog lacks ends in an exception, not in an empty string.
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Submits and answers the DialogUtil notice, returning its message. */
	private static String submitNotice(Activity licence) throws Exception {
		click(licence, R.id.btn_submit);
		// Gives the notice time to appear before the latest dialog is read.
		settle(50);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		String message = text(notice, R.id.tv_message);
		// Confirming closes the notice, so the next submit's message is read from a fresh dialog
		// and not from this one.
		notice.findViewById(R.id.btn_confirm).performClick();
		assertFalse(notice.isShowing());
		return message;
	}

	private static File picture(File file) throws Exception {
		// The 40x30 size is what assertUploadedStays checks later, so it must stay in step with
		// that method.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// The camera's target file can sit in a directory that does not exist yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** The view still draws the uploaded 40x30 picture a frame after the upload, past its next layout. */
	private static void assertUploadedStays(Activity licence, int id) throws Exception {
		settle(100);
		// The drawable must be a BitmapDrawable, or the cast throws.
		Bitmap shown = ((BitmapDrawable) ((ImageView) licence.findViewById(id)).getDrawable()).getBitmap();
		// Only the exact 40x30 size shows that the uploaded file is drawn, rather than the picture
		// the view held before.
		assertTrue(shown != null && shown.getWidth() == 40 && shown.getHeight() == 30);
	}

	/** Taps a photo button, picks "拍照" (0) or "从相册选择" (1), and returns the request sent. */
	private static Intent pickPhoto(Activity licence, int button, int item) throws Exception {
		click(licence, button);
		settle(50);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choice).clickOnItem(item);
		settle(50);
		// The returned intent is the request a real picker would answer. Tests pass it back
		// through receiveResult so it matches the pending request.
		return shadowOf(licence).getNextStartedActivityForResult().intent;
	}

	@Test
	public void renewalDialogKeepsMonthsAndFeeInBounds() throws Exception {
		signIn("13800000001");
		FinancialMngActivity finance = openFinance();
		assertEquals("13800000001", text(finance, R.id.tv_account));
		assertEquals("会员已到期", text(finance, R.id.tv_date));
		// A new account has no consumption records, so the empty-list frame appears.
		waitFor(() -> finance.findViewById(R.id.no_data_fl).getVisibility() == View.VISIBLE);

		Dialog renewal = renew(finance);
		assertEquals("1", text(renewal, R.id.renewal_edit));
		assertEquals("30.0元", text(renewal, R.id.tv_fee));
		renewal.findViewById(R.id.btn_subtract).performClick();
		assertEquals("1", text(renewal, R.id.renewal_edit));
		assertEquals("30.0元", text(renewal, R.id.tv_fee));
		for (int i = 0; i < 12; i++) {
			renewal.findViewById(R.id.btn_add).performClick();
		}
		assertEquals("12", text(renewal, R.id.renewal_edit));
		assertEquals("360.0元", text(renewal, R.id.tv_fee));
		renewal.findViewById(R.id.btn_subtract).performClick();
		assertEquals("11", text(renewal, R.id.renewal_edit));
		assertEquals("330.0元", text(renewal, R.id.tv_fee));
		renewal.findViewById(R.id.iv_close).performClick();
		assertFalse(renewal.isShowing());
	}

	@Test
	public void unpaidOrderLeavesMembershipAndShowsFailedRecord() throws Exception {
		signIn("13800000002");
		FinancialMngActivity finance = openFinance();
		Dialog renewal = renew(finance);
		// Two adds from the starting month give 3 months. That is the 90.0 and "3个月" the failed
		// record shows later.
		renewal.findViewById(R.id.btn_add).performClick();
		renewal.findViewById(R.id.btn_add).performClick();
		renewal.findViewById(R.id.btn_pay).performClick();
		assertFalse(renewal.isShowing());
		// The payment ends with the user-cancelled toast, and the membership date must stay
		// expired.
		waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
		settle(1500);
		assertEquals("会员已到期", text(finance, R.id.tv_date));

		// Opened again, the screen reads back the account and the order the server holds.
		FinancialMngActivity again = openFinance();
		assertEquals("会员已到期", text(again, R.id.tv_date));
		final ListView records = (ListView) again.findViewById(R.id.lv_consume);
		// The adapter count includes header and footer rows, so only the rows beyond them are
		// records.
		waitFor(() -> records.getAdapter().getCount() > records.getHeaderViewsCount() + records.getFooterViewsCount());
		assertEquals(1, records.getAdapter().getCount() - records.getHeaderViewsCount() - records.getFooterViewsCount());
		// The first record sits right after the header rows.
		View row = records.getAdapter().getView(records.getHeaderViewsCount(), null, records);
		assertEquals("90.0", ((TextView) row.findViewById(R.id.tv_cost)).getText().toString());
		assertEquals("交易失败", ((TextView) row.findViewById(R.id.tv_consume_status)).getText().toString());
		assertEquals("会员续费3个月", ((TextView) row.findViewById(R.id.tv_remark)).getText().toString());
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
				((TextView) row.findViewById(R.id.tv_date)).getText().toString());
		// With one record present, the empty-list frame is gone.
		assertEquals(View.GONE, again.findViewById(R.id.no_data_fl).getVisibility());
	}

	@Test
	public void licenceSubmitChecks() throws Exception {
		signIn("13800000003");
		LicenceCertiActivity licence = openLicence();
		EditText name = (EditText) licence.findViewById(R.id.enterprise_name_edit);
		View clear = licence.findViewById(R.id.iv_clear_edit);
		assertEquals(View.GONE, clear.getVisibility());
		assertEquals("单位名称不可以为空", submitNotice(licence));

		name.setText("杭");
		// The clear button shows only while the name has text, and tapping it empties the field
		// and hides it again.
		assertEquals(View.VISIBLE, clear.getVisibility());
		assertEquals("单位名称长度必须是2-20个字符", submitNotice(licence));
		clear.performClick();
		assertEquals("", name.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());

		name.setText("西城餐饮");
		assertEquals("营业执照尚未上传", submitNotice(licence));
		// Nothing new was uploaded, so back leaves at once.
		licence.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(licence.isFinishing());
	}

	@Test
	public void licenceUploadAndSubmit() throws Exception {
		signIn("13800000004");
		LicenceCertiActivity licence = openLicence();
		((EditText) licence.findViewById(R.id.enterprise_name_edit)).setText("西城餐饮");

		// The licence from the gallery.
		Intent pick = pickPhoto(licence, R.id.btn_modify_licence, 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A gallery result carries the picture's Uri in its data.
		File file = picture(new File(licence.getCacheDir(), "licence.jpg"));
		shadowOf(licence).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertUploadedStays(licence, R.id.iv_licence);
		// Clearing the toasts stops the next wait from matching the licence's success toast.
		ShadowToast.reset();

		// The shop by the camera.
		Intent camera = pickPhoto(licence, R.id.btn_modify_shop, 0);
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A camera result carries no data, so the photo must already sit in the file CameraUtil
		// named before the result arrives.
		picture(CameraUtil.getInstance(licence).getCurrentPhotoFile());
		shadowOf(licence).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertUploadedStays(licence, R.id.iv_shop);

		// Back with the new licence unsent asks first; staying keeps the screen.
		click(licence, R.id.iv_nav_back);
		settle(50);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("营业执照未提交,您确定要退出？", text(ask, R.id.tv_message));
		ask.findViewById(R.id.btn_cancel).performClick();
		assertFalse(ask.isShowing());
		assertFalse(licence.isFinishing());

		click(licence, R.id.btn_submit);
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		click(licence, R.id.iv_nav_back);
		assertTrue(licence.isFinishing());

		// The server holds both photos and the name: the screen opened again shows them.
		LicenceCertiActivity again = openLicence();
		assertEquals("西城餐饮", text(again, R.id.enterprise_name_edit));
		// The button reads "修改照片" only when the server already holds a photo for that slot.
		assertEquals("修改照片", text(again, R.id.btn_modify_licence));
		assertEquals("修改照片", text(again, R.id.btn_modify_shop));
	}
}
