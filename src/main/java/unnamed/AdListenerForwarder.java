/*
 * Passes every ad event straight to another listener. On close, when AdRefreshFlags.isEnabled()
 * holds, it first reads a minimum delay and a jitter from two flags. If both are usable it posts
 * AdRefreshTask.INSTANCE after a randomized delay; otherwise it calls zzbt.zzey().zzlg() at once.
 */
package unnamed;

import com.google.android.gms.ads.internal.zzbt;
import com.google.android.gms.internal.zzaij;
import com.google.android.gms.internal.zzlc;
import com.google.android.gms.internal.zzli;
import com.google.android.gms.internal.zzlj;
import com.google.android.gms.internal.zzny;
import com.google.android.gms.internal.zzoi;

import java.util.Random;

public final class AdListenerForwarder extends zzlj {
   /**
    * Set once in the constructor; every callback ends by calling it with the same arguments.
    */
   public final zzli delegate;

   public AdListenerForwarder(zzli delegate) {
      this.delegate = delegate;
   }

   @Override
   public final void onAdClosed() {
      if (AdRefreshFlags.isEnabled()) {
         zzny minDelayFlag = zzoi.zzbpz;
         int minDelay = (Integer)zzlc.zzio().zzd(minDelayFlag);
         zzny maxJitterFlag = zzoi.zzbqa;
         int maxJitter = (Integer)zzlc.zzio().zzd(maxJitterFlag);
         // nextInt throws IllegalArgumentException for a bound of zero or less, so a negative
         // jitter must not reach it; adding 1 makes maxJitter itself reachable.
         if (minDelay > 0 && maxJitter >= 0) {
            Random random = new Random();
            // The delay lies between minDelay and minDelay + maxJitter; for example, 1000 and 500
            // give 1000 to 1500 ms.
            long delay = (long)(minDelay + random.nextInt(maxJitter + 1));
            zzaij.zzdfn.postDelayed(AdRefreshTask.INSTANCE, delay);
         } else {
            // Taken when minDelay is zero or negative or the jitter is negative, instead of
            // scheduling the task.
            zzbt.zzey().zzlg();
         }
      }

      // Runs whether or not the flag is set, and after the refresh is posted or run.
      this.delegate.onAdClosed();
   }

   @Override
   public final void onAdFailedToLoad(int errorCode) {
      this.delegate.onAdFailedToLoad(errorCode);
   }

   @Override
   public final void onAdLeftApplication() {
      this.delegate.onAdLeftApplication();
   }

   @Override
   public final void onAdOpened() {
      this.delegate.onAdOpened();
   }

   @Override
   public final void onAdLoaded() {
      this.delegate.onAdLoaded();
   }

   @Override
   public final void onAdClicked() {
      this.delegate.onAdClicked();
   }

   @Override
   public final void onAdImpression() {
      this.delegate.onAdImpression();
   }
}
