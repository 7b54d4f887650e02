// Plain stand-in for the native game engine under Robolectric: records each message Java sends to it.
package com.pelrivik.jni.shadow;

import com.pelrivik.jni.JNIMsgHandler;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIMsgHandler.class)
public class ShadowJNIMsgHandler {
	/** Each SendMessageToNative call in order: the op id and its map. */
	public static final List<Map.Entry<Integer, Hashtable<String, String>>> sent =
			new ArrayList<Map.Entry<Integer, Hashtable<String, String>>>();

	@Implementation
	protected static void SendMessageToNative(int opID, Hashtable<String, String> msg) {
		sent.add(new AbstractMap.SimpleEntry<Integer, Hashtable<String, String>>(opID, msg));
	}
}
