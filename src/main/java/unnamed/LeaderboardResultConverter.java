/*
 * Converts a leaderboard metadata result into its first leaderboard, as a frozen copy, or into
 * null. zzb casts the generic Result and delegates to firstLeaderboard.
 */
package unnamed;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class LeaderboardResultConverter implements zzbo {
    @Override
    public final Object zzb(Result result) {
        // A Result of any other type throws ClassCastException here.
        return firstLeaderboard((Leaderboards.LeaderboardMetadataResult)result);
    }

    public static Leaderboard firstLeaderboard(Leaderboards.LeaderboardMetadataResult result) {
        if(result == null) {
            return null;
        } else {
            AbstractDataBuffer leaderboards = result.getLeaderboards();

            try {
                // A null buffer or an empty buffer both yield null, and the finally block still
                // runs.
                if(leaderboards == null || leaderboards.getCount() <= 0) {
                    return null;
                }

                // freeze copies the entry out before finally releases the buffer, so the returned
                // leaderboard stays usable afterwards.
                Leaderboard leaderboard = ((Leaderboard)leaderboards.get(0)).freeze();
                return leaderboard;
            } finally {
                if(leaderboards != null) {
                    leaderboards.release();
                }

            }
        }
    }
}
