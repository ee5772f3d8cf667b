/*
 * Turns a finished Task<Boolean> into the outcome of a TaskCompletionSource. Success sets a null
 * result and failure forwards the task's exception.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.nearby.messages.internal.zzak;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class BooleanTaskCompleteListener implements OnCompleteListener<Boolean> {
   public TaskCompletionSource taskSource;

   /**
    * The client argument is not kept.
    */
   public BooleanTaskCompleteListener(zzak client, TaskCompletionSource taskSource) {
      this.taskSource = taskSource;
   }

   @Override
   public final void onComplete(@NonNull Task<Boolean> task) {
      if (task.isSuccessful()) {
         // The Boolean value is dropped, so a task that yielded false still completes the source
         // as a success.
         this.taskSource.setResult(null);
      } else {
         this.taskSource.setException(task.getException());
      }
   }
}
