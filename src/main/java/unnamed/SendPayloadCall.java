/*
 * Sends a byte payload to a list of endpoint IDs. zza turns the list into a String array, wraps
 * the bytes with Payload.fromBytes, and passes both to zzcov together with this call and true.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.zzcov;
import com.google.android.gms.internal.zzcqw;
import com.google.android.gms.nearby.connection.Payload;

import java.util.List;

public final class SendPayloadCall extends StatusOnlyResultOperation {
   public List names;
   public byte[] payload;

   public SendPayloadCall(zzcqw connectionsApi, GoogleApiClient client, List names, byte[] payload) {
      super(client, null);
      this.names = names;
      this.payload = payload;
   }

   @Override
   public final void zza(Api.zzb client) {
      List endpointIds = this.names;
      // The empty array lets toArray allocate a String[] of the right size; an element that is not
      // a String would cause ArrayStoreException.
      String[] template = new String[0];
      ((zzcov)client).zza(this, (String[])endpointIds.toArray(template), Payload.fromBytes(this.payload), true);
   }
}
