/*
 * Static helpers that read the display metrics of a Context's resources. They convert between dp,
 * pixels and dimension resources, report screen size and density, and pick layout variants by
 * screen shape. They also set Activity window flags that hide the status bar and the navigation
 * bar. Every size query reads the metrics again on each call, so nothing is cached.
 * isSoftMenuEnabled compares the WindowManager height from getScreenRealHeight with the resource
 * height, and getResourceByRatio uses the same size test as isOptimusVu.
 */
package com.ti2.okitoki.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ti2.mvp.proto.common.Log;

public class DisplayUtil
{
    public static final String TAG = "DisplayUtil";

    /**
     * Casting truncates toward zero. For example, 3 dip at density 2.625 gives 7.875 and returns
     * 7, while the float overload below rounds the same value to 8.
     */
    public static int convertDipToPixel(final Context context, final int dip) {
        final Resources res = context.getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        return (int) (dip * metrics.density);
    }

    /**
     * Rounds to the nearest pixel: 10.3 dip at density 1.5 is 15.45 and returns 15.
     */
    public static int convertDipToPixel(final Context context, final float dip) {
        final Resources res = context.getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        return Math.round(dip * metrics.density);
    }

    /**
     * Reverse of the int conversion and also truncating: 100 px at density 3.0 is 33.33 and
     * returns 33.
     */
    public static int convertPixelToDip(final Context context, final int pixel) {
        final Resources res = context.getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        return (int) (pixel / metrics.density);
    }

    /**
     * dimens is a dimension resource id, not a size; the framework converts that resource to whole
     * pixels for the current display.
     */
    public static int convertDimensToPixel(final Context context, final int dimens)
    {
        return context.getResources().getDimensionPixelSize(dimens);
    }

    /**
     * DisplayMetrics.DENSITY_LOW = 120
     * DisplayMetrics.DENSITY_MEDIUM = 160
     * DisplayMetrics.DENSITY_TV = 213
     * DisplayMetrics.DENSITY_HIGH = 240
     * DisplayMetrics.DENSITY_XHIGH = 320
     * DisplayMetrics.DENSITY_400 = 400
     * DisplayMetrics.DENSITY_XXHIGH = 480
     * DisplayMetrics.DENSITY_560 = 560
     * DisplayMetrics.DENSITY_XXXHIGH = 640
     */
    public static boolean isHighDpi(final Context context)
    {
        // Only the low density and the 150 and 160 cases count as not high. Any other value,
        // including listed ones not matched here such as 213, 400 and 560, falls to the default
        // branch and returns true.
        final Resources res = context.getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                Log.d(TAG, "isHighDpi() - DENSITY_LOW(" + metrics.densityDpi + ") : false");
                return false;

            // 150 takes the same path as DENSITY_MEDIUM and returns false.
            case 150:
            case DisplayMetrics.DENSITY_MEDIUM:
                Log.d(TAG, "isHighDpi() - DENSITY_MEDIUM(" + metrics.densityDpi + ") : false");
                return false;

            case DisplayMetrics.DENSITY_HIGH:
                Log.d(TAG, "isHighDpi() - DENSITY_HIGH(" + metrics.densityDpi + ") : true");
                return true;

            case DisplayMetrics.DENSITY_XHIGH:
                Log.d(TAG, "isHighDpi() - DENSITY_XHIGH(" + metrics.densityDpi + ") : true");
                return true;

            case DisplayMetrics.DENSITY_XXHIGH:
                Log.d(TAG, "isHighDpi() - DENSITY_XXHIGH(" + metrics.densityDpi + ") : true");
                return true;

            case DisplayMetrics.DENSITY_XXXHIGH:
                Log.d(TAG, "isHighDpi() - DENSITY_XXXHIGH(" + metrics.densityDpi + ") : true");
                return true;

            default:
                Log.d(TAG, "isHighDpi() - DENSITY_????(" + metrics.densityDpi + ") : true");
                return true;
        }
    }

    /**
     * Reads widthPixels from the resources' metrics; getScreenRealHeight asks the WindowManager
     * instead, so the two sources can disagree.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(final Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    @SuppressLint("NewApi")
    public static int getScreenRealHeight(final Context context) {
        // On API 17 and later, getRealMetrics reports the whole display without subtracting window
        // decor. Older releases lack that call and fall back to getMetrics, which is why NewApi is
        // suppressed.
        DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        }
        else {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics.heightPixels;
    }

    public static int getDensityDpi(final Context context) {
        final Resources res = context.getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        return metrics.densityDpi;
    }

    /**
     * True whenever the WindowManager height differs from the resource height; for example, 1920
     * against 1794 returns true.
     */
    public static boolean isSoftMenuEnabled(final Context context) {
        return (getScreenRealHeight(context) != getScreenHeight(context));
    }

    /**
     * True when the height is exactly 1024 px or width divided by height is exactly 0.75. For
     * example, 600x800 matches by ratio, while 1024x768 gives 1.333 with a height of 768 and
     * returns false.
     */
    public static boolean isOptimusVu(final Context context) {
        int width = DisplayUtil.getScreenWidth(context);
        int height = DisplayUtil.getScreenHeight(context);

        float whRatio = (float) width / height;
        if (height == 1024 || whRatio == 3.0f/4.0f) {
            return true;
        }
        return false;
    }

    /**
     * Resolves a layout id by name in the app's own package, using the same height-or-ratio test
     * as isOptimusVu. When that test matches, "main" resolves to "main_1024" instead.
     * getIdentifier returns 0 when no layout of that name exists, so callers must handle 0.
     */
    public static int getResourceByRatio(final Context context, final String name)
    {
        final String pack_name = context.getPackageName();
        int width = DisplayUtil.getScreenWidth(context);
        int height = DisplayUtil.getScreenHeight(context);
        float whRatio = (float) width / height;
        if ((height == 1024) || (whRatio == 3.0f/4.0f)) {
            return context.getResources().getIdentifier(name + "_1024", "layout", pack_name);
        }
        return context.getResources().getIdentifier(name, "layout", pack_name);
    }

    /**
     * Writes density, width, height, real height and dpi to one debug log line and has no other
     * effect.
     */
    public static void test(final Context context)
    {
        Log.d(TAG, "density: " + context.getResources().getDisplayMetrics().density +
                ", width: " + getScreenWidth(context) +
                ", height: " + getScreenHeight(context) +
                ", realHeight: " + getScreenRealHeight(context) +
                ", dpi: " + getDensityDpi(context));
    }

    /**
     * FLAG_FULLSCREEN applies to this Activity's window only; showStatusBar clears the same flag
     * to undo it.
     */
    public static void hideStatusBar(final Activity activity)
    {
        Log.d(TAG, "hideStatusBar()");
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showStatusBar(final Activity activity)
    {
        Log.d(TAG, "showStatusBar()");
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Returns the decor view's flags read back after setting them. On API 19 and later,
     * IMMERSIVE_STICKY lets the bars show briefly on a swipe and hide again. API 14 to 18 gets
     * HIDE_NAVIGATION alone, and older releases get a raw value.
     */
    public static int hideNavigation(final Activity activity) {
        Log.d(TAG, "hideNavigation()");
        View decorView = activity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int uiOption;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOption = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            else {
                uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            decorView.setSystemUiVisibility(uiOption);
        }
        else {
            decorView.setSystemUiVisibility(8);
        }
        return decorView.getSystemUiVisibility();
    }


    /**
     * 허니콤부터 알파채널 적용 가능
     */
    public static boolean isSupportAlpha()
    {
        boolean support = false;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        { //api11
            support = true;
        }
        
        return support;
    }
    
    /**
     * Looks up the framework's status_bar_height dimension by name; when no such resource exists,
     * the lookup gives 0 and the method returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * isAcceptingText reports whether the input method currently has a view accepting text; it
     * does not measure any keyboard on screen.
     */
    public static boolean isShowKeyboard(Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isAcceptingText();
    }
}
