// Stand-in for play-services-maps com.google.android.gms.maps.MapFragment (maps is not on the classpath;
// the real fragment draws nothing without the Play services app). Its view is a plain empty
// FrameLayout; getMapAsync hands back one stand-in GoogleMap per fragment.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap map;

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout mapView = new FrameLayout(inflater.getContext());
        mapView.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        return mapView;
    }

    /**
     * Calls back with the map, posted on the main looper (never inside this call).
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (map == null) {
                    map = new GoogleMap(MapFragment.this);
                }
                callback.onMapReady(map);
            }
        });
    }
}
