/*
 * Gathers stateless helpers and a few shared UI singletons used across the app: toasts, status-bar
 * tinting, network checks, phone-number conversion, text highlighting, storage and heap sizes, and
 * loading or network popups. Most methods act alone on the Context, View or Activity they are
 * given, but several share static state. The single toast, loading popup and common popup are held
 * in static fields, so each new one replaces or blocks the last. The API 19/20 status-bar path
 * marks the decor view with a Boolean tag, which translucentStatusBar reads to undo what
 * setStatusBarColor added, so the two must be paired on the same activity. Popup and loading
 * helpers hop onto the UI thread themselves, so they can be called from any thread.
 */
package com.ti2.okitoki.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.os.UserManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.ti2.mvp.proto.ApiGlobals;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.PhoneUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.okitoki.PTTApp;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.okitoki.ui.popup.CommonPopupActivity;
import com.ti2.okitoki.ui.popup.LoadingPopupWindow;
import com.ti2.realtalk.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

// 앱에서 공통적으로 사용되는 Util 모음
public class Utils {

    /**
     * Always reports false here, so callers branching on roaming take their non-roaming path.
     */
    public static boolean isFunctionRoaming(Context context) {
        return false;
    }

    /**
     * Always false, which makes convertLocalNoToE164 use its fixed "+82" rewrite rather than the
     * PhoneUtil conversion.
     */
    public static boolean isFunctionGlobalUsim(Context context) {
        return false;
    }

    public static boolean isFunctionEngineerModeDev(Context context) {
        return false;
    }

    public static final String TAG = "Utils";

    public static String LOG_PATH = PTTConfig.DIR_LOG + "app.txt";

    /**
     * Holds the one loading popup on screen; showLoading refuses to create another while this is
     * non-null, and hideLoading or hideLoadingDelayed reset it to null.
     */
    public static LoadingPopupWindow loadingPopup = null;
    public static LoadingPopupWindow getLoadingPopup() {
        return loadingPopup;
    }
    /**
     * Returns the value just stored, so a caller can assign and use it in one expression, as
     * showLoading does with show().
     */
    public static LoadingPopupWindow setLoadingPopup(LoadingPopupWindow popup) {
        loadingPopup = popup;
        return loadingPopup;
    }

    public static void appendLog(String tag, String message) {
    }

    public static void showToast(Context context, String message, Handler handler) {
        // Toasts must be shown from the main thread; from any other thread the call is posted to
        // the given handler, which must run on the main looper for the toast to appear.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(context, message);
        } else {
            // With no handler off the main thread there is no way to reach the UI thread, so the
            // toast is silently dropped.
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                public void run() {
                    showToast(context, message);
                }
            });
        }
    }
    public static void showToast(Context context, int resId, Handler handler) {
        String message = context.getString(resId);
        showToast(context, message, handler);
    }
    /**
     * Dimming strength for dimColor: each channel keeps 1 - 112/255, about 56% of its value.
     */
    public static final int DEFAULT_COLOR_ALPHA = 112; // 112/255 = 0.43922
    /**
     * Fully transparent black, all four channels zero.
     */
    public static final int transparentColor = Color.parseColor("#00000000");

    /**
     * The toast currently showing, kept so the next showToast can cancel it instead of queueing
     * behind it.
     */
    public static Toast toast = null;

    // bottom by default
    public static void showToast(Context context, String message) {
        // Cancelling the previous toast first means rapid calls replace each other rather than
        // stacking up one after another.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The network dialog currently shown by showNetworkDialog; a new dialog dismisses this one
     * first, and each button handler clears it.
     */
    public static CommonPopup popup = null;

    /**
     * Darkens each color channel by alpha/255 and returns the result fully opaque.
     */
    public static int dimColor(int color, int alpha) {
        // Only the RGB bytes are read; the input alpha is ignored and the result is forced opaque
        // with 0xFF000000.
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = (color) & 0xFF;
        // Example with alpha 112 on 0xFF808080: the factor is 143/255, about 0.5608, so red 128
        // becomes 71.78, plus 0.5 for rounding, which truncates to 72. The result is 0xFF484848.
        // Alpha 0 keeps the color, and alpha 255 gives black.
        float alphaC = (float)1 - ((float)alpha / (float)255);
        return 0xFF000000 | ((int)(red * alphaC + 0.5) << 16) | ((int)(green * alphaC + 0.5) << 8) | (int)(blue * alphaC + 0.5);
    }

    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        // Dims the color with dimColor before tinting, so a caller can pass a base color and a
        // darkening amount.
        setStatusBarColor(activity, dimColor(color, alpha));
    }
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The content frame's first child is the inflated layout; its fitsSystemWindows flag or
        // top margin decides whether it slides under the status bar.
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);

        // Below KitKat the window cannot be tinted, so nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later the translucent flag set just above is cleared again and
                // the real status-bar color API is used instead. The translucent flag only matters
                // for the API 19/20 branch.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);

                // Fitting system windows pads the layout down by the status-bar height so it is
                // not drawn under the colored bar.
                View parentChild = parent.getChildAt(0);
                if (parentChild != null) {
                    ViewCompat.setFitsSystemWindows(parentChild, true);
                }
            } else { // API 19, 20
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                // A true tag means an earlier call already inserted the colored view at index 0 of
                // the decor and pushed the content down, so only its color is updated. Adding a
                // second view would shift the content twice.
                if (decorView.getTag() != null && decorView.getTag() instanceof Boolean && (boolean) decorView.getTag() == true) {
                    View parentChild = decorView.getChildAt(0);
                    if (parentChild != null) {
                        parentChild.setBackgroundColor(color);
                    }
                } else {
                    // First call on API 19/20: the content is moved down by the status-bar height
                    // and a plain View of that height, painted with the color, is placed behind
                    // the translucent bar.
                    int statusBarHeight = Utils.getStatusBarHeight(activity);
                    View parentChild = parent.getChildAt(0);
                    if (parentChild != null) {
                        ViewCompat.setFitsSystemWindows(parentChild, false);
                        // Assumes the content child's layout params are FrameLayout params, as
                        // they are inside the content frame; the margin is added to any margin
                        // already set.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parentChild.getLayoutParams();
                        params.topMargin += statusBarHeight;
                        parentChild.setLayoutParams(params);
                    }

                    View statusBarView = new View(activity);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
                    params.gravity = Gravity.TOP;
                    statusBarView.setLayoutParams(params);
                    statusBarView.setBackgroundColor(color);
                    // Inserted at index 0 so translucentStatusBar can find and remove it by that
                    // index; the true tag records that the view and the margin exist.
                    decorView.addView(statusBarView, 0);
                    decorView.setTag(true);
                }
            }
        }
    }
    public static void translucentStatusBar(Activity activity) {
        translucentStatusBar(activity, false);
    }
    /**
     * Lets the layout draw under the status bar, undoing setStatusBarColor. With
     * hideStatusBarBackground the bar is fully transparent on Lollipop and later; otherwise it is
     * opaque black, because dimColor makes any input opaque.
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        View parentChild = parent.getChildAt(0);
        if (parentChild != null) {
            // Turning off fitsSystemWindows removes the top padding so the content starts at the
            // very top of the window.
            ViewCompat.setFitsSystemWindows(parentChild, false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = Utils.getStatusBarHeight(activity);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (hideStatusBarBackground) {
                    // Clearing the translucent flag lets setStatusBarColor take effect; with the
                    // flag left set, the system draws its own translucent scrim.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(transparentColor);
                } else {
                    // dimColor of the all-zero transparent color yields 0xFF000000, an opaque
                    // black bar.
                    window.setStatusBarColor(dimColor(transparentColor, Utils.DEFAULT_COLOR_ALPHA));
                }
                if (parentChild != null) {
                    // The fitsSystemWindows flag changed above; requesting insets again makes the
                    // view re-lay out with the new setting.
                    ViewCompat.requestApplyInsets(parentChild);
                }
            } else { // API 19, 20
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                // Only when setStatusBarColor left its marker is there anything to undo. The
                // decor's first child is taken to be the inserted bar view and is removed.
                if (decorView.getTag() != null && decorView.getTag() instanceof Boolean && (boolean) decorView.getTag() == true) {
                    decorView.removeView(decorView.getChildAt(0));
                    // The content child is read again after the decor changed. Its margin is
                    // reduced only when it holds at least a full status-bar height, so it never
                    // goes negative.
                    parentChild = parent.getChildAt(0);
                    if (parentChild != null) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parentChild.getLayoutParams();
                        if (params != null && params.topMargin >= statusBarHeight) {
                            params.topMargin -= statusBarHeight;
                            parentChild.setLayoutParams(params);
                        }
                    }
                    // Setting the tag to false lets a later setStatusBarColor add a fresh bar view
                    // and margin.
                    decorView.setTag(false);
                }
            }
        }
    }
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; if it is not found the id
        // is 0 and the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    public static WindowManager.LayoutParams getLayoutParamFlexible(int width, int height, int x, int y, int gravity,
            int screenOrientation, int flags) {
        // Builds overlay window params of type TYPE_PHONE with a translucent pixel format; width
        // and height are passed through, so MATCH_PARENT or WRAP_CONTENT work as usual.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, x, y,
                WindowManager.LayoutParams.TYPE_PHONE, flags, PixelFormat.TRANSLUCENT);
        // A negative orientation leaves the params' default orientation in place; any value of 0
        // or more is applied and logged by name through getOrientation.
        if (screenOrientation >= 0) {
            params.screenOrientation = screenOrientation;
            Log.d(TAG, "orientaion : " + screenOrientation + "(" + getOrientation(screenOrientation) + ")");
        }
        params.gravity = gravity;
        return params;
    }

    public static void goDialer(Context context, String number, boolean isNoti) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The number is URI-encoded so characters such as '#' or spaces survive inside the
            // tel: URI. The dialer only opens pre-filled and does not place the call.
            intent.setData(Uri.parse("tel:" + Uri.encode(number)));
            // NEW_TASK lets this be called with an application or service Context, not only an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            if (isNoti) Log.d(TAG, "kth goDialer() number : " + number);
        }
    }

    public static void goMarket(Context context, String tag) {
        // The store or download address comes from settings; when empty, the user sees a failure
        // toast and no intent is sent.
        String downloadUrl = PTTSettings.getInstance(context).getAppDownloadUrl();
        Log.v(tag, "go to Market -- " + downloadUrl);
        if (TextUtils.isEmpty(downloadUrl)) {
            showToast(context, R.string.update_url_fail);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(downloadUrl));
            // With no app able to open the URL, startActivity throws; the exception is only
            // printed, and the user sees nothing.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showNetworkErrorPopup(Context context, Handler handler) {
        // Despite the name this shows a toast rather than a popup, through the handler-aware
        // showToast.
        String message = context.getString(R.string.common_error_no_new_network_content);
        showToast(context, message, handler);
    }
    public static void showNetworkPopup(Context context, int reason) {
        // Reason 0 means no error, so nothing is shown. Other values pick one of three popup
        // activities; anything but the two listed codes gets the generic network error.
        if (reason == 0) {
            return;
        }

        switch (reason) {
            case 100008: // in-call state
                CommonPopupActivity.startInCallErrorPopupActivity(context);
                break;
            case 100009: // mobile network
                CommonPopupActivity.startMobileErrorPopupActivity(context);
                break;
            default:
                CommonPopupActivity.startNetworkErrorPopupActivity(context);
                break;
        }
    }

    public static void showDebugToast(Context context, String message) {
    }

    public static void showDebugToast(Context context, String message, Handler handler) {
    }


    public static void showDebugToast(Context context, int resId) {
    }

    public static void showToast(Context context, int resId) {
        // A resource id of 0 or a null context is ignored instead of throwing from getString.
        if (resId != 0 && context != null) {
            String message = context.getString(resId);
            showToast(context, message);
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            // Reads the running package's own info. The lookup by its own name should succeed, but
            // 0 is returned if it fails.
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            return packageinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }
    public static String getAppVersion(Context context) {
        try {
            // Any failure returns the string "0" instead of null, so callers can compare or
            // display the result directly.
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            return packageinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    public static String getAppModel(){
        // The device model string from Build, used as the "app model".
        return android.os.Build.MODEL.toString();
    }

    public static String getOSVersion(){
        return android.os.Build.VERSION.RELEASE;
    }

    public static boolean isCurrentNetworkWifi(Context context) {
        int currentNetwork = Utils.getCurrentNetwork(context);
        // True only when getCurrentNetwork classifies the active network as 2.
        return currentNetwork == 2 ? true : false;
    }
    // 0: 3G, 1: LTE, 2: WIFI
    public static int getCurrentNetwork(Context context) {
        // Starts at 0, which doubles as the fallback for every case not matched below, including
        // no active network: getActiveNetworkInfo then returns null, getType throws, and the catch
        // keeps 0.
        int returnValue = 0;

        try {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            int typeMobile = activeNetwork.getType();

            switch( typeMobile ) {
                case ConnectivityManager.TYPE_MOBILE:
                    // Mobile data counts as 1 only when its subtype is LTE; every other mobile
                    // subtype stays 0 and is logged as 3G.
                    if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
                        returnValue = 1;
                        Log.d(TAG, "getCurrentNetwork() - LTE");
                    }
                    break;
                // WiMAX is grouped with LTE as a 4G-class link.
                case ConnectivityManager.TYPE_WIMAX:
                    returnValue = 1;
                    Log.d(TAG, "getCurrentNetwork() - WIMAX.LTE");
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    returnValue = 2;
                    Log.d(TAG, "getCurrentNetwork() - WIFI");
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (returnValue == 0) {
            Log.d(TAG, "getCurrentNetwork() - 3G");
        }
        return returnValue;
    }
    public static boolean isMobileConnected(Context context) {
        boolean result = false;

        try {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Checks the mobile sub-types in a fixed order, HIPRI, DUN, SUPL, then the default
            // mobile type, and stops at the first connected one. Each can be null on devices that
            // lack it, hence the null checks.
            NetworkInfo mobileHipri = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
            if (mobileHipri != null && mobileHipri.isConnected()) {
                result = true;
            } else {
                NetworkInfo mobileDun = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_DUN);
                if (mobileDun != null && mobileDun.isConnected()) {
                    result = true;
                } else {
                    NetworkInfo mobileSupl = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_SUPL);
                    if (mobileSupl != null && mobileSupl.isConnected()) {
                        result = true;
                    } else {
                        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        if (mobile != null && mobile.isConnected()) {
                            result = true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, such as a missing service, leaves the result false.
            e.printStackTrace();
        }

        return result;
    }

    public static boolean isConnected(Context context) {
        boolean result = false;
        ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is considered; with none the result is false, which
        // checkCondition treats as no network.
        if (connectivitymanager.getActiveNetworkInfo() != null) {
            result = connectivitymanager.getActiveNetworkInfo().isConnected();
        }
        return result;
    }

    // 로컬번호 가져오기
    @SuppressLint("NewApi")
    public static String getLocalNumber(Context context) {
        // Reads the E.164 number stored in the global settings.
        String number = ApiGlobals.getInstance().getSettings().getLocalE164();
        // The country ISO from the current network is upper-cased so it matches the region codes
        // PhoneNumberUtils expects; it is empty when the device is not registered, for example in
        // airplane mode.
        String iso = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso().toUpperCase(Locale.US);
        Log.d(TAG, "iso:" + iso);
        // Falls back to Korea when no network country is known, matching the "+82" handling below.
        if (TextUtils.isEmpty(iso)) {
            iso = "KR";
        }

        // A leading "+82" is turned into the national trunk prefix 0 before formatting, for
        // example "+821012345678" becomes "01012345678" and is then formatted with dashes. A null
        // or empty number is returned unchanged.
        if (number != null && !number.isEmpty()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Before Lollipop the single-argument formatNumber is used; it formats by the
                // device locale instead of the ISO found above.
                number = PhoneNumberUtils.formatNumber(number.replace("+82", "0"));
            } else {
                number = PhoneNumberUtils.formatNumber(number.replace("+82", "0"), iso);
            }
        }
        Log.d(TAG, "getLocalNumber:"+number);
        return number;
    }

    public static String getLocalE164Number() {
        // Returns the stored E.164 number unformatted, unlike getLocalNumber.
        return ApiGlobals.getInstance().getSettings().getLocalE164();
    }

    public static String getLocalNumberMasking(Context context, String phoneNum) {
        // PhoneUtil's national number is expected to be dash-separated into at least three groups;
        // the masking below works on that form.
        String converted = PhoneUtil.getPhoneNo(context, phoneNum, null).getNationalNumber();
        try {
            // Example: "010-1234-5678" splits into three parts. The middle part "1234" is longer
            // than 3, so it keeps two digits and becomes "12**"; the last part becomes "*678". The
            // result is "010-12**-*678".
            String[] array = converted.split("-");
            if (array[1].length() > 3) {
                array[1] = array[1].substring(0, 2) + "**";
            } else {
                // A middle group of 3 or fewer characters keeps only its first digit, so "123"
                // becomes "1**". A group of 0 characters throws, and the unmasked number is
                // returned.
                array[1] = array[1].substring(0, 1) + "**";
            }

            array[2] = "*" + array[2].substring(1, array[2].length());
            // Only the first three groups are rebuilt; any later groups are dropped.
            converted = array[0] + "-" + array[1] + "-" + array[2];
        } catch (Exception e) {
            // With fewer than three groups the array access throws. converted has not been
            // reassigned yet, so the unmasked national number is returned.
            e.printStackTrace();
        }
        return converted;
    }
    public static String getLocalNumberMasking(Context context) {
        PTTSettings settings = PTTSettings.getInstance(context);
        // Masks the user's own number taken from settings.
        return getLocalNumberMasking(context, settings.getLocalE164());
    }

    /**
     * @breif 국내번호 E.164 로 변환
     * @param number
     * */
    public static String convertLocalNoToE164(String number){
        // Null or empty input returns null, not an empty string.
        if (TextUtils.isEmpty(number)) {
            return null;
        } else {
            // Dashes and spaces are removed first, so "010-1234-5678" becomes "01012345678".
            String adjusted = number.replace("-", "");
            adjusted = adjusted.replaceAll(" ", "");

            // The global-USIM branch hands the original, unstripped number to PhoneUtil for a
            // country-aware conversion.
            if (isFunctionGlobalUsim(PTTApp.getContext())) {
                adjusted = PhoneUtil.getE164Number(PTTApp.getContext(), number);
                Log.d(TAG, "number:" + number + "| E164 :" + adjusted);
            } else {
                // Otherwise the first character, assumed to be the trunk 0, is replaced with
                // "+82": "01012345678" becomes "+821012345678". Numbers already starting with
                // "+82" and single characters are returned as they are.
                if (!TextUtils.isEmpty(adjusted) && adjusted.length() > 1 && !adjusted.startsWith("+82")) { // +82 로 시작하면 이미 E164 number.
                    adjusted = "+82" + adjusted.substring(1, adjusted.length());
                }
            }

            return adjusted;
        }
    }
    public static String convertPhoneNoToLocalNo(String phoneNo) {
        // The reverse of convertLocalNoToE164: null or empty gives null.
        if (TextUtils.isEmpty(phoneNo)) {
            return null;
        }

        String number = phoneNo.replace("-", "");
        number = number.replaceAll(" ", "");
        // Example: "+82 10-1234-5678" loses dashes and spaces to give "+821012345678", then "+82"
        // becomes "0", giving "01012345678".
        number = number.replace("+82", "0");
        return number;
    }

    public static String setTrimPhoneNumber(String number) {
        // Returns only the digits after a mobile prefix 010, 011, 016, 017, 018 or 019, or null
        // when the number has none of those prefixes. Null input returns null.
        String trimNumber = null;
        if (number == null)
            return trimNumber;

        trimNumber = number.replace("-", "");
        int index = -1;

        // E.164 방식
        index = trimNumber.indexOf("+82");
        // An E.164 number is first turned back into national form, starting from the position of
        // "+82", so any text before it is dropped.
        if (index != -1) {
            // For a "+821" mobile number of 12 or 13 characters a leading 0 is restored. Example:
            // "+821012345678" has 13 characters and becomes "01012345678". Other lengths keep the
            // digits without the 0, which then fail the prefix check below and give null.
            if (trimNumber.indexOf("+821") != -1) {
                if (trimNumber.length() == 12 || trimNumber.length() == 13)
                    trimNumber = "0" + trimNumber.substring(index + 3);
                else
                    trimNumber = trimNumber.substring(index + 3);
            } else {
                // Non-mobile E.164 numbers, such as "+822...", get the 0 prefix as well, but do
                // not start with 01x and so end as null.
                trimNumber = "0" + trimNumber.substring(index + 3);
            }
        }

        trimNumber.replace("+", "");

        // The three-digit mobile prefix is stripped, so "01012345678" returns "12345678" and
        // "0111234567" returns "1234567"; any other start returns null.
        if (trimNumber.startsWith("010"))
            trimNumber = trimNumber.substring(3);
        else if (trimNumber.startsWith("011"))
            trimNumber = trimNumber.substring(3);
        else if (trimNumber.startsWith("016"))
            trimNumber = trimNumber.substring(3);
        else if (trimNumber.startsWith("017"))
            trimNumber = trimNumber.substring(3);
        else if (trimNumber.startsWith("018"))
            trimNumber = trimNumber.substring(3);
        else if (trimNumber.startsWith("019"))
            trimNumber = trimNumber.substring(3);
        else
            trimNumber = null;

        return trimNumber;
    }

    // 네트워크 연결 여부 확인
    public static boolean getNetworkStatus(Context context) {
        boolean result = false;

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Requires an active network that is actually connected; a network that exists but is
        // still connecting counts as offline.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            Log.i(TAG, "Network getType : "+activeNetwork.getType());
            result = true;
        }

        return result;
    }

    public static boolean getNetworkWifiType(Context context) {
        boolean result = false;

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null) { // connected to the internet
            Log.i(TAG, "Network getType : "+activeNetwork.getType());

            // True only for a connected Wi-Fi active network; a connected mobile network returns
            // false.
            if (activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                result = true;
            }
        }
        return result;
    }

    public static String byte2String(byte[] arr, boolean isUpperCase) {

        try {
            // Each byte becomes exactly two hex digits. For Byte arguments the formatter treats
            // negatives as unsigned, so {0x0A, -1} gives "0aff", or "0AFF" with isUpperCase.
            String charType = "%02x";
            if(isUpperCase){
                charType = "%02X";
            }
            StringBuffer sb = new StringBuffer();
            for(byte b : arr) {
                sb.append(String.format(charType, b));
            }

            return sb.toString();
        } catch(Exception e) {
            // A null array throws in the loop; the exception is caught and null is returned.
            e.printStackTrace();
        }

        return null;
    }


    public static void hideSoftInput(Context context, EditText controlView) {
        // Clearing focus first stops the field from reopening the keyboard when it regains focus.
        controlView.clearFocus();
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so the field must still be attached to a window for the
        // keyboard to close.
        imm.hideSoftInputFromWindow(controlView.getWindowToken(), 0);
    }
    public static void hideSoftInput(Activity activity, EditText controlView) {
        controlView.clearFocus();
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(controlView.getWindowToken(), 0);
        // The Activity version also hides the navigation bar again, which showing the keyboard can
        // reveal.
        DisplayUtil.hideNavigation(activity);
    }

    public static void hideSoftInput(Context context, View view) {
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static EditText showSoftInput(Context context, EditText controlView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden. The same field is
        // returned so calls can be chained.
        imm.showSoftInput(controlView, InputMethodManager.SHOW_FORCED);
        return controlView;
    }

    public static void setSoftInputMode(Activity activity, int mode){

        if(activity == null) return;

        // Only the adjust-resize and adjust-pan modes are applied; any other mode value is ignored
        // and the window keeps its current setting.
        if (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE == mode) {
            activity.getWindow().setSoftInputMode(mode);
        }

        if (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN == mode) {
            activity.getWindow().setSoftInputMode(mode);
        }

    }

    public static void setSearchColorFrom(Context context, String keyword, TextView textView) {
        if (textView == null) return;
        if (textView.getText() == null) return;

        String contents = textView.getText().toString();

        // Uses the view's current text as the contents, so the highlight replaces that text with a
        // styled copy of itself.
        if (contents == null || contents.length() <= 0) return;

        setSearchColorFrom(context, contents, keyword, textView);

    }

    public static void setSearchColorFrom(Context context, String contents, String keyword, TextView textView) {
        if (contents == null || keyword == null) return;

        // Only the first occurrence is highlighted. end is computed before the miss check, but
        // setColor is reached only when start is a real index.
        int start = contents.indexOf(keyword);
        int end = keyword.length() + start;

        if (start == -1) return;

        setColor(context, textView, start, end, contents);
    }

    public static void setColor(Context context, TextView tv, int start, int end, String contents) {
        // The builder copies the contents, so the span applies to this copy and the TextView's old
        // text and spans are replaced.
        SpannableStringBuilder builder = new SpannableStringBuilder(contents);

        // A fixed orange is used; setTextColor is the variant that takes a caller-chosen color.
        int orange = Color.parseColor("#f1ac62");
        builder.setSpan(new ForegroundColorSpan(orange), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);

    }

    public static void setTextColor(TextView textView, String keyword, int color) {
        // A null view, empty keyword or empty text leaves the view untouched; an empty keyword
        // would otherwise match at every index and never advance.
        if (textView == null || TextUtils.isEmpty(keyword) || TextUtils.isEmpty(textView.getText())) {
            return;
        }
        String contents = textView.getText().toString();
        SpannableString spannable = new SpannableString(contents);
        int index = 0;
        // 모든 일치 구간에 색상 적용
        while (index != -1) {
            // A fresh span per match is needed because one span object can cover only one range in
            // a Spannable.
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            int start = contents.indexOf(keyword, index);
            if (start == -1) {
                break;
            }
            // The search resumes after the end of each match, so matches do not overlap. Example:
            // keyword "aa" in "aaaa" colors 0-2 and 2-4, while in "aaa" it colors only 0-2.
            index = start + keyword.length();
            spannable.setSpan(span, start, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    public static void setText(TextView textView, String text) {
        // Null or empty text leaves the view's current text in place instead of clearing it.
        if (textView != null && text != null && !text.isEmpty()) {
            textView.setText(text);
        }
    }

    public static void setText(TextView textView, String text, int emptyVisibility) {
        if (textView != null && text != null && !text.isEmpty()) {
            textView.setText(text);
            setVisibility(textView, View.VISIBLE);
            return;
        }
        // Empty text leaves the old text but can change visibility. Passing 0, which is
        // View.VISIBLE, means leave visibility alone; GONE or INVISIBLE hides the view.
        if (emptyVisibility != 0) {
            setVisibility(textView, emptyVisibility);
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        // Setting visibility only on a change avoids an extra layout request when the value is
        // already the same.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setVisibilityAll(View view, int visibility) {
        // Applies to the view itself and then recursively to every descendant, depth-first.
        view.setVisibility(visibility);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setVisibilityAll(group.getChildAt(i), visibility);
            }
        }
    }

    public static void setEnabledAll(View view, boolean enabled) {
        view.setEnabled(enabled);
        // Focusability follows enabled, so disabled descendants are also skipped by keyboard and
        // D-pad navigation.
        view.setFocusable(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledAll(group.getChildAt(i), enabled);
            }
        }
    }

    public static boolean isChanged(String oldValue, String newValue) {
        // Two empty or null values are the same; one empty and one not is a change; otherwise the
        // comparison ignores case, so "abc" and "ABC" are unchanged.
        if (TextUtils.isEmpty(oldValue) && TextUtils.isEmpty(newValue)) {
            return false;
        }
        return TextUtils.isEmpty(oldValue) || TextUtils.isEmpty(newValue) || !oldValue.equalsIgnoreCase(newValue);
    }

    public static String changeDateFormat(String origin, String target, String date) {

        // Both patterns use Locale.US so month and day names parse and print in English whatever
        // the device language.
        SimpleDateFormat originFormat = new SimpleDateFormat(origin, Locale.US);
        SimpleDateFormat targetFormat = new SimpleDateFormat(target, Locale.US);

        String result= "";
        try {
            // On a parse error the result stays "". A null date throws a NullPointerException,
            // which this catch does not handle.
            result = targetFormat.format(originFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getOrientation(int orientation) {

        String result = "";
        // Names only portrait, user and sensor; every other constant, including landscape, logs as
        // "UNKNOWN SCREEN".
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                result = "SCREEN_ORIENTATION_PORTRAIT";
                break;
            case ActivityInfo.SCREEN_ORIENTATION_USER:
                result = "SCREEN_ORIENTATION_USER";
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                result = "SCREEN_ORIENTATION_SENSOR";
                break;
            default:
                result = "UNKNOWN SCREEN";
                break;
        }

        return result;
    }

    public static void drawableThumb(Context context, int thumbIndex, ImageView imageView){
        // Maps indexes 1 to 6 to the profile thumbnails and 100 to the command thumbnail; any
        // other index leaves the ImageView's current image as it is.
        switch (thumbIndex){
            case 1:
                imageView.setImageResource(R.drawable.img_profile_thumnail_01);
                break;
            case 2:
                imageView.setImageResource(R.drawable.img_profile_thumnail_02);
                break;
            case 3:
                imageView.setImageResource(R.drawable.img_profile_thumnail_03);
                break;
            case 4:
                imageView.setImageResource(R.drawable.img_profile_thumnail_04);
                break;
            case 5:
                imageView.setImageResource(R.drawable.img_profile_thumnail_05);
                break;
            case 6:
                imageView.setImageResource(R.drawable.img_profile_thumnail_06);
                break;
            case 100:
                imageView.setImageResource(R.drawable.list_thumbnail_command);
                break;
        }
    }

    public static void drawableThumb(Context context, int thumbIndex, int size, ImageView imageView){

    }

    public static BitmapDrawable getDrawableThumb(Context context, int thumbIndex){
        BitmapDrawable bitmapDrawable = null;
        // Same mapping as drawableThumb, except unknown indexes fall back to thumbnail 01 instead
        // of returning null. The default label sits before case 100, but switch matching does not
        // depend on order.
        switch (thumbIndex){
            case 1:
                // The cast assumes these resources are bitmap images; a vector or XML drawable
                // would throw ClassCastException here.
                bitmapDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.img_profile_thumnail_01);
                break;
            case 2:
                bitmapDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.img_profile_thumnail_02);
                break;
            case 3:
                bitmapDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.img_profile_thumnail_03);
                break;
            case 4:
                bitmapDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.img_profile_thumnail_04);
                break;
            case 5:
                bitmapDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.img_profile_thumnail_05);
                break;
            case 6:
                bitmapDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.img_profile_thumnail_06);
                break;
            default:
                bitmapDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.img_profile_thumnail_01);
                break;
            case 100:
                bitmapDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.list_thumbnail_command);
                break;
        }

        return bitmapDrawable;
    }

    public static boolean isLge() {
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("lge");
    }
    public static boolean isPantech() {
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("pantech");
    }
    public static boolean isSamsung() {
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("samsung");
    }
    public static boolean isSKT(Context context) {
        // Compares the telecom code PhoneUtil reports for the SIM; any exception while reading it
        // counts as false.
        try {
            if ("45005".equals(PhoneUtil.getTelecomCode(context))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public static boolean isLOS() {
        // Version checks use "at least", so each is also true on every later release.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP; // Android 5.x
    }
    public static boolean isMOS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M; // Android 6.x
    }
    public static boolean isNOS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N; // Android 7.x
    }

    // 내부 메모리 총 크기
    public static long getTotalInternalMemorySize() {
        // -1 marks a failure to stat the data partition.
        long totalSize = -1;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = 0;
            long totalBlocks = 0;
            // The long block getters exist only from JELLY_BEAN_MR2; older releases fall back to
            // the int getters.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                totalBlocks = stat.getBlockCountLong();
            } else {
                blockSize = stat.getBlockSize();
                totalBlocks = stat.getBlockCount();
            }
            // Multiplying as longs keeps large partitions from overflowing, which the int results
            // of the old getters alone could not.
            totalSize = totalBlocks * blockSize;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return totalSize;
    }
    // 내부 메모리 가용 크기
    public static long getAvailableInternalMemorySize() {
        // Unlike the other three storage methods, this has no catch, so a StatFs failure
        // propagates to the caller instead of returning -1.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = 0;
        long availableBlocks = 0;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        // Counts only blocks available to apps, not those reserved for the system.
        return availableBlocks * blockSize;
    }

    // 외부 메모리 총 크기
    public static long getTotalExternalMemorySize() {
        // Reads the primary external storage root; if it is unmounted or unreadable, StatFs throws
        // and -1 is returned.
        long totalSize = -1;
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());

            long blockSize = 0;
            long totalBlocks = 0;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                totalBlocks = stat.getBlockCountLong();
            } else {
                blockSize = stat.getBlockSize();
                totalBlocks = stat.getBlockCount();
            }
            totalSize = totalBlocks * blockSize;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return totalSize;
    }
    // 외부 메모리 가용 크기
    public static long getAvailableExternalMemorySize() {
        // Same scheme as the internal version, with -1 on any failure.
        long availableSize = -1;
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = 0;
            long availableBlocks = 0;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
            } else {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
            }
            availableSize = availableBlocks * blockSize;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return availableSize;
    }

    public static long getTotalMemory() {
        Runtime runtime = Runtime.getRuntime();
        // The heap the VM has reserved so far, not the device's RAM.
        return runtime.totalMemory(); // 할당된 heap size
    }
    public static long getAvailableMemory() {
        Runtime runtime = Runtime.getRuntime();
        long maxMemory = runtime.maxMemory(); // heap 최대 크기
        long totalMemory = runtime.totalMemory(); // 할당된 heap size
        long freeMemory = runtime.freeMemory(); // 할당된 heap size 내의 freeMemory

        // total minus free is the heap currently in use within the reserved heap.
        return totalMemory - freeMemory;
    }

    public static final long getCurrentUser(Context context) {
        // -1 stays only if the lookup throws or the UserManager is missing.
        long serialNumber = -1;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Before multi-user support every process belongs to the primary user, whose
                // serial is 0.
                serialNumber = 0L;
            } else {
                UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
                if (userManager != null) {
                    // Maps this process's user handle to its serial number; the primary user is 0.
                    serialNumber = userManager.getSerialNumberForUser(android.os.Process.myUserHandle());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serialNumber;
    }

    public static final boolean isAdminUser(Context context) {
        boolean result = false;
        long currentUser = getCurrentUser(context);
        // Only serial 0, the primary user, counts as admin; -1 from a failed lookup gives false.
        if (currentUser == 0) {
            result = true;
        }
        return result;
    }

    public static boolean checkPowerOff(Context context, String tag) {
        boolean powerOff = false;

        PTTSettings settings = PTTSettings.getInstance(context);
        // When the main power setting is off, the caller is told to stop and the user sees an
        // offline toast. The tag only labels the log line.
        boolean powerOn = settings.getMainPower();
        if (!powerOn) {
            Log.e(TAG, "["+tag+"] checkPowerOff() -- Offline!!");
            Utils.showToast(context, R.string.error_main_power_off_1);
            powerOff = true;
        }

        return powerOff;
    }

    public static int checkCondition(Context context) {
        int resultCode = 0;

        // Check Airplane Mode
        boolean isOn = PhoneUtil.getAirplaneModeCheck(context);
        // Airplane mode is checked first and wins, so with both airplane mode and no network the
        // result is EAIRPLANE. 0 means ready.
        if (isOn) {
            Log.d(TAG, "checkCondition() Air-Plane Mode");
            resultCode = EReason.EAIRPLANE;
        }

        if (resultCode == 0) {
            boolean result = Utils.isConnected(context);
            if (!result) {
                Log.d(TAG, "checkCondition() No-network");
                resultCode = EReason.ENETWORK;
            }
        }

        return resultCode;
    }


    public static void setBackgroundBitmapDrawableFromResource(Context context, View view, int resId) {
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Decodes the full resource bitmap and wraps it with resources, so density is
                // applied. Below JELLY_BEAN, where setBackground is missing, nothing is set.
                BitmapDrawable bg = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), resId));
                view.setBackground(bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recycleBackgroundBitmapDrawable(View view) {
        if (view == null) {
            return;
        }
        // Meant to pair with setBackgroundBitmapDrawableFromResource: the decoded bitmap is freed
        // before the view drops it. A background that is not a BitmapDrawable fails the cast,
        // which is caught.
        Drawable bg = view.getBackground();
        if (bg != null) {
            try {
                ((BitmapDrawable)bg).getBitmap().recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The background is detached after recycling so the view never draws a recycled
            // bitmap; below JELLY_BEAN the background stays set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(null);
            }
        }
    }

    public static void showLoading(Activity activity) {
        // Loading popups are cancelable unless the caller says otherwise.
        showLoading(activity, true);
    }
        public static void showLoading(final Activity activity, boolean cancelable) {
            Log.d(TAG, "showLoading()");
        // Popups must be created on the UI thread, so creation is posted there; the null check
        // also runs there, so two queued calls still produce one popup.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Utils.getLoadingPopup() != null) {
                    return;
                }

                // Anchored to the activity's decor view, so the popup covers that activity's whole
                // window.
                LoadingPopupWindow popup = new LoadingPopupWindow(activity, activity.getWindow().getDecorView(), cancelable);
                setLoadingPopup(popup);
                getLoadingPopup().show();
            }
        });
    }
    public static void hideLoading(final Activity activity) {
        Log.d(TAG, "hideLoading()");
        // Dismiss and clear run on the UI thread after any pending showLoading, so a show followed
        // by a hide ends with no popup.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Utils.getLoadingPopup() != null) {
                    Utils.getLoadingPopup().dismiss();
                    setLoadingPopup(null);
                }
            }
        });
    }
    public static void hideLoadingDelayed(final Activity activity) {
        Log.d(TAG, "hideLoadingDelayed()");
        // A main-looper handler delays the dismiss by 200 ms, so a short operation does not flash
        // the popup. A showLoading in that window is skipped, because the field is still set.
        final Handler handler = new Handler(activity.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                if (Utils.getLoadingPopup() != null) {
                    Utils.getLoadingPopup().dismiss();
                    setLoadingPopup(null);
                }
            }
        }, 200);
    }

    public static void showNetworkDialog(final Activity activity) {
        // -1 matches none of the reason codes, so the generic alert title with the no-network
        // message is used.
        showNetworkDialog(activity, -1, null);
    }
    public static void showNetworkDialog(final Activity activity, CommonPopup.IPopupMsgListener callback) {
        showNetworkDialog(activity, -1, callback);
    }
    public static void showNetworkDialog(final Activity activity, final int reason, final CommonPopup.IPopupMsgListener callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "showNetworkDialog() - reason: " + reason);
                try {
                    String title = activity.getString(R.string.common_popup_alert_title);
                    String desc = activity.getString(R.string.common_error_no_new_network_content);

                    // Reason 0 means no error; the early return runs before any old popup is
                    // touched, so a dialog already on screen stays.
                    if (reason == 0) {
                        return;
                    } else if (reason == 100008) { // in-call state
                        title = activity.getString(R.string.common_popup_alert_title);
                        desc = activity.getString(R.string.common_error_incall_content);
                    } else if (reason == 100009) { // mobile network
                        title = activity.getString(R.string.common_error_no_mobile_title);
                        desc = activity.getString(R.string.common_error_no_mobile_content);
                    } else if (reason == EReason.ENETWORK) { // no network
                        title = activity.getString(R.string.common_error_no_network_title);
                        desc = activity.getString(R.string.common_error_no_network_content);
                    }

                    // Only one network dialog exists at a time: any earlier one is dismissed
                    // before the new one replaces it in the static field.
                    if (popup != null) {
                        popup.dismiss();
                        popup = null;
                    }
                    // Built with a single confirm button, and the zeros are passed for the other
                    // two arguments.
                    popup = new CommonPopup(activity, title, desc, 0, 0, R.string.common_button_confirm);

                    popup.setListener(new CommonPopup.IPopupMsgListener() {

                        @Override
                        public void onNagativeClick() {
                            // Each button dismisses and clears the shared popup before the
                            // caller's callback runs, so a callback that opens another dialog
                            // starts from a clean state.
                            if (popup != null) {
                                popup.dismiss();
                                popup = null;
                            }
                            if (callback != null) {
                                callback.onNagativeClick();
                            }
                        }

                        @Override
                        public void onPositiveClick() {
                            if (popup != null) {
                                popup.dismiss();
                                popup = null;
                            }
                            if (callback != null) {
                                callback.onPositiveClick();
                            }
                        }
                    });
                    // Shown inside the try, so a failure such as a finishing activity is only
                    // printed and leaves no dialog.
                    popup.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
