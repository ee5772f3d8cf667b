/*
 * zzcxf.c call that, when executed, casts the client to zzcxs, obtains a zzcxd through zzalw() and
 * passes the inherited field a to zzc. The zzcxf argument is unused.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.zzcxd;
import com.google.android.gms.internal.zzcxf;
import com.google.android.gms.internal.zzcxs;

public final class SnapshotCommitTask extends zzcxf.c {
    public SnapshotCommitTask(zzcxf api, GoogleApiClient client) {
        super(client);
    }

    public final void zza(Api.zzb client) {
        ((zzcxd)((zzcxs)client).zzalw()).zzc(this.a);
    }
}
