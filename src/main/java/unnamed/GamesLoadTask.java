/*
 * Games API call that stores a query string, three ints and a flag. When executed against the
 * client, it passes them together with itself to GamesClientImpl.zzb. The zzah api argument is not
 * kept.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzah;

public final class GamesLoadTask extends GamesLoadCall {
    public int first;
    public int second;
    public int third;
    public boolean enabled;
    public String query;

    public GamesLoadTask(zzah api, GoogleApiClient client, String query, int first, int second, int third, boolean enabled) {
        super(client, null);
        this.query = query;
        this.first = first;
        this.second = second;
        this.third = third;
        this.enabled = enabled;
    }

    /**
     * The client must be a GamesClientImpl, or the cast throws ClassCastException; the values are
     * passed in constructor order.
     */
    public final void zza(Api.zzb client) {
        ((GamesClientImpl)client).zzb(this, this.query, this.first, this.second, this.third, this.enabled);
    }
}
