/*
 * About page: shows the app's version name after a fixed label and opens DisclaimActivity when the
 * disclaimer button is tapped.
 */
package com.norronix.app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norronix.app.ui.base.BaseFragment;
import com.norronix.app.ui.setting.DisclaimActivity;
import com.norronix.app.utils.VerifyUtil;
import com.norronix.jobhunting.quick.R;

/**
 * 
 * <br/>
 * 类描述：关于我们：版本号和免责声明入口 <br/>
 */
public class AboutUsFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_about_us, container, false);
		TextView tvVersion = (TextView) v.findViewById(R.id.tv_version);
		// The label and version name are joined once, when the view is created, and are not
		// updated afterwards.
		tvVersion.setText("当前版本 " + VerifyUtil.getAppVersionName(getMyActivity()));
		v.findViewById(R.id.btn_disclaim).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getMyActivity(), DisclaimActivity.class));
			}
		});
		return v;
	}
}
