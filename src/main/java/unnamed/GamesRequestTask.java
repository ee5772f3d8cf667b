/*
 * Games API call with no parameters of its own that, when executed, casts the client to
 * GamesClientImpl and passes itself to zzi. The zzdt argument is unused.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzdt;

public final class GamesRequestTask extends GamesRequestCall {
    public GamesRequestTask(zzdt api, GoogleApiClient client) {
        super(client, null);
    }

    public final void zza(Api.zzb client) {
        ((GamesClientImpl)client).zzi(this);
    }
}
