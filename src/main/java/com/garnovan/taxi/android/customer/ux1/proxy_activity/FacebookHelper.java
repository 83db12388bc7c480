/*
 * Runs an interactive Facebook login through the Session API for
 * TaxiCustomerActivityExternalProxyTmp and reports the outcome through its on_facebook_login_ok or
 * on_facebook_login_cancel methods. doFacebookLogin first clears any existing session and cached
 * token. It then installs a fresh active Session and opens it for read with public_profile and
 * email permissions and SSO suppressed. The parent must forward its onActivityResult here so that
 * the active session can complete. Status changes arrive in
 * FacebookLoginManagerSessionStatusCallback, which turns a closed session into a cancel code and
 * an opened one into an asynchronous me request. Flags in that callback keep the parent from being
 * called again once a report has been made.
 */
package com.garnovan.taxi.android.customer.ux1.proxy_activity;

import android.content.Intent;
import android.os.SystemClock;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.Constants;

import java.util.Arrays;

public class FacebookHelper
{
  // ------------------------------------------------------------------------

  private static final boolean DEBUG = false;

  // ------------------------------------------------------------------------

  private TaxiCustomerActivityExternalProxyTmp parent;

  /**
   * The counter is static, so it counts login attempts across all helper instances in the process;
   * it is only incremented and logged.
   */
  private static int tmpcounter = 0;

  // ------------------------------------------------------------------------

  private static void mlog(String st)
  {
    DevConstants.debugFacebookLogger.log(st);
  }

  // ------------------------------------------------------------------------

  private static void mwarn(String st)
  {
    DevConstants.debugFacebookLogger.warn(st);

    // Concatenating with an empty string turns a null message into the text "null" before it
    // reaches L.warn.
    L.warn("" + st);
  }

  // ------------------------------------------------------------------------

  private static void mwarn(String st, Throwable x)
  {
    DevConstants.debugFacebookLogger.warn(st, x);

    L.warn("" + st, x);
  }

  // ------------------------------------------------------------------------

  FacebookHelper(TaxiCustomerActivityExternalProxyTmp aparent)
  {
    // Every session call and every callback result goes through this parent, so it must be
    // non-null.
    this.parent = aparent;
  }

  // ------------------------------------------------------------------------

  void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    try
    {
      mlog("[facebook] onActivityResult - requestCode: " + requestCode +
           ", resultCode: " + resultCode +
           ", data: " + data);

      Session session = Session.getActiveSession();

      mlog("[facebook] session: " + session);

      // Without an active session there is nothing to pass the result to, so the parent is told to
      // cancel with code 295 instead of being left waiting.
      if (session == null)
      {
        L.warn("(session == null) in FacebookHelper");

        parent.on_facebook_login_cancel(295);
      }
      else
        session.onActivityResult(parent, requestCode, resultCode, data);

    }
    catch(Throwable x)
    {
      // Any failure here, including one thrown from a parent callback, is logged and swallowed.
      L.warn("x in FacebookHelper.onActivityResult", x);
    }
  }

  // ------------------------------------------------------------------------

  void doFacebookLogin()
  {
    tmpcounter++;
    
    mlog("[doFacebookLogin] enter - SDK version: [3.18.0]" +
         " [tmpcounter: " + tmpcounter + "]");

    // drop any previous session and its cached token first
    doFacebookLogout();

    // ------------------------------------------------

    Session session = Session.getActiveSession();

    mlog("[doFacebookLogin] getActiveSession: " + session);

    if (session == null)
    {
      // If no session is active, the cache lookup may produce one, and that one is closed below
      // before the replacement is installed.
      session = Session.openActiveSessionFromCache(parent);

      mlog("[doFacebookLogin] openActiveSessionFromCache: " + session);
    }
 
    if (session != null)
       session.close();
 
    // ------------------------------------------------

    Session session2 = new Session(parent);
 
    // Making the new session active is what lets Session.getActiveSession in onActivityResult find
    // it and forward the activity result.
    Session.setActiveSession(session2);
 
    // ------------------------------------------------

    Session.OpenRequest openRequest =
      new Session.OpenRequest(parent).
        setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO).
      setRequestCode(Constants.request_code_facebook_login).
      setPermissions(Arrays.asList("public_profile", "email")).
      setCallback(new FacebookLoginManagerSessionStatusCallback());

    // The timing covers only openForRead, and a warning is logged if that call blocks for more
    // than 2000 ms.
    long lstart = SystemClock.elapsedRealtime();

    mlog("[doFacebookLogin] call session.openForRead (" + openRequest + ")");

    // The login result arrives later through onActivityResult under request_code_facebook_login
    // and then reaches the status callback.
    session2.openForRead(openRequest);

    mlog("[doFacebookLogin] done");

    long lend = SystemClock.elapsedRealtime();

    if (lend - lstart > 2000)
      L.warn("FacebookHelper - (l2 - l1 > 2000)");

    // ------------------------------------------------
  } // end of doFacebookLogin

  // ------------------------------------------------------------------------

  private void doFacebookLogout()
  {
    // t1 records the last lookup step reached, so the warning shows which step preceded a failure.
    String t1 = "N/A";

    try
    {
      mlog("[doFacebookLogout] enter");

      Session session = Session.getActiveSession();

      t1 = "getActiveSession";

      mlog("[doFacebookLogout] getActiveSession: " + session);

      if (session == null)
      {
        session = Session.openActiveSessionFromCache(parent);

        t1 = "openActiveSessionFromCache";

        mlog("[doFacebookLogout] openActiveSessionFromCache: " + session);
      }

      // Creating a session when none exists ensures that closeAndClearTokenInformation always
      // runs.
      if (session == null)
      {
        session = new Session(parent);
        Session.setActiveSession(session);

        t1 = "new Session";

        mlog("[doFacebookLogout] session3: " + session);
      }

      mlog("[doFacebookLogout] call closeAndClearTokenInformation");

      session.closeAndClearTokenInformation();
    }
    catch(Throwable x)
    {
      L.warn("x in FacebookHelper.doFacebookLogout [" + t1 + "]", x);
    }
  }

  //-------------------------------------------------------------------------

  class FacebookLoginManagerSessionStatusCallback
    implements Session.StatusCallback
  {
    // ------------------------------------------------

    private boolean wasParentInformed = false;
    /**
     * wasParentInformed is set after any report. This second flag is set only by the me request
     * result, which lets a later CLOSED state pass silently.
     */
    private boolean wasParentInformedDuringOpenSession = false;

    // ------------------------------------------------

    @Override
    public void call(final Session session,
                     SessionState state,
                     Exception exception)
    {
      // Derives the cancel code: 298 without an exception, 297 for other exceptions, and the
      // exception's own cancelCode plus an offset for the two known types. For example, an
      // operation-canceled exception with cancelCode 1 gives 20001.
      int cancelCode = 298;

      if (exception != null)
      {
        cancelCode = 297;

        // finer codes for the known facebook exception types
        if (exception instanceof FacebookAuthorizationException)
          cancelCode =
            ((FacebookAuthorizationException) exception).cancelCode +
            10000;

        // Both checks run in order, so if an exception matches both types, this second offset
        // wins.
        if (exception instanceof FacebookOperationCanceledException)
          cancelCode =
            ((FacebookOperationCanceledException) exception).cancelCode +
            20000;
      }

      mlog("[facebook_callback] [" + System.identityHashCode(session) + "] enter - state: " + state +
           " / " + session.getState() +
           ", cancelCode: " + cancelCode +
           ", session: " + session +
           ", exception: " + exception);

      mlog("[facebook_callback] isOpened: " + session.isOpened() + ", isClosed: " + session.isClosed());

      if (state == SessionState.CLOSED_LOGIN_FAILED)
      {
        L.warn("[facebook_callback] (state == CLOSED_LOGIN_FAILED) [cancelCode: " + cancelCode +
               "] - state: " + state + " / " + session +
               ", exception: " + exception);

        mlog("[facebook_callback] (state == CLOSED_LOGIN_FAILED) [cancelCode: " + cancelCode +
          "] - state: " + state + " / " + session +
          ", exception: " + exception);
      }

      if (wasParentInformed)
      {
        // After the me request has reported, a CLOSED state is expected and ignored. Any other
        // state after a report is only logged, and the parent is not called again.
        if (wasParentInformedDuringOpenSession && state == SessionState.CLOSED)
        {
          // parent already informed about this session - ignore
        }
        else
        {
          L.warn("[facebook_callback] call called when wasParentInformed" +
                 " state: " + state + " / " + session, exception);

          mwarn("[facebook_callback] call called when wasParentInformed" +
                " state: " + state + " / " + session, exception);
        }
      }
      else
      {
        // A closed session that has not been reported yet becomes a cancel; for example,
        // CLOSED_LOGIN_FAILED with no exception reports 298.
        if (session.isClosed())
        {
          mlog("[facebook_callback] call on_facebook_login_cancel");

          parent.on_facebook_login_cancel(cancelCode);

          wasParentInformed = true;
        }
        else if (session.isOpened() == false)
          mlog("[facebook_callback] not session.isOpened - ignore");
        else
        {
          mlog("[facebook_callback] [" + System.identityHashCode(session) + "] detected session.isOpened");

          // The flags are set only when onCompleted runs, not when the request is issued.
          Request.newMeRequest(session, new Request.GraphUserCallback()
          {
            @Override
            public void onCompleted(GraphUser user, Response response)
            {
              mlog("[facebook_callback] [" + System.identityHashCode(session) + "] callback in - onCompleted - user: " + user + ", response: " + response);

              // If no user comes back, the parent receives cancel code 296 instead of a login
              // result.
              if (user == null)
              {
                L.warn("(user == null) in newMeRequest - return (ERROR_CANNOT_OBTAIN_USER_INFO / 296)");

                L.warn("response: " + response);

                mlog("[facebook_callback] call on_facebook_login_cancel");

                parent.on_facebook_login_cancel(296);

                wasParentInformedDuringOpenSession = true;
                wasParentInformed = true;
              }
              else
              {
                mlog("[facebook_callback] has user");

                // The email entry from the user map is cast to String and passed as the user id,
                // together with the session's access token.
                String facebook_userid = (String)(user.asMap().get("email"));

                String facebook_token = session.getAccessToken();

                mlog("[facebook_callback] call on_facebook_login_ok");

                parent.on_facebook_login_ok(facebook_userid, facebook_token);

                wasParentInformed = true;
                wasParentInformedDuringOpenSession = true;
              }
            }
          }).executeAsync();
        }
      } // else
    } // public void call
  }
}
