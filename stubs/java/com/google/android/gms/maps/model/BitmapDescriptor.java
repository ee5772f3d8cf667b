// Stand-in for play-services-maps com.google.android.gms.maps.model.BitmapDescriptor (maps is not on the classpath).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker image. The stand-in keeps the bitmap it was made from.
 */
public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
