/*
 * Task-based call that sends the stored SignRequestParams to the service interface obtained from
 * the client. Along with them it passes a SignResultCallback built from this call and the
 * TaskCompletionSource. The U2fApiClient argument is not kept.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.zzde;
import com.google.android.gms.fido.u2f.U2fApiClient;
import com.google.android.gms.fido.u2f.api.common.SignRequestParams;
import com.google.android.gms.internal.zzbvy;
import com.google.android.gms.internal.zzbwa;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SignRequestTask extends zzde {
    public SignRequestParams signRequest;

    public SignRequestTask(U2fApiClient u2fApiClient, SignRequestParams signRequest) {
        this.signRequest = signRequest;
    }

    /**
     * The client must be a zzbwa whose zzalw() returns a zzbvy; any other type fails the casts.
     */
    public final void zza(Api.zzb client, TaskCompletionSource tcs) {
        ((zzbvy)((zzbwa)client).zzalw()).zza(new SignResultCallback(this, tcs), this.signRequest);
    }
}
