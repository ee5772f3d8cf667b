/*
 * Abstract Games call whose zzb wraps a Status in a GamesStatusTaskResult holding this call and
 * that status.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class GamesStatusTask extends Games.zza {
    public GamesStatusTask(GoogleApiClient client) {
        super(client);
    }

    /**
     * The access argument is ignored, so this matches the client-only constructor.
     */
    public GamesStatusTask(GoogleApiClient client, GamesStatusTaskAccess access) {
        this(client);
    }

    public final Result zzb(Status status) {
        return new GamesStatusTaskResult(this, status);
    }
}
