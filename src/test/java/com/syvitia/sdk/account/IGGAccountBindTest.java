/*
 * Checks IGGAccountBind against the local server. A bind posts the logged-in session's key with
 * the game id, the device model and the account fields. It reports a success flag, a business code
 * and a description through its listener, and each report is recorded here as one string. logIn
 * launches the game and sets session 42/key before each test, and drain() completes each bind
 * request.
 */
package com.syvitia.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.syvitia.android.novaforce_beta.GameTestSupport;
import com.syvitia.sdk.IGGSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IGGAccountBindTest extends GameTestSupport {
	private final List<String> results = new ArrayList<String>();
	/**
	 * Joining with spaces turns a null code into "null" and an empty description into a trailing
	 * space, as in "true null ".
	 */
	private final IGGAccountBind.IGGBindListener listener = (isSuccess, businessCode, description) ->
			results.add(isSuccess + " " + businessCode + " " + description);

	@Before
	public void logIn() {
		launch();
		IGGAccountSession.currentSession = new IGGAccountSession("42", "key");
	}

	private String bindExistingWithReply(String reply) throws Exception {
		// Pointing IGGSDK at the local server makes the bind's requests land in requests.
		IGGSDK.sharedInstance().setServerURL(serve(200, reply));
		new IGGAccountBind().bindToExistingAccount("neo", "pw", listener);
		drain();
		return results.get(results.size() - 1);
	}

	@Test
	public void bindsPostTheirParametersToTheirPaths() throws Exception {
		String game = IGGSDK.sharedInstance().getGameId();
		assertEquals("true null ", bindExistingWithReply("{\"data\":{}}"));
		new IGGAccountBind().bindToNewAccount("neo", "pw", "neo@game.test", listener);
		drain();

		assertEquals("true null ", results.get(1));
		assertTrue(requests.get(0).startsWith("POST /public/GuestBindParentAccountByKey "));
		assertTrue(requests.get(0).contains("access_key=key"));
		assertTrue(requests.get(0).contains("m_game_id=" + game));
		assertTrue(requests.get(0).contains("m_device_type=" + Build.MODEL));
		assertTrue(requests.get(0).contains("m_name=neo"));
		assertTrue(requests.get(0).contains("m_pass=pw"));
		assertTrue(requests.get(1).startsWith("POST /public/CreateIGGAccountByKey "));
		assertTrue(requests.get(1).contains("m_pass2=pw"));
		assertTrue(requests.get(1).contains("email=neo%40game.test"));
	}

	@Test
	public void businessErrorsMapToBusinessCodes() throws Exception {
		// Each pair is a server errCode and the code reported for an existing-account bind; a code
		// not listed, such as 100099, passes through unchanged.
		String[][] cases = { { "100042", "B101" }, { "100031", "B102" }, { "100032", "B102" },
				{ "100043", "B201" }, { "100045", "B202" }, { "100099", "100099" } };
		for (String[] c : cases) {
			assertEquals("false " + c[1] + " ", bindExistingWithReply("{\"error\":{\"errCode\":" + c[0] + "}}"));
		}
		assertEquals("false B000 The errCode field is missing within the JSON object",
				bindExistingWithReply("{\"error\":{}}"));

		// serve only changes the reply and keeps the URL; for a new-account bind, 100042 is not
		// mapped to B101.
		serve(200, "{\"error\":{\"errCode\":100042}}");
		new IGGAccountBind().bindToNewAccount("neo", "pw", "neo@game.test", listener);
		drain();
		assertEquals("false 100042 ", results.get(results.size() - 1));
	}

	@Test
	public void otherFailuresAreB000WithTheirDescription() throws Exception {
		assertEquals("false B000 not json", bindExistingWithReply("not json"));

		// Port 1 on this machine normally refuses connections, and that failure is reported as
		// B000 with the exception's message.
		IGGSDK.sharedInstance().setServerURL("http://127.0.0.1:1");
		new IGGAccountBind().bindToNewAccount("neo", "pw", "neo@game.test", listener);
		drain();
		assertEquals("false B000 Connection refused", results.get(results.size() - 1));
	}
}
