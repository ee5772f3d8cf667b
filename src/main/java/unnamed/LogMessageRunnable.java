/*
 * Writes one formatted log entry to the persisted config's error recorder. It first fills in the
 * logger's prefix character and version if they are unset. It then builds "2" + level character +
 * prefix + version + ":" + formatted message, caps it at 1024 characters and records it with a
 * count of 1. When the config is not initialized, it logs a notice through zzm instead.
 */
package unnamed;

import com.google.android.gms.internal.zzcjj;

public final class LogMessageRunnable implements Runnable {
   public zzcjj logger;
   public int level;
   public String message;
   public Object firstArg;
   public Object secondArg;
   public Object thirdArg;

   public LogMessageRunnable(zzcjj logger, int level, String message, Object firstArg, Object secondArg, Object thirdArg) {
      this.logger = logger;
      this.level = level;
      this.message = message;
      this.firstArg = firstArg;
      this.secondArg = secondArg;
      this.thirdArg = thirdArg;
   }

   @Override
   public final void run() {
      PersistedConfig config = this.logger.zzjev.zzayq();
      if (config.isInitialized()) {
         // A prefix of 0 means unset; it becomes 'C' or 'c' depending on zzayr().zzzu() and stays
         // that way for later runs.
         if (zzcjj.zza(this.logger) == 0) {
            if (this.logger.zzayr().zzzu()) {
               zzcjj.zza(this.logger, 'C');
            } else {
               zzcjj.zza(this.logger, 'c');
            }
         }

         // A negative stored version means unset, and it is replaced with 12211 once.
         if (zzcjj.zzb(this.logger) < 0L) {
            zzcjj.zza(this.logger, 12211L);
         }

         // level indexes a nine-character string, so it must be 0 to 8; anything else makes charAt
         // throw StringIndexOutOfBoundsException.
         char levelChar = "01VDIWEA?".charAt(this.level);
         char prefix = zzcjj.zza(this.logger);
         long version = zzcjj.zzb(this.logger);
         String formatted = zzcjj.zza(true, this.message, this.firstArg, this.secondArg, this.thirdArg);
         // The capacity is only a starting size and the builder grows as needed; for example,
         // level 2, prefix 'C', version 12211 and message "m" give "2VC12211:m".
         StringBuilder builder = (new StringBuilder(1 + String.valueOf(formatted).length() + 23)).append("2").append(levelChar).append(prefix).append(version).append(":").append(formatted);
         String entry = builder.toString();
         String truncated = entry;
         // Stored entries are capped at 1024 characters
         if (entry.length() > 1024) {
            truncated = entry.substring(0, 1024);
         }

         config.errorRecorder.zzf(truncated, 1L);
      } else {
         this.logger.zzm(6, "Persisted config not initialized. Not logging error/warn");
      }

   }
}
