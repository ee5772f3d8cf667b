// Stand-in for play-services-maps com.google.android.gms.maps.CameraUpdate (maps is not on the classpath).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move made by CameraUpdateFactory: a new target with an optional zoom, or bounds to
 * fit with a padding in pixels.
 */
public final class CameraUpdate {
    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;

    private final LatLng target;
    private final float zoom;           // NaN keeps the current zoom
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = null;
        this.padding = 0;
    }

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.target = null;
        this.zoom = Float.NaN;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera position after this update, starting from current, for a map of the given size
     * in pixels. Fitting bounds uses the Web Mercator scale of 256 pixels per world at zoom 0.
     */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds == null) {
            float z = Float.isNaN(zoom) ? current.zoom : zoom;
            return new CameraPosition(target, clamp(z));
        }
        int w = Math.max(1, width - 2 * padding);
        int h = Math.max(1, height - 2 * padding);
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double zLng = lngFraction > 0 ? log2(w / (256.0 * lngFraction)) : MAX_ZOOM;
        double zLat = latFraction > 0 ? log2(h / (256.0 * latFraction)) : MAX_ZOOM;
        return new CameraPosition(bounds.getCenter(), clamp((float) Math.min(zLng, zLat)));
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.0, Math.min(85.0, latitude));
        double rad = Math.toRadians(lat);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    private static float clamp(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }
}
