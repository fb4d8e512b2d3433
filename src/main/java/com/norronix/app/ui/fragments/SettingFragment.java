/*
 * Settings screen that shows the app version, checks for updates through the Umeng update agent,
 * and sends the button clicks from onClickButton to feedback, about, store rating or logout. The
 * same checkUpdate call runs silently when the view is created and with a dialog when the check
 * button is pressed. The listener it installs changes the version text and the new-version badge
 * built in onCreateView, so checkUpdate must run after those views exist.
 */
package com.norronix.app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norronix.app.UserInfoMng;
import com.norronix.app.ui.base.BaseFragment;
import com.norronix.app.ui.setting.AboutUsActivity;
import com.norronix.app.ui.setting.FeedbackActivity;
import com.norronix.app.utils.DialogUtil;
import com.norronix.app.utils.VerifyUtil;
import com.norronix.jobhunting.quick.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingFragment extends BaseFragment {
	private ImageView ivNew;
	private TextView tvAlreadNew;
	private UserInfoMng mUserInfoMng;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserInfoMng = UserInfoMng.getInstance(getMyActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_setting, container, false);
		ivNew = (ImageView) v.findViewById(R.id.iv_new_version);
		tvAlreadNew = (TextView) v.findViewById(R.id.tv_already_new);
		tvAlreadNew.setText("当前版本 " + VerifyUtil.getAppVersionName(getMyActivity()));
		// The check on opening only updates the badge and text; no dialog is shown because
		// downloadNow is false.
		checkUpdate(false);
		return v;
	}

	private void checkUpdate(final boolean downloadNow){
		// Allows checks on any network and turns off Umeng's own popup, so the listener alone
		// decides whether a dialog appears.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// A new listener is set on each call, so the most recent downloadNow value decides what a
		// result does.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					// Only the manual check from the button opens the update dialog.
					if (downloadNow) {
						UmengUpdateAgent.showUpdateDialog(getMyActivity(),
								updateInfo);
					}
					tvAlreadNew.setVisibility(View.VISIBLE);
					ivNew.setVisibility(View.VISIBLE);
					break;
				case 1: // has no update
					tvAlreadNew.setVisibility(View.VISIBLE);
					tvAlreadNew.setText("已是最新版本 " + VerifyUtil.getAppVersionName(getMyActivity()));
					ivNew.setVisibility(View.GONE);
					break;
				// Other statuses leave the version text and badge as they were.
				default:
					break;
				}
			}

		});
		UmengUpdateAgent.update(getMyActivity());
	}
	
	public void onClickButton(View view) {
		switch (view.getId()) {
		case R.id.btn_check_new:
			checkUpdate(true);
			break;
		case R.id.btn_feed_back:
			Intent intent = new Intent(getMyActivity(),
					FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_go_pingfen:
			// Builds a market URI for this app's own package, so any store app that handles market
			// links can open its page.
			Uri uri = Uri.parse("market://details?id="
					+ getMyActivity().getApplicationContext()
							.getPackageName());
			Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Checking that an activity resolves avoids the ActivityNotFoundException that
			// startActivity would throw when no store app is installed.
			if (getMyActivity() != null
					&& isIntentAvailable(getMyActivity(), intent2)) {
				startActivity(intent2);
			} else {
				showShortToast("抱歉，您没有安装任何可用的应用市场");
			}
			break;
		case R.id.btn_about_us:
			Intent intent3 = new Intent(getMyActivity(),
					AboutUsActivity.class);
			startActivity(intent3);
			break;
		case R.id.btn_logout:
			DialogUtil.getInstance().showDialog(getMyActivity(), "提示",
					"您确定要退出登录吗？", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The user is logged out before finish() is called, and the
							// confirmation dialog is closed last.
							mUserInfoMng.logout();
							finish();
							DialogUtil.getInstance().dismiss();
						}
					}, null);
			break;
		default:
			break;
		}
	}
	
    public boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the match to activities that accept CATEGORY_DEFAULT, the same
        // set an implicit startActivity can launch.
        return packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }
}
