// Plain stand-in for the Facebook SDK's Graph request: "me" is the user the session logged in as.
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public static void executeMeRequestAsync(final Session session, GraphUserCallback callback) {
		GraphUser user = null;
		if (session.isOpened()) {
			user = new GraphUser() {
				final String id = session.userId;

				@Override
				public String getId() {
					return id;
				}
			};
		}
		callback.onCompleted(user, new Response());
	}
}
