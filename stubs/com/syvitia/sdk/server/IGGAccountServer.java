// Plain stand-in for the IGG account server, on this machine: answers the IGG SDK replacement's CGI paths.
package com.syvitia.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class IGGAccountServer {
	/**
	 * Logins answer an IggId derived from the device id or Google token and a fresh AccessKey;
	 * every bind succeeds.
	 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/public/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = new HashMap<String, String>();
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				for (NameValuePair pair : URLEncodedUtils.parse(body, StandardCharsets.UTF_8)) {
					form.put(pair.getName(), pair.getValue());
				}
				String path = exchange.getRequestURI().getPath();
				String loginKey = path.equals("/public/GuestLogin") ? form.get("m_guest")
						: path.equals("/public/GooglePlayLogin") ? form.get("m_token") : null;
				byte[] reply;
				try {
					JSONObject data = new JSONObject();
					if (loginKey != null) {
						data.put("IggId", String.valueOf(loginKey.hashCode() & Integer.MAX_VALUE));
						data.put("AccessKey", UUID.randomUUID().toString());
					} else {
						data.put("success", "1");
					}
					reply = new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8);
				} catch (JSONException e) {
					throw new IOException(e);
				}
				exchange.sendResponseHeaders(200, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
		return server;
	}
}
