/*
 * Trampoline activity: on its first resume it either forwards an external view link to the main
 * activity or, when the app itself starts it with a "_system_requestCode" extra, launches a child
 * activity for a result. The children are a Facebook login, a Google account intent, an image
 * chooser and a QR scanner, and each child's answer is repackaged as extras in this activity's own
 * result before it finishes. wasProxyCalled and wasonActivityResultCalled decide what each
 * onResume does. googleEmail is kept across recreation so the Google reply can echo it back.
 */
package com.garnovan.taxi.android.customer.ux1.proxy_activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.Constants;
import com.garnovan.taxi.android.customer.ux1.model.ExternalLink;
import com.garnovan.taxi.android.customer.ux1.model.ExternalLinkParser;
import com.garnovan.taxi.android.customer.ux1.utils.U;

public class TaxiCustomerActivityExternalProxyTmp  extends Activity {

    /**
     * Set by the first onResume so the proxy call is made at most once per instance; it is not
     * saved in the bundle.
     */
    protected boolean wasProxyCalled;
    /**
     * When a child returns, Android delivers onActivityResult before onResume, so this flag makes
     * the resume that follows a result do nothing; onResume clears it again.
     */
    protected boolean wasonActivityResultCalled;

    private void mlog(String st) {
        U.logProxyActivityEvent("[exproxy] " + st);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mlog("** onCreate - enter [hashCode: " + hashCode() + "]");
        if (savedInstanceState != null) {
            // Restores the value written in onSaveInstanceState, so a recreated instance can still
            // return it from on_google_result.
            googleEmail = savedInstanceState.getString("googleEmail");
        }
        int processMode = U.getModeOfCurrentProcess();

        // The mode is only logged; the activity carries on whatever the mode is.
        if (processMode != 101) {
            L.warn(" ** unexpected processMode in proxy activity [" + processMode + "]");
            L.warn(" ** getProcessName [" + U.getProcessName() + "]");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        mlog("** onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        mlog("** onResume - enter");
        // The result check comes first: if the instance was recreated while a child ran,
        // wasProxyCalled is false again, and without this branch the child would be launched a
        // second time.
        if (wasonActivityResultCalled) {
            mlog("** onResume - detected wasonActivityResultCalled - do nothing");
            wasonActivityResultCalled = false;
        } else if (wasProxyCalled == false) {
            mlog("** onResume - detected (!wasProxyCalled) - call proxy");
            wasProxyCalled = true;
            performProxyCall();
        } else {
            mlog("** onResume - detected default - do nothing");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("googleEmail", googleEmail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            onActivityResultImpl(requestCode, resultCode, data);

        } catch (Throwable x) {
            // Exceptions from the handlers are logged and not rethrown.
            L.warn("x in exproxy.onActivityResult", x);
        }
    }

    protected void onActivityResultImpl(int requestCode, int resultCode, Intent data) {
        wasonActivityResultCalled = true;
        mlog("** onActivityResult - requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
        // These request codes match the ones processInternalRequest uses to launch the children.
        // The Facebook result goes to a new FacebookHelper built on this activity.
        if (requestCode == Constants.request_code_facebook_login) {
            FacebookHelper facebookHelper = new FacebookHelper(this);
            facebookHelper.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == Constants.request_code_google_login) {
            on_google_result(resultCode);
        } else if (requestCode == Constants.request_code_profile_image_upload) {
            on_select_picture_result(resultCode, data);
        } else if (requestCode == Constants.request_code_scan_qr_code) {
            on_scan_qr_code_result(resultCode, data);
        } else {
            L.warn("** exproxy.onActivityResult - requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
            // For an unknown code, no result is set here and the activity is not finished.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void performProxyCall() {
        try {

            performProxyCallImpl();

        } catch (Throwable x) {
            L.warn("x in exproxy.performProxyCall", x);
        }
    }

    private void performProxyCallImpl() throws Exception {

        Intent intent = getIntent();
        if (intent == null) {
            // With no intent the activity ends at once with RESULT_OK and no data.
            finishWithWarning("(intent == null) in performProxyCall");
        } else if (intent.getStringExtra("_system_requestCode") != null) {
            // A result goes back only to a caller that started this for a result, and then the
            // caller's package is known; another app's package is refused.
            if (getCallingPackage() != null && !getPackageName().equals(getCallingPackage())) {
                finishWithWarning("performProxyCall - unexpected caller [" + getCallingPackage() + "]");
                return;
            }
            processInternalRequest();
        } else {
            processExternalRequest();
        }
    }

    private void finishWithWarning(String st) {
        L.warn("finishWithWarning [" + st + "]");
        mlog(" ** finishWithWarning [" + st + "]");
        // The caller sees RESULT_OK but gets no extras, unlike the reply paths below, which always
        // attach an intent.
        setResult(Activity.RESULT_OK, null);
        finish();
    }

    // ========================================================
    // External request - external intents-filter
    // ========================================================
    private void processExternalRequest() {

        Intent intent = getIntent();
        mlog("processExternalRequest intent [" + intent + "]");
        mlog("processExternalRequest getAction [" + intent.getAction() + "], isView [" + (Intent.ACTION_VIEW).equals(intent.getAction()) + "]");
        mlog("processExternalRequest getCategories [" + intent.getCategories() + "], isBrowsable [" + intent.hasCategory(Intent.CATEGORY_BROWSABLE) + "]");
        mlog("processExternalRequest getData [" + intent.getData() + "] getScheme: [" + intent.getScheme() + "]");

        // The concatenation turns a null Uri into the text "null", so decodeDataUrl never receives
        // null.
        String data_url = "" + intent.getData();
        Object olink = ExternalLinkParser.decodeDataUrl(data_url);
        // Only a parsed ExternalLink is forwarded; a null or any other object ends with a warning.
        if (olink != null && olink instanceof ExternalLink) {
            Intent intentout = new Intent(this, DevConstants.uxconfig_class_TaxiCustomerActivityMain);
            {
                // CLEAR_TOP with SINGLE_TOP reuses a main activity already on the stack,
                // delivering the intent to it instead of stacking a new copy.
                intentout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }

            // The raw URL string is forwarded, not the parsed ExternalLink, together with the
            // fixed request-code extra "194".
            intentout.putExtra("_system_requestCode", "194");
            intentout.putExtra("data_url", "" + data_url);
            startActivity(intentout);
            finish();
        } else {
            finishWithWarning("processExternalRequest - unexpected data_url [" + data_url + "]");
        }
    }

    // ========================================================
    // Internal request
    // ========================================================
    private void processInternalRequest() throws Exception {
        Intent intent = getIntent();
        String requestCodest = intent.getStringExtra("_system_requestCode");
        mlog("performProxyCall enter - [requestCodest: " + requestCodest + "]");
        // A non-numeric extra makes parseInt throw NumberFormatException, which propagates to
        // performProxyCall and is logged there.
        int requestCode = Integer.parseInt(requestCodest);
        if (requestCode == Constants.request_code_facebook_login) {
            proxyCallFacebook();
        } else if (requestCode == Constants.request_code_google_login) {
            proxyCallGoogle(intent);
        } else if (requestCode == Constants.request_code_profile_image_upload) {
            proxyCallPictureSelector();
        } else if (requestCode == Constants.request_code_scan_qr_code) {
            proxyCallQRScan();
        } else {
            finishWithWarning("performProxyCall - unknown requestCode [" + requestCode + "]");
        }

    }

    private void proxyCallFacebook() {
        mlog("proxyCallFacebook");
        FacebookHelper facebookHelper = new FacebookHelper(this);
        // The login's result comes back through onActivityResultImpl under
        // request_code_facebook_login.
        facebookHelper.doFacebookLogin();
    }

    // ====================================================================
    // ===== Google+ OAuth process
    // ====================================================================
    private String googleEmail;

    private void proxyCallGoogle(Intent intent) {
        mlog("proxyCallGoogle");
        // Kept in a field so on_google_result can echo it back. It is saved to the bundle, so a
        // recreated instance keeps it.
        googleEmail = intent.getStringExtra("googleEmail");
        mlog("proxyCallGoogle - googleEmail: " + googleEmail);
        // The child intent to launch is supplied by the caller as a parcelable extra.
        Intent googleChildIntent = (Intent) intent.getParcelableExtra("googleChildIntent");
        mlog("proxyCallGoogle - googleChildIntent: " + googleChildIntent);
        if (googleChildIntent != null) {
            // A child that resolves to an activity of this app's own package is refused.
            if (targetsOwnPackage(googleChildIntent)) {
                finishWithWarning("proxyCallGoogle - unexpected googleChildIntent target");
                return;
            }
            // The URI grant flags are cleared, so launching the child passes on no read or write
            // URI permission.
            googleChildIntent.setFlags(googleChildIntent.getFlags()
                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        } else {
            L.warn("proxyCallGoogle - missing googleChildIntent");
            // A missing child intent is answered at once as canceled, still echoing googleEmail.
            on_google_result(RESULT_CANCELED);
            return;
        }
        // Only the resultCode of this child is used later; its data intent is ignored by
        // on_google_result.
        startActivityForResult(googleChildIntent, Constants.request_code_google_login);
    }

    private boolean targetsOwnPackage(Intent target) {
        ComponentName component = target.resolveActivity(getPackageManager());
        // resolveActivity yields null when nothing handles the intent, which counts here as not
        // own-package.
        return component != null && getPackageName().equals(component.getPackageName());
    }

    private void proxyCallPictureSelector() {
        mlog("proxyCallPictureSelector");
        Intent newintent = new Intent();
        newintent.setType("image/*");
        newintent.setAction(Intent.ACTION_GET_CONTENT);
        // The chosen content's Uri comes back as data.getDataString() in on_select_picture_result.
        startActivityForResult(Intent.createChooser(newintent, "Select Picture"), Constants.request_code_profile_image_upload);
    }

    private void proxyCallQRScan() {
        try {

            proxyCallQRScanImpl();

        } catch (Throwable x) {
            L.warn("x in proxyCallQRScan", x);
            Intent intent = new Intent();
            // Any failure, such as ClassNotFoundException when the scanner class is not in the
            // app, is answered with RESULT_CANCELED.
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    private void proxyCallQRScanImpl() throws Exception {
        mlog("proxyCallQRScan");
        String className = "com.google.zxing.client.android.CaptureActivity";
        mlog(" ** className: " + className);
        // The scanner class is looked up by name, so its absence shows up as an exception here,
        // not as a link error.
        Class<?> clazz = Class.forName(className);
        mlog(" ** clazz: " + clazz);
        startActivityForResult(new Intent(this, clazz), Constants.request_code_scan_qr_code);
    }

    // =============================================================
    // ===== Callback from Helpers
    // =============================================================
    void on_facebook_login_cancel(int cancelCode) {
        // A canceled login still finishes with RESULT_OK; the outcome is told only by the
        // cancelCode extra, sent as a string.
        mlog("** on_facebook_login_cancel (" + cancelCode + ")");
        Intent intent = new Intent();
        intent.putExtra("cancelCode", "" + cancelCode);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    void on_facebook_login_ok(String email, String accessToken) {
        mlog("** on_facebook_login_ok (" + email + ")");
        Intent intent = new Intent();
        // The concatenation makes a null email or token arrive as the text "null".
        intent.putExtra("email", "" + email);
        intent.putExtra("accessToken", "" + accessToken);
        // The success reply carries the fixed cancelCode "91" alongside the credentials.
        intent.putExtra("cancelCode", "91");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    void on_google_result(int resultCode) {
        mlog("** on_google_result (resultCode: " + resultCode + ")");
        Intent intent = new Intent();
        // The child's real outcome travels in this extra while the activity result is always
        // RESULT_OK; a canceled Google child (resultCode 0) gives "_system_resultCode" = "0".
        intent.putExtra("_system_resultCode", "" + resultCode);
        intent.putExtra("googleEmail", googleEmail);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    void on_select_picture_result(int resultCode, Intent data) {
        mlog("** on_select_picture_result (resultCode: " + resultCode + ")");
        // Only RESULT_OK with a non-empty data string returns a picture. Every other case falls
        // through to the canceled reply; RESULT_OK with null data, for example, logs a warning and
        // then sends "_system_resultCode" = "0".
        if (resultCode == RESULT_OK) {
            String picture_url = data != null ? data.getDataString() : null;
            if (picture_url != null && picture_url.length() > 0) {
                mlog("** on_select_picture_result - return [picture_url: " + picture_url + "]");
                Intent intent = new Intent();
                intent.putExtra("_system_resultCode", "" + resultCode);
                intent.putExtra("picture_url", "" + picture_url);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            }
            L.warn("bad picture_url in on_select_picture_result [picture_url: " + picture_url + "]");
        } else if (resultCode != RESULT_CANCELED) {
            L.warn("bad resultCode in on_select_picture_result [resultCode: " + resultCode + "]");
        }
        mlog("** on_select_picture_result - return 'canceled' selection");
        Intent intent = new Intent();
        intent.putExtra("_system_resultCode", "" + RESULT_CANCELED);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    void on_scan_qr_code_result(int resultCode, Intent data) {
        mlog("** on_scan_qr_code_result (resultCode: " + resultCode + ")");
        if (resultCode == RESULT_OK) {
            // A missing data intent or PARSED_URI extra is sent as the text "null".
            String data_url = data != null ? data.getStringExtra("PARSED_URI") : null;
            mlog("** on_scan_qr_code_result [data_url: " + data_url + "]");
            Intent intent = new Intent();
            intent.putExtra("data_url", "" + data_url);

            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            if (resultCode != RESULT_CANCELED) {
                L.warn("bad resultCode in on_scan_qr_code_result [resultCode: " + resultCode + "]");
            }
            mlog("** on_scan_qr_code_result - return 'canceled'");
            Intent intent = new Intent();
            // Unlike the other handlers, a failed QR scan sets RESULT_CANCELED itself instead of
            // RESULT_OK with a code extra.
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }
}
