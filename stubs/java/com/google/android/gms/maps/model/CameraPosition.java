// Stand-in for play-services-maps com.google.android.gms.maps.model.CameraPosition (maps is not on the classpath).
package com.google.android.gms.maps.model;

/**
 * Where the stand-in map's camera points: a target and a zoom level.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
