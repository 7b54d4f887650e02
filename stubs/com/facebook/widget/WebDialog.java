// Plain stand-in for the Facebook SDK's web dialog: a dialog that sends no request.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public WebDialog(Context context) {
		super(context);
	}

	public static class RequestsDialogBuilder {
		private final Context context;

		public RequestsDialogBuilder(Context context, Session session) {
			this.context = context;
		}

		public RequestsDialogBuilder setTitle(String title) {
			return this;
		}

		public RequestsDialogBuilder setMessage(String message) {
			return this;
		}

		/**
		 * Ignores the listener, which the SDK calls when the dialog ends; here it never runs.
		 */
		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context);
		}
	}
}
