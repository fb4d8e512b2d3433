/*
 * Robolectric tests cover the settings screen and the screens it opens: the update check, market
 * rating, feedback, about-us with its web disclaimer, and sign-out. A row is followed by taking
 * the intent it started from the shadow and opening that activity. Questions are answered through
 * the latest dialog's buttons. The version the update check finds is set with the
 * stub.update.version system property.
 */
package com.norronix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norronix.app.JobTestSupport;
import com.norronix.app.UserInfoMng;
import com.norronix.app.ui.setting.AboutUsActivity;
import com.norronix.app.ui.setting.DisclaimActivity;
import com.norronix.app.ui.setting.FeedbackActivity;
import com.norronix.app.ui.setting.SettingActivity;
import com.norronix.jobhunting.quick.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends JobTestSupport {

	@After
	public void clearUpdate() {
		// The property outlives a test, so it is cleared after each one to keep a later settings
		// screen from seeing a newer version.
		System.clearProperty("stub.update.version");
	}

	private static SettingActivity openSettings() throws Exception {
		SettingActivity settings = open(SettingActivity.class);
		// Labels are read straight after opening, so time is let pass for the check that runs as
		// the screen opens.
		settle(100);
		return settings;
	}

	/** Taps a settings row and opens the screen it starts. */
	private static <T extends Activity> T follow(Activity from, int row, Class<T> cls) {
		click(from, row);
		// Taking the intent off the queue leaves only later starts for the next follow to see.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return open(cls, next);
	}

	private static void pressBack(Activity activity) {
		// Both halves of a press are sent, so back handlers on either key-down or key-up are
		// reached.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Checks the common dialog's question and taps one of its buttons. */
	private static void answer(String message, int button) {
		assertEquals(message, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void updateCheckBothWaysAndRating() throws Exception {
		SettingActivity settings = openSettings();
		// Without the property the label shows the installed 1.0 as latest, and rating finds no
		// market app to open, so a toast says so.
		assertEquals("已是最新版本 1.0", text(settings, R.id.tv_already_new));
		assertEquals(View.GONE, settings.findViewById(R.id.iv_new_version).getVisibility());
		click(settings, R.id.btn_go_pingfen);
		assertEquals("抱歉，您没有安装任何可用的应用市场", ShadowToast.getTextOfLatestToast());

		System.setProperty("stub.update.version", "1.1");
		settings = openSettings();
		assertEquals("当前版本 1.0", text(settings, R.id.tv_already_new));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_new_version).getVisibility());
		// A newer version marks the row but opens no alert by itself; only btn_check_new does,
		// after a settle.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
		click(settings, R.id.btn_check_new);
		settle(100);
		assertEquals("最新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void feedbackRefusedEmptyThenSent() throws Exception {
		FeedbackActivity feedback = follow(openSettings(), R.id.btn_feed_back, FeedbackActivity.class);
		click(feedback, R.id.btn_submit);
		answer("意见内容不可以为空", R.id.btn_confirm);

		// Back asks first, and the screen stays until the answer is yes.
		pressBack(feedback);
		// Back does not finish the screen before the question is answered, and cancel keeps it
		// open.
		assertFalse(feedback.isFinishing());
		answer("您确定要离开当前页吗？", R.id.btn_cancel);
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.feed_back_edit)).setText("希望能按工作时间筛选");
		click(feedback, R.id.btn_submit);
		// The screen finishes only once the submission's answer comes back, so isFinishing is
		// polled.
		waitFor(feedback::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// A fresh screen with nothing typed still asks before leaving; confirm finishes it.
		FeedbackActivity again = open(FeedbackActivity.class);
		pressBack(again);
		answer("您确定要离开当前页吗？", R.id.btn_confirm);
		assertTrue(again.isFinishing());
	}

	@Test
	public void aboutUsOpensTheServersDisclaimer() throws Exception {
		AboutUsActivity about = follow(openSettings(), R.id.btn_about_us, AboutUsActivity.class);
		assertEquals("当前版本 1.0", text(about, R.id.tv_version));
		DisclaimActivity disclaim = follow(about, R.id.btn_disclaim, DisclaimActivity.class);
		final WebView page = (WebView) disclaim.findViewById(R.id.wv_disclaim);
		// The disclaimer loads asynchronously, so the test waits until the WebView has loaded a
		// URL.
		waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
		assertEquals("https://www.jobserver.example:28080/JobHunting/page/disclaimer", shadowOf(page).getLastLoadedUrl());
		// A link on the page's own https site opens there; one in cleartext goes to the system's apps.
		String own = "https://www.jobserver.example:28080/JobHunting/page/terms";
		// Both calls return true: the https link on the same site is loaded into this WebView, as
		// the last URL shows, while the http link leaves the last URL unchanged and starts an
		// ACTION_VIEW intent.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, own));
		assertEquals(own, shadowOf(page).getLastLoadedUrl());
		String plain = "http://www.jobserver.example:28080/JobHunting/page/other";
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, plain));
		assertEquals(own, shadowOf(page).getLastLoadedUrl());
		Intent outside = shadowOf(disclaim).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals(plain, outside.getDataString());
	}

	@Test
	public void signOutAsksFirst() throws Exception {
		signIn("13800000015");
		UserInfoMng user = UserInfoMng.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(user.isLogin());
		SettingActivity settings = openSettings();
		click(settings, R.id.btn_logout);
		// Cancel leaves the user signed in and the screen open; only confirm signs out and
		// finishes it.
		answer("您确定要退出登录吗？", R.id.btn_cancel);
		assertTrue(user.isLogin());
		assertFalse(settings.isFinishing());
		click(settings, R.id.btn_logout);
		answer("您确定要退出登录吗？", R.id.btn_confirm);
		assertFalse(user.isLogin());
		assertTrue(settings.isFinishing());
	}
}
