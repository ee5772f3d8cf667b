/*
 * Api.zza factory that builds a zzcov client from the context, looper, settings and both
 * connection listeners. The options object is accepted but never passed on, so it has no effect on
 * the client.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.zzr;
import com.google.android.gms.internal.zzcov;

public final class GamesClientBuilder extends Api.zza {
   @Override
   public final Api.zze zza(Context context, Looper looper, zzr settings, Object options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
      return new zzcov(context, looper, settings, callbacks, listener);
   }
}
