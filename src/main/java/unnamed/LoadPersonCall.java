/*
 * Loads data for one account name. zza passes this call, 0 and the account name to the zzh client,
 * then hands whatever that returns to the inherited zza. peopleApi is not stored.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.zzcwf;
import com.google.android.gms.plus.internal.zzh;

public final class LoadPersonCall extends PeopleLoadCall {
   public String accountName;

   public LoadPersonCall(zzcwf peopleApi, GoogleApiClient client, String accountName) {
      super(client, null);
      this.accountName = accountName;
   }

   @Override
   public final void zza(Api.zzb client) {
      this.zza(((zzh)client).zza(this, 0, this.accountName));
   }
}
