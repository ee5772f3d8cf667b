/*
 * On the measurement service, calls zzwj and zzyk and logs "Resetting analytics data (FE)" through
 * zzayp().zzbaz(). Last, it calls resetAnalyticsData on zzayg().
 */
package unnamed;

import com.google.android.gms.internal.zzclk;

public final class ResetAnalyticsRunnable implements Runnable {
   public zzclk measurementService;

   public ResetAnalyticsRunnable(zzclk measurementService) {
      this.measurementService = measurementService;
   }

   @Override
   public final void run() {
      zzclk service = this.measurementService;
      service.zzwj();
      service.zzyk();
      service.zzayp().zzbaz().log("Resetting analytics data (FE)");
      service.zzayg().resetAnalyticsData();
   }
}
