/*
 * Runs iFlytek speech dictation through its recognizer dialog and appends the recognized text to
 * an EditText. One shared instance holds the dialog, the target field and the context. init must
 * run before beginListen, which attaches the result listener and shows the dialog. Errors and a
 * failed engine start are reported as toasts posted through the target field.
 */
package com.norronix.app.utils;

import android.content.Context;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

public class VoiceHelper {
	// 语音听写UI
	private RecognizerDialog mIatDialog;

	private EditText mResultEdit;
	private Context mContext;
	public static final String TAG = "VoiceHelper";

	private static VoiceHelper sVoiceHelper;

	private VoiceHelper() {
		
	}

	public static VoiceHelper getInstance() {
		if (sVoiceHelper == null) {
			sVoiceHelper = new VoiceHelper();
		}
		return sVoiceHelper;
	}

	/**
	 * <br/>
	 * 方法说明：初始化 <br/>
	 * <b>输入参数:</b><br/>
	 * @param context
	 * @param mEditText
	 */
	public void init(Context context, EditText mEditText) {
		mResultEdit = mEditText;
		mContext = context;
		// A new dialog is created on every init, and the engine's start-up result goes to
		// mInitListener.
		mIatDialog = new RecognizerDialog(context, mInitListener);
	}

	/**
	 * Switches the target field without rebuilding the dialog; later results and tips use this
	 * field.
	 */
	public void setEditResult(EditText mEditText) {
		mResultEdit = mEditText;
	}

	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = VoiceJsonParser.parseIatResult(results.getResultString());
			// 去除标点符号和空白
			
			text = text.replaceAll("[\\p{Punct}\\p{Space}]+", "");
			// Results are appended rather than set, so dictation adds to existing text; after the
			// stripping above, which removes ASCII punctuation and whitespace, "hello, world."
			// arrives as "helloworld".
			mResultEdit.append(text);
			// Moves the cursor to the end of the appended text.
			mResultEdit.setSelection(mResultEdit.length());
		}

		/**
		 * 识别回调错误.
		 */
		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			// A code of 0 is success; any other code is shown in a toast.
			if (code != 0) {
				showTip("初始化失败,错误码：" + code);
			}
		}
	};

	/**
	 * 显示Toast提示。
	 * @param str
	 */
	private void showTip(final String str) {
		// Posting through the field runs the toast on the UI thread, whatever thread the callback
		// came from; this needs init to have set the field.
		mResultEdit.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * <br/>
	 * 方法说明：开始语音输入 <br/>
	 */
	public void beginListen() {
		// The listener is set each time just before showing, so init must have been called first
		// to create the dialog.
		mIatDialog.setListener(recognizerDialogListener);
		mIatDialog.show();
	}
}
