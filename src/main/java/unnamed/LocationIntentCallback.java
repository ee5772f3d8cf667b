/*
 * Completes taskSource from a status and a PendingIntent: it wraps the intent in zzbvi and passes
 * both to zzdf.zza. The request argument is not stored.
 */
package unnamed;

import android.app.PendingIntent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.zzdf;
import com.google.android.gms.internal.zzbvi;
import com.google.android.gms.internal.zzbvm;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LocationIntentCallback extends zzbvm {
   public TaskCompletionSource taskSource;

   public LocationIntentCallback(LocationIntentRequest request, TaskCompletionSource taskSource) {
      this.taskSource = taskSource;
   }

   @Override
   public final void zza(Status status, PendingIntent intent) {
      zzdf.zza(status, new zzbvi(intent), this.taskSource);
   }
}
