/*
 * Completes resultHolder with new Status(8) whenever the client fails to connect. The client
 * passed to the constructor is not kept.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.zzba;
import com.google.android.gms.common.api.internal.zzdb;

public final class ConnectionFailureListener implements GoogleApiClient.OnConnectionFailedListener {
   public zzdb resultHolder;

   public ConnectionFailureListener(zzba client, zzdb resultHolder) {
      this.resultHolder = resultHolder;
   }

   @Override
   public final void onConnectionFailed(@NonNull ConnectionResult result) {
      // Every failure gives the same status; the error code and any resolution in result are
      // dropped.
      this.resultHolder.setResult(new Status(8));
   }
}
