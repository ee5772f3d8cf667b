/*
 * Abstract Games call whose zzb turns a Status into a GamesStatusRequestResult holding this call
 * and that status.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class GamesStatusRequest extends Games.zza {
    public GamesStatusRequest(GoogleApiClient client) {
        super(client);
    }

    /**
     * The access argument is ignored, so this behaves exactly like the client-only constructor.
     */
    public GamesStatusRequest(GoogleApiClient client, GamesStatusRequestAccess access) {
        this(client);
    }

    public final Result zzb(Status status) {
        return new GamesStatusRequestResult(this, status);
    }
}
