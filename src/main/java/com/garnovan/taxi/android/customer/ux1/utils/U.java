/*
 * Static helpers shared across the customer app, covering several areas. They render and fill
 * views (drawing a view to a bitmap, filling TextViews by calling data getters by reflection,
 * toggling visibility by view mode), read order and coverage state from the Model, and format
 * prices and currency labels through string resources. They also end or restart the process, and
 * every exit method stores the exit reason in StaticPreferences before the process ends. The
 * workflow-log helpers treat the existence of a log file as "has events"; flushing reads the file,
 * passes its content to L.warn and deletes it. Some state lives in static caches (default currency
 * code, decimal format, resource bitmaps), and other helpers reach into TaxiCustomerApplication,
 * MainActivityTmp and DevConstants globals.
 */
package com.garnovan.taxi.android.customer.ux1.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.LocAddressBeanFixed;
import com.garnovan.core.lib.api.IConfigProvider;
import com.garnovan.core.lib.api_impl.IPAddressResolver;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.easytaxi.services.mappmodel.LocationBean;
import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.easytaxi.services.mappmodel.client.VoucherUsageBean;
import com.garnovan.taxi.android.customer.ux1.Constants;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.model.ExternalDelayedRequest;
import com.garnovan.taxi.android.customer.ux1.model.ExternalLink;
import com.garnovan.taxi.android.customer.ux1.model.ExternalLinkError;
import com.garnovan.taxi.android.customer.ux1.model.ExternalLinkParser;
import com.garnovan.taxi.android.customer.ux1.model.LocalAreaServiceInfo;
import com.garnovan.taxi.android.customer.ux1.model.LocalServerConfig;
import com.garnovan.taxi.android.customer.ux1.model.LocalServiceCoverageInfo;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.model.TmpServerTileSourceConfig;
import com.garnovan.taxi.android.customer.ux1.preferences.CustomerUXPreferences;
import com.garnovan.taxi.android.customer.ux1.service_proxy.ServiceProxy;
import com.garnovan.taxi.android.lib.preferences.StaticPreferences;
import com.garnovan.taxi.android.utils.DebugExtraWorkflowFileLoggerHelper;
import com.garnovan.taxi.android.utils.UA;
import com.garnovan.taxi.android.utils.ViewTagParser;
import com.garnovan.taxi.customer.core_impl.config.ConfigProviderProxy;
import com.garnovan.taxi.customer.core_impl.config.CustomerConfigProvider;
import com.garnovan.taxi.customer.lib.DialogType;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class U extends UA {
    /**
     * Lazily filled by getDefaultCurrencyCode from R.string.def_currency_code. Because the field
     * is public, any value stored here beforehand wins over the resource, since the getter only
     * reads the resource while the field is null.
     */
    public static String defCurrencyCode;


    /**
     * Measures the view with UNSPECIFIED specs so it takes its natural content size, lays it out
     * at the origin, then draws it onto an ARGB_8888 bitmap of exactly that size. A view that
     * measures to zero width or height makes Bitmap.createBitmap throw IllegalArgumentException.
     */
    public static Bitmap viewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // Layout must come after measuring and before draw, otherwise a view that was never
        // attached still has zero bounds and draws nothing.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(c);
        return bitmap;
    }

    /**
     * Returns true only for the two states named below. A null state id, or any other state, gives
     * false.
     */
    public static boolean isDrivingOrWaitingForClientState(Model model) {
        String state = model.getCurrentStateId();
        if (state != null) {
            if (state.equals("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT") ||
                    state.equals("ZZ_CUSTOMER_STATE_ORDER_ON_START")) {
                return true;
            }
        }
        return false;
    }


    /**
     * An inactive logged-in user counts as out of service whatever the coverage is. With no logged
     * user, or an active one, the answer depends only on whether the coverage info reports any
     * processes.
     */
    public static boolean isOutOfService(Model model) {
        if (model.getLoggedUserInfo() != null && !model.getLoggedUserInfo().isActive()) {
            return true;
        }
        // The Model returns coverage as a more general type, so it is cast here; the cast and the
        // hasProcesses call both assume the coverage info is set.
        LocalServiceCoverageInfo info = (LocalServiceCoverageInfo) model.getLocalServiceCoverageInfo();
        if (info.hasProcesses()) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * The dev flag short-circuits every check. Otherwise the service must not be out of service
     * and the coverage info must list at least one area service for process 1; a null array and an
     * empty array are both treated as "not available".
     */
    public static boolean isTaxiProcessAvailable(Model model) {
        if (DevConstants.ignoreNoServiceError) {
            return true;
        }
        boolean isOutOfService = isOutOfService(model);
        if (isOutOfService) {
            return false;
        }
        LocalServiceCoverageInfo coverageInfo = (LocalServiceCoverageInfo) model.getLocalServiceCoverageInfo();
        LocalAreaServiceInfo[] areServices =  coverageInfo.getAreaServicesForProcess(1);
        if (areServices == null || areServices.length == 0) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Credentials are cleared before exit because System.exit ends the process and nothing placed
     * after it would run.
     */
    public static void logoutAndExitAppNow(SingletonsHolder singletonsHolder, String exitReason) {
        clearLogonInfo(singletonsHolder);
        exit(0, exitReason);
    }

    /**
     * Clears the stored password in the UX preferences and resets all three credentials on the
     * service proxy to null. Other preference values are left untouched.
     */
    public static void clearLogonInfo(SingletonsHolder singletonsHolder) {
        CustomerUXPreferences preferencies = singletonsHolder.uxpreferences;
        ServiceProxy proxy = singletonsHolder.serviceProxy;

        preferencies.setCustomerPassword(null);
        proxy.setCredentials(null, null, null);
    }


    /**
     * Schedules a relaunch of the app's own launcher intent two seconds from now through
     * AlarmManager, then kills the process. The alarm outlives the process, so the app starts
     * again once it has died. With a null context no relaunch is scheduled, but the process still
     * exits.
     */
    public static void restartApp(Context ctx, String exitReason) {
        if (ctx != null) {
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(
                    ctx.getApplicationContext().getPackageName());
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the pending intent fire only once. The request code is the same
            // one restartAppNow uses, so both methods describe the same pending intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    ctx, 192837, intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            // RTC fires at wall-clock time and does not wake the device, so on a sleeping device
            // the relaunch can come later than two seconds.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000,
                    pendingIntent);
        }
        exit(0, exitReason);
    }

    /**
     * Saves the exit reason first, because System.exit does not return and nothing after it runs.
     */
    public static void exit(int exitCode, String exitReason) {
        if (DevConstants.isDevTestBuild) {
            L.log("exit via System.exit");
        }
        saveExitReason(exitReason);

        System.exit(exitCode);
    }

    /**
     * Finishes the activity, then runs System.exit later through postToUIThreadDelayed with a
     * delay of 10 instead of inline, so finish() returns and its call completes before the process
     * is killed.
     */
    public static void exit(final Activity activity, final int exitCode, String exitReason) {
        if (DevConstants.isDevTestBuild) {
            L.log("exit via activity.finish");
        }
        saveExitReason(exitReason);


        activity.finish();
        U.postToUIThreadDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(exitCode);
            }
        }, 10);
    }


    /**
     * Same sequence as restartApp but without the null check, so ctx must not be null. It
     * schedules the launcher intent two seconds ahead, then exits with code 0.
     */
    public static void restartAppNow(Context ctx, String exitReason) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(
                ctx.getApplicationContext().getPackageName());
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                ctx, 192837, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000,
                pendingIntent);

        exit(0, exitReason);


    }
    /**
     * Walks the view tree depth-first. Each TextView whose tag carries a "bind" entry gets its
     * text from calling that public no-argument method on data; views of other kinds are skipped.
     * A null data object leaves the whole tree untouched. Each TextView tag is expected to be a
     * String or null.
     */
    public static void bindView(View v, Object data) {
        if (data == null) {
            return;
        }
        // ViewGroup is checked first, so containers are never bound themselves; only their leaf
        // TextViews, including subclasses such as EditText and Button, receive text.
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                U.bindView(vg.getChildAt(i), data);
            }
        } else if (v instanceof TextView) {
            // ViewTagParser pulls the value stored under the "bind" key out of the tag string. A
            // missing or blank value means the view is not bound.
            String bindMethod = ViewTagParser.getViewTagValueByKey("bind", (String) v.getTag());
            if (bindMethod != null && !bindMethod.trim().equalsIgnoreCase("")) {
                Method m = null;
                Object methodResult = null;
                try {
                    // getMethod only finds public methods, including inherited ones. A missing
                    // method, an access problem or an exception thrown by the getter lands in the
                    // catch and leaves that view's text unchanged.
                    m = data.getClass().getMethod(bindMethod);
                    methodResult = m.invoke(data);
                    String st = "";
                    // A getter that returns null yields an empty text instead of the string
                    // "null".
                    if (methodResult != null) {
                        st = methodResult.toString();
                    }
                    ((TextView) v).setText(st);
                } catch (Throwable x) {
                    L.warn("x in bindView"
                            + " (" + bindMethod + " / " + m + " / " + methodResult + " / " + v + ")"
                            , x);
                }
            }
        }
    }


    /**
     * Variant of bindView that shows Date results in day.month.two-digit-year form. Its container
     * branch hands children to bindView, so the date form applies only when v itself is a
     * TextView. Unlike bindView it does not return early on null data.
     */
    public static void bindView2(View v, Object data) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                U.bindView(vg.getChildAt(i), data);
            }
        } else if (v instanceof TextView) {
            String bindMethod = ViewTagParser.getViewTagValueByKey("bind", (String) v.getTag());
            if (bindMethod != null && !bindMethod.trim().equalsIgnoreCase("")) {
                Method m = null;
                Object methodResult = null;
                try {
                    m = data.getClass().getMethod(bindMethod);
                    methodResult = m.invoke(data);
                    // SimpleDateFormat is built on each call with the default locale. Any other
                    // result type falls back to toString, and a null result gives empty text.
                    if (methodResult instanceof Date) {
                        SimpleDateFormat dateFromat = new SimpleDateFormat("dd.MM.yy");
                        String formated = dateFromat.format(methodResult);
                        ((TextView) v).setText(formated);
                    }
                    else {
                        String st = "";
                        if (methodResult != null) {
                            st = methodResult.toString();
                        }
                        ((TextView) v).setText(st);
                    }
                } catch (Throwable x) {
                    L.warn("x in bindView2"
                            + " (" + bindMethod + " / " + m + " / " + methodResult + " / " + v + ")"
                            , x);
                }
            }
        }
    }

    /**
     * Reads the "view_mode" entries from the view's tag. A view without entries is left as it is
     * and its children are examined recursively. A view with entries is shown only when the map
     * holds a non-null value for viewMode, otherwise it is set to GONE. In that case its children
     * are not visited. data is only checked for null.
     */
    public static void adjustViewVisibilityBasedOnViewMode(View v, Object data, String viewMode) {
        if (data == null) {
            return;
        }
        Map<String, String> map = ViewTagParser.getViewVisibleModes("view_mode", (String) v.getTag());
        // An empty map means "no rule on this view", so the method descends into it rather than
        // hiding or showing it.
        if (map.size() == 0) {
            if (v instanceof ViewGroup) {

                ViewGroup vg = (ViewGroup) v;
                int childCount = vg.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    U.adjustViewVisibilityBasedOnViewMode(vg.getChildAt(i), data, viewMode);
                }
            }

            return;
        }
        if (map.get(viewMode) != null) {

            v.setVisibility(View.VISIBLE);
        } else {

            v.setVisibility(View.GONE);
        }
    }


    /**
     * Loads the resource string and fills its first placeholder with param1 using the default
     * locale. A resource with no placeholder comes back unchanged, with param1 ignored.
     */
    public static String formatString(Context context, int resKey, String param1) {
        String rawtext = context.getResources().getString(resKey);
        String text = String.format(rawtext, param1);
        return text;
    }

    /**
     * Same as the two-argument form but resolves names through the application context.
     */
    public static String getMonthName(int monthNumber) {
        return getMonthName(TaxiCustomerApplication.getContext(), monthNumber);
    }

    /**
     * Month numbers are zero-based: 0 gives January and 11 gives December. Anything outside 0..11,
     * such as 12 or -1, leaves resId at -1 and returns the literal "N/A".
     */
    public static String getMonthName(Context context, int monthNumber) {
        int resId = -1;

        switch (monthNumber) {
            case 0:
                resId = R.string.month_name_january;
                break;
            case 1:
                resId = R.string.month_name_february;
                break;
            case 2:
                resId = R.string.month_name_march;
                break;
            case 3:
                resId = R.string.month_name_april;
                break;
            case 4:
                resId = R.string.month_name_may;
                break;
            case 5:
                resId = R.string.month_name_june;
                break;
            case 6:
                resId = R.string.month_name_july;
                break;
            case 7:
                resId = R.string.month_name_august;
                break;
            case 8:
                resId = R.string.month_name_september;
                break;
            case 9:
                resId = R.string.month_name_october;
                break;
            case 10:
                resId = R.string.month_name_november;
                break;
            case 11:
                resId = R.string.month_name_december;
                break;
        }
        String text;
        if (resId != -1) {
            text = context.getResources().getString(resId);
        } else {
            text = "N/A";
        }

        return text;
    }


    /**
     * Returns the default display's width in pixels as reported by getMetrics. On a device in
     * landscape this is the longer side.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Adds FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET, which marks the started activity so that it and
     * everything above it is cleared when the task is reset from the launcher.
     */
    private static void deprecatedSet_FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    }


    /**
     * Opens the system chooser with a plain-text share intent. Subject and body carry the same
     * fixed English sentence, and the chooser title is fixed too. The context must be able to
     * start activities.
     */
    public static void shareText(Context activityContext) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        deprecatedSet_FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET(sendIntent);

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check this great app !");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check this great app !");
        activityContext.
                startActivity(Intent.createChooser(sendIntent, "Share using ?"));
    }


    /**
     * Reads a file from the app's private storage line by line. Every line, the last one included,
     * ends up with a single '\n', so any original line endings are normalized. Any exception,
     * including a missing file, is swallowed and whatever was read so far is returned, which may
     * be an empty string.
     */
    public static String readFile(Context context, String FILENAME) {
        StringBuffer data = new StringBuffer();
        try {
            BufferedReader rdr = new BufferedReader(
                    new InputStreamReader(context.openFileInput(FILENAME)));
            String line = null;
            while ((line = rdr.readLine()) != null) {
                data.append(line).append('\n');
            }
            rdr.close();
        } catch (Exception x) {

        }
        return data.toString();
    }


    /**
     * A null address gives null. Otherwise the POI gets an empty nickname and the address's
     * human-readable text.
     */
    public static POIBean createPOIBeanFromLab(LocAddressBean lab) {
        if (lab == null) {
            return null;
        }
        return createPOIBeanFromLab(lab, "", lab.getHumanAddress());
    }

    /**
     * Copies coordinates, nickname and address text into a new POIBean. The address's external
     * data becomes the POI id, so it must be an Integer or null, otherwise the cast throws
     * ClassCastException. createFromPOI performs the reverse mapping.
     */
    public static POIBean createPOIBeanFromLab(LocAddressBean lab, String addressNickName, String addressText) {
        POIBean poi = new POIBean();
        LocationBean location = new LocationBean();
        location.setLatitude(lab.getLatitude());
        location.setLongitude(lab.getLongitude());
        poi.setLocation(location);
        poi.setName(addressNickName);
        poi.setAddress(addressText);
        Integer poiId = (Integer) lab.getExternalData();
        poi.setPoiID(poiId);
        return poi;
    }

    /**
     * A null state id is not forwarded. Instead a warning with a fresh Throwable is passed to
     * L.warn, so the caller's stack trace shows up. Any other id goes to the MainActivityTmp
     * singleton, which must exist.
     */
    public static void goToVisualState(String stateId) {
        if (stateId == null) {
            L.warn("(stateId == null) in goToVisualState", new Throwable());
        } else {
            MainActivityTmp.getInstance().goToVisualState(stateId);
        }
    }

    /**
     * Delegates to the MainActivityTmp singleton, so it must only be called while that instance
     * exists.
     */
    public static void forceNotify() {
        MainActivityTmp.getInstance().doForceNotify();
    }

    /**
     * Takes the picked image's URI from a result intent and forwards it. A missing data string, or
     * any exception, only produces a warning and nothing is uploaded.
     */
    public static void uploadOwnImage(Context context, ITasksHelper tasksHelper, Intent data, IFinishTaskCallbackX<Object> finishCallback) {
        try {
            String urlst = data.getDataString();
            if (urlst == null) {
                L.warn("(urlst == null) in uploadOwnImage");
            } else {
                uploadOwnImage(context, tasksHelper, urlst, finishCallback);
            }
        } catch (Throwable x) {
            L.warn("x in uploadOwnImage1",x);
        }
    }
    /**
     * Decodes the image at urlst in two passes: the first reads only its size, the second decodes
     * it downsampled by a power of two toward 160x160. The result is compressed to JPEG and handed
     * with debugst to upload_user_profile_image. debugst builds up a trail of each step. On any
     * failure it is passed to L.warn with the exception, and finishCallback is not passed on from
     * that path.
     */
    public static void uploadOwnImage(Context context, ITasksHelper tasksHelper, String urlst, IFinishTaskCallbackX<Object> finishCallback) {
        String debugst = "";
        try {
            Uri url = Uri.parse(urlst);
            debugst += " url: " + url;
            InputStream is = context.getContentResolver().openInputStream(url);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills in only the size and MIME type of
            // the options and returns null, so the stream is opened again further down for the
            // real decode.
            options.inJustDecodeBounds = true;
            Bitmap scaledImage = BitmapFactory.decodeStream(is, null, options);
            is.close();

            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            String imageType = options.outMimeType;
            debugst += ", size: " + imageWidth + " x " + imageHeight + ", imageType: " + imageType;


            // BitmapFactory leaves outWidth and outHeight at -1 when it cannot read the image, so
            // that case is turned into an exception and ends up in the catch.
            if (imageWidth == -1 || imageHeight == -1) {
                throw new RuntimeException("bad size");
            }


            int reqHeight = 160;
            int reqWidth  = 160;

            // Worked example: a 1000x800 image has halves 500x400. Both exceed 160 at 1, so the
            // value becomes 2; 250x200 still do, so it becomes 4; 125 is not above 160, so it
            // stops at 4, and the decoded bitmap is about 250x200. Images already at or under 160
            // on both sides keep 1.
            int inSampleSize = 1;
            if (imageHeight > reqHeight || imageWidth > reqWidth) {

                final int halfHeight = imageHeight / 2;
                final int halfWidth = imageWidth / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight
                        && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }
            // The first stream was read up to its header by the bounds pass and then closed, so a
            // new stream is opened for the full decode.
            debugst += ", inSampleSize: " + inSampleSize;
            is = context.getContentResolver().openInputStream(url);
            debugst += ", is: " + is;


            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = inSampleSize;
            scaledImage = BitmapFactory.decodeStream(is, null, options2);
            is.close();
            debugst += ", scaledImage: " + scaledImage;

            // decodeStream returns null instead of throwing when it cannot decode, so a null
            // result is made into an exception and ends up in the catch.
            if (scaledImage == null) {
                throw new RuntimeException("(scaledImage == null)");
            }


            debugst += ", scaled size: " + scaledImage.getWidth() + " x " + scaledImage.getHeight();

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            Bitmap.CompressFormat ft = Bitmap.CompressFormat.JPEG;
            // JPEG at quality 50 to keep the upload small. Only b is passed on; the bitmap itself
            // is not recycled here.
            scaledImage.compress(ft, 50, os);
            byte[] b = os.toByteArray();
            debugst += ", b.length: " + b.length;
            tasksHelper.upload_user_profile_image(b, debugst, finishCallback);
        } catch (Throwable x) {
            L.warn("x in uploadOwnImage", x);
            L.warn("uploadOwnImage - debugst: " + debugst);

        }
    }
    /**
     * Reverse of createPOIBeanFromLab: the POI's name becomes the nickname, its address the
     * address text and its id the external data. A null POI gives null, while a POI with a null
     * location throws.
     */
    public static LocAddressBean createFromPOI(POIBean poi) {
        if (poi == null) {
            return null;
        }
        LocationBean loc = poi.getLocation();
        String addressNickName = poi.getName();
        String address = poi.getAddress();
        LocAddressBean lab = new LocAddressBeanFixed(loc.getLatitude(), loc.getLongitude(), address, addressNickName, poi.getPoiID());
        return lab;
    }
    /**
     * True only when the driver reports voice capabilities and the order is driving to the client,
     * starting or travelling. When the driver has no voice capability the state is not read at
     * all; when it does, a null state id throws.
     */
    public static boolean isVoiceMessagingAvailable(Model model) {
        String curStateId = model.getCurrentStateId();
        boolean isVoiceMessagingAvailable = model.getLocalOrderServerInfo().driverHasVoiceCapabilities();
        if (isVoiceMessagingAvailable) {
            if (      curStateId.equals("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT")
                    || curStateId.equals("ZZ_CUSTOMER_STATE_ORDER_ON_START")
                    || curStateId.equals("ZZ_CUSTOMER_STATE_ORDER_TRAVELLING")
                    ) {
                isVoiceMessagingAvailable = true;
            }
            else {
                isVoiceMessagingAvailable = false;
            }
        }
        return isVoiceMessagingAvailable;
    }

    /**
     * Splits a URL query on '&' and URL-decodes each key and value as UTF-8, keeping their order.
     * Example: "a=1&b&c=x%20y&a=2" gives a→"2", b→"", c→"x y". A repeated key keeps its first
     * position but takes the last value. An empty query gives one entry with an empty key and
     * value.
     */
    public static Map<String, String> decodeUrlPairs(String query) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String[] pairs = query.split("&");

        for (String pair : pairs) {
            // Only the first '=' splits a pair, so "k=a=b" gives key "k" and value "a=b".
            int nn = pair.indexOf("=");

            String key;
            String value;

            if (nn != -1) {
                key = URLDecoder.decode(pair.substring(0, nn), "UTF-8");
                value = URLDecoder.decode(pair.substring(nn + 1), "UTF-8");
            } else {
                key = URLDecoder.decode(pair, "UTF-8");
                value = "";
            }

            query_pairs.put(key, value);
        }
        return query_pairs;
    }
    /**
     * Reads the resource once and then keeps returning the cached static. It needs the application
     * to be created before the first call.
     */
    public static String getDefaultCurrencyCode() {
        if (defCurrencyCode == null) {
            defCurrencyCode =  TaxiCustomerApplication.getApplication().getResources().getString(R.string.def_currency_code);
        }
        return defCurrencyCode;
    }
    /**
     * Cents per unit for the default currency; formatPrice divides by this value.
     */
    public static int getDefaultCurrencyCentsDivider() {
        return 100;
    }
    public static int getDefaultCurrencyDigitsAfterDot() {
        return 2;
    }
    public static String getDefaultCurrencyDotString() {
        return ".";
    }
    /**
     * Formats with the default currency settings: 100 cents per unit, two decimals and "." as
     * separator. Example: 12345 gives "123.45", and -50 gives "-0.50".
     */
    public static String formatPrice(long priceInCents) {
        return formatPrice(priceInCents, getDefaultCurrencyCentsDivider(), getDefaultCurrencyDigitsAfterDot(), getDefaultCurrencyDotString());
    }


    /**
     * Divides by centsDivider as a float and prints digitsAfterDot decimals with rounding. The
     * format is built as "%1$.0" plus the digit count plus "f", so 2 gives "%1$.02f", which
     * Formatter reads as precision 2. Locale.ENGLISH always yields '.' as the decimal point and no
     * grouping in %f, so the replace swaps that point for dotString: 12345 with "," gives
     * "123,45".
     */
    public static String formatPrice(long priceInCents, int centsDivider, int digitsAfterDot, String dotString) {
        float price = (float) priceInCents / centsDivider;
        String rawtext = "%1$.0" + digitsAfterDot + "f";
        String text = String.format(Locale.ENGLISH, rawtext, price).replace(",", dotString).replace(".", dotString);
        return text;
    }


    /**
     * Formats with the default currency code and a minus sign only for negatives.
     * formatCurrencyTextWithSign also adds "+" for positive amounts.
     */
    public static String formatCurrencyText(long priceInCents) {
        return formatCurrencyText(priceInCents, getDefaultCurrencyCode(), getDefaultCurrencyCentsDivider(), getDefaultCurrencyDigitsAfterDot(), getDefaultCurrencyDotString(), false);
    }
    public static String formatCurrencyTextWithSign(long priceInCents) {

        return formatCurrencyText(priceInCents, getDefaultCurrencyCode(), getDefaultCurrencyCentsDivider(), getDefaultCurrencyDigitsAfterDot(), getDefaultCurrencyDotString(), true);
    }

    /**
     * The price string is made first. The layout then comes from the string resource
     * "currency_xx_formatter_<code>", falls back to "currency_xx_formatter_def", and finally to
     * the literal "%2$s %1$s". Argument 1 is the currency code and argument 2 the price, so with
     * the literal, code "ABC" and 12345 give "123.45 ABC".
     */
    private static String formatCurrencyText(long priceInCents, String currencyCode, int centsDivider, int digitsAfterDot, String dotString, boolean alsoAddPlusSign) {
        String price = formatPrice(priceInCents, centsDivider, digitsAfterDot, dotString);

        // A plus sign is added only for amounts above zero. Zero stays unsigned, and negatives
        // already carry "-" from formatPrice.
        if (priceInCents > 0 && alsoAddPlusSign) {
            price = "+" + price;
        }
        SingletonsHolder singletonsHolder = TaxiCustomerApplication.getSingletonsHolder();
        String packageName = singletonsHolder.application.getPackageName();
        String resName;
        Resources resources = singletonsHolder.application.getResources();
        int resId;
        resName = "currency_xx_formatter_" + currencyCode;

        resId = resources.getIdentifier(resName, "string", packageName);
        // getIdentifier returns 0 when no resource of that name and type exists, which is what
        // triggers each fallback step.
        if (resId == 0) {
            resName = "currency_xx_formatter_def";
            resId = resources.getIdentifier(resName, "string", packageName);
        }
        String rawtext;
        if (resId != 0) {
            rawtext = resources.getString(resId);
        } else {
            L.warn(" * (resId == 0) in formatCurrencyText [" + priceInCents + " / " + currencyCode + "]");
            rawtext = "%2$s %1$s";
        }
        String text = String.format(rawtext, currencyCode, price);
        return text;
    }

    /**
     * Looks up the display name of the default currency code through formatCurrencyName.
     */
    public static String getCurrencyName() {
        return formatCurrencyName(getDefaultCurrencyCode());
    }


    /**
     * Same resource lookup scheme as formatCurrencyText but with the "currency_name_" prefix. The
     * chosen string is formatted with the currency code as its only argument; the final fallback
     * "%1$s" just returns the code itself.
     */
    public static String formatCurrencyName(String currencyCode) {

        SingletonsHolder singletonsHolder = TaxiCustomerApplication.getSingletonsHolder();
        String packageName = singletonsHolder.application.getPackageName();
        String resName;
        Resources resources = singletonsHolder.application.getResources();
        int resId;
        resName = "currency_name_" + currencyCode;

        resId = resources.getIdentifier(resName, "string", packageName);
        if (resId == 0) {
            resName = "currency_name_def";
            resId = resources.getIdentifier(resName, "string", packageName);
        }
        String rawtext;
        if (resId != 0) {
            rawtext = resources.getString(resId);
        } else {
            L.warn(" * (resId == 0) in formatCurrencyName [" + currencyCode + "]");
            rawtext = "%1$s";
        }
        String text = String.format(rawtext, currencyCode);
        return text;
    }

    /**
     * Hands the line to the order-workflow logger in DevConstants, with null as its second
     * argument.
     */
    public static void logOrderEvent(String st) {
        DevConstants.debugOrderWorkflowLogger.log(st, null);

    }
    /**
     * Same as logOrderEvent but for the proxy-activity workflow logger.
     */
    public static void logProxyActivityEvent(String st) {
        DevConstants.debugProxyActivityWorkflowLogger.log(st, null);
    }

    /**
     * Passes the proxy-activity log file's content to L.warn and deletes the file.
     * hasLoggedProxyEvents then returns false until new events create the file again.
     */
    public static void flushProxyActivityWorkflow() {
        flushExtraLogger("flushProxyActivityWorkflow", DebugExtraWorkflowFileLoggerHelper.getDebugProxyActivityWorkflowFileName());
    }
    public static void flushOrderWorkflowLogger() {
        flushExtraLogger("flushOrderWorkflowLogger", DebugExtraWorkflowFileLoggerHelper.getDebugOrderLogFileName());
    }
    /**
     * "Has events" means only that the order log file currently exists; its size is not checked.
     */
    public static boolean hasLoggedOrderEvents() {
        return hasExtraLoggerEvents(DebugExtraWorkflowFileLoggerHelper.getDebugOrderLogFileName());
    }
    public static boolean hasLoggedProxyEvents() {
        return hasExtraLoggerEvents(DebugExtraWorkflowFileLoggerHelper.getDebugProxyActivityWorkflowFileName());
    }
    /**
     * Any exception while checking the file is passed to L.warn and counts as "no events".
     */
    public static boolean hasExtraLoggerEvents(String fileName) {
        try {
            File file = new File(fileName);
            if (file.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable x) {
            L.warn("x in hasExtraLoggerEvents [" + fileName + "]", x);
            return false;
        }
    }
    /**
     * Loads the whole log file and prefixes every line with "  [memory] ". It wraps the text in
     * start and end markers, deletes the file and passes the result with the prefix to L.warn.
     * With no file it returns at once without deleting or reporting anything. A failed read still
     * deletes the file and reports "N/A".
     */
    private static void flushExtraLogger(String prefix, String fileName) {
        String logst = "N/A";
        InputStream logStream = null;
        try {
            File file = new File(fileName);
            if (file.exists()) {
                logStream = new FileInputStream(file);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop. Bytes are collected in
                // memory before being turned into a string with the platform default charset.
                while ((len = logStream.read(buf)) > 0) {
                    bos.write(buf, 0, len);
                }
                logst = new String(bos.toByteArray());
                // A newline is put in front so that the first line also gets the prefix. Example:
                // "a\nb" becomes "\n  [memory] a\n  [memory] b".
                logst = ("\n" + logst).replaceAll("\n", "\n  [memory] ");
                logst = "==== memory log start ====" + logst + "\n" + "==== memory log end ====";


            } else {
                // no log file - nothing to flush
                return;
            }
        }
        catch (Throwable x) {
            L.warn("x in flushExtraLogger - load [" + fileName + "]",x);
        } finally {
            if (logStream != null) {
                try {
                    logStream.close();
                } catch (Throwable x) {
                }
            }
        }
        // Deletion runs after the finally block has closed the stream, and it also runs when
        // loading failed. The early return for a missing file skips it.
        try {
            File file = new File(fileName);
            file.delete();
        } catch (Throwable x) {
            L.warn("x in flushExtraLogger - delete [" + fileName + "]", x);
        }
        L.warn(" ** " + prefix + " " + logst);

    }


    /**
     * Returns the reason stored by the last saveExitReason, or "none" if none was ever saved.
     * Synchronized on the class together with saveExitReason.
     */
    public synchronized static String getExitReason() {
        return StaticPreferences.getString("LAST_EXIT_REASON", "none");
    }

    /**
     * Also copies the reason into the order workflow log, but only while that log file exists and
     * the reason is not "N/A". This way a pending order log shows why the process ended.
     */
    public synchronized static void saveExitReason(String exitReason) {
        if (hasLoggedOrderEvents() && !"N/A".equals(exitReason)) {
            logOrderEvent("saveExitReason [" + exitReason + "]");
        }
        StaticPreferences.putString("LAST_EXIT_REASON", exitReason);
    }

    /**
     * Hides the soft keyboard for the window that holds the field. The field must be attached,
     * since an unattached view has no window token.
     */
    public static void hideKeyboard(EditText editTextField) {
        InputMethodManager imanager = (InputMethodManager) TaxiCustomerApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imanager.hideSoftInputFromWindow(editTextField.getWindowToken(), 0);
    }

    /**
     * Maps the process name suffix to a mode: ":default" gives 101, ":core" gives 102 and anything
     * else 103. Example: a name ending in ":core" yields 102. The error names "N/A", "N/A1" and
     * "N/A2" from getProcessName match neither suffix, so they are treated like the main process.
     */
    public static int getModeOfCurrentProcess() {
        int processMode;
        String processName = getProcessName();


        if (processName.endsWith(":default")) {
            processMode = 101;
        } else if (processName.endsWith(":core")) {
            processMode = 102;
        } else {
            // main process
            processMode = 103;
        }
        return processMode;
    }



    /**
     * Wraps getProcessNameImpl so that any exception turns into "N/A" and is passed to L.warn.
     */
    public static String getProcessName() {
        String processName;
        try {
            processName = getProcessNameImpl();
        } catch (Throwable x) {
            L.warn("x in getProcessName",x);
            processName = "N/A";
        }
        return processName;
    }

    /**
     * Scans the running app processes for the entry whose pid equals this process's pid. It
     * returns "N/A1" when the list is null and "N/A2" when no entry matches.
     */
    public static String getProcessNameImpl() {
        int pID = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) TaxiCustomerApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pID) {
                    return info.processName;
                }
            }
            L.warn(" ** getProcessNameImpl: N/A2");
            return "N/A2";
        } else {
            L.warn(" ** getProcessNameImpl: N/A1");
            return "N/A1";
        }
    }

    /**
     * Takes the server name stored under "LOGON_SERVER", or DevConstants.configServerName when
     * none is stored, and writes it into the global DevConstants.env_server_name. It then builds a
     * fresh CustomerConfigProvider resolving against that name and installs it into the shared
     * ConfigProviderProxy instance.
     */
    public static void updateConfigProviderFromPreferences() {
        String serverName = StaticPreferences.getString("LOGON_SERVER", DevConstants.configServerName);
        DevConstants.env_server_name = serverName;
        IPAddressResolver ipResolver = new IPAddressResolver();
        ipResolver.setServerName(DevConstants.env_server_name);
        IConfigProvider realConfig = new CustomerConfigProvider();
        realConfig.setIpResolver(ipResolver);
        // The proxy singleton stays the same object; only the provider installed inside it is
        // replaced.
        ConfigProviderProxy proxyProvider = ConfigProviderProxy.getInstance();
        proxyProvider.installConfigProvider(realConfig);
    }

    /**
     * Any exception from the QR handling is caught and passed to L.warn.
     */
    public static void processExternalDelayedRequest_for_QRCode(SingletonsHolder singletonsHolder) {
        try {
            processExternalDelayedRequest_for_QRCodeImpl(singletonsHolder);
        } catch (Throwable x) {
            L.warn("x in processExternalDelayedRequest_for_QRCode", x);
        }
    }
    /**
     * Looks up the delayed result stored under the QR scan request code and, if one is there,
     * handles it once.
     */
    public static void processExternalDelayedRequest_for_QRCodeImpl(SingletonsHolder singletonsHolder) {
        // request code of the QR code scan activity
        ExternalDelayedRequest data =  singletonsHolder.model.getExternalDelayedRequest(Constants.request_code_scan_qr_code);
        if (data != null) {
            // The model's delayed request is set to null before handling, so an exception during
            // handling or a repeated call cannot process the same result again.
            singletonsHolder.model.setExternalDelayedRequest(null);
            processExternalDelayedRequest_for_QRCode2(singletonsHolder, data);
            // Runs only when handling completed without throwing. After an exception the wrapper
            // catches it and the proxy log file is left in place.
            U.flushProxyActivityWorkflow();
        }
    }

    /**
     * A cancelled scan shows a toast. Otherwise the intent's "data_url" extra is decoded by
     * ExternalLinkParser: a parse error shows the unknown-feature toast, an ExternalLink opens a
     * dialog, and anything else, including null, shows the unknown-URL toast.
     */
    private static void processExternalDelayedRequest_for_QRCode2(SingletonsHolder singletonsHolder, ExternalDelayedRequest data) {

        if (data.wasActivityCanceled) {
            U.logProxyActivityEvent("[utils] detected request_code_scan_qr_code [wasActivityCanceled: " + data.wasActivityCanceled + "]");
            singletonsHolder.showToast.ShowToastWithStringID(singletonsHolder.activityContext, R.string.screen_qr_scan_qr_scan_canceled);
        } else {
            String data_url =  data.resultIntent.getStringExtra("data_url");
            U.logProxyActivityEvent("[utils] detected request_code_scan_qr_code [wasActivityCanceled: " + data.wasActivityCanceled + ", data_url: " + data_url + "]");
            //parse it and open dialog
            Object olink = ExternalLinkParser.decodeDataUrl(data_url);
            if (olink instanceof ExternalLinkError) {
                L.warn("[utils] unknown_examplecab_feature [" + data_url + "]");
                singletonsHolder.showToast.ShowToastWithStringID(singletonsHolder.activityContext, R.string.screen_qr_scan_unknown_taxistars_feature);
            }
            else if ((olink != null) && (olink instanceof ExternalLink)) {
                ExternalLink link = (ExternalLink) olink;
                U.logProxyActivityEvent("[utils] voucherCode: " + link.linkCode);
                Object o = singletonsHolder.dialogManager.getDialogAtInjectedLayer();
                // A dialog already at the injected layer wins: the scanned link is logged and
                // dropped rather than queued.
                if (o != null) {
                    U.logProxyActivityEvent("[utils] detected existing 'injected dialog' - ignoring voucherCode: " + link.linkCode + ", dialog: " +  o);
                    L.warn("[utils] detected existing dialog - ignoring voucherCode: " + link.linkCode + ", dialog: " + o);
                }
                else {
                    // link type that opens the tracking code dialog
                    if (link.linkType == ExternalLink.TYPE_DRIVER_TRACKING_LINK) {
                        // Driver tracking links open the tracking-code dialog. Every other link
                        // type opens the voucher-code dialog, with the link passed as the dialog's
                        // data.
                        singletonsHolder.dialogManager.showDialog(null, DialogType.INJECTED_EVENT_TRACKING_CODE, link);
                    }
                    else {
                        singletonsHolder.dialogManager.showDialog(null, DialogType.INJECTED_EVENT_VOUCHER_CODE, link);
                    }
                }
            }
            else {
                L.warn("[utils] unexpected data_url [" + data_url + "]");
                singletonsHolder.showToast.ShowToastWithStringID(singletonsHolder.activityContext, R.string.screen_qr_scan_unknown_url);
            }
        }
    }

    /**
     * Picks title and message string ids for a registration result code and always shows them in
     * COMMON_ERROR_DIALOG_OK_V2, success included. A null or unknown code, INVALID_CREDENTIALS and
     * INTERNAL_SERVER_ERROR all end up with the internal-server-error message.
     */
    public static void showDialogForRegistrationReason(String code, IDialogManager dialogManager, IDialogActionListener listener) {
        int stringId1;
        int stringId2;
        if ("OK".equals(code)) {
            stringId1 = R.string.dialog_registration_successful_title;
            stringId2 = R.string.dialog_registration_successful_message;
        }
        else if ("INVALID_PROMO_CODE".equals(code)) {
            stringId1 = R.string.dialog_registration_error_title;
            stringId2 = R.string.dialog_registration_error_invalid_code_message;
        }
        else if ("REGISTRATION_CLOSED".equals(code)) {
            stringId1 = R.string.dialog_registration_error_title;
            stringId2 = R.string.dialog_registration_error_closed1_message;
        }
        else if ("CANNOT_OBTAIN_EMAIL".equals(code)) {
            stringId1 = R.string.dialog_registration_error_title;
            stringId2 = R.string.dialog_registration_error_cannot_obtain_email;
        }
        else if ("ALREADY_REGISTERED".equals(code)) {
            stringId1 = R.string.dialog_registration_error_title;
            stringId2 = R.string.dialog_registration_error_already_registered;
        }
        else if ("EMAIL_BUSY".equals(code)) {
            stringId1 = R.string.dialog_registration_error_title;
            stringId2 = R.string.dialog_registration_error_email_busy;
        }
        else if ("INVALID_USERNAME".equals(code)) {
            stringId1 = R.string.dialog_registration_error_title;
            stringId2 = R.string.dialog_registration_error_invalid_username_message;
        }

        else if ("INVALID_CREDENTIALS".equals(code)) {
            stringId1 = R.string.dialog_registration_error_title;
            stringId2 = R.string.dialog_registration_error_internal_server_error_message;
        }
        else if ("INTERNAL_SERVER_ERROR".equals(code)) {
            stringId1 = R.string.dialog_registration_error_title;
            stringId2 = R.string.dialog_registration_error_internal_server_error_message;
        }
        else {
            // The unknown code is passed to L.warn, then it falls back to the same generic error
            // pair used for server errors.
            L.warn("unexpected getReasonEx in showDialogForRegistrationReason [" + code + "]");
            stringId1 = R.string.dialog_registration_error_title;
            stringId2 = R.string.dialog_registration_error_internal_server_error_message;
        }
        dialogManager.showDialog(listener, DialogType.COMMON_ERROR_DIALOG_OK_V2, stringId1, stringId2);
    }

    /**
     * Compares statusCode with each VoucherUsageStatus code to choose the title and message ids.
     * ACCEPTED gets the success pair and every other match gets the error title with a specific
     * message. An unmatched code gets the internal-error message, and status is only used in its
     * warning.
     */
    public static void showDialogForVoucherResponse(int statusCode, String status, IDialogManager dialogManager, IDialogActionListener listener) {
        int stringId1;
        int stringId2;
        if (VoucherUsageBean.VoucherUsageStatus.ACCEPTED.getCode() == statusCode) {
            stringId1 = R.string.dialog_voucher_upload_ok_title;
            stringId2 = R.string.dialog_voucher_upload_ok_message;
        }
        else if (VoucherUsageBean.VoucherUsageStatus.VOUCHER_NOT_FOUND.getCode() == statusCode) {
            stringId1 = R.string.dialog_voucher_error_title;
            stringId2 = R.string.dialog_voucher_error_not_found;
        }
        else if (VoucherUsageBean.VoucherUsageStatus.VOUCHER_ALREADY_UESED.getCode() == statusCode) {
            stringId1 = R.string.dialog_voucher_error_title;
            stringId2 = R.string.dialog_voucher_error_already_used;
        }

        else if (VoucherUsageBean.VoucherUsageStatus.VOUCHER_BLOCKED.getCode() == statusCode) {
            stringId1 = R.string.dialog_voucher_error_title;
            stringId2 = R.string.dialog_voucher_error_blocked;
        }
        else if (VoucherUsageBean.VoucherUsageStatus.VOUCHER_CANNOT_BE_USED.getCode() == statusCode) {
            stringId1 = R.string.dialog_voucher_error_title;
            stringId2 = R.string.dialog_voucher_error_cannot_be_used;
        }
        else if (VoucherUsageBean.VoucherUsageStatus.VOUCHER_INACTIVE.getCode() == statusCode) {
            stringId1 = R.string.dialog_voucher_error_title;
            stringId2 = R.string.dialog_voucher_error_inactive;
        }

        else if (VoucherUsageBean.VoucherUsageStatus.VOUCHER_LOT_START_DATE_VIOLATION.getCode() == statusCode) {
            stringId1 = R.string.dialog_voucher_error_title;
            stringId2 = R.string.dialog_voucher_error_lot_start_date_violation;
        }
        else if (VoucherUsageBean.VoucherUsageStatus.VOUCHER_LOT_END_DATE_VIOLATION.getCode() == statusCode) {
            stringId1 = R.string.dialog_voucher_error_title;
            stringId2 = R.string.dialog_voucher_error_lot_end_date_violation;
        }
        else if (VoucherUsageBean.VoucherUsageStatus.VOUCHER_CAMPAIGN_USAGE_FILTER_VIOLATION.getCode() == statusCode) {
            stringId1 = R.string.dialog_voucher_error_title;
            stringId2 = R.string.dialog_voucher_error_campaign_usage_filter_violation;
        }

        else if (VoucherUsageBean.VoucherUsageStatus.VOUCHER_ACCEPTED_INTERNAL_TRANSFER_FAILED.getCode() == statusCode) {
            stringId1 = R.string.dialog_voucher_error_title;
            stringId2 = R.string.dialog_voucher_error_accepted_internal_transfer_failed;
        }
        else if (VoucherUsageBean.VoucherUsageStatus.MULTI_ISSUED_VOUCHER_ALREADY_USED.getCode() == statusCode) {
            stringId1 = R.string.dialog_voucher_error_title;
            stringId2 = R.string.dialog_voucher_error_multi_issued_voucher_already_used;
        }
        else if (VoucherUsageBean.VoucherUsageStatus.MULTI_ISSUED_VOUCHER_FROM_THE_SAME_LOT_ALREADY_USED.getCode() == statusCode) {
            stringId1 = R.string.dialog_voucher_error_title;
            stringId2 = R.string.dialog_voucher_error_multi_issued_voucher_from_the_same_lot_already_used;
        }

        else if (VoucherUsageBean.VoucherUsageStatus.MULTI_ISSUED_VOUCHER_LOT_COUNT_LIMIT_REACHED.getCode() == statusCode) {
            stringId1 = R.string.dialog_voucher_error_title;
            stringId2 = R.string.dialog_voucher_error_multi_issued_voucher_lot_count_limit_reached;
        }

        else {
            L.warn(" ** unexpected voucher statusCode [" + statusCode + " / " + status + "]");
            stringId1 = R.string.dialog_voucher_error_title;
            stringId2 = R.string.dialog_voucher_error_internal_error;
        }

        // The dialog gets the two string ids plus the raw statusCode as its data array.
        dialogManager.showDialog(3, null, DialogType.COMMON_ERROR_DIALOG_OK_V2, new Object [] {stringId1, stringId2, statusCode});

    }

    /**
     * Created once by getLocDecimalFormat and shared by every caller afterwards.
     */
    private static DecimalFormat locDecimalFormat;


    /**
     * Builds the coordinate formatter on first use: '.' as separator, at most five decimals, no
     * trailing zeros, no grouping. Example: 50.0875123 gives "50.08751" and 14.0 gives "14". Later
     * calls return the same instance.
     */
    public synchronized static DecimalFormat getLocDecimalFormat() {
        if (locDecimalFormat == null) {
            DecimalFormatSymbols decf = new DecimalFormatSymbols();
            decf.setDecimalSeparator('.');

            locDecimalFormat = new DecimalFormat("#.#####", decf);
            locDecimalFormat.setGroupingUsed(false);
        }
        return locDecimalFormat;
    }


    /**
     * Stands in for an address that could not be resolved, using its coordinates as the street
     * text, e.g. "50.08751, 14.42". It has an empty nickname and no external data.
     * isAddressFromCoordinates recognizes this form.
     */
    public static LocAddressBean createDummyLabWhenAdressNotResolved(LocAddressBean lab) {
        String streetName = getLocDecimalFormat().format(lab.getLatitude()) + ", " + getLocDecimalFormat().format(lab.getLongitude());
        LocAddressBean res = new LocAddressBeanFixed(lab.getLatitude(), lab.getLongitude(), streetName, "", null);
        return res;
    }


    /**
     * True when the text splits on commas into exactly two parts that both parse as doubles.
     * parseDouble ignores surrounding whitespace, so "50.1, 14.4" is true, while "Main St, 5" or
     * three parts give false.
     */
    public static boolean isAddressFromCoordinates(String address) {
        boolean isCoordinates = false;
        // split drops trailing empty parts, so "1,2," still yields two parts, whereas ",2" yields
        // an empty first part that fails to parse.
        String tmparray [] = address.split(",");
        if (tmparray.length == 2) {
            isCoordinates = true;
            try {
                for(int i = 0; i < tmparray.length; i++) {
                    Double.parseDouble(tmparray[i]);
                }
            } catch(NumberFormatException nfe) {
                isCoordinates = false;
            }
        }
        return isCoordinates;
    }


    /**
     * Builds a translation animation that slides the view out past one screen edge or back to its
     * resting place. Mode 0 is the top edge, 1 the bottom, 2 the left and 3 the right; any other
     * mode throws. The duration is cut down to the share of the full distance still left, so an
     * interrupted slide continues at the same speed.
     */
    public static ObjectAnimator buildAnimator(View view, int mode, int duration, boolean isAnimOut) {
        int achorViewAbsCoordinates [] = new int[2];
        view.getLocationOnScreen(achorViewAbsCoordinates);
        // Subtracting the current translation gives the view's resting screen position, so the
        // computed edge distance stays the same whatever translation the view currently has.
        float standardX = achorViewAbsCoordinates[0] - view.getTranslationX();
        float standardY = achorViewAbsCoordinates[1] - view.getTranslationY();
        float x1 = standardX;

        float x2 = standardX + view.getWidth();
        float y1 = standardY;
        float y2 = standardY + view.getHeight();
        String propertyToAnimate;
        float valueCurrent;
        float valueTarget;

        WindowManager wm = (WindowManager) TaxiCustomerApplication.getApplication().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;



        float maxTranslation;
        switch (mode) {
            case 0 : {
                // out over the top edge
                maxTranslation = -y2;
                propertyToAnimate = "translationY";
                valueCurrent = view.getTranslationY();
            }
            break;
            case 1 : {
                // out over the bottom edge
                maxTranslation = screenHeight - y1;
                propertyToAnimate = "translationY";
                valueCurrent = view.getTranslationY();
            }
            break;
            case 2 : {
                // out over the left edge
                maxTranslation = -x2;
                propertyToAnimate = "translationX";
                valueCurrent = view.getTranslationX();
            }
            break;
            case 3 : {
                // out over the right edge
                maxTranslation = screenWidth - x1;
                propertyToAnimate = "translationX";
                valueCurrent = view.getTranslationX();
            }
            break;
            default:
                throw new RuntimeException("unexpected mode [" + mode + "] in showSearchOverlay");
        }

        // Sliding out targets the full off-screen translation, and sliding in always returns to 0.
        if (isAnimOut) {
            valueTarget = maxTranslation;
        }
        else {
            valueTarget = 0;
        }

        // scale the duration by the part of the way still left to go
        float diff = valueCurrent - valueTarget;
        // If maxTranslation is 0 the view already sits at that edge and the duration stays at 1.
        int duration2 = 1;
        // Example: mode 0 with the view spanning y 100..300 gives maxTranslation -300. Sliding out
        // from -150 gives diff 150, so 400 * 150 / -300 = -200, made positive to 200. Sliding in
        // from -150 gives diff -150 and 200 as well.
        if (maxTranslation != 0) {
            duration2 = (int) (duration * diff / maxTranslation);
        }
        if (duration2 < 0) {
            duration2 = -duration2;
        }
        // Clamped so that a start beyond the full distance never runs longer than the requested
        // duration.
        if (duration2 > duration) {
            duration2 = duration;
        }


        // Animates from the current value, so no jump occurs when a running slide is reversed.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, propertyToAnimate, valueCurrent, valueTarget);
        anim.setDuration(duration2);
        return anim;
    }

    /**
     * Multiplies by the display density and adds 0.5, so a later cast to int rounds to the nearest
     * pixel. Example: 10dp at density 2.625 gives 26.75, which casts to 26.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.density);
        return px + 0.5f;
    }

    /**
     * Starts an ACTION_VIEW intent from the MainActivityTmp instance. A bad URL, no matching app
     * or a missing activity instance only produces a warning.
     */
    public static void openUrlInBrowser(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            MainActivityTmp.getInstance().startActivity(i);
        } catch (Throwable x) {
            L.warn("x in openUrlInBrowser [" + url + "]", x);
        }
    }
    /**
     * Collects the text of the current dump step, so that when dumpFileSystemInfoImpl throws
     * partway the partial text can still be reported.
     */
    private static String tempdumpFileSystemInfo;
    /**
     * Resets the buffer to "N/A" before each run; when the run throws, whatever the buffer holds
     * at that point is passed to L.warn with the exception.
     */
    public static void dumpFileSystemInfo() {
        try {
            tempdumpFileSystemInfo = "N/A";
            dumpFileSystemInfoImpl();
        } catch (Throwable x) {
            L.warn("x in dumpFileSystemInfo", x);
            L.warn("tempdumpFileSystemInfo: " + tempdumpFileSystemInfo);
        }
    }
    /**
     * Reports storage details in two L.warn calls: first the external storage state, flags,
     * directory and free space, then the app's external files, cache and external cache
     * directories. Existence and free space are read only for directories that are not null.
     */
    public static void dumpFileSystemInfoImpl() {
        tempdumpFileSystemInfo = "";
        tempdumpFileSystemInfo += ("external - state: " + Environment.getExternalStorageState());
        tempdumpFileSystemInfo += (", isRemovable: " + Environment.isExternalStorageRemovable());
        tempdumpFileSystemInfo += (", isEmulated: " + Environment.isExternalStorageEmulated());
        tempdumpFileSystemInfo += (", externalStorageDirectory: " + Environment.getExternalStorageDirectory());
        if (Environment.getExternalStorageDirectory() != null) {
            tempdumpFileSystemInfo += (" (exists: " + Environment.getExternalStorageDirectory().exists() + ", getFreeSpace: " + Environment.getExternalStorageDirectory().getFreeSpace() + ")");
        }

        L.warn("[dumpFileSystemInfo] part1: " + tempdumpFileSystemInfo);

        Application app = TaxiCustomerApplication.getApplication();

        // The buffer is reset between the two parts, so each call to L.warn carries only its own
        // part.
        tempdumpFileSystemInfo = "";
        tempdumpFileSystemInfo += ("app - getExternalFilesDir: " + app.getExternalFilesDir(null));
        if (app.getExternalFilesDir(null) != null) {
            tempdumpFileSystemInfo += (" (exists: " + app.getExternalFilesDir(null).exists() + ", getFreeSpace: " + app.getExternalFilesDir(null).getFreeSpace() + ")");
        }
        tempdumpFileSystemInfo += (", getCacheDir: " + app.getCacheDir());
        if (app.getCacheDir() != null) {
            tempdumpFileSystemInfo += (" (exists: " + app.getCacheDir().exists() + ", getFreeSpace: " + app.getCacheDir().getFreeSpace() + ")");
        }
        tempdumpFileSystemInfo += (", getExternalCacheDir: " + app.getExternalCacheDir());
        if (app.getExternalCacheDir() != null) {
            tempdumpFileSystemInfo += (" (exists: " + app.getExternalCacheDir().exists() + ", getFreeSpace: " + app.getExternalCacheDir().getFreeSpace() + ")");
        }
        L.warn("[dumpFileSystemInfo] part2: " + tempdumpFileSystemInfo);
    }

    /**
     * Asks tasksHelper for an environment dump only while DevConstants.useMapboxMapImpl is set;
     * otherwise it does nothing.
     */
    public static void dumpEnvInfo() {

        if (DevConstants.useMapboxMapImpl) {
            TaxiCustomerApplication.getSingletonsHolder().tasksHelper.dump_env_info();
        }
    }
    /**
     * Copies the server's tile source settings into the global DevConstants fields, then asks the
     * map component to refresh its tile source. The fields are written before updateTileSource is
     * called. A null tile config changes nothing.
     */
    public static void installNextTileSource(Model model) {
        LocalServerConfig serverConfig = model.getLocalServerConfig();
        TmpServerTileSourceConfig tileConfig = serverConfig.getTileSourceConfig();
        if (tileConfig != null) {
            DevConstants.tileProviderMapVersion = tileConfig.source_code;
            DevConstants.tileProviderURL = tileConfig.source_url;
            DevConstants.tileProviderFileFormat = tileConfig.source_tile_format;
            DevConstants.tileProviderMinZoomLevel = tileConfig.min_zoom_level;
            DevConstants.tileProviderMaxZoomLevel = tileConfig.max_zoom_level;
            TaxiCustomerApplication.mapWrapper.getMapComponent().updateTileSource();

        }
    }
    /**
     * Decoded resource bitmaps keyed by the resource id as a string. Entries are never removed, so
     * each bitmap stays cached for the life of the process.
     */
    private static Map<String, Bitmap> resourcesBitmaps = new HashMap<String, Bitmap>();
    public static Bitmap getBitmapFromResources(int resourceId) {
        String id = "" + resourceId;
        Bitmap bitmap = resourcesBitmaps.get(id);
        // A resource that decodes to null is stored as null and is therefore decoded again on the
        // next call, since get cannot tell it apart from a missing key.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(TaxiCustomerApplication.getContext().getResources(), resourceId);
            resourcesBitmaps.put(id, bitmap);
        }
        return bitmap;
    }


}
