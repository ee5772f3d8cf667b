// Stand-in for play-services-maps com.google.android.gms.maps.model.Marker (maps is not on the classpath).
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker held by the stand-in GoogleMap. It keeps what the app sets on it and hands it back;
 * nothing is drawn. remove() takes it out of the map's marker list.
 */
public final class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private Object tag;
    private float zIndex;
    private boolean infoWindowShown;

    /**
     * Made by GoogleMap.addMarker; owner is the map's marker list, which remove() updates.
     */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        this.icon = iconDescriptor;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        infoWindowShown = false;
        if (owner != null) {
            synchronized (owner) {
                owner.remove(this);
            }
        }
    }
}
