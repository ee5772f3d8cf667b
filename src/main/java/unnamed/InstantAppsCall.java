/*
 * Base for calls bound to InstantApps.API. zza casts the connected client to zzcet and gives the
 * subclass's runWithContext both its Context and the zzcef service from zzalw(). setResult narrows
 * any object to R before storing it.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.zzm;
import com.google.android.gms.common.internal.Hide;
import com.google.android.gms.instantapps.InstantApps;
import com.google.android.gms.internal.zzcef;
import com.google.android.gms.internal.zzcet;

public abstract class InstantAppsCall<R extends Result> extends zzm {
   public InstantAppsCall(GoogleApiClient client) {
      super(InstantApps.API, client);
   }

   @Override
   @Hide
   public final void setResult(Object result) {
      // The Result cast is checked at runtime and throws ClassCastException for anything else; the
      // R cast is unchecked because of erasure.
      super.setResult((R)(Result)result);
   }

   public abstract void runWithContext(Context context, zzcef service);

   @Override
   public final void zza(Api.zzb client) {
      zzcet instantAppsClient = (zzcet)client;
      this.runWithContext(instantAppsClient.getContext(), (zzcef)instantAppsClient.zzalw());
   }
}
