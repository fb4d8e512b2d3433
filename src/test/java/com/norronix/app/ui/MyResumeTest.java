/*
 * Robolectric tests for the résumé screen. They cover opening it from the suit-for-me list,
 * filling it through child screens (the select list and the voice input), the order of the save
 * checks, the three-item cap on position types, the head-photo capture, crop and upload, and the
 * leave prompts. The asked field links follow to answer: follow starts a child from the résumé and
 * records the request, and answer hands the child's result back under that request. So answer must
 * come after follow, before the next follow. Each test signs in with its own account, and the
 * speech stub property set by one test is cleared after every test.
 */
package com.norronix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.norronix.app.JobTestSupport;
import com.norronix.app.ui.common.CommonSelectListActivity;
import com.norronix.app.ui.common.CommonVoiceInputActivity;
import com.norronix.app.ui.fragments.PositionListFragment;
import com.norronix.app.utils.CameraUtil;
import com.norronix.app.utils.DialogUtil;
import com.norronix.jobhunting.quick.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyResumeTest extends JobTestSupport {

	/**
	 * The request of the latest follow. A second follow overwrites it before any answer.
	 */
	private IntentForResult asked;

	@After
	public void clearSpeech() {
		// System properties are JVM-wide, so the stubbed speech text would otherwise reach later
		// tests.
		System.clearProperty("stub.speech");
	}

	/** Opens the résumé as the suit-for-me list does, and waits until mine/resume has answered. */
	private static MyResumeActivity openResume(Intent intent) throws Exception {
		MyResumeActivity resume = open(MyResumeActivity.class, intent);
		// Waits on DialogUtil's shared dialog, which must already exist, until the résumé's
		// loading request has finished.
		waitFor(() -> !DialogUtil.getInstance().getDialog().isShowing());
		return resume;
	}

	private static MyResumeActivity openResume() throws Exception {
		// Passes "suit" as EXTRA_DATA, as the suit-for-me list does.
		return openResume(new Intent(RuntimeEnvironment.getApplication(), MyResumeActivity.class).putExtra("EXTRA_DATA", "suit"));
	}

	private <T extends Activity> T follow(MyResumeActivity resume, int button, Class<T> cls) {
		click(resume, button);
		asked = shadowOf(resume).getNextStartedActivityForResult();
		// Opens the child with the exact intent the résumé started, so the child gets the same
		// extras.
		return open(cls, asked.intent);
	}

	private void answer(MyResumeActivity resume, Activity screen) {
		// Replays the child's result code and data to the résumé under the recorded request, as
		// onActivityResult would receive them.
		shadowOf(resume).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Opens a list from the résumé, taps the rows (then confirms, if the list takes several) and hands its answer back. */
	private void pick(MyResumeActivity resume, int button, int... rows) {
		CommonSelectListActivity list = follow(resume, button, CommonSelectListActivity.class);
		// Taps each row in order with no view, using the row number as both position and id. The
		// taps are cumulative, so later taps act on the choice the earlier ones left.
		for (int row : rows) {
			((ListView) list.findViewById(R.id.common_data_list)).performItemClick(null, row, row);
		}
		// A single-choice list finishes on the tap, while a multi-choice list stays open until
		// confirm.
		if (!list.isFinishing()) {
			click(list, R.id.btn_confirm);
		}
		answer(resume, list);
	}

	private static Bitmap picture(ImageView view) {
		// Null when the view holds no drawable or a drawable that is not a BitmapDrawable.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	private static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The message of the common dialog showing now, or null. */
	private static String dialogMessage() {
		AlertDialog dialog = DialogUtil.getInstance().getDialog();
		// Null when there is no dialog or it is hidden, so an equality check against an expected
		// message fails clearly.
		return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString() : null;
	}

	private static void answerDialog(int button) {
		DialogUtil.getInstance().getDialog().findViewById(button).performClick();
	}

	private static void pressBack(Activity activity) {
		// Sends a full key press, down then up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Fills what a save needs, through the screen's own lists. */
	private void fillResume(MyResumeActivity resume) {
		fill(resume, R.id.resume_name_edit, "张三");
		fill(resume, R.id.resume_age_edit, "30");
		// Seniority row 2 comes back as "1年以上". Type rows 0 and 5 come back as "技工/普工/生产,餐饮/厨房".
		pick(resume, R.id.btn_work_seniority, 2);
		pick(resume, R.id.btn_position_type, 0, 5);
	}

	/** Saves, waits for the server, checks the custom "保存成功" toast and returns the screen started last. */
	private static Intent save(MyResumeActivity resume) throws Exception {
		click(resume, R.id.tv_save);
		waitFor(() -> !DialogUtil.getInstance().getDialog().isShowing());
		// The success toast uses a custom view, so its text is read from tv_toast_text and not
		// from getTextOfLatestToast.
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_text);
		assertEquals("保存成功", toast.getText().toString());
		// The screen the save launched, or null if it launched none.
		return shadowOf(resume).getNextStartedActivity();
	}

	@Test
	public void newResumeSavedFromSuitForMe() throws Exception {
		signIn("13800000011");
		PositionListActivity suit = open(PositionListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PositionListActivity.class).putExtra("EXTRA_DATA_TYPE", PositionListFragment.TYPE_SUITFORME));
		// Waits for the settings block on the list, whose button opens the résumé.
		waitFor(() -> suit.findViewById(R.id.fl_sfm_setting).getVisibility() == View.VISIBLE);
		click(suit, R.id.btn_setting);
		MyResumeActivity resume = openResume(shadowOf(suit).getNextStartedActivity());
		assertEquals("", text(resume, R.id.resume_name_edit));
		assertEquals("正在找工作", text(resume, R.id.work_status_edit));

		fillResume(resume);
		pick(resume, R.id.btn_work_status, 1);
		// The stub answers with a space between two pieces, and the input field shows them joined
		// with no space.
		System.setProperty("stub.speech", "做事 认真");
		CommonVoiceInputActivity voice = follow(resume, R.id.btn_self_introduce, CommonVoiceInputActivity.class);
		assertEquals("自我评价", text(voice, R.id.title_show));
		click(voice, R.id.ll_voice_input);
		waitFor(() -> "做事认真".equals(text(voice, R.id.input_edit)));
		click(voice, R.id.tv_complete);
		answer(resume, voice);
		assertEquals("做事认真", text(resume, R.id.self_introduce_edit));

		Intent next = save(resume);
		assertEquals(PositionListActivity.class.getName(), next.getComponent().getClassName());
		// The save leads on to the suit-for-me list.
		assertEquals(PositionListFragment.TYPE_SUITFORME, next.getIntExtra("EXTRA_DATA_TYPE", -1));
		// The server finds the résumé complete now, and gives back what was entered.
		PositionListActivity list = open(PositionListActivity.class, next);
		waitFor(() -> list.findViewById(R.id.lv_posistion).getVisibility() == View.VISIBLE);
		MyResumeActivity again = openResume();
		assertEquals("张三", text(again, R.id.resume_name_edit));
		assertEquals("30", text(again, R.id.resume_age_edit));
		assertEquals("1年以上", text(again, R.id.work_seniority_edit));
		assertEquals("考虑换工作", text(again, R.id.work_status_edit));
		assertEquals("技工/普工/生产,餐饮/厨房", text(again, R.id.position_type_edit));
		assertEquals("做事认真", text(again, R.id.self_introduce_edit));
	}

	@Test
	public void saveChecksInTheCodesOrder() throws Exception {
		signIn("13800000012");
		MyResumeActivity resume = openResume();
		String[][] cases = {
				{ "", "", "姓名不可以为空" },
				{ "张", "", "姓名必须是2~10个汉字之间" },
				{ "Zhang", "", "姓名必须是2~10个汉字之间" },
				{ "张三", "", "年龄不可以为空" },
				{ "张三", "17", "年龄必须大于等于18岁" },
				{ "张三", "100", "请输入符合实际的年龄" },
				{ "张三", "99999999999999999999", "请输入符合实际的年龄" },
				{ "张三", "30", "工作经验不可以为空" } };
		for (String[] c : cases) {
			fill(resume, R.id.resume_name_edit, c[0]);
			fill(resume, R.id.resume_age_edit, c[1]);
			click(resume, R.id.tv_save);
			assertEquals(c[2], dialogMessage());
			answerDialog(R.id.btn_confirm);
		}
		pick(resume, R.id.btn_work_seniority, 2);
		click(resume, R.id.tv_save);
		assertEquals("岗位类别不可以为空", dialogMessage());
	}

	@Test
	public void positionTypesPickedAtMostThree() throws Exception {
		signIn("13800000013");
		MyResumeActivity resume = openResume();
		pick(resume, R.id.btn_position_type, 0, 1, 2, 3);
		assertEquals("最多可以选择3个", ShadowToast.getTextOfLatestToast());
		assertEquals("技工/普工/生产,销售/客服/跟单,司机/保安/后勤", text(resume, R.id.position_type_edit));
		// Opened again, the list starts from that choice: a tap takes one off, the next adds one.
		pick(resume, R.id.btn_position_type, 0, 3);
		assertEquals("销售/客服/跟单,司机/保安/后勤,服务员/营业员", text(resume, R.id.position_type_edit));
		// All taken off: the field is empty, and a save names the empty row.
		pick(resume, R.id.btn_position_type, 1, 2, 3);
		assertEquals("", text(resume, R.id.position_type_edit));
		fill(resume, R.id.resume_name_edit, "张三");
		fill(resume, R.id.resume_age_edit, "30");
		pick(resume, R.id.btn_work_seniority, 2);
		click(resume, R.id.tv_save);
		assertEquals("岗位类别不可以为空", dialogMessage());
	}

	@Test
	public void photoUploadedAndSavedWithTheResume() throws Exception {
		signIn("13800000014");
		MyResumeActivity resume = openResume();
		NetworkImageView head = (NetworkImageView) resume.findViewById(R.id.iv_modify_head);
		// A résumé without a photo of its own shows the server's default head picture.
		waitFor(() -> picture(head) != null);
		Bitmap before = picture(head);
		String defaultUrl = head.getImageURL();

		// A photo from the camera goes to crop.
		head.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(resume).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(CameraUtil.CAMERA_WITH_DATA, camera.requestCode);
		shadowOf(resume).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(resume).getNextStartedActivityForResult();
		assertEquals(CameraUtil.PHOTO_CROPPED, crop.requestCode);
		// The crop must read the same file the camera was told to write.
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());

		// So does one from the gallery; the cropped picture is uploaded and shown.
		head.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult gallery = shadowOf(resume).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(CameraUtil.PHOTO_PICKED_WITH_DATA, gallery.requestCode);
		// The picked Uri is fed straight to the crop request, so no file behind it is needed.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(resume).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		crop = shadowOf(resume).getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		// Writes a 300x300 JPEG to the crop output path before the result arrives, so the upload
		// has a file to send.
		File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(cropped);
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(resume).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		settle(100);
		// Compared by identity: the upload must replace the default picture's bitmap object.
		assertTrue(picture(head) != null && picture(head) != before);

		// The next save sends the picture's id: the résumé comes back with it, and the server serves it.
		fillResume(resume);
		save(resume);
		NetworkImageView again = (NetworkImageView) openResume().findViewById(R.id.iv_modify_head);
		// The saved résumé refers to the uploaded picture, so its URL differs from the default
		// head picture's URL.
		assertNotEquals(defaultUrl, again.getImageURL());
		waitFor(() -> picture(again) != null);
	}

	@Test
	public void voiceInputLimitAndLeaveQuestions() throws Exception {
		signIn("13800000015");
		MyResumeActivity resume = openResume();
		CommonVoiceInputActivity voice = follow(resume, R.id.btn_self_introduce, CommonVoiceInputActivity.class);
		// Builds a string of 201 identical characters, one over the 200 limit. A failed check
		// leaves the voice screen open.
		fill(voice, R.id.input_edit, new String(new char[201]).replace('\0', '好'));
		click(voice, R.id.tv_complete);
		assertEquals("字数不可以超过200", dialogMessage());
		assertFalse(voice.isFinishing());
		answerDialog(R.id.btn_confirm);

		// Back asks first, on both screens; only yes leaves.
		for (Activity screen : new Activity[] { voice, resume }) {
			pressBack(screen);
			assertEquals("您确定要离开当前页吗？", dialogMessage());
			answerDialog(R.id.btn_cancel);
			assertFalse(screen.isFinishing());
			pressBack(screen);
			answerDialog(R.id.btn_confirm);
			assertTrue(screen.isFinishing());
		}
	}
}
