/*
 * Shows or hides a companion view next to an EditText as its text changes, hiding it when the text
 * is empty or only whitespace. It is created through newInstance and acts as a TextWatcher; only
 * onTextChanged does any work.
 */
package com.norronix.app.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 编辑框帮助类,控制编辑框删除按钮的显示
 */
public class EditTextHelper implements TextWatcher {

	private EditText editText;// 编辑框

	private EditTextHelper(EditText editText) {
		this.editText = editText;
	}

	public static EditTextHelper newInstance(EditText editText) {
		return new EditTextHelper(editText);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = s.toString();
		// Layout precondition: the EditText's parent must be a LinearLayout, and the view to
		// toggle must be its second child, at index 1.
		LinearLayout linearLayout = (LinearLayout) editText.getParent();
		View view = linearLayout.getChildAt(1);
		
		// Trimming means text of only spaces counts as empty, so "  " hides the view while " a"
		// shows it.
		if (str.trim().equals("")) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
