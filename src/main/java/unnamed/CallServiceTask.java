/*
 * On whatever thread call() runs, calls zzbcc() on the object from zzcko.zza(service) and then
 * returns the result of queryByApp for the client's package name, the account name and the scope.
 */
package unnamed;

import com.google.android.gms.internal.zzcif;
import com.google.android.gms.internal.zzcko;

import java.util.concurrent.Callable;

public final class CallServiceTask implements Callable {
   public String accountName;
   public zzcif clientInfo;
   public String scope;
   public zzcko service;

   public CallServiceTask(zzcko service, zzcif clientInfo, String accountName, String scope) {
      this.service = service;
      this.clientInfo = clientInfo;
      this.accountName = accountName;
      this.scope = scope;
   }

   @Override
   public final Object call() {
      // Happens before the query on every call.
      zzcko.zza(this.service).zzbcc();
      return zzcko.zza(this.service).zzayj().queryByApp(this.clientInfo.packageName, this.accountName, this.scope);
   }
}
