/*
 * Static helpers for converting display units, measuring the screen and system bars, handling
 * short strings, random numbers and MIME lookup, and reading or setting TextView text.
 * getRealScreenHeight builds on getRealScreenSize, getStatusBarSize, isSoftKeyVisible and
 * getNavigationBarSize to get the usable height. The methods keep no state, and each one reads
 * from the Context or View passed to it.
 */
package com.ti2.okitoki.chatting.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;

import java.lang.reflect.Method;
import java.util.Random;

/////////////////////////////////////////////////////////////////////////////////
public class ComUtils {
	
	/////////////////////////////////////////////////////////////////////////////////
	public static int DpToPixel(Context c, float dp) {
	    // Multiplies dp by the display density and truncates; for example, 10 dp at density 2.0
	    // gives 20 px.
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
	}
	
	/////////////////////////////////////////////////////////////////////////////////
	public static int PixelToDp(Context c, int pixel)
	{
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		// densityDpi divided by the 160-dpi baseline gives the scale; at 480 dpi the scale is 3.0,
		// so 100 px becomes 33 after truncation.
		float density = dm.densityDpi / 160F;
		return (int) (pixel / density);
	}

	/////////////////////////////////////////////////////////////////////////////////
	public static String getResString(Context _context, int resId){
		return _context.getResources().getString(resId);
	}

	/////////////////////////////////////////////////////////////////////////////////
	public static int getScreenWidth(Context _context){
		WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		return d.getWidth();
	}

	/////////////////////////////////////////////////////////////////////////////////
	public static int getScreenHeight(Context _context){
		WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		return d.getHeight();
	}

	/////////////////////////////////////////////////////////////////////////////////
	public static int getNavigationBarSize(Context context) {
		return getNavigationBarSize(context, false);
	}

	/////////////////////////////////////////////////////////////////////////////////
	public static int getNavigationBarSize(Context context, boolean isOrientionLandScape) {
		
		int result = 0;
		// Looks up the framework's own dimension by name; if the resource is missing the id is 0
		// and the method returns 0.
		int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
			Log.e("kkk","NavigationBar Size : "+result);
		}
		// Device-specific correction for models whose name contains "IM-100": half the height in
		// landscape, 18 px less in portrait. The portrait result can go below zero if the system
		// height is under 18.
		if(Build.MODEL.contains("IM-100")){
			if(isOrientionLandScape){
				result = result/2;
			}else{
				result-=18;
			}
		}
		
		return result;
	}

	/////////////////////////////////////////////////////////////////////////////////
	public static int getRealScreenSize(Context context, int kind) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();

		int realWidth = 0, realHeight = 0;

		// API 17 and later report the full physical size, including system bars, through
		// getRealMetrics.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// new pleasant way to get real metrics
			DisplayMetrics realMetrics = new DisplayMetrics();
			d.getRealMetrics(realMetrics);
			realWidth = realMetrics.widthPixels;
			realHeight = realMetrics.heightPixels;

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// reflection for this weird in-between time
			try {
				// On API 14 to 16 the raw size is read by reflection; if that fails it falls back
				// to the app's display width and height.
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				realWidth = (Integer) mGetRawW.invoke(d);
				realHeight = (Integer) mGetRawH.invoke(d);
			} catch (Exception e) {
				realWidth = d.getWidth();
				realHeight = d.getHeight();
				Log.e("Display Info", "Couldn't use reflection to get the real display metrics.");
			}
		} else {
			realWidth = d.getWidth();
			realHeight = d.getHeight();
		}
		// kind 0 selects the width; any other value selects the height.
		if (kind == 0){
			return realWidth;
		}else{
			return realHeight;
		}
	}

	/////////////////////////////////////////////////////////////////////////////////
	public static float getDensity(Context c) {
		return c.getResources().getDisplayMetrics().density;
	}

	/////////////////////////////////////////////////////////////////////////////////
	public static int getStatusBarSize(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/////////////////////////////////////////////////////////////////////////////////
	public static int getRealScreenHeight(Context context) {
		// Full height minus the status bar, minus the navigation bar when soft keys are visible;
		// for example, 1920 - 72 - 144 = 1704.
		int result = getRealScreenSize(context, 1);
		result = result - getStatusBarSize(context);

		if(isSoftKeyVisible(context) == true)
			result = result - getNavigationBarSize(context);

		return result;
	}

	/////////////////////////////////////////////////////////////////////////////////
	public static int getRealScreenWidth(Context context) {
		return getRealScreenSize(context, 0);
	}

	/////////////////////////////////////////////////////////////////////////////////
	public static String appendString(String a, String b) {
		StringBuilder sb = new StringBuilder();

		// a String 처리		
		if (a != null && a.length() > 0) {
			sb.append(a);
		}

		// b String 처리
		if (b != null && b.length() > 0) {
			// a String과 b String 사이에 엔터 추가
			if ((sb.length() > 0)) {
				sb.append("\n");
			}
			sb.append(b);
		}

		return sb.toString();
	}
	
	/////////////////////////////////////////////////////////////////////////////////
	public static int getRandom(int min, int max) {
		Random rand = new Random();
		// Both bounds are inclusive: min 1 and max 6 call nextInt(6) and add 1, giving 1 to 6. If
		// max is less than min, nextInt gets a bound of zero or less and throws
		// IllegalArgumentException.
		return rand.nextInt((max + 1) - min) + min;
	}
	
	/////////////////////////////////////////////////////////////////////////////////
	public static String guessMimeType(String url) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);

		// Returns null when the URL has no extension, and also when MimeTypeMap does not know the
		// extension.
		if (!TextUtils.isEmpty(extension)) {
			MimeTypeMap mm = MimeTypeMap.getSingleton();
			return mm.getMimeTypeFromExtension(extension);
		}

		return null;
	}

	/////////////////////////////////////////////////////////////////////////////////
	public static Point getScreenWidthAndHeight(Context _context){
		WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		Point size = new Point();
		d.getSize(size);
		return size;
	}
	
	public static int getResourceId(Context _context,String name){
		// With no type argument, the name must include the type, as in "drawable/icon"; the method
		// returns 0 when nothing matches.
		return _context.getResources().getIdentifier( name, null, _context.getPackageName() );
	}
	
	public static boolean isNumber(String code){
		boolean result = true;
		// Throws NullPointerException on null input. Because the pattern uses *, an empty or blank
		// string returns true, and so does "007".
		String matchCode = code.trim();
		
		if(matchCode.matches("^[0-9]*$")){
			result = true;
		}else{
			result = false;
		}
		return result;
	}
	
	public static float getScreenDPWidth(Context _context){
		WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		d.getMetrics(outMetrics);

		float density  = _context.getResources().getDisplayMetrics().density;
		// Pixel width divided by density gives dp; 1080 px at density 3.0 is 360 dp.
		return outMetrics.widthPixels / density;
	}
	
	public static float getScreenDPHeight(Context _context){
		WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		d.getMetrics(outMetrics);

		float density  = _context.getResources().getDisplayMetrics().density;
		return outMetrics.heightPixels / density;
	}

	public static String getTextString( View _view, int _id ) {
		TextView txtView = (TextView)_view.findViewById( _id );
		
		// Returns null when no view has that id or the view has no text. The cast throws if the id
		// belongs to a view that is not a TextView.
		if ( txtView != null && txtView.getText() != null ){
			return txtView.getText().toString();
		    
		}
		return null;
	}
	
	public static void setTextString( View _view, int _id, String _desc ) {
		TextView txtView = (TextView)_view.findViewById( _id );
		
		// A null description leaves the current text unchanged, and an empty string clears it.
		if ( txtView != null && _desc != null ){
			txtView.setText(_desc);
		}
	}
	
	public static boolean isSoftKeyVisible(Context _context) {
        // On API 19 and earlier this always returns false, so getRealScreenHeight never subtracts
        // a navigation bar there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Emulator builds, whose fingerprint starts with "generic", are always treated as
            // having soft keys.
            if (Build.FINGERPRINT.startsWith("generic")) {
                return true;
            } else {
            	boolean hasMenuKey = ViewConfiguration.get(_context).hasPermanentMenuKey();
            	boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
     
                // Soft keys are assumed when the device has neither a hardware menu key nor a
                // hardware back key, or when the framework setting says to show a navigation bar.
                boolean noSoftKeys = !hasMenuKey && !hasBackKey;
                
                boolean hasNav  = false;
                Resources resources = _context.getResources();
                int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
                if (id > 0){
                    hasNav =  resources.getBoolean(id);
                }

                Log.e("kkk", "isSoftKeyVisible : " + ( noSoftKeys || hasNav));
                return (noSoftKeys || hasNav);
            }
        } else {
            return false;
        }
    }

}
