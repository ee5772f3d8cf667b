/*
 * Runnable that records an install campaign. It adjusts the click timestamp against a value read
 * through the measurement service and stores the result in the campaign bundle. It then logs the
 * _cmp event with origin auto through AppMeasurement and logs a confirmation. It finishes the
 * broadcast's pending result last, so the broadcast is held open until the event has been logged.
 * The receiver constructor argument is not kept.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.zzcjj;
import com.google.android.gms.internal.zzcka;
import com.google.android.gms.internal.zzckj;
import com.google.android.gms.measurement.AppMeasurement;

public final class InstallCampaignTask implements Runnable {
    public Bundle campaignParams;
    public zzcjj logger;
    public zzckj measurementService;
    public long clickTimestamp;
    public Context appContext;
    public BroadcastReceiver.PendingResult pendingResult;

    public InstallCampaignTask(zzcka receiver, zzckj measurementService, long clickTimestamp, Bundle campaignParams, Context appContext, zzcjj logger, BroadcastReceiver.PendingResult pendingResult) {
        this.measurementService = measurementService;
        this.clickTimestamp = clickTimestamp;
        this.campaignParams = campaignParams;
        this.appContext = appContext;
        this.logger = logger;
        this.pendingResult = pendingResult;
    }

    public final void run() {
        long storedTimestamp = this.measurementService.zzayq().i.get();
        long timestamp = this.clickTimestamp;
        // Keep the click timestamp below the stored one when that is set
        if (storedTimestamp > 0L && (timestamp >= storedTimestamp || timestamp <= 0L)) {
            // Example: with a stored 1000, a click of 1200 or 0 becomes 999 and a click of 800
            // stays 800. With a stored 0, the click is kept as given.
            timestamp = storedTimestamp - 1L;
        }

        // A non-positive result leaves click_timestamp out of the bundle. This happens when
        // nothing is stored and the click was not positive, or when the stored value is 1.
        if (timestamp > 0L) {
            this.campaignParams.putLong("click_timestamp", timestamp);
        }

        AppMeasurement.getInstance(this.appContext).logEventInternal("auto", "_cmp", this.campaignParams);
        this.logger.zzbba().log("Install campaign recorded");
        // A null pending result is allowed and simply skipped.
        if (this.pendingResult != null) {
            this.pendingResult.finish();
        }

    }
}
