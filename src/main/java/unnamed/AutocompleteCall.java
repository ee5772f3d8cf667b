/*
 * Stores an autocomplete query with its offset, length and maxResults. When executed against a
 * connected client, it casts the client to zzo and passes those values along with a zzd that wraps
 * this call to receive the result.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.internal.zzh;
import com.google.android.gms.location.places.internal.zzo;
import com.google.android.gms.location.places.zzd;
import com.google.android.gms.location.places.zze;

public final class AutocompleteCall extends zze {
   public int maxResults;
   public int length;
   public String query;
   public int offset;

   /**
    * placesApi is accepted but not kept; only the query values are stored.
    */
   public AutocompleteCall(zzh placesApi, Api api, GoogleApiClient client, String query, int offset, int length, int maxResults) {
      super(api, client);
      this.query = query;
      this.offset = offset;
      this.length = length;
      this.maxResults = maxResults;
   }

   @Override
   public final void zza(Api.zzb client) {
      ((zzo)client).zza(new zzd(this), this.query, this.offset, this.length, this.maxResults);
   }
}
