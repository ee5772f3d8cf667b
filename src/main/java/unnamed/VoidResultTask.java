/*
 * Games task that, when run, hands a VoidResultNotifier to the holder's listenerHolder. It then
 * completes the TaskCompletionSource with null, the only value a Void result can carry.
 */
package unnamed;

import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class VoidResultTask extends zzac<Void> {
    public final ListenerOwner holder;

    public VoidResultTask(ListenerOwner holder) {
        this.holder = holder;
    }

    public final void zza(GamesClientImpl client, TaskCompletionSource<Void> source) {
        this.holder.listenerHolder.zza(new VoidResultNotifier(this));
        source.setResult(null);
    }
}
