/*
 * Lets the user show their current position on a Google map and return it to the calling screen as
 * a map snapshot, coordinates and a geocoded address. On creation it seeds a position from the
 * newest last-known fix and asks for the map asynchronously. If location providers are allowed, it
 * starts location updates; otherwise it shows a popup that leads to the system location settings,
 * and updates start once the user comes back. The latitude and longitude fields are shared state:
 * onMapReady and the update listener write them, and sending reads them. Each of those writes
 * recentres the camera at zoom 17, rewrites the address text and redraws one custom marker.
 */
package com.ti2.okitoki.chatting.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.chatting.common.MediaUtil;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.FileUtil;
import com.ti2.okitoki.common.LocationUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProfileManager;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.ui.base.BaseFragmentActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.realtalk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own click listener for the back and send buttons, and as the map-ready callback
 * that getMapAsync invokes.
 */
public class RoomLocationActivity extends BaseFragmentActivity implements View.OnClickListener, OnMapReadyCallback {
    private final String logTag = RoomLocationActivity.class.getSimpleName();

    private ImageView backButton;
    private TextView sendButton;

    private Context context;

    /**
     * Latest fix, or null until a last-known or live location arrives; onMapReady uses the fixed
     * fallback coordinate while it is null.
     */
    private Location currentLocation;
    private LocationManager locationManager;

    /**
     * Position currently shown on the map; this pair is what the send button returns, not
     * currentLocation.
     */
    private double latitude;
    private double longitude;

    private TextView locationInfoText;

    /**
     * Null until onMapReady runs, so every use outside the map callbacks is guarded or wrapped in
     * a try.
     */
    private GoogleMap map;

    /**
     * Off-screen marker layout, inflated only in onMapReady and rendered into a bitmap per marker,
     * so addMarkerItem works only after initMarkerViews has run.
     */
    private View markerView;
    private ImageView markerIcon;
    private TextView markerText;
    private ImageView markerProfile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this;

        // Must be set before updateLastKnownLocation, which queries providers through it.
        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

        setContentView(R.layout.activity_room_location);

        // Runs before any location code because the location callbacks write into
        // locationInfoText.
        initViews();

        // Seeds currentLocation before getMapAsync so that onMapReady can centre on a real fix
        // instead of the fallback.
        updateLastKnownLocation();

        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.google_map);
        mapFragment.getMapAsync(this);

        // The setting is a comma-separated list of allowed providers; updates start only when both
        // names appear, e.g. "gps,network" passes but "network" alone shows the popup.
        String gpsEnabled = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (gpsEnabled.matches(".*gps.*") && gpsEnabled.matches(".*network.*")) {
            startLocationUpdates();
        } else {
            // Declining leaves updates off, so the map keeps the seeded or fallback position.
            PopupManager.getInstance(this).showGPSPermissionPopup(this, new CommonPopup.IPopupMsgListener() {
                @Override
                public void onPositiveClick() {
                    Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    // The return from settings is handled in onActivityResult under the same
                    // request code.
                    startActivityForResult(i, PopupManager.REQUEST_GPS_SETTING);
                }

                @Override
                public void onNagativeClick() {
                }
            });
        }
    }

    /**
     * Returns without changes if neither location permission is granted, or if no provider is
     * enabled or neither has a cached fix, so a stale currentLocation is kept in those cases.
     */
    private void updateLastKnownLocation() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!isGPSEnabled && !isNetworkEnabled) {
            Log.d(logTag,"nothing is enabled");
        } else {
            Location gps = null, network = null;
            if (isGPSEnabled)
                gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (isNetworkEnabled)
                network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            // The comparison is strict, so equal timestamps pick the network fix; e.g. gps at 1000
            // and network at 1000 gives network.
            if (gps != null && network != null) {
                // use the more recent fix
                if (gps.getTime() > network.getTime())
                    currentLocation = gps;
                else
                    currentLocation =  network;
            } else if (gps != null) {
                currentLocation = gps;
            }
            else if (network != null) {
                currentLocation = network;
            }
        }
    }

    private void initViews() {
        TextView titleTxt = findViewById(R.id.actionbar_a_title_txt);
        titleTxt.setText(getResources().getText(R.string.chatting_contents_location_title));

        backButton = findViewById(R.id.actionbar_a_back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        sendButton = findViewById(R.id.send_txt);
        sendButton.setOnClickListener(this);

        locationInfoText = findViewById(R.id.location_info_txt);
    }

    /**
     * Plain latitude/longitude holder passed to addMarkerItem; it is an inner class, so each
     * instance is tied to this activity.
     */
    public class MarkerItem {
        private double lat;
        private double lng;

        public MarkerItem (double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }

    /**
     * Exactly (0, 0) is treated as no position and gives null; otherwise it asks the Geocoder for
     * one result and returns null if the list is empty or the lookup throws IOException.
     */
    public String getAddress(double lat, double lng) {
        String nowAddress = null;
        if(lat == 0 && lng == 0) {
            return null;
        }
        Locale locale = null;
        // From API level N, the first configured locale that the app's assets also support is
        // used; older levels take the single configuration locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().getFirstMatch(context.getResources().getAssets().getLocales());
        } else{
            locale = context.getResources().getConfiguration().locale;
        }
        Geocoder geocoder = new Geocoder(this, locale);
        List<Address> address;

        try {

            StringBuilder nowAddr = new StringBuilder();

            address = geocoder.getFromLocation(lat, lng, 1);

            // Joins admin area, locality, sub-locality, thoroughfare and sub-thoroughfare in that
            // order, skipping nulls, each followed by a space; e.g. admin "A", locality null,
            // thoroughfare "B" gives "A B " with a trailing space.
            if (address != null && address.size() > 0) {
                Address addImpl = address.get(0);
                if(addImpl.getAdminArea() != null) {
                    nowAddr.append(addImpl.getAdminArea()).append(" ");
                }
                if(addImpl.getLocality() != null) {
                    nowAddr.append(addImpl.getLocality()).append(" ");
                }
                if(addImpl.getSubLocality() != null) {
                    nowAddr.append(addImpl.getSubLocality()).append(" ");
                }
                if(addImpl.getThoroughfare() != null) {
                    nowAddr.append(addImpl.getThoroughfare()).append(" ");
                }
                if(addImpl.getSubThoroughfare() != null) {
                    nowAddr.append(addImpl.getSubThoroughfare()).append(" ");
                }
                nowAddress = nowAddr.toString();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return nowAddress;
    }

    /**
     * Clears the map first, so only one marker is ever shown; any exception, including a null map
     * or views, is printed and null is returned.
     */
    private Marker addMarkerItem(MarkerItem markerItem) {
        try {
            map.clear(); // init

            Marker marker = null;

            PTTSettings tSettings = PTTSettings.getInstance(context);

            LatLng latLng = new LatLng(markerItem.getLat(), markerItem.getLng());

            // Looks up the local user's member record, which supplies both the fallback label and
            // the profile picture.
            DepartmentMemberObject dm = DatabaseManager.getInstance(this).getDepartMember().getDepartmentMember(tSettings.getLocalId());

            // An empty nickname labels the marker with the member's name; otherwise the nickname
            // is inserted into the localized format string.
            if(TextUtils.isEmpty(tSettings.getNickName())) {
                String markerTitle = String.format(dm.getEmpName());
                markerText.setText(markerTitle);
            } else {
                String markerTitle = String.format(getResources().getString(R.string.chatting_my_location_nickname), tSettings.getNickName());
                markerText.setText(markerTitle);
            }

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            ProfileManager.getInstance(this).loadCircleImage(markerProfile, dm);

            // The label and profile image have to be set on markerView before this line, because
            // the icon is a one-time bitmap of the view's current state.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(this, markerView)));

            marker = map.addMarker(markerOptions);

            return marker;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Marker xml 을 Bitmap 으로 변환해 준다.
     */
    private Bitmap createMarkerBitmap(Context context, View signMarker) {
        // The view has no parent, so it must be measured and laid out by hand before it can draw;
        // the screen size serves as the bound.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Views inflated with a null parent carry no layout params, so WRAP_CONTENT is set here
        // for the measure pass.
        signMarker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        signMarker.measure(metrics.widthPixels, metrics.heightPixels);
        signMarker.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        signMarker.buildDrawingCache();
        // The bitmap takes the measured size, not the full-screen layout size; ARGB_8888 keeps the
        // transparent areas around the marker.
        Bitmap bitmap = Bitmap.createBitmap(signMarker.getMeasuredWidth(), signMarker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        signMarker.draw(canvas);
        return bitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code, including backing out of settings unchanged, starts updates.
        if (requestCode == PopupManager.REQUEST_GPS_SETTING) {
            startLocationUpdates();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.actionbar_a_back_btn:
                finish();
                break;
            case R.id.send_txt:

                // The save and return work runs only after the map hands over its snapshot, so it
                // happens later than this click.
                GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        // A null snapshot shows the failure toast and keeps the screen open so the
                        // user can retry.
                        if(bitmap == null) {
                            Toast.makeText(RoomLocationActivity.this, getResources().getText(R.string.chatting_my_location_trans_fail), Toast.LENGTH_SHORT).show();
                        } else {
                            int width = context.getResources().getDimensionPixelSize(R.dimen.room_location_width);
                            int height = context.getResources().getDimensionPixelSize(R.dimen.room_location_height);

                            // Scaled to the dimension-resource size before saving, so the stored
                            // image has a fixed size.
                            bitmap = MediaUtil.resizeImage(bitmap, width, height);

                            File mediaStorage = new File(PTTConfig.DOWNLOAD_MEDIA_DIRECTORY);
                            // mkdir creates only the last path level, so the parent directories
                            // must already exist.
                            if (!mediaStorage.exists()) mediaStorage.mkdir();

                            // Names come from the current time; if a name is taken, the loop
                            // inserts "(1)", "(2)" and so on between the FileUtil name and
                            // extension parts until a free path is found.
                            String displayName = "location_" + DateUtil.toFormatString() + ".png";
                            File file = new File(PTTConfig.DOWNLOAD_MEDIA_DIRECTORY + "/" + displayName);
                            for (int i = 1; file.exists(); i++) {
                                file = new File(PTTConfig.DOWNLOAD_MEDIA_DIRECTORY + "/" + FileUtil.getName(displayName) + "(" + i + ")." + FileUtil.getExtension(displayName));
                            }

                            FileOutputStream out = null;
                            boolean saved = false;
                            try {
                                file.createNewFile();
                                out = new FileOutputStream(file);
                                // saved is true only when compress reports success; PNG is
                                // lossless, so the quality value 100 has no effect.
                                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (out != null) {
                                        out.close();
                                    }
                                } catch (IOException e) {
                                    // A failed close also counts as a failed save, because the
                                    // file may be incomplete.
                                    saved = false;
                                    e.printStackTrace();
                                }

                                if (!saved) {
                                    Toast.makeText(RoomLocationActivity.this, getResources().getText(R.string.chatting_my_location_trans_fail), Toast.LENGTH_SHORT).show();
                                } else {
                                // Returns the shown position, the saved image path and the
                                // address, which is null when geocoding gives nothing.
                                Intent result = new Intent();
                                result.putExtra("latitude", latitude);
                                result.putExtra("longitude", longitude);
                                result.putExtra("image.path", file.getAbsolutePath());
                                result.putExtra("address", getAddress(latitude, longitude));

                                setResult(RESULT_OK, result);
                                finish();
                                }
                            }
                        }
                    }
                };

                // With no map yet, the send tap is ignored without feedback.
                if (map != null) {
                    map.snapshot(callback);
                }

                break;

        }

    }

    /**
     * Centres on currentLocation if it was seeded, otherwise on a fixed fallback coordinate, and
     * shows the geocoded address in either case.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        if(currentLocation != null) {
            this.latitude = currentLocation.getLatitude();
            this.longitude = currentLocation.getLongitude();

            LatLng latLng = new LatLng(this.latitude, this.longitude);
            this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
            locationInfoText.setText(getAddress(latitude, longitude));
        } else {
            this.latitude = 37.527089;
            this.longitude = 127.02848;

            LatLng latLng = new LatLng(this.latitude, this.longitude);
            this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
            locationInfoText.setText(getAddress(latitude, longitude));
        }

        // Must come before addMarkerItem, which renders these freshly inflated views.
        initMarkerViews();

        addMarkerItem(new MarkerItem(latitude, longitude));
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initMarkerViews() {
        markerView = LayoutInflater.from(this).inflate(R.layout.marker_layout, null);
        markerText = (TextView) markerView.findViewById(R.id.tv_marker);
        markerIcon = (ImageView) markerView.findViewById(R.id.iv_marker);
        markerProfile = (ImageView) markerView.findViewById(R.id.iv_marker_profile);
    }

    /**
     * Registers with LocationUtil using the value 9000 and this activity's tag; each callback
     * overwrites the shared coordinates and redraws the marker.
     */
    private void startLocationUpdates() {
        Log.d(logTag,"setMyLocation()");
        LocationUtil.getInstance(context).requestLocationUpdates(9000l, new LocationUtil.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                currentLocation = location;

                if (currentLocation != null) { //Get location

                    Log.d(logTag,"onLocationChanged() mLocation = " + currentLocation.toString());
                    // Logged before the assignment below, so this prints the previous coordinates,
                    // not the new fix.
                    Log.d(logTag,"onLocationChanged() mLat = " + latitude + ", mLng = " + longitude);

                    latitude = currentLocation.getLatitude();
                    longitude = currentLocation.getLongitude();

                    LatLng latLng = new LatLng(latitude, longitude);

                    if(map != null) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                    }

                    locationInfoText.setText(getAddress(latitude, longitude));

                } else {
                    // A null update falls back to LocationUtil's best stored location, then to the
                    // fixed coordinate.
                    currentLocation = LocationUtil.getInstance(context).getBetterLocation();

                    if (currentLocation != null) {
                        latitude = currentLocation.getLatitude();
                        longitude = currentLocation.getLongitude();
                    } else {
                        latitude = 37.527089;
                        longitude = 127.02848;
                    }

                    LatLng latLng = new LatLng(latitude, longitude);

                    if(map != null) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                    }

                    locationInfoText.setText(getAddress(latitude, longitude));
                }

                // Runs on both branches; if the map is not ready yet, addMarkerItem fails inside
                // its try and returns null.
                addMarkerItem(new MarkerItem(latitude,longitude));

            }

            @Override
            public void onTimeout() {
                // Acts only when no fix exists yet; a recovered location is stored but does not
                // move the camera or marker until the next update.
                if( currentLocation == null ) {
                    Location l = LocationUtil.getInstance(context).getBetterLocation();
                    if (l == null) {
                        Utils.showToast(context, R.string.toast_map_mylocation_err);
                    } else {
                        currentLocation = l;
                    }
                }

            }
        }, logTag);
    }

}
