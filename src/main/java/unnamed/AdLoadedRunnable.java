/*
 * Tells the listener reached through zzxi.zza(adapter) that the ad loaded. A RemoteException is
 * logged, not rethrown, so it never escapes run().
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.zzaky;
import com.google.android.gms.internal.zzxi;

public final class AdLoadedRunnable implements Runnable {
   public zzxi adapter;

   public AdLoadedRunnable(zzxi adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void run() {
      try {
         zzxi.zza(this.adapter).onAdLoaded();
      } catch (RemoteException e) {
         zzaky.zzc("Could not call onAdLoaded.", e);
      }
   }
}
