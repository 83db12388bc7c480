package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the Facebook SDK 3.x Session (the app uses a patched SDK that is not served; a
 * sign-in service): opening for read starts LoginActivity for the request's code, and its result,
 * handed back through onActivityResult, opens the session or fails the login. Each state change is
 * told to the request's callback. The token of the last opened session is kept as the cache until
 * it is cleared.
 */
public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private final Activity activity;
		private SessionLoginBehavior loginBehavior;
		private int requestCode;
		private List<String> permissions;
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior aloginBehavior) {
			loginBehavior = aloginBehavior;
			return this;
		}

		public OpenRequest setRequestCode(int arequestCode) {
			requestCode = arequestCode;
			return this;
		}

		public OpenRequest setPermissions(List<String> apermissions) {
			permissions = apermissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback acallback) {
			callback = acallback;
			return this;
		}

		@Override
		public String toString() {
			return "OpenRequest [" + loginBehavior + " / " + requestCode + " / " + permissions + "]";
		}
	}

	private static Session activeSession;
	private static String cachedAccessToken;
	private static String cachedEmail;

	private SessionState state = SessionState.CREATED;
	private OpenRequest openRequest;
	private String accessToken;
	private String email;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Opens and activates a session for the cached token, or returns null when none is cached.
	 */
	public static Session openActiveSessionFromCache(Context context) {
		if (cachedAccessToken == null)
			return null;
		Session session = new Session(context);
		session.accessToken = cachedAccessToken;
		session.email = cachedEmail;
		session.state = SessionState.OPENED;
		setActiveSession(session);
		return session;
	}

	public void openForRead(OpenRequest request) {
		openRequest = request;
		setState(SessionState.OPENING, null);
		request.activity.startActivityForResult(new Intent(request.activity, LoginActivity.class), request.requestCode);
	}

	/**
	 * Takes the result of LoginActivity; false when the result is not for this session's login.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (state != SessionState.OPENING || requestCode != openRequest.requestCode)
			return false;
		if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(LoginActivity.EXTRA_ACCESS_TOKEN) != null) {
			accessToken = data.getStringExtra(LoginActivity.EXTRA_ACCESS_TOKEN);
			email = data.getStringExtra(LoginActivity.EXTRA_EMAIL);
			cachedAccessToken = accessToken;
			cachedEmail = email;
			setState(SessionState.OPENED, null);
		} else {
			setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException(
					"login canceled", ErrorConstants.CANCEL_FROM_ACTIVITY_RESULT_CANCELED));
		}
		return true;
	}

	public void close() {
		if (!isClosed())
			setState(SessionState.CLOSED, null);
	}

	public void closeAndClearTokenInformation() {
		cachedAccessToken = null;
		cachedEmail = null;
		close();
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	String getEmail() {
		return email;
	}

	@Override
	public String toString() {
		return "Session [state: " + state + "]";
	}

	private void setState(SessionState astate, Exception exception) {
		state = astate;
		if (openRequest != null && openRequest.callback != null)
			openRequest.callback.call(this, astate, exception);
	}
}
