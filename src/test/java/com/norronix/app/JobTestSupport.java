package com.norronix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norronix.app.biz.DictionaryDao;
import com.norronix.app.biz.NotificationDao;
import com.norronix.app.db.DBHelper;
import com.norronix.app.https.CommonResponse;
import com.norronix.app.https.CustomBaseRequest;
import com.norronix.app.https.HttpUtil;
import com.norronix.app.https.RequestQueueManager;
import com.norronix.app.ui.LoginActivity;
import com.norronix.app.utils.CameraUtil;
import com.norronix.app.utils.DialogUtil;
import com.norronix.app.utils.VoiceHelper;
import com.norronix.jobhunting.quick.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import jobserver.JobServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Base of the job tests: a fresh app state and a fresh server replacement for each test, and ways
 * to wait for the server's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestSupport {

	@Before
	public void freshAppAndServer() throws Exception {
		// The app's singletons outlive a test in Robolectric's shared class loader; each test
		// starts with none, as a new process would.
		for (Class<?> c : new Class<?>[] { DBHelper.class, DictionaryDao.class, NotificationDao.class,
				UserInfoMng.class, RequestQueueManager.class, CameraUtil.class, DialogUtil.class, VoiceHelper.class }) {
			for (Field f : c.getDeclaredFields()) {
				// Only static fields of the class's own type are cleared, which are the singleton
				// instances.
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					// The helper's database is closed before the reference is dropped, so it is
					// not left open.
					if (f.get(null) instanceof DBHelper) {
						((DBHelper) f.get(null)).close();
					}
					f.set(null, null);
				}
			}
		}
		// Each test gets a new server, stopped after the test, so each test starts against a new
		// server.
		JobServer.start();
	}

	@After
	public void stopServer() {
		JobServer.stop();
	}

	/**
	 * Runs the main looper, moving its clock on in small steps (the pull-to-refresh frame
	 * reposts itself on each frame), until the condition holds; fails after ten seconds.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The limit is wall-clock time, while the looper's clock moves only by the steps below.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			// At most 100 tasks run per step, so a task that reposts itself cannot keep the loop
			// from checking the condition.
			for (int i = 0; i < 100 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
			// Real time lets other threads, such as network replies, post their results.
			Thread.sleep(5);
		}
	}

	/** Runs the main looper for about the given time of its clock. */
	protected static void settle(long millis) throws Exception {
		// This is measured on the looper's clock: 1000 ms takes about 63 steps of 16 ms.
		final long until = android.os.SystemClock.uptimeMillis() + millis;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return android.os.SystemClock.uptimeMillis() >= until;
			}
		});
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		// setup runs create, start and resume, and makes the views visible.
		return controller.setup().get();
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Signs in through the sign-in stand-in, as a user does. */
	protected static void signIn(String phone) {
		LoginActivity login = open(LoginActivity.class);
		((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
		login.findViewById(R.id.btn_login).performClick();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Calls the server as the app does (CustomBaseRequest with the signed-in account's headers),
	 * for what a test needs that no screen shows; the answer must be a success.
	 */
	protected static CommonResponse call(int method, String path, String... params) throws Exception {
		// A one-slot array, since the listener lambda can only capture effectively final locals.
		final CommonResponse[] answer = new CommonResponse[1];
		CustomBaseRequest request = new CustomBaseRequest(method, "https://www.jobsite.example:28080/JobHunting/" + path,
				response -> answer[0] = response, null);
		HashMap<String, String> map = new HashMap<String, String>();
		// params alternate key and value: "id", "3" makes one pair. An odd count fails.
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		request.setPostParams(map);
		request.setHeadParams(HttpUtil.getHeadParams(RuntimeEnvironment.getApplication()));
		RequestQueueManager.getInstance(RuntimeEnvironment.getApplication()).addToRequestQueue(request);
		waitFor(() -> answer[0] != null);
		assertEquals(HttpUtil.STATUS_SUCCESS, answer[0].getStatus());
		return answer[0];
	}
}
