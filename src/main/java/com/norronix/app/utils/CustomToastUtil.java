/*
 * Shows a toast whose view is inflated from the common_toast layout, with the given text placed in
 * its tv_toast_text view; a new layout and Toast are built on every call.
 */
package com.norronix.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norronix.jobhunting.quick.R;

public class CustomToastUtil {
	
	public static void showToast(Context context ,String txt){
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent because the toast takes the view as its own.
		View layout = inflater.inflate(R.layout.common_toast, null);
		TextView tvToast = (TextView) layout.findViewById(R.id.tv_toast_text);
		tvToast.setText(txt);
		Toast toast = new Toast(context);
		toast.setDuration(2000);
		toast.setView(layout);
		toast.show();
	}

}
