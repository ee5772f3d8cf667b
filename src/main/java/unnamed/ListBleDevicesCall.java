/*
 * Fitness call that asks the service for BLE devices. zza wraps a BleDevicesResultCallback bound
 * to this call in a zzah request and sends it to the service from zzalw(). Failure statuses become
 * BleDevicesResult.zzae(status). The api argument is not kept.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.zzah;
import com.google.android.gms.fitness.result.BleDevicesResult;
import com.google.android.gms.internal.zzbws;
import com.google.android.gms.internal.zzbyw;
import com.google.android.gms.internal.zzbzw;

public final class ListBleDevicesCall extends BleApiCall {
   public ListBleDevicesCall(zzbzw api, GoogleApiClient client) {
      super(client);
   }

   @Override
   public final Result zzb(Status status) {
      return BleDevicesResult.zzae(status);
   }

   @Override
   public final void zza(Api.zzb client) {
      ((zzbyw)((zzbws)client).zzalw()).zza(new zzah(new BleDevicesResultCallback(this, null)));
   }
}
