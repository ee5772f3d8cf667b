/*
 * Static helpers that log a message through zzdal, then pass a throwable and the context to
 * zzg.zza and log through zzdal.v whether that call returned true. Each helper uses a different
 * zzdal method for the first log. reportCrash forwards the caller's throwable. reportError and
 * reportMessage wrap the message in a new RuntimeException, so that stack trace starts inside
 * these helpers.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.util.zzg;
import com.google.android.gms.internal.zzdal;

public final class CrashReporter {

    public static void reportCrash(String message, Throwable throwable, Context context) {
        zzdal.zzb(message, throwable);
        if(zzg.zza(context, throwable)) {
            zzdal.v("Crash reported successfully.");
        } else {
            zzdal.v("Failed to report crash");
        }
    }

    public static void reportError(String message, Context context) {
        zzdal.e(message);
        if(zzg.zza(context, new RuntimeException(message))) {
            zzdal.v("Crash reported successfully.");
        } else {
            zzdal.v("Failed to report crash");
        }
    }

    public static void reportMessage(String message, Context context) {
        zzdal.zzcz(message);
        if(zzg.zza(context, new RuntimeException(message))) {
            zzdal.v("Crash reported successfully.");
        } else {
            zzdal.v("Failed to report crash");
        }
    }
}
