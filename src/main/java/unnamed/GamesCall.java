/*
 * Base for Games calls that turns a failure status into a FailedGamesResult tied to this call. The
 * second constructor ignores its marker and delegates to the first.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public abstract class GamesCall extends Games.zza {
   public GamesCall(GoogleApiClient client) {
      super(client);
   }

   public GamesCall(GoogleApiClient client, GamesCallMarker marker) {
      this(client);
   }

   @Override
   public final Result zzb(Status status) {
      return new FailedGamesResult(this, status);
   }
}
