/*
 * Adapts zzcsr events to a Nearby PayloadCallback kept in a zzci holder. Each zzctp event is
 * wrapped in a PayloadEventNotifier and each zzctr update in a PayloadStatusNotifier. Every
 * notifier gets this adapter and the event, and is handed to the holder's zza.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zzci;
import com.google.android.gms.common.internal.zzbq;
import com.google.android.gms.internal.zzcsr;
import com.google.android.gms.internal.zzctp;
import com.google.android.gms.internal.zzctr;
import com.google.android.gms.nearby.connection.PayloadCallback;

public final class PayloadListenerAdapter extends zzcsr {
    public final zzci<PayloadCallback> callback;

    public PayloadListenerAdapter(zzci<PayloadCallback> callback) {
        // The holder passes through zzbq.checkNotNull before it is stored.
        this.callback = zzbq.checkNotNull(callback);
    }

    public final void zza(zzctp event) {
        this.callback.zza(new PayloadEventNotifier(this, event));
    }

    public final void zza(zzctr update) {
        this.callback.zza(new PayloadStatusNotifier(this, update));
    }
}
