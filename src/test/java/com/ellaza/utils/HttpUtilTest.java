/*
 * Sends real requests through HttpUtil.doHttpRequest to a local server started by serve(), whose
 * recorded requests appear as "METHOD path body". It covers query and form encoding, a method
 * string compared by value, a URL that already has a query, and decoding in a chosen charset.
 */
package com.ellaza.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syvitia.android.novaforce_beta.GameTestSupport;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest extends GameTestSupport {
	@Test
	public void getPutsParamsInTheQueryAndPostSendsAForm() throws Exception {
		String url = serve(200, "pong");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The space form-encodes as "+", in the query for GET and in the body for POST, as the
		// expected list shows.
		params.put("q", "a b");

		HttpResponse get = HttpUtil.doHttpRequest(url + "/get", params, "UTF-8", "GET");
		HttpUtil.doHttpRequest(url + "/post", params, "UTF-8", "POST");

		assertEquals("pong", StreamUtil.readStreamToStr(get.getEntity().getContent(), "UTF-8"));
		assertEquals(java.util.List.of("GET /get?q=a+b ", "POST /post q=a+b"), requests);
	}

	@Test
	public void postNamedAtRunTimeIsStillAPost() throws Exception {
		String url = serve(200, "pong");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("q", "1");

		// new String gives a separate object, so this passes only if the method is compared by
		// content, not by identity.
		HttpUtil.doHttpRequest(url + "/post", params, "UTF-8", new String("POST"));

		assertEquals(java.util.List.of("POST /post q=1"), requests);
	}

	@Test
	public void urlWithAQueryGivesNull() {
		// A URL that already carries a query gets no response at all.
		assertNull(HttpUtil.doHttpRequest("http://127.0.0.1/x?y=1", null, "UTF-8", "GET"));
	}

	@Test
	public void streamIsReadInTheGivenEncoding() throws Exception {
		// é is one byte in ISO-8859-1, so decoding with the same charset gives back the same text.
		byte[] bytes = "h\u00e9llo".getBytes("ISO-8859-1");
		assertEquals("h\u00e9llo", StreamUtil.readStreamToStr(new ByteArrayInputStream(bytes), "ISO-8859-1"));
	}
}
