/*
 * Runnable that hands a named value to the object reached through zzcko.zza(store).zzayh(). The
 * value is passed either as a zzclz entry carrying source, value and timestamp, or as null.
 * Nothing is sent until run is called, and run uses the fields captured at construction.
 */
package unnamed;

import com.google.android.gms.internal.zzcko;
import com.google.android.gms.internal.zzclz;

public final class DeliverValueTask implements Runnable {
    public zzcko store;
    public String value;
    public String eventName;
    public String source;
    public long timestamp;

    public DeliverValueTask(zzcko store, String value, String eventName, String source, long timestamp) {
        this.store = store;
        this.value = value;
        this.eventName = eventName;
        this.source = source;
        this.timestamp = timestamp;
    }

    public final void run() {
        // A null value passes null instead of an entry, so source and timestamp are dropped in
        // that case.
        if (this.value == null) {
            zzcko.zza(this.store).zzayh().zza(this.eventName, (zzclz)null);
        } else {
            zzclz entry = new zzclz();
            entry.zzjqj = this.source;
            entry.zzjqk = this.value;
            entry.zzjql = this.timestamp;
            zzcko.zza(this.store).zzayh().zza(this.eventName, entry);
        }

    }
}
