// Stand-in for play-services-maps com.google.android.gms.maps.GoogleMap (maps is not on the classpath;
// the real map needs the Play services app). No tiles are drawn: the map keeps its markers, camera
// and listeners and hands them back, so the activities run their own marker logic.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    /** Fallback map size in pixels, used while the map view is not laid out. */
    private static final int DEFAULT_SIZE_PX = 1024;
    /** Edge length of the bitmap handed to snapshot callbacks. */
    private static final int SNAPSHOT_SIZE_PX = 64;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapFragment fragment;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2.0f);
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap(MapFragment fragment) {
        this.fragment = fragment;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        synchronized (markers) {
            markers.add(marker);
        }
        return marker;
    }

    /** Stand-in only (the real map draws its markers): the markers now on the map, for tests. */
    public List<Marker> getMarkers() {
        synchronized (markers) {
            return new ArrayList<>(markers);
        }
    }

    /** Removes every marker. */
    public void clear() {
        List<Marker> copy;
        synchronized (markers) {
            copy = new ArrayList<>(markers);
        }
        for (Marker marker : copy) {
            marker.remove();
        }
    }

    public void moveCamera(CameraUpdate update) {
        View view = fragment != null ? fragment.getView() : null;
        int width = view != null && view.getWidth() > 0 ? view.getWidth() : DEFAULT_SIZE_PX;
        int height = view != null && view.getHeight() > 0 ? view.getHeight() : DEFAULT_SIZE_PX;
        cameraPosition = update.apply(cameraPosition, width, height);
    }

    /** The position set by the last moveCamera. */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Kept and handed back; the stand-in has no drawn markers to tap. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    /**
     * Hands a small plain bitmap to the callback, posted on the main looper like the real
     * asynchronous snapshot.
     */
    public void snapshot(final SnapshotReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(SNAPSHOT_SIZE_PX, SNAPSHOT_SIZE_PX, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.LTGRAY);
                callback.onSnapshotReady(bitmap);
            }
        });
    }
}
