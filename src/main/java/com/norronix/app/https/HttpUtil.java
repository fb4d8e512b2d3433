/*
 * Static network helpers used outside and around Volley. The two upload methods build a fresh
 * Apache client, add headers taken from getHeadParams through addRequestHeaders, post one
 * multipart part, and parse a 200 reply into CommonResponse the same way CustomBaseRequest does.
 * Both run synchronously, so callers need a background thread. The remaining methods show Toasts
 * for Volley errors and append parameter maps to URLs.
 */
package com.norronix.app.https;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.norronix.app.UserInfoMng;
import com.norronix.app.utils.LogUtil;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	public static final int STATUS_SUCCESS = 10200;

	/**
	 * Sends four of the five values from getHeadParams; "pid" is never sent as a header. It
	 * returns the same request object, which callers here ignore.
	 */
	private static HttpRequestBase addRequestHeaders(HttpRequestBase postRequest, Context context) {
		HashMap<String, String> headers = getHeadParams(context);

		postRequest.setHeader("appCode", headers.get("appCode"));
		postRequest.setHeader("secretKey", headers.get("secretKey"));
		postRequest.setHeader("ME", headers.get("ME"));
		postRequest.setHeader("APIKey", headers.get("APIKey"));

		return postRequest;
	}

	public static CommonResponse postFileToURL(File imgFile, String path, Context context) {
		String result = null;
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		// The platform's own org.apache.http.conn.ssl.SSLSocketFactory hides HttpClient's, so https is
		// registered in the old SocketFactory form, which Scheme adapts.
		mHttpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		try {
			HttpPost postRequest = new HttpPost(path);
			addRequestHeaders(postRequest, context);
			// Browser-compatible mode writes simple part headers. Both upload methods use the same
			// field name, "myfiles".
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			ContentBody cbFile = new FileBody(imgFile);

			multipartEntity.addPart("myfiles", cbFile);
			postRequest.setEntity(multipartEntity);

			HttpResponse response = mHttpClient.execute(postRequest);
			// Only status 200 is parsed. Any other status, and any caught parse, I/O or JSON
			// exception, falls through to return null, so null does not say which failure
			// happened.
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(), "utf-8");

				LogUtil.e("HTTP_REQUEST", result);

				Gson gson = new Gson();
				CommonResponse bean = gson.fromJson(result, CommonResponse.class);
				JSONObject obj = new JSONObject(result);
				// Stores the "data" member re-serialized as a string, matching
				// CustomBaseRequest.parseNetworkResponse. A missing key throws JSONException and
				// leads to null.
				bean.setData(obj.get("data").toString());
				return bean;
			}

		} catch (ParseException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			try {
				// Runs on every path, including the return inside try, so each call's client is
				// closed. Swallowing shutdown errors keeps them from replacing the method's
				// result.
				mHttpClient.getConnectionManager().shutdown();
			} catch (Exception ignore) {
			}
		}
		return null;
	}

	public static CommonResponse postBitmapToURL(Bitmap bitmap, String path, Context context) {
		// A null bitmap returns null before any client is created.
		if (bitmap == null) {
			return null;
		}
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		mHttpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		try {
			HttpPost postRequest = new HttpPost(path);
			addRequestHeaders(postRequest, context);
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Encodes the whole JPEG at quality 100 in memory; toByteArray then copies it. The
			// part is labelled image/jpeg with the fixed filename "ttt.jpg".
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			InputStream inputStream = new ByteArrayInputStream(stream.toByteArray());
			ContentBody cbFile = new InputStreamBody(inputStream, "image/jpeg", "ttt.jpg");

			multipartEntity.addPart("myfiles", cbFile);
			postRequest.setEntity(multipartEntity);

			HttpResponse response = mHttpClient.execute(postRequest);
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity(), "utf-8");

				LogUtil.e("HTTP_REQUEST", result);

				Gson gson = new Gson();
				CommonResponse bean = gson.fromJson(result, CommonResponse.class);
				JSONObject obj = new JSONObject(result);
				bean.setData(obj.get("data").toString());
				return bean;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			try {
				mHttpClient.getConnectionManager().shutdown();
			} catch (Exception ignore) {
			}
		}

		return null;
	}

	public static void dealWithVolleyError(VolleyError error, Context context) {
		// Null input returns silently, without a Toast or a log entry.
		if (error == null || context == null) {
			return;
		}

		// Only these three error types show a Toast, others such as ParseError are only logged.
		// The application context keeps the Toast from depending on an Activity.
		if (error instanceof NoConnectionError) {
			Toast.makeText(context.getApplicationContext(), "网络异常,请检查", Toast.LENGTH_SHORT).show();
		} else if (error instanceof ServerError) {
			Toast.makeText(context.getApplicationContext(), "服务器异常", Toast.LENGTH_SHORT).show();
		} else if (error instanceof TimeoutError) {
			Toast.makeText(context.getApplicationContext(), "网络连接超时", Toast.LENGTH_SHORT).show();
		}

		LogUtil.e("HTTP_REQUEST", error.toString());
	}

	public static String getUrlWithParams(String url, Map<String, String> params) {
		for (String key : params.keySet()) {
			// Appends each pair as ";key=value", with no "?" and no URL encoding, in map iteration
			// order. For example, "/list" with {a=1} gives "/list;a=1". An empty map returns the
			// url unchanged.
			url = url + ";" + key + "=" + params.get(key);
		}
		return url;
	}

	public static String getUrlWithParamsAnd(String url, Map<String, String> params) {
		Iterator entries = params.entrySet().iterator();
		int i = 0;
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			Object key = entry.getKey();
			Object value = entry.getValue();

			// The first entry gets "?" and later entries get "&". For example, "/list" with a=1
			// then b=2 gives "/list?a=1&b=2". Values are not encoded, and a null value appears as
			// "null".
			if (i == 0) {
				url = url + "?" + key + "=" + value;
			} else {
				url = url + "&" + key + "=" + value;
			}

			i++;
		}
		return url;
	}

	/**
	 * Builds a new map on each call. APIKey and ME are fixed values, while appCode, secretKey and
	 * pid are read from UserInfoMng each time.
	 */
	public static HashMap<String, String> getHeadParams(Context context) {
		UserInfoMng infoMng = UserInfoMng.getInstance(context);
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("APIKey", "YOUR_API_KEY");
		params.put("appCode", infoMng.getAppCode());
		params.put("secretKey", infoMng.getSecretKey());
		params.put("pid", infoMng.getPID());
		params.put("ME", "0");

		return params;
	}
}
