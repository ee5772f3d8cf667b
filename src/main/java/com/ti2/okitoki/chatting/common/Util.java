/*
 * Small Android helpers that copy text to the clipboard with a confirming toast, format numbers
 * with a grouping pattern, test whether a package is installed and test whether external storage
 * is mounted. Each method is static and stands alone.
 */
package com.ti2.okitoki.chatting.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.ti2.mvp.proto.common.Log;
import com.ti2.realtalk.R;

import java.text.DecimalFormat;

public class Util
{
    public static final String KAKAO_TALK_PACKGAGE = "com.kakao.talk";

    /**
     * A null context only logs and returns. Otherwise the text becomes the primary clip as plain
     * text under a fixed label, replacing the previous clip, and a short toast confirms the copy.
     */
    public static void copyClipData(final Context mContext, final String data) {
        if(mContext == null) {
            Log.d("Util", "context null");
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("LABEL",data);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(mContext, mContext.getResources().getString(R.string.copy_clipbody), Toast.LENGTH_SHORT).show();
    }

    public static String decimalFormat(long number, String mPattern) {
        // A null or empty pattern falls back to #,###, so 1234567 becomes 1,234,567, using the
        // default locale's separators.
        String pattern = TextUtils.isEmpty(mPattern) ? "#,###" : mPattern;
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        return decimalFormat.format(number);
    }
    
    public static final boolean isInstallPackage(Context context, String packageName) {
        
        PackageManager pkgMgr = context.getPackageManager();
        
        try {
            int flag =  PackageManager.GET_META_DATA;
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // and that exception is how the two cases are told apart; the returned info is never
            // read.
            pkgMgr.getApplicationInfo( packageName, flag);
            return true;
        } catch(PackageManager.NameNotFoundException ex) {
            return false;
        }
    }
    
    /**
     * Only MEDIA_MOUNTED, the readable and writable state, returns true; read-only and every other
     * state end in false. Status strings are compared ignoring case.
     */
    public static boolean isSDCardAvailable() {
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return true;
        }

        else if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            
        } 
        else if (status.equalsIgnoreCase(Environment.MEDIA_REMOVED)) {

        }
        else if (status.equalsIgnoreCase(Environment.MEDIA_SHARED)) {

        }
        else if (status.equalsIgnoreCase(Environment.MEDIA_BAD_REMOVAL)) {      
        }
        else if (status.equalsIgnoreCase(Environment.MEDIA_CHECKING)) {
        }
        else if (status.equalsIgnoreCase(Environment.MEDIA_NOFS)) {
        }
        else if (status.equalsIgnoreCase(Environment.MEDIA_UNMOUNTABLE)) {
        }
        else if (status.equalsIgnoreCase(Environment.MEDIA_UNMOUNTED)) {
        }
        return false;
       
    }
}
