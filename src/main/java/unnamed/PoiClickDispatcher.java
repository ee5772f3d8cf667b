/*
 * Forwards each PointOfInterest received through zza unchanged to the stored OnPoiClickListener.
 * The GoogleMap passed to the constructor is not kept.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.zzbc;
import com.google.android.gms.maps.model.PointOfInterest;

public final class PoiClickDispatcher extends zzbc {
   public GoogleMap.OnPoiClickListener listener;

   public PoiClickDispatcher(GoogleMap map, GoogleMap.OnPoiClickListener listener) {
      this.listener = listener;
   }

   @Override
   public final void zza(PointOfInterest pointOfInterest) {
      this.listener.onPoiClick(pointOfInterest);
   }
}
