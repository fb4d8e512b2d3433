/*
 * Home screen whose layout already holds MainFragment; it sets that page's new-message mark on
 * each resume and turns the mine button into a dialog of entries. Picking an entry sends a
 * signed-out user to LoginActivity unless it is the last one, and otherwise starts the matching
 * screen, filling the recruit form from the location MyApplication holds.
 */
package com.norronix.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norronix.app.MyApplication;
import com.norronix.app.UserInfoMng;
import com.norronix.app.biz.NotificationDao;
import com.norronix.app.model.NotifyMessage;
import com.norronix.app.ui.base.BaseFragmentActivity;
import com.norronix.app.ui.common.CommonCheckBoxListActivity;
import com.norronix.app.ui.fragments.CommonCheckBoxListFragment;
import com.norronix.app.ui.fragments.MainFragment;
import com.norronix.app.ui.fragments.RecruitStepTwoFragment;
import com.norronix.app.ui.setting.SettingActivity;
import com.norronix.jobhunting.quick.R;

/**
 * 
 * <br/>
 * 类描述：首页地图，MainFragment在自己的布局里 <br/>
 */
public class MainActivity extends BaseFragmentActivity {

	/** 我的：各入口，顺序与openMine一致；除设置外都要先登录 */
	private static final String[] MINE_ENTRIES = { "我的简历", "发布招聘", "我的招聘", "拨打记录", "我的收藏", "消息中心", "会员管理",
			"营业执照认证", "设置" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout supplies the fragment container that onResume looks up and casts to
		// MainFragment.
		setContentView(R.layout.activity_main);
	}

	/**
	 * The layout holds MainFragment, so the base activity never asks for one.
	 */
	@Override
	protected Fragment createFragment() {
		return null;
	}

	/**
	 * 有未读消息时显示新消息提醒
	 */
	@Override
	protected void onResume() {
		super.onResume();
		boolean hasNew = false;
		for (NotifyMessage message : NotificationDao.getInstance(this).getNotificationList()) {
			// One message with readFlag 0 or less is enough to set hasNew; an empty list leaves it
			// false and hides the mark.
			hasNew |= message.getReadFlag() <= 0;
		}
		((MainFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).setMsgNewVisibility(hasNew);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_mine:
			new AlertDialog.Builder(this).setTitle("我的").setItems(MINE_ENTRIES, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					openMine(which);
				}
			}).show();
			break;
		default:
			// Every other view id goes to the base activity's handler.
			super.onClick(view);
		}
	}

	private void openMine(int which) {
		// The login check covers indexes 0 to 7; index 8, the settings entry, is the only one
		// reachable while signed out.
		if (which < MINE_ENTRIES.length - 1 && !UserInfoMng.getInstance(this).isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		Intent intent;
		switch (which) {
		case 0:
			intent = new Intent(this, MyResumeActivity.class);
			break;
		case 1:
			MyApplication app = MyApplication.getInstance();
			intent = new Intent(this, RecruitStepTwoActivity.class);
			intent.putExtra(RecruitStepTwoFragment.EXTRA_TYPE, RecruitStepTwoFragment.TYPE_RECRUIT_NEXT_STEP);
			intent.putExtra(RecruitStepTwoFragment.EXTRA_ADDRESS, app.getAddress());
			// Sent as one "latitude,longitude" string; before any location is stored both doubles
			// are 0.0, giving "0.0,0.0".
			intent.putExtra(RecruitStepTwoFragment.EXTRA_GPS, app.getLatitude() + "," + app.getLongitude());
			intent.putExtra(RecruitStepTwoFragment.EXTRA_PROVINCE, app.getProvince());
			intent.putExtra(RecruitStepTwoFragment.EXTRA_CITY, app.getCity());
			intent.putExtra(RecruitStepTwoFragment.EXTRA_DISTRICT, app.getDistrict());
			break;
		case 2:
			intent = new Intent(this, MyRecruitActivity.class);
			break;
		case 3:
		case 4:
			intent = new Intent(this, CommonCheckBoxListActivity.class);
			// Both record lists share one screen: which 3 selects the phone record type and 4 the
			// favorite record type.
			intent.putExtra(CommonCheckBoxListFragment.EXTRA_TYPE, which == 3 ? CommonCheckBoxListFragment.TYPE_PHONE_RECORD
					: CommonCheckBoxListFragment.TYPE_FAVORITE_RECORD);
			break;
		case 5:
			intent = new Intent(this, NotifyCenterActivity.class);
			break;
		case 6:
			intent = new Intent(this, FinancialMngActivity.class);
			break;
		case 7:
			intent = new Intent(this, LicenceCertiActivity.class);
			break;
		// Reached only by index 8, since the dialog offers nine entries.
		default:
			intent = new Intent(this, SettingActivity.class);
		}
		startActivity(intent);
	}
}
