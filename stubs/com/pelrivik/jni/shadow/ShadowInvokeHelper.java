// Plain stand-in for the native game engine under Robolectric: records each voice call Java makes to it.
package com.pelrivik.jni.shadow;

import com.pelrivik.jni.InvokeHelper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(InvokeHelper.class)
public class ShadowInvokeHelper {
	/** Each native call in order: its name, then its arguments. */
	public static final List<Object[]> calls = new ArrayList<Object[]>();

	@Implementation
	protected static void PassVolume(int nVolume) {
		calls.add(new Object[] { "PassVolume", nVolume });
	}

	@Implementation
	protected static void SendVoiceData(byte[] data, int len, int recordTime) {
		calls.add(new Object[] { "SendVoiceData", data, len, recordTime });
	}

	@Implementation
	protected static void PlayVoiceEndCallback() {
		calls.add(new Object[] { "PlayVoiceEndCallback" });
	}
}
