/*
 * DelayedTask that, when it runs, logs that tasks have been queued for a long time, through the
 * host's zzayp().zzbaw() logger.
 */
package unnamed;

import com.google.android.gms.internal.zzckj;
import com.google.android.gms.internal.zzcme;

public final class LongQueueWarningTask extends DelayedTask {
    public zzcme host;

    public LongQueueWarningTask(zzcme host, zzckj service) {
        super(service);
        this.host = host;
    }

    @Override
    public final void onRun() {
        this.host.zzayp().zzbaw().log("Tasks have been queued for a long time");
    }
}
