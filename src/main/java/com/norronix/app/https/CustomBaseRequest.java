/*
 * Sends a Volley request and turns each successful reply into a CommonResponse. It also saves the
 * reply's "data" member as raw JSON text. Call setPostParams, setHeadParams and setCancelTag
 * before adding the request to a queue, because Volley reads those maps when it builds the
 * request. parseNetworkResponse records the status code and sets the finished flag, which callers
 * can poll through the two getters.
 */
package com.norronix.app.https;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norronix.app.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于我们自定义的网络请求.
 * Volley request that parses every reply into CommonResponse and also stores the reply's
 * "data" member as raw JSON text, so callers can parse that part into their own type.
 */
public class CustomBaseRequest extends Request<CommonResponse> {
	private final Listener<CommonResponse> mListener;
	private Map<String, String> mPostParams;
	private Map<String, String> mHeadParams;
	/**
	 * Stays 0 until a reply reaches parseNetworkResponse.
	 */
	private int mStatusCode;
	/**
	 * Set in a finally block, so it becomes true after any parse attempt, whether parsing succeeds
	 * or fails.
	 */
	private boolean isFinishRequest;

	public CustomBaseRequest(int method, String mUrl,
			Listener<CommonResponse> listener, ErrorListener errorListener) {
		super(method, mUrl, errorListener);
		mListener = listener;

	}

	public CustomBaseRequest(String mUrl, Listener<CommonResponse> listener,
			ErrorListener errorListener) {
		this(Method.GET, mUrl, listener, errorListener);
	}

	public void setCancelTag(Object mTag) {
		setTag(mTag);
	}

	public void setPostParams(Map<String, String> mPostParams) {
		this.mPostParams = mPostParams;
	}

	public void setHeadParams(Map<String, String> mHeadParams) {
		this.mHeadParams = mHeadParams;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public boolean isFinishRequest() {
		return isFinishRequest;
	}

	@Override
	protected Response<CommonResponse> parseNetworkResponse(
			NetworkResponse response) {
		// Recorded before parsing, so the status code is available even when the body turns out to
		// be malformed.
		mStatusCode = response.statusCode;
		try {

			// Uses the charset from the Content-Type header, and Volley's default of ISO-8859-1
			// when the header has none.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));

			LogUtil.e("HTTP_REQUEST", jsonString);

			Gson gson = new Gson();
			// The body is parsed twice: Gson fills the bean, and JSONObject pulls out "data" as
			// text. For example, {"data":{"id":1}} gives setData("{\"id\":1}"). A missing "data"
			// key makes get throw JSONException, which becomes a ParseError.
			JSONObject obj = new JSONObject(jsonString);
			CommonResponse bean = gson.fromJson(jsonString, CommonResponse.class);
			bean.setData(obj.get("data").toString());

			return Response.success(bean,
					HttpHeaderParser.parseCacheHeaders(response));

		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		} finally {
			isFinishRequest = true;
		}
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// A null map, when setPostParams was never called, means Volley sends no form body.
		return mPostParams;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Supplied headers replace Volley's default headers entirely; the two are not merged.
		if (mHeadParams == null)
			return super.getHeaders();
		return mHeadParams;
	}

	@Override
	protected void deliverResponse(CommonResponse response) {
		mListener.onResponse(response);
	}

}
