/*
 * On the main thread, tries to resolve a recorded connection failure, but only while the lifecycle
 * helper is started. It checks the options in order. First is the result's own resolution,
 * launched through GoogleApiActivity with request code 1, then a user-resolvable error dialog with
 * request code 2, then a progress dialog and update listener for error code 18. Anything else goes
 * back to the helper's zza with the client ID.
 */
package unnamed;

import android.app.Dialog;

import androidx.annotation.MainThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiActivity;
import com.google.android.gms.common.api.internal.zzo;

public final class ResolveConnectionRunnable implements Runnable {
   public final zzo lifecycleHelper;
   public final ConnectionFailureRecord failureRecord;

   public ResolveConnectionRunnable(zzo lifecycleHelper, ConnectionFailureRecord failureRecord) {
      this.lifecycleHelper = lifecycleHelper;
      this.failureRecord = failureRecord;
   }

   @Override
   @MainThread
   public final void run() {
      // When the helper is not started, nothing at all is done with the failure.
      if (this.lifecycleHelper.mStarted) {
         ConnectionResult result = this.failureRecord.getConnectionResult();
         if (result.hasResolution()) {
            zzo helper = this.lifecycleHelper;
            helper.zzgam.startActivityForResult(GoogleApiActivity.zza(this.lifecycleHelper.getActivity(), result.getResolution(), this.failureRecord.getClientId(), false), 1);
         } else if (this.lifecycleHelper.zzftg.isUserResolvableError(result.getErrorCode())) {
            this.lifecycleHelper.zzftg.zza(this.lifecycleHelper.getActivity(), this.lifecycleHelper.zzgam, result.getErrorCode(), 2, this.lifecycleHelper);
         } else if (result.getErrorCode() == 18) {
            // Services are being updated: show a progress dialog until the update finishes
            Dialog dialog = GoogleApiAvailability.zza(this.lifecycleHelper.getActivity(), this.lifecycleHelper);
            // The listener is registered on the application context and gets the dialog just
            // shown.
            GoogleApiAvailability.zza(this.lifecycleHelper.getActivity().getApplicationContext(), new ServiceUpdatedListener(this, dialog));
         } else {
            // Reached by every error code not handled above.
            this.lifecycleHelper.zza(result, this.failureRecord.getClientId());
         }

      }
   }
}
