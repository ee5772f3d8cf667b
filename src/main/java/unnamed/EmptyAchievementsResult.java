/*
 * Achievements result that carries only a status. The call argument is not stored, and release
 * does nothing since the object keeps no buffer.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

public final class EmptyAchievementsResult implements Achievements.LoadAchievementsResult {
   public Status status;

   public EmptyAchievementsResult(LoadAchievementsCall call, Status status) {
      this.status = status;
   }

   @Override
   public final void release() {
   }

   @Override
   public final AchievementBuffer getAchievements() {
      // Builds a separate buffer over DataHolder.zzbz(14) on every call; nothing is cached or
      // shared between calls.
      return new AchievementBuffer(DataHolder.zzbz(14));
   }

   @Override
   public final Status getStatus() {
      return this.status;
   }
}
