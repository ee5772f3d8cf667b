/*
 * Keeps one shared best-known device location and pushes it to registered callbacks. Callers get a
 * LocationHandler from requestLocationUpdates, which starts updates through the fused provider
 * when the Google API client is connected, or else through the LocationManager GPS and network
 * providers, and seeds the estimate from their last known fix. Every incoming fix goes through
 * onBetterLocation2, which keeps whichever of the new and current fix chooseBetterLocation
 * prefers, stores it in betterLocation and the E6 fields, and hands it to each handler's listener.
 * A handler's timer can fire onTimeout and unregister it, and removing the last handler stops
 * platform updates.
 */
package com.ti2.okitoki.common;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationUtil {
	public static final String LOG_TAG = "LocationUtil";
	public static final int UPDATE_INTERVAL_IN_SECONDS = 120;
	/**
	 * Created by the first getInstance call with a non-null context and returned on every later
	 * call, whatever context is passed then.
	 */
	public static LocationUtil instance = null;
	public Context context = null;
	public Handler mainHandler = null;
	public Location betterLocation = null;
	/**
	 * Request interval in milliseconds, shared by every handler and passed to both providers;
	 * requestLocationUpdates keeps it at 1000 or more.
	 */
	public long reqPeriod;

	public GoogleApiClient mGoogleApiClient = null;
	public LocationManager mLocationManager = null;
	public List<LocationHandler> mHandlerList = null;
	public SharedPreferences preferences;
	/**
	 * Bumped on each accepted fix and wrapped by modulo, so 99998 becomes 0; it only appears in
	 * log strings.
	 */
	public int updateCount = 1;

	/**
	 * Degrees times 1,000,000, truncated to int. These start at fixed defaults, are overwritten by
	 * each accepted fix, and are read back through getFakeLatitude and getFakeLongitude.
	 */
	public int latitudeE6 = 37566609;
	public int longitudeE6 = 126978371;

	// == Constructs ====================================================================

	public LocationUtil(Context context) {
		this.context = context;
		mainHandler = new Handler(Looper.getMainLooper());

		mLocationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
		// The client is built only when Play services reports SUCCESS; otherwise mGoogleApiClient
		// stays null and requestLocationUpdates always takes the LocationManager path. connect()
		// returns before the connection exists, so requests made right after construction also
		// take that path.
		if (isGooglePlayServicesAvailable(context)) {
			this.mGoogleApiClient = new GoogleApiClient.Builder(this.context)
					.addConnectionCallbacks(connectionCallbacks)
					.addOnConnectionFailedListener(connectionFailedListener)
					.addApi(LocationServices.API)
					.build();
			this.mGoogleApiClient.connect();
		}
		preferences = context.getSharedPreferences(PREF_BETTER_LOCATION, Context.MODE_PRIVATE);
		// Seeding the estimate means getBetterLocation returns a non-null value from the start and
		// chooseBetterLocation always has a current fix. A new Location has time 0, so the first
		// real fix with a normal timestamp counts as significantly newer and replaces it.
		betterLocation = new Location("fakeprovider");
		betterLocation.setLongitude(getFakeLongitude());
		betterLocation.setLatitude(getFakeLatitude());
		mHandlerList = new ArrayList<>();
	}

	// == Static Methods ================================================================

	public static LocationUtil getInstance(Context context) {
		// A null context returns null and does not create the instance.
		if (context == null) return null;
		if (instance == null) {
			instance = new LocationUtil(context);
		}
		return instance;
	}

	// == Log Methods ================================================================
	public static float bearingTo(Location A, Location B) {
		float delta_y = 0;
		float delta_x = 0;
		float Deg = 0;

		Location TrueNorth = new Location("fake");
		TrueNorth.setLongitude(B.getLongitude());
		TrueNorth.setLatitude(A.getLatitude());
		delta_y = TrueNorth.distanceTo(A);

		Location AX = new Location("fake");
		AX.setLongitude(A.getLongitude());
		AX.setLatitude(B.getLatitude());
		delta_x = AX.distanceTo(A);

		if (delta_y != 0) {
			Deg = (float) (atanComplement(delta_x / delta_y)/Math.PI * 180);

			if(delta_y < 0) {
				// 좌표 환산하면 180도 종심(+180도).
				Deg += 180;
			}
		}

		float bearingDeg = A.bearingTo(B);

		Log.d(LOG_TAG, "bearingTo() -"
				+ "   from: " + A.getLongitude() + "|" + A.getLatitude()
				+ ", to: " + B.getLongitude() + "|" + B.getLatitude()
				+ ", getBearing: " + B.getBearing()
				+ ", bearingTo: " + PTTUtil.round(bearingDeg, 1)
				+ ", bearingCalc: " + PTTUtil.round(Deg,1)
				+ ", A: " + delta_y + ", B: " + delta_x
		);

		return Deg;
	}

	// arccot(x) = π/2 - atan(x)
	public static double atanComplement(float x) {
		// For x = 0 this gives π/2, which bearingTo turns into 90 degrees.
		return Math.PI/2.0f - Math.atan(x);
	}

	/**
	 * With anyone true, the result is true if GPS or network is enabled; with false, both must be
	 * enabled. Each check is logged through isEnabled.
	 */
	public boolean isLocationEnabled(boolean anyone) {
		if (anyone) {
			return !(!isEnabled(LocationManager.GPS_PROVIDER) && !isEnabled(LocationManager.NETWORK_PROVIDER));
		} else {
			return !(!isEnabled(LocationManager.GPS_PROVIDER) || !isEnabled(LocationManager.NETWORK_PROVIDER));
		}
	}

	/**
	 * Receives LocationManager updates; only position changes matter here, and provider status
	 * callbacks do nothing.
	 */
	public LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onBetterLocation2(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * The fused listener uses the same entry point as the legacy one, so both sources feed a
	 * single estimate.
	 */
	public com.google.android.gms.location.LocationListener fusedLocationListener = new com.google.android.gms.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onBetterLocation2(location);
		}
	};
	/**
	 * These callbacks only log. A connect that completes after a request does not move that
	 * request to the fused provider; only a later requestLocationUpdates call will use it.
	 */
	public GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
		@Override
		public void onConnected(Bundle bundle) {
			Log.i(LOG_TAG, "onConnected()");
		}

		@Override
		public void onConnectionSuspended(int i) {
			Log.i(LOG_TAG, "onConnectionSuspended()");
		}
	};
	public GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			Log.i(LOG_TAG, "onConnectionFailed()");
		}
	};

	// BetterLocation
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	private static final String PREF_BETTER_LOCATION = "betterlocation";

	/**
	 * Previous accepted fix. It is the start point for the logged bearing and the "(O)" log line,
	 * and it is replaced after each accepted fix.
	 */
	public Location lastLocation = new Location("fake");

	/**
	 * Copies fields into the existing object instead of swapping the reference, so callers holding
	 * getBetterLocation() see updates and the lock object never changes. A null argument is
	 * ignored.
	 */
	public void copyToBetterLocation(final Location location) {
		synchronized (this.betterLocation) {
			if (location != null) {
				betterLocation.set(location);
			}
		}
	}

	/**
	 * Snapshot of comparisons between a candidate and the current fix. timeDelta is in
	 * milliseconds and positive when the candidate is newer. accuracyDelta is in meters,
	 * truncated, and positive when the candidate's accuracy radius is larger, meaning it is less
	 * accurate.
	 */
	public class BetterCondition {
		public boolean isNewer;
		public boolean isSignificantlyNewer;
		public boolean isSignificantlyOlder;
		public int accuracyDelta;
		public boolean isLessAccurate;
		public boolean isMoreAccurate;
		public boolean isSignificantlyLessAccurate;
		public boolean isFromSameProvider;
		public long timeDelta;

		public BetterCondition() { }

		public BetterCondition(Location location, Location betterLocation) {
			// With no current fix, every flag stays false and both deltas stay 0.
			if (betterLocation == null) return;

			this.timeDelta = location.getTime() - betterLocation.getTime();
			this.isSignificantlyNewer = this.timeDelta > TWO_MINUTES;
			this.isSignificantlyOlder = this.timeDelta < -TWO_MINUTES;
			this.isNewer = this.timeDelta > 0;
			// Example: candidate accuracy 35.7 against current 10 gives (int) 25.7 = 25, so the
			// candidate is less accurate. 250 against 10 gives 240, which is over 200 and counts
			// as significantly less accurate.
			this.accuracyDelta = (int) (location.getAccuracy() - betterLocation.getAccuracy());
			this.isLessAccurate = accuracyDelta > 0;
			this.isMoreAccurate = accuracyDelta < 0;
			this.isSignificantlyLessAccurate = accuracyDelta > 200;
			this.isFromSameProvider = equalsNullSafe(location.getProvider(),	betterLocation.getProvider());
		}

		public void debug(String label) {
			Log.d(LOG_TAG, "[" + label + "] "
							+ "isFromSameProvider: " + BetterCondition.this.isFromSameProvider
							+ ", timeDelta: " + BetterCondition.this.timeDelta
							+ ", isSignificantlyNewer: " + BetterCondition.this.isSignificantlyNewer
							+ ", isSignificantlyOlder: " + BetterCondition.this.isSignificantlyOlder
							+ ", isNewer: " + BetterCondition.this.isNewer
							+ ", accuracyDelta: " + BetterCondition.this.accuracyDelta
							+ ", isLessAccurate: " + BetterCondition.this.isLessAccurate
							+ ", isMoreAccurate: " + BetterCondition.this.isMoreAccurate
							+ ", isSignificantlyLessAccurate: " + BetterCondition.this.isSignificantlyLessAccurate
			);
		}
	}

	/**
	 * Determines whether one Location reading is better than the current Location fix
	 *
	 * @param location The new Location that you want to evaluate
	 * @param betterLocation
	 *            The current Location fix, to which you want to compare the new one
	 */
	public final Location chooseBetterLocation(Location location, Location betterLocation) {
		// location must be non-null whenever betterLocation is, because BetterCondition reads its
		// time. Example: a GPS candidate 30 s newer with accuracy 50 against a GPS fix with
		// accuracy 20 fails the time checks, the accuracy check and the second rule, but passes
		// the third and wins. Against a network fix it would lose to the current one.
		BetterCondition condition = new BetterCondition(location, betterLocation);
		if (betterLocation == null) {
			condition.debug("" + (location != null ? location.getProvider() : "(null)") + " - new(oldLocation == null)");
			return location;
		}

		if (condition.isSignificantlyNewer) {
			condition.debug("" + (location != null ? location.getProvider() : "(null)") + " - new(isSignificantlyNewer)");
			return location;
		} else if (condition.isSignificantlyOlder) {
			condition.debug(betterLocation.getProvider() + " - old(isSignificantlyOlder)");
			return betterLocation;
		}

		if (condition.isMoreAccurate) {
			condition.debug("" + (location != null ? location.getProvider() : "(null)") + " - new(isMoreAccurate)");
			return location;
		} else if (condition.isNewer && !condition.isLessAccurate) {
			condition.debug("" + (location != null ? location.getProvider() : "(null)") + " - new(isNewer && !isLessAccurate)");
			return location;
		} else if (condition.isNewer && !condition.isSignificantlyLessAccurate && condition.isFromSameProvider) {
			condition.debug("" + (location != null ? location.getProvider() : "(null)") + " - new(isNewer && !isSignificantlyLessAccurate && isFromSameProvider)");
			return location;
		}

		condition.debug(betterLocation.getProvider() + " - old(??)");
		return betterLocation;
	}

	// == Public Methods ================================================================

	public synchronized void destroy() {
		// Iterates over a copy so the list is not walked while it is being changed.
		for (LocationHandler handler : mHandlerList.toArray(new LocationHandler[0])) {
			handler.stopHandler(handler);
		}
		mHandlerList.clear();

		// Provider updates are removed before disconnecting, because fused removal runs only while
		// the client is still connected.
		removeUpdates2();

		if (mGoogleApiClient != null) {
			this.mGoogleApiClient.disconnect();
		}
	}

	public Location getBetterLocation() {
		return betterLocation;
	}

	public long getReqPeriod() {
		return reqPeriod;
	}

	/**
	 * Compares coordinates truncated to 1e-6 degrees, so 10.1234561 and 10.1234569 both become
	 * 10123456 and count as the same. A null on either side gives false.
	 */
	public static boolean isSameLocation(Location a, Location b) {
		boolean ret = false;
		if ((a != null) && (b != null)) {
			int lngA = doubleToE6(a.getLongitude());
			int lngB = doubleToE6(b.getLongitude());
			if (lngA == lngB) {
				int latA = doubleToE6(a.getLatitude());
				int latB = doubleToE6(b.getLatitude());
				ret = (latA == latB);
			}
		}
		return ret;
	}

	public static final boolean isGooglePlayServicesAvailable(Context context) {
		int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
		return (ConnectionResult.SUCCESS == resultCode);
	}

	public static int doubleToE6(double value) {
		// The int cast truncates toward zero: -1.9e-6 degrees becomes -1, not -2.
		return (int) (value * 1E06);
	}

	public static double e6ToDouble(int value) {
		return value / 1E06;
	}

	// == Internal Methods ==============================================================

	public final double getFakeLatitude() {
		return e6ToDouble(latitudeE6);
	}

	public final double getFakeLongitude() {
		return e6ToDouble(longitudeE6);
	}

	/**
	 * The handler's timeout timer starts inside init, before the handler is added to the list.
	 */
	public final synchronized LocationHandler addHandler(long timeout, OnLocationChangedListener listener, String f) {
		LocationHandler handler = new LocationHandler();
		handler.init(timeout, listener, f);
		mHandlerList.add(handler);
		Log.w(LOG_TAG, "LOC_HANDLER(ADD) - size: " + mHandlerList.size() + ", f: " + f);
		return handler;
	}

	public final boolean equalsNullSafe(String a, String b) {
		if (a == null) {
			return b == null;
		}
		return a.equals(b);
	}

	/**
	 * Synchronized, so fixes from both listeners are handled one at a time. Listeners are called
	 * with the chosen fix even when it is the retained current one, so a callback does not imply
	 * the estimate changed.
	 */
	public final synchronized void onBetterLocation2(final Location value) {
		Location better = chooseBetterLocation(value, betterLocation);
		if (better != null) {
			updateCount = ((updateCount + 1) % 99999);
			Log.v(LOG_TAG, "onBetterLocation(O) " + toLocationString(lastLocation));
			Log.v(LOG_TAG, "onBetterLocation(N) " + toLocationString(better));

			copyToBetterLocation(better);
			setLongitudeE6(better.getLongitude());
			setLatitudeE6(better.getLatitude());
			// A snapshot is used because a listener may call removeHandler from inside its
			// callback; the lock is reentrant, so that call would change the list during the loop.
			for (LocationHandler handler : mHandlerList.toArray(new LocationHandler[0])) {
				if (handler.getListener() != null) {
					handler.getListener().onLocationChanged(better);
				}
			}
			// The bearing is only logged. lastLocation is updated afterwards so the next fix is
			// measured from this one.
			bearingTo(lastLocation, better);
			lastLocation.set(better);
		}
	}

	public boolean isEnabled(String providerName) {
		final boolean isEnabled = mLocationManager.isProviderEnabled(providerName);
		Log.d(LOG_TAG, "isEnabled(" + providerName + ") - " + isEnabled);
		return isEnabled;
	}

	/**
	 * True only when both E6 values equal the constructor defaults. A null location throws inside
	 * the try and yields false.
	 */
	public boolean isFakeLocation(Location location) {
		boolean isFakeLocation = false;
		try {
			isFakeLocation = (126978371 == doubleToE6(location.getLongitude()) && 37566609 == doubleToE6(location.getLatitude()));

			Log.d(LOG_TAG, "isFakeLocation() - result: " + isFakeLocation + ", lng:" + location.getLongitude() + "/126978371, lat: " + location.getLatitude() + "/37566609");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isFakeLocation;
	}
	/**
	 * The legacy listener is always removed. The fused listener is removed only while the client
	 * is connected, since the fused API is called only on a connected client.
	 */
	public final void removeUpdates2() {
		Log.d(LOG_TAG, "removeUpdates()");
		mLocationManager.removeUpdates(locationListener);
		if (this.mGoogleApiClient != null) {
			if (this.mGoogleApiClient.isConnected()) {
				FusedLocationProviderApi api = LocationServices.FusedLocationApi;
				api.removeLocationUpdates(this.mGoogleApiClient,
						this.fusedLocationListener);
			}
		}
	}

	/**
	 * Without fine or coarse permission, without a client, or without a connection, the method
	 * returns the current estimate unchanged. Otherwise it returns the fused last location, which
	 * may be null, and requestLocationUpdates then skips merging it.
	 */
	public final Location requestFusedLocationUpdates2() {
		Location lastKnownLocation = null;
		Log.d(LOG_TAG, "requestFusedLocationUpdates() - mReqPeriod: " + this.reqPeriod);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if ((context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
					&& (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
				Log.e(LOG_TAG, "requestFusedLocationUpdates() - NO PERMISSION!!");
				return betterLocation;
			}
		}

		if (this.mGoogleApiClient == null) {
			Log.e(LOG_TAG, "requestFusedLocationUpdates - not support!!");
			return betterLocation;
		}

		if (!this.mGoogleApiClient.isConnected()) {
			Log.e(LOG_TAG, "requestFusedLocationUpdates - not connected!!");
			return betterLocation;
		}

		LocationRequest mLocationRequest = LocationRequest.create();
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setInterval(reqPeriod);
		// Lets the fused provider deliver fixes as often as every 500 ms, even when reqPeriod is
		// longer.
		mLocationRequest.setFastestInterval(500);
		FusedLocationProviderApi api = LocationServices.FusedLocationApi;
		api.requestLocationUpdates(this.mGoogleApiClient, mLocationRequest,
				this.fusedLocationListener);
		lastKnownLocation = api.getLastLocation(this.mGoogleApiClient);

		return lastKnownLocation;
	}

	public final Location requestLegacyLocationUpdates2(String providerName) {
		Log.d(LOG_TAG, "requestLegacyLocationUpdates(" + providerName + ") - mReqPeriod: " + this.reqPeriod);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if ((context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
					&& (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
				Log.e(LOG_TAG, "requestLegacyLocationUpdates() - NO PERMISSION!!");
				return betterLocation;
			}
		}

		Location lastKnownLocation = null;
		// A minimum distance of 0 means updates are paced by time only.
		mLocationManager.requestLocationUpdates(providerName, this.reqPeriod, 0, this.locationListener);
		lastKnownLocation = mLocationManager.getLastKnownLocation(providerName);
		Log.d(LOG_TAG, "requestLegacyLocationUpdates(" + providerName + ") - lastKnwonLocation: " + lastKnownLocation);

		return lastKnownLocation;
	}

	public final void setLatitudeE6(double lat) {
		this.latitudeE6 = (doubleToE6(lat));
	}

	public final void setLongitudeE6(double lng) {
		this.longitudeE6 = (doubleToE6(lng));
	}

	// == Public interfaces =============================================================

	public interface OnLocationChangedListener {
		void onLocationChanged(Location location);
		void onTimeout();
	}

	/**
	 * One registration: the listener plus a timer. A non-null timer is what isRunning reports and
	 * what removeHandler checks before removing the handler from the list.
	 */
	public class LocationHandler {
		public Timer timer = null;
		public OnLocationChangedListener listener;

		/**
		 * Acts on the handler that is passed in, not on this one.
		 */
		public void stopHandler(LocationHandler handler) {
			handler.cancelTimer();
		}

		public final void cancelTimer() {
			if (timer != null) {
				timer.purge();
				timer.cancel();
				timer = null;
			}
		}

		public OnLocationChangedListener getListener() {
			return listener;
		}

		/**
		 * A timer is created even when timeout is 0 or less, so the handler counts as running
		 * until it is removed; only a positive timeout schedules expiry. onTimeout runs on the
		 * Timer's background thread.
		 */
		public void init(final long timeout, OnLocationChangedListener listener, final String f) {
			this.listener = listener;

			timer = new Timer();
			if (timeout > 0) {
				timer.schedule(new TimerTask() {
						@Override
						public void run() {
							OnLocationChangedListener current = LocationHandler.this.listener;
							if (current != null) {
								current.onTimeout();
							}
							// Unregisters after notifying, so an expired last handler also stops
							// provider updates.
							LocationHandler.this.getOuter().removeHandler(LocationHandler.this, f);
						}
					}, timeout);
			}
		}

		// 제어
		public synchronized boolean isRunning() {
			return this.timer != null;
		}

		final LocationUtil getOuter() {
			return (LocationUtil.this);
		}
	}

	/**
	 * 호출자가, UI resource release or close시, {@link OnLocationChangedListener}를 제거한다.
	 * @param handler
	 */
	public synchronized void removeHandler(LocationHandler handler, String f) {
		if ((handler != null) && (handler.isRunning())) {
			handler.stopHandler(handler);
			mHandlerList.remove(handler);
		}

		// This runs even when handler is null or not running, so any call finding the list empty
		// stops updates.
		if (mHandlerList.size() == 0) {
			removeUpdates2();
		}
		Log.w(LOG_TAG, "LOC_HANDLER(DEL) - size: " + mHandlerList.size() + ", f: " + f);
	}

	/**
	 * GPS 업데이트 요청을 한건 추가한다.
	 * @param listener
	 * @return
	 */
	public synchronized LocationHandler requestLocationUpdates(long period, long timeout,
			OnLocationChangedListener listener, String f) {
		LocationHandler handler = null;
		Log.d(LOG_TAG, "requestLocationUpdates() - mReqPeriod: " + reqPeriod + ", period: " + period + ", timeo: " + timeout);
		try {
			handler = addHandler(timeout, listener, f);

			// Example: a first call with period 500 leaves reqPeriod at 0, and the next check
			// raises it to 1000. A later call with 500 keeps whatever longer period was set
			// before.
			if (period >= 1000) {
				reqPeriod = period;
			}
			if (reqPeriod < 1000) {
				// Set min interval
				reqPeriod = 1000;
			}
			// In the legacy path, each enabled provider is registered with the same listener, and
			// each last-known fix is merged into the estimate.
			if ((this.mGoogleApiClient == null) || (!this.mGoogleApiClient.isConnected())) {
				if (isEnabled(LocationManager.GPS_PROVIDER)) {
					Location loc = requestLegacyLocationUpdates2(LocationManager.GPS_PROVIDER);
					if (loc != null) {
						copyToBetterLocation(chooseBetterLocation(loc, betterLocation));
					}
				}
				if (isEnabled(LocationManager.NETWORK_PROVIDER)) {
					Location loc = requestLegacyLocationUpdates2(LocationManager.NETWORK_PROVIDER);
					if (loc != null) {
						copyToBetterLocation(chooseBetterLocation(loc, betterLocation));
					}
				}
			} else {
				Location loc = requestFusedLocationUpdates2();
				if (loc != null) {
					copyToBetterLocation(chooseBetterLocation(loc, betterLocation));
				}
			}

			// The caller gets an immediate callback with the current estimate, which may still be
			// the seeded default coordinates.
			if (handler.getListener() != null) {
				handler.getListener().onLocationChanged(betterLocation);
			}
		} catch(Exception e) {
			// On any failure, the half-registered handler is removed and null is returned instead
			// of the handler.
			e.printStackTrace();

			if (handler != null) removeHandler(handler, f);
			return null;
		}
		return handler;
	}

	/**
	 * The time is formatted as hours, minutes and seconds; a null location gives null.
	 */
	public String toLocationString(Location location) {
		if (location != null) {
			return "Location[" + location.getProvider() + "]"
				+ " " + updateCount
				+ ", time: " + DateUtil.toFormatString(location.getTime(), "HH:mm:ss")
				+ ", lng|lat: " + location.getLongitude() + "|" + location.getLatitude()
				+ ", speed: " + location.getSpeed()
				+ ", bearing: " + location.getBearing()
				+ ", accuracy: " + location.getAccuracy();
		}
		return null;
	}

	/**
	 * Reuses the current shared period, raised to at least 1000 ms.
	 */
	public synchronized LocationHandler requestLocationUpdates(long timeout,
			OnLocationChangedListener listener, String f) {
		long period = this.reqPeriod;
		if (period < 1000) period = 1000;
		return requestLocationUpdates(period, timeout, listener, f);
	}
}
