// Stand-in for play-services-maps com.google.android.gms.maps.OnMapReadyCallback (maps is not on the classpath).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
