package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK 3.x Request (the app uses a patched SDK that is not served; a
 * sign-in service): the "me" request answers, on the main thread, with the user the session signed
 * in, or with no user when the session is not open.
 */
public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (session == null || !session.isOpened()) {
					callback.onCompleted(null, new Response("session not open"));
				} else {
					Map<String, Object> fields = new HashMap<String, Object>();
					fields.put("email", session.getEmail());
					callback.onCompleted(new GraphUser(fields), new Response(null));
				}
			}
		});
	}
}
