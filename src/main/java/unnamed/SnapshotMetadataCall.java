/*
 * When run, passes GamesClientImpl.zzi this call and only the snapshot ID from the stored
 * metadata; no other metadata fields are sent. Null metadata fails with NullPointerException at
 * that point.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzcd;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

public final class SnapshotMetadataCall extends SnapshotCall {
   public SnapshotMetadata snapshotMetadata;

   public SnapshotMetadataCall(zzcd snapshotsApi, GoogleApiClient client, SnapshotMetadata snapshotMetadata) {
      super(client, null);
      this.snapshotMetadata = snapshotMetadata;
   }

   @Override
   public final void zza(Api.zzb client) {
      ((GamesClientImpl)client).zzi(this, this.snapshotMetadata.getSnapshotId());
   }
}
