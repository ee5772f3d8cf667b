/*
 * Completes taskSource from the received status through zzdf.zza with a null result value, so a
 * success carries no payload. The request argument is not stored.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.zzdf;
import com.google.android.gms.internal.zzcwz;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class StatusTaskCallback extends zzcwz {
   public TaskCompletionSource taskSource;

   public StatusTaskCallback(StatusTaskRequest request, TaskCompletionSource taskSource) {
      this.taskSource = taskSource;
   }

   @Override
   public final void zzao(Status status) {
      zzdf.zza(status, null, this.taskSource);
   }
}
