/*
 * Starts the stored intent for a result through host with the stored request code when zzamo runs.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.common.api.internal.zzcf;
import com.google.android.gms.common.internal.zzv;

public final class StartActivityForResultCall extends zzv {
   public zzcf host;
   public Intent intent;
   public int requestCode;

   public StartActivityForResultCall(Intent intent, zzcf host, int requestCode) {
      this.intent = intent;
      this.host = host;
      this.requestCode = requestCode;
   }

   @Override
   public final void zzamo() {
      // A null intent makes zzamo do nothing, so the host is never called.
      if (this.intent != null) {
         this.host.startActivityForResult(this.intent, this.requestCode);
      }

   }
}
