/*
 * Wraps a Nearby ConnectionLifecycleCallback so that each lifecycle event first goes to the zzcpz
 * manager and then is passed unchanged to the delegate. Incoming initiations go to zzcpz.zzb,
 * while failed results and every disconnect go to zzcpz.zza. Successful results and outgoing
 * initiations reach only the delegate. In each method the manager call comes before the delegate
 * call.
 */
package unnamed;

import com.google.android.gms.internal.zzcpz;
import com.google.android.gms.nearby.connection.ConnectionInfo;
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback;
import com.google.android.gms.nearby.connection.ConnectionResolution;

public final class ConnectionLifecycleForwarder extends ConnectionLifecycleCallback {
    /**
     * Not final, unlike delegate, so the manager can be replaced after construction.
     */
    public zzcpz manager;
    public final ConnectionLifecycleCallback delegate;

    public ConnectionLifecycleForwarder(zzcpz manager, ConnectionLifecycleCallback delegate) {
        this.manager = manager;
        this.delegate = delegate;
    }

    public final void onConnectionInitiated(String endpointId, ConnectionInfo info) {
        // Outgoing initiations skip the manager; only connections started by the remote side reach
        // zzb.
        if (info.isIncomingConnection()) {
            zzcpz.zzb(this.manager, endpointId);
        }

        this.delegate.onConnectionInitiated(endpointId, info);
    }

    public final void onConnectionResult(String endpointId, ConnectionResolution resolution) {
        // Any non-success status sends the endpoint id to zza; a success leaves the manager
        // untouched.
        if (!resolution.getStatus().isSuccess()) {
            zzcpz.zza(this.manager, endpointId);
        }

        this.delegate.onConnectionResult(endpointId, resolution);
    }

    public final void onDisconnected(String endpointId) {
        zzcpz.zza(this.manager, endpointId);
        this.delegate.onDisconnected(endpointId);
    }
}
