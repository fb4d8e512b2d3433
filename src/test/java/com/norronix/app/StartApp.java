/*
 * Walks the first screens of the app under Robolectric with native graphics. It opens the guide,
 * follows its go button into the main map, waits for the job search to settle, then opens the 我的
 * menu. For each screen, show prints the visible text and writes a PNG of the drawn window; the
 * job markers and the menu's entries are printed too.
 */
package com.norronix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.norronix.app.ui.GuidActivity;
import com.norronix.app.ui.MainActivity;
import com.norronix.jobhunting.quick.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, as a phone does it: the launcher (the guide), then the main map and its 我的 list. Run only by the
 * README's start command; prints each screen's visible text and saves its picture under
 * target/start/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends JobTestSupport {

	@Test
	public void start() throws Exception {
		GuidActivity guide = open(GuidActivity.class);
		show("guide", guide.getWindow().getDecorView());
		guide.findViewById(R.id.iv_go).performClick();
		// Robolectric does not launch the next screen itself, so the intent the guide started is
		// taken from its shadow and opened by hand.
		Intent next = shadowOf(guide).getNextStartedActivity();
		final MainActivity main = open(MainActivity.class, next);
		final MapView map = (MapView) main.findViewById(R.id.map);
		// The wait ends either when job markers appear or when the search banner closes without
		// any.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !map.getMap().getMarkers().isEmpty()
						|| main.findViewById(R.id.ll_top_hint).getVisibility() == View.GONE;
			}
		});
		settle(1000);
		for (Marker marker : map.getMap().getMarkers()) {
			// Markers without an attached object are skipped; only those carrying one have their
			// label printed.
			if (marker.getObject() != null) {
				System.out.println("marker " + marker.getPosition().latitude + "," + marker.getPosition().longitude + ": "
						+ ((TextView) marker.getIconView().findViewById(R.id.tv_item_text)).getText());
			}
		}
		show("main", main.getWindow().getDecorView());
		main.findViewById(R.id.btn_mine).performClick();
		settle(100);
		AlertDialog mine = ShadowAlertDialog.getLatestAlertDialog();
		show("mine", mine.getWindow().getDecorView());
		StringBuilder entries = new StringBuilder("entries:");
		for (int i = 0; i < mine.getListView().getCount(); i++) {
			entries.append(' ').append(mine.getListView().getItemAtPosition(i));
		}
		System.out.println(entries);
	}

	private static void show(String name, View root) throws Exception {
		StringBuilder text = new StringBuilder();
		collectText(root, text);
		System.out.println("== " + name + " ==" + text);
		// The bitmap takes the root's laid-out size, and the native graphics mode is what lets
		// draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void collectText(View view, StringBuilder text) {
		// An invisible or gone view hides its whole subtree, so recursion stops there.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
