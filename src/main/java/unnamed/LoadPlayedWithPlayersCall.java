/*
 * Asks GamesClientImpl for the "played_with" collection using the stored page size and forceReload
 * flag, with the fourth argument fixed at false. The playersApi argument is not kept.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzaz;

public final class LoadPlayedWithPlayersCall extends PlayersLoadCall {
   public boolean forceReload;
   public int pageSize;

   public LoadPlayedWithPlayersCall(zzaz playersApi, GoogleApiClient client, int pageSize, boolean forceReload) {
      super(client);
      this.pageSize = pageSize;
      this.forceReload = forceReload;
   }

   @Override
   public final void zza(Api.zzb client) {
      ((GamesClientImpl)client).zza(this, "played_with", this.pageSize, false, this.forceReload);
   }
}
