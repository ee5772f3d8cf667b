/*
 * Passes endpoint discovery events to callbacks while tracking which endpoint IDs are currently
 * found. A found event adds the ID and posts an EndpointFoundNotifier, and a lost event removes it
 * and posts an EndpointLostNotifier. shutdown posts one EndpointShutdownNotifier per ID still
 * tracked, then clears the set. zzctx events are ignored.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zzci;
import com.google.android.gms.common.internal.zzbq;
import com.google.android.gms.internal.zzcsm;
import com.google.android.gms.internal.zzctl;
import com.google.android.gms.internal.zzctn;
import com.google.android.gms.internal.zzctx;
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback;

import java.util.HashSet;
import java.util.Set;

public final class EndpointDiscoveryRelay extends zzcsm {
   /**
    * Only touched inside the synchronized found, lost and shutdown methods, which all lock this
    * object.
    */
   public final Set<String> activeEndpointIds = new HashSet<>();
   public final zzci<EndpointDiscoveryCallback> callbacks;

   public EndpointDiscoveryRelay(zzci<EndpointDiscoveryCallback> callbacks) {
      this.callbacks = zzbq.checkNotNull(callbacks);
   }

   @Override
   public final void zza(zzctx event) {
   }

   @Override
   public final synchronized void zza(zzctl event) {
      // In a HashSet a repeated found event keeps one entry, but it still posts a second notifier.
      this.activeEndpointIds.add(event.zzbdi());
      this.callbacks.zza(new EndpointFoundNotifier(this, event));
   }

   @Override
   public final synchronized void zza(zzctn event) {
      this.activeEndpointIds.remove(event.zzbdi());
      this.callbacks.zza(new EndpointLostNotifier(this, event));
   }

   public final synchronized void shutdown() {
      for (String endpointId : this.activeEndpointIds) {
         this.callbacks.zza(new EndpointShutdownNotifier(this, endpointId));
      }

      // Cleared after the loop, so calling shutdown again posts nothing.
      this.activeEndpointIds.clear();
   }
}
