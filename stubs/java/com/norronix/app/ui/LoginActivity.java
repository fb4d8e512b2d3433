package com.norronix.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norronix.app.UserInfoMng;
import com.norronix.app.utils.DialogUtil;
import com.norronix.app.utils.VerifyUtil;
import com.norronix.jobhunting.quick.R;

import java.util.UUID;

/**
 * Stand-in for the sign-in service, which is not rebuilt here: one phone field and one button. A
 * phone that VerifyUtil.verifyPhone accepts signs in (the phone as appCode, a secretKey made from
 * it) and the screen closes; anything else shows the usual confirm dialog.
 */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		final EditText phoneEdit = (EditText) findViewById(R.id.phone_edit);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = phoneEdit.getText().toString().trim();
				if (!VerifyUtil.verifyPhone(phone)) {
					DialogUtil.getInstance().showConfirmDialog(LoginActivity.this, "提示", "请输入正确的手机号码", null);
					return;
				}
				UserInfoMng.getInstance(LoginActivity.this).login(phone,
						UUID.nameUUIDFromBytes(phone.getBytes()).toString());
				finish();
			}
		});
	}
}
