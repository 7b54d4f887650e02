/*
 * Bridges native code and Android for voice chat: the static play and record methods forward to
 * the VoiceRecordHelper singleton, while the native methods send volume levels, finished
 * recordings and playback completion back to native code.
 */
package com.pelrivik.jni;

import android.app.Activity;

public class InvokeHelper {
    private static Activity s_OpenglActivity = null;
    //Volume
    public static native void PassVolume(int nVolume);
    //Voices
	public static void PlayVoice(byte[] data, int datalength) {
		VoiceRecordHelper.getInstance().playVoiceFile(data, datalength);
	}
	
	public static void EndRecordVoice(int flag) {
		VoiceRecordHelper.getInstance().endRecord(flag);
	}
	
	public static void StartRecordVoice() {
		VoiceRecordHelper.getInstance().startRecord();
	}
	
	public static native void SendVoiceData(byte[] data,int len,int recordTime);
	public static native void PlayVoiceEndCallback();
	public static void init(Activity activity) {
		s_OpenglActivity = activity;
	}
}
