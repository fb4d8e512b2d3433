/*
 * Turns a dictation result in JSON into plain text by joining the first candidate word of each ws
 * entry, in order.
 */
package com.norronix.app.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceJsonParser {

	/**
	 * 解析讯飞听写结果{"ws":[{"cw":[{"w":"词"}]}]}：依次取每个ws的第一个候选词
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
