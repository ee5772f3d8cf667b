/*
 * Reads the installed app's version name and compares dotted numeric version strings component by
 * component. compareTo splits both strings with getVersion and compares the shared leading parts
 * as integers, not text. When one version has more parts, its extra parts decide the result only
 * if one of them is nonzero, so "1.1" and "1.1.0" compare as equal.
 */
package com.ti2.okitoki.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ti2.mvp.proto.common.Log;

public class VersionCheckUtil {
    /**
     * compareTo returns 1 when the current version is higher than the latest, -1 when it is lower,
     * and 0 when they are equal.
     */
    public static final int EQAL_VER = 0;
    public static final int OLD_VER = 1;
    public static final int NEW_VER = -1;

    /**
     * Example: "1.101.9" against "1.99.1" stops at the second part, where 101 > 99, and returns
     * OLD_VER (1). "1.1" against "1.1.2" reaches the extra part 2 of the latest version and
     * returns NEW_VER (-1).
     */
    public static int compareTo(String curr_ver, String latest_ver) {
        int[] intCurr = getVersion(curr_ver);
        int[] intLatest = getVersion(latest_ver);
        Log.d("versionCheckUtil", "compareTo()current_ver A : " + curr_ver + ", latest_ver : " + latest_ver);
        int k;
        for (k = 0; k < intCurr.length && k < intLatest.length; k++) {
            if (intCurr[k] > intLatest[k]) {
                return OLD_VER;
            } else if (intCurr[k] < intLatest[k]) {
                return NEW_VER;
            }
        }

        if (intCurr.length > intLatest.length) {
            for (int m = k; m < intCurr.length; m++) {
                if (intCurr[m] > 0) {
                    return OLD_VER;
                }
            }
        } else if (intCurr.length < intLatest.length) {
            for (int m = k; m < intLatest.length; m++) {
                if (intLatest[m] > 0) {
                    return NEW_VER;
                }
            }
        }

        return EQAL_VER;
    }

    /**
     * Returns null when the package manager cannot find this package.
     */
    public static String getAppVersion(Context context) {
        String version = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Throws NumberFormatException for any part that is not a plain integer, such as "2-beta" or
     * the empty string, and NullPointerException for a null version.
     */
    public static int[] getVersion(String version) {
        String regex = "\\.";
        String[] arrStr = version.split(regex);
        int[] intArr = new int[arrStr.length];
        for (int i = 0; i < arrStr.length; i++) {
            intArr[i] = Integer.parseInt(arrStr[i]);
        }
        return intArr;
    }

    /**
     * Expected output in order: -1, -1, 1, 1, since only the first differing numeric part or a
     * nonzero extra part decides.
     */
    public static void main(String[] args) {
        String ver_low = "1";
        String ver_high = "2";
        System.out.println("compare = " + compareTo(ver_low, ver_high));
        ver_low = "1.1";
        ver_high = "1.1.2";
        System.out.println("compare = " + compareTo(ver_low, ver_high));

        ver_low = "1.22.1";
        ver_high = "1.12.13453";
        System.out.println("compare = " + compareTo(ver_low, ver_high));


        ver_low = "1.101.9";
        ver_high = "1.99.1";
        System.out.println("compare = " + compareTo(ver_low, ver_high));
    }
}
