/*
 * Messages call that keeps a zzci callback. When executed against a zzah client, it passes its own
 * status listener and that callback to zzc. The zzbi argument is not kept.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.zzci;
import com.google.android.gms.nearby.messages.internal.zzah;
import com.google.android.gms.nearby.messages.internal.zzbi;

public final class SubscribeTask extends MessagesStatusCall {
    /**
     * Stored untyped, exactly as received, and handed on unchanged.
     */
    public zzci callback;

    public SubscribeTask(zzbi messages, GoogleApiClient apiClient, zzci callback) {
        super(apiClient);
        this.callback = callback;
    }

    public final void zza(Api.zzb client) {
        ((zzah)client).zzc(this.getStatusListener(), this.callback);
    }
}
