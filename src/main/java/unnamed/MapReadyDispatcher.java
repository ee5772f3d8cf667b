/*
 * Wraps the IGoogleMapDelegate received through zza in a new GoogleMap on each call and hands it
 * to the stored OnMapReadyCallback. The map delegate passed to the constructor is not kept.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzaq;

public final class MapReadyDispatcher extends zzaq {
   public OnMapReadyCallback callback;

   public MapReadyDispatcher(MapView.a mapDelegate, OnMapReadyCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void zza(IGoogleMapDelegate delegate) {
      this.callback.onMapReady(new GoogleMap(delegate));
   }
}
