package com.syvitia.android.novaforce_beta.sdkwrapper;

import android.app.Activity;
import android.os.Message;

import com.ellaza.android.sdkintegration.SDKActivityWrapper;
import com.ellaza.signal.ISignal;
import com.ellaza.signal.SignalHandler;
import com.pelrivik.jni.JNIMsgHandler;
import com.pelrivik.jni.ShowTipsHandler;
import com.syvitia.android.novaforce_beta.AppActivity;
import com.syvitia.android.novaforce_beta.sdkwrapper.anysdk.CheckAppVerCommand;
import com.syvitia.android.novaforce_beta.sdkwrapper.anysdk.GetItemListCommand;

import java.util.Hashtable;

/**
 * Handles the native messages sent through JNIMsgHandler.ReceiveMessage: what is the op id and obj
 * the message's map.
 */
public class NFAnySDKWrapper extends SDKActivityWrapper {

	private final ShowTipsHandler _tipsHandler;

	public NFAnySDKWrapper(Activity activity) {
		super(activity);
		_tipsHandler = new ShowTipsHandler((AppActivity) activity);
	}

	@Override
	public void handleMessage(Message msg) {
		Hashtable<String, String> table = (Hashtable<String, String>) msg.obj;
		switch (msg.what) {
		case NovaForceContext.SIGNAL_GETAPPVERSION: {
			CheckAppVerCommand command = new CheckAppVerCommand();
			command.addListener(new NativeSignalHandler(msg.what));
			command.execute(table.get("url"));
			break;
		}
		case NovaForceContext.SIGNAL_GETITEMLIST: {
			GetItemListCommand command = new GetItemListCommand();
			command.addListener(new NativeSignalHandler(msg.what));
			command.execute(table.get("url"));
			break;
		}
		default:
			// ShowTipsHandler casts obj per message: a map's "msg" entry (toast text, Google
			// email, device string) goes on as that string, any other map as the map.
			Object obj = table != null && table.containsKey("msg") ? table.get("msg") : table;
			_tipsHandler.sendMessage(_tipsHandler.obtainMessage(msg.what, obj));
			break;
		}
	}

	/**
	 * Sends a command's signal, with its params, back to native code.
	 */
	private static class NativeSignalHandler extends SignalHandler {
		NativeSignalHandler(int signal) {
			_signal = signal;
		}

		@Override
		public void apply(Object... args) {
			ISignal<String, String> signal = (ISignal<String, String>) args[0];
			JNIMsgHandler.SendMessageToNativeOnGl(signal.getSignal(), signal.getParams());
		}
	}
}
