/*
 * Checks how CustomBaseRequest parses server replies without any network, by feeding bytes
 * straight to parseNetworkResponse. Also checks how HttpUtil appends parameters to a URL.
 */
package com.norronix.app.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.norronix.app.JobTestSupport;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class HttpTest extends JobTestSupport {

	/**
	 * Builds a 200 reply with a UTF-8 JSON content type; the request has no listeners because only
	 * parsing runs.
	 */
	private static Response<CommonResponse> parse(String body) throws Exception {
		CustomBaseRequest request = new CustomBaseRequest("https://www.jobsite.example:28080/JobHunting/x", null, null);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json; charset=UTF-8");
		return request.parseNetworkResponse(new NetworkResponse(200, body.getBytes("UTF-8"), headers, false));
	}

	@Test
	public void replyKeepsDataAsRawJsonText() throws Exception {
		Response<CommonResponse> reply = parse("{\"status\":10200,\"message\":\"ok\",\"data\":{\"url\":\"u\"},"
				+ "\"page\":{\"currentPage\":2,\"totalPages\":5,\"totalRecords\":44}}");
		assertEquals(10200, reply.result.getStatus());
		// An object under data stays as its JSON text for the caller to parse later. Arrays and
		// booleans stay as text too, and a string comes back without its quotes.
		assertEquals("{\"url\":\"u\"}", reply.result.getData());
		assertEquals(5, reply.result.getPage().getTotalPages());
		assertEquals("[{\"id\":1}]", parse("{\"status\":10200,\"data\":[{\"id\":1}]}").result.getData());
		assertEquals("true", parse("{\"status\":10200,\"data\":true}").result.getData());
		// A non-success status still parses into a result carrying its message.
		Response<CommonResponse> text = parse("{\"status\":10401,\"message\":\"请先登录\",\"data\":\"abc\"}");
		assertEquals("abc", text.result.getData());
		assertEquals("请先登录", text.result.getMessage());
	}

	@Test
	public void replyWithoutDataIsParseError() throws Exception {
		// A reply lacking data fails as a ParseError, not as a result with null data.
		Response<CommonResponse> response = parse("{\"status\":10200,\"message\":\"ok\"}");
		assertFalse(response.isSuccess());
		assertTrue(response.error instanceof ParseError);
	}

	@Test
	public void urlBuilders() {
		// LinkedHashMap keeps insertion order, so the expected strings are fixed: the And form
		// uses ? and &, the other form joins with semicolons.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("currentPage", "1");
		params.put("pageRecords", "20");
		assertEquals("u?currentPage=1&pageRecords=20", HttpUtil.getUrlWithParamsAnd("u", params));
		assertEquals("u;currentPage=1;pageRecords=20", HttpUtil.getUrlWithParams("u", params));
	}
}
