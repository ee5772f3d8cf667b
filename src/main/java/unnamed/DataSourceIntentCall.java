/*
 * Fitness call that sends a data source and a PendingIntent to the bound service. zza gets the
 * service interface from the client through zzalw(), wraps this call in a zzcbq callback, and
 * sends a zzar request holding the source, intent and callback. On failure, zzb returns the given
 * status itself as the result through createFailedResult.
 */
package unnamed;

import android.app.PendingIntent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.zzt;
import com.google.android.gms.fitness.request.zzar;
import com.google.android.gms.internal.zzbxv;
import com.google.android.gms.internal.zzbzg;
import com.google.android.gms.internal.zzcbd;
import com.google.android.gms.internal.zzcbq;

public final class DataSourceIntentCall extends StatusResultCall {
   public PendingIntent pendingIntent;
   public zzt dataSource;

   /**
    * The api argument is not kept.
    */
   public DataSourceIntentCall(zzcbd api, GoogleApiClient client, zzt dataSource, PendingIntent pendingIntent) {
      super(client);
      this.dataSource = dataSource;
      this.pendingIntent = pendingIntent;
   }

   @Override
   public final Status createFailedResult(Status status) {
      // Failure results are not wrapped; the caller gets back the same Status object.
      return status;
   }

   @Override
   public final Result zzb(Status status) {
      return this.createFailedResult(status);
   }

   @Override
   public final void zza(Api.zzb client) {
      zzbzg service = (zzbzg)((zzbxv)client).zzalw();
      zzcbq callback = new zzcbq(this);
      service.zza(new zzar(this.dataSource, this.pendingIntent, callback));
   }
}
