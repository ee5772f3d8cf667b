// Stand-in for play-services-maps com.google.android.gms.maps.UiSettings (maps is not on the classpath).
package com.google.android.gms.maps;

/**
 * Map UI switches. The stand-in draws no controls; it only keeps the values.
 */
public final class UiSettings {
    private boolean compassEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }
}
