/*
 * Abstract status call whose zzb returns the given Status itself as the Result, with no wrapper
 * object.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public abstract class StatusOnlyResultOperation extends StatusApiCall {
    public StatusOnlyResultOperation(GoogleApiClient client) {
        super(client);
    }

    /**
     * The access argument is ignored, so this matches the client-only constructor.
     */
    public StatusOnlyResultOperation(GoogleApiClient client, StatusOnlyResultAccess access) {
        this(client);
    }

    public final Result zzb(Status status) {
        return status;
    }
}
