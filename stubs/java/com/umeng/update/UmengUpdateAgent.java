package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Umeng's update check. The latest published version is system property
 * {@code stub.update.version} (default unset: no newer version). update() compares it with the
 * app's versionName and reports, on the main thread, 0 with an UpdateResponse carrying it when it
 * is newer, else 1 and null; with auto popup on it also shows the update dialog. Nothing is
 * downloaded, so the Wi-Fi only setting has nothing to limit.
 */
public class UmengUpdateAgent {
	private static UmengUpdateListener listener;
	private static boolean autoPopup = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(final Context context) {
		String current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		String latest = System.getProperty("stub.update.version");
		final UpdateResponse response = latest != null && compare(latest, current) > 0 ? new UpdateResponse(latest) : null;
		final UmengUpdateListener target = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.onUpdateReturned(response != null ? 0 : 1, response);
				}
				if (response != null && autoPopup) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("最新版本 " + response.version)
				.setPositiveButton("确定", null).show();
	}

	/** Compares dotted versions number by number ("1.10" > "1.9"); a missing part counts as 0. */
	private static int compare(String a, String b) {
		String[] x = a.trim().split("\\."), y = (b == null ? "" : b).trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
	}
}
