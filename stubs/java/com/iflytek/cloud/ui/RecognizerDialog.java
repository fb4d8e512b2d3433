package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONObject;

/**
 * Stand-in for iFlytek's dictation dialog; no microphone is heard. System property
 * {@code stub.speech} (default unset) holds what the user says, words split by spaces. show() hands
 * them back on the main thread in iFlytek's dictation JSON, one part per word
 * ({"sn":1,"ls":false,"ws":[{"cw":[{"w":"word"}]}]}), the last with "ls":true and isLast true; with
 * no words it reports error 10118, no speech heard. The engine is ready at once: init reports 0.
 */
public class RecognizerDialog {
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
		initListener.onInit(0);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		String speech = System.getProperty("stub.speech", "").trim();
		final RecognizerDialogListener target = listener;
		Handler handler = new Handler(Looper.getMainLooper());
		if (speech.isEmpty()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					target.onError(new SpeechError(10118, "没有听到说话声"));
				}
			});
			return;
		}
		final String[] words = speech.split("\\s+");
		for (int i = 0; i < words.length; i++) {
			final boolean last = i == words.length - 1;
			final String json = "{\"sn\":" + (i + 1) + ",\"ls\":" + last + ",\"ws\":[{\"cw\":[{\"w\":"
					+ JSONObject.quote(words[i]) + "}]}]}";
			handler.post(new Runnable() {
				@Override
				public void run() {
					target.onResult(new RecognizerResult(json), last);
				}
			});
		}
	}
}
