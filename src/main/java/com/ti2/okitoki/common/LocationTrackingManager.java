/*
 * Collects device locations in batches, condenses each batch into one summarized record, caches
 * those records and uploads them one at a time from a background thread. startTracking sets the
 * intervals and starts the sender thread. After a 5 second delay on the main thread it also starts
 * location updates and a repeating send alarm; stopTracking undoes all three. A batch is flushed
 * into a LocationReport when a 31st location arrives or when the send alarm's action reaches
 * onProcess, and each flush wakes the sender and re-registers the alarm. The sender waits on the
 * report cache's monitor and sends one report per wakeup; an accepted response removes that report
 * and wakes the sender again, so the remaining reports drain in turn.
 */
package com.ti2.okitoki.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import com.ti2.mvp.proto.common.CachedMap;
import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.component.RuntimeService;
import com.ti2.okitoki.proto.http.aos.AOSManager;
import com.ti2.okitoki.proto.http.aos.json.JSAosLocationStoreReqBody;
import com.ti2.okitoki.proto.http.aos.json.JSAosLocations;
import com.ti2.okitoki.proto.http.aos.listener.ResponseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LocationTrackingManager {

    public static final String TAG = LocationTrackingManager.class.getSimpleName();
    /**
     * Single shared instance, created lazily by getInstance; volatile so the double-checked lock
     * in getInstance publishes it fully constructed.
     */
    private static volatile LocationTrackingManager instance;
    /**
     * Request code used both when registering and when cancelling the send alarm, so both build a
     * matching PendingIntent.
     */
    public static final int LOC_SEND_REQCODE = 1000;

    private Context context;
    private Handler handler;
    /**
     * Pending uploads keyed by each report's creation time in milliseconds; its monitor is also
     * the wait/notify point for the sender thread.
     */
    private CachedMap<Long, LocationReport> locationReports;

    private boolean running;
    /**
     * Wall-clock time of the upload in flight, or 0 when none is pending; sendLocationReport
     * refuses a new send within 30 seconds of it.
     */
    private long lastSendTime;
    /**
     * trackingStartTime, lastLocationTime, lastReportTime and lastCacheRemoveTime are only read by
     * toDebug.
     */
    private long trackingStartTime = 0;
    private long lastLocationTime = 0;
    private long lastReportTime = 0L;
    private long lastCacheRemoveTime = 0L;
    /**
     * Origin for direction, distance and speed; a new Location starts with time 0 and latitude 0,
     * which calculateLocationCollect2 treats as unset.
     */
    private Location previousLocation;
    /**
     * Guards locationCollect, which the location callback fills and flushLocationCollect swaps
     * out.
     */
    private final String lock = "Lock";
    /**
     * Batch of raw locations being collected; null until the first location after a flush.
     */
    private LocationCollect locationCollect;
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Intervals in milliseconds, set by startTracking and restartTracking; a send interval of 0 or
     * less leaves the send alarm unregistered.
     */
    private long locationCollectRepeat = 0L;
    private long locationSendRepeat = 0L;

    /**
     * Active location subscription, or null when stopped; startLocationTracking and
     * stopLocationTracking both check isRunning on it before acting.
     */
    private LocationUtil.LocationHandler locationHandler;

    /**
     * The first caller's context is kept for the singleton's lifetime; the main-looper handler is
     * what runs trackingTask.
     */
    private LocationTrackingManager(Context context) {

        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.lastSendTime = 0L;
        this.locationReports = new CachedMap<Long, LocationReport>(256);
        this.lastReportTime = 0L;
        this.lastLocationTime = 0L;

        this.previousLocation = new Location("previous");

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG + "/Main");
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static LocationTrackingManager getInstance(Context context) {
        if(instance == null) {
            synchronized (LocationTrackingManager.class) {
                if(instance == null) {
                    instance = new LocationTrackingManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Blocks the calling thread on the report cache's monitor until wakeupLocationReport notifies
     * it; an interrupt or other exception just returns, so the sender loop carries on as if woken.
     */
    private void waitLocationCache2() {
        Log.d(TAG, "waitLocationCache()");

        try {
            synchronized (this.locationReports) {
                this.locationReports.wait();
            }

        } catch (Exception e) { }
    }

    /**
     * Copies the cache's values under the lock and returns the first one, or null when the cache
     * is empty; the send itself then happens outside the lock.
     */
    private LocationReport getFirstLocationReport() {
        LocationReport result = null;
        List<LocationReport> reports = null;

        synchronized (this.locationReports) {
            reports = new ArrayList<LocationReport>(this.locationReports.values());
        }

        if(reports.size() > 0) {
            result = reports.get(0);
        }

        return result;
    }

    /**
     * Wakes every thread waiting in waitLocationCache2; called after each flush, after a report is
     * removed and on stop.
     */
    public void wakeupLocationReport() {
        Log.d(TAG, "wakeupLocationCache()");

        synchronized (this.locationReports) {
            this.locationReports.notifyAll();
        }
    }

    /**
     * Elapsed-realtime of the previous alarm registration, used only for the interval log line.
     */
    private long lastRepeatRegisterTime = 0;

    // Waits for a wakeup, then sends the oldest cached report while tracking is running
    private Runnable locationSender = new Runnable() {
        public void run() {
            Log.d(TAG, "START... mLocationSender");
            // running is re-checked only after a wakeup and send, so the loop ends only after
            // stopTracking notifies; the woken thread still sends one cached report before
            // exiting.
            while (running) {
                try {
                    waitLocationCache2();

                    LocationReport report = getFirstLocationReport();
                    if(report != null) {
                        sendLocationReport(report);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

           Log.d(TAG, "STOP... mLocationSender");
        }
    };

    /**
     * Schedules the repeating LOCATION_DATA_SEND alarm aimed at RuntimeService on the
     * elapsed-realtime clock; FLAG_UPDATE_CURRENT with the same request code and action reuses one
     * PendingIntent across repeated calls.
     */
    private void registerLocationSendRepeat() {
        Log.d(TAG, "registerLocSendRepeat - mLocationReportRepeat: " + this.locationSendRepeat);

        if (this.locationSendRepeat > 0) {
            long currentTime = SystemClock.elapsedRealtime();

            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS");
            Log.d(TAG, "request time : " + locationSendRepeat);
            Log.d(TAG, "booting time : " + currentTime);
            Log.d(TAG, "interval time : " + (currentTime - lastRepeatRegisterTime));
            Log.d(TAG, "next time : " + DateUtil.toFormatString(System.currentTimeMillis() + locationSendRepeat));
            lastRepeatRegisterTime = currentTime;

            Intent intent = new Intent(context, RuntimeService.class);
            intent.setAction("com.ti2.realtalk.action.LOCATION_DATA_SEND");
            PendingIntent pendingIntent = PendingIntent.getService(context, LOC_SEND_REQCODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            OProAlarmManager.getInstance(context).setElapsedRepeat(locationSendRepeat, pendingIntent);
        } else {
            Log.e(TAG, "registerLocSendRepeat() - Invalid SendRepeat!! - " + this.locationSendRepeat);

            return;
        }
    }

    private void unregisterLocationSendRepeat() {
        Log.d(TAG, "unregisterLocSendRepeat");

        // Must match the intent used when registering, or the alarm is not cancelled
        Intent intent = new Intent(context, RuntimeService.class);
        intent.setAction("com.ti2.realtalk.action.LOCATION_DATA_SEND");
        PendingIntent pendingIntent = PendingIntent.getService(context, LOC_SEND_REQCODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        OProAlarmManager.getInstance(context).cancelRepeat(pendingIntent);
    }

    public long getLocationCollectRepeat() {
        return this.locationCollectRepeat;
    }

    public long getLocationReportRepeat() {
        return this.locationSendRepeat;
    }

    /**
     * Each call starts a new sender thread. Location updates and the send alarm begin only after
     * the 5 second delay, on the main thread.
     */
    public synchronized void startTracking(long locCollectRepeat, long locSendRepeat, String caller) {
        Log.d(TAG, "startTracking() - f: " + caller + ", locationCollectRepeat: " + locCollectRepeat  +
                                           ", locationSendRepeat: " + locSendRepeat);

        this.running = true;

        this.locationCollectRepeat = locCollectRepeat;
        this.locationSendRepeat = locSendRepeat;

        new Thread(this.locationSender).start();

        handler.postDelayed(this.trackingTask, 5000);
    }

    /**
     * Clearing running before the wakeup lets the sender thread leave its loop; removing
     * trackingTask covers a stop within the first 5 seconds, before updates and the alarm have
     * started.
     */
    public synchronized void stopTracking(String caller) {
        Log.d(TAG, "stopTracking() - f: " + caller);
        this.running = false;

        wakeupLocationReport();
        unregisterLocationSendRepeat();
        handler.removeCallbacks(this.trackingTask);
        stopLocationTracking();
    }

    /**
     * Only location collection is restarted here; the new send interval takes effect the next time
     * registerLocationSendRepeat() runs after a flush. A trackingTask still pending from
     * startTracking is left to run, so it still registers the send alarm.
     */
    public synchronized void restartTracking(long locCollectRepeat, long locSendRepeat, String caller) {
        Log.d(TAG, "restartTracking() - f: " + caller +
                ", locationCollectRepeat: " + locCollectRepeat +
                ", locationSendRepeat: " + locSendRepeat);

        this.locationCollectRepeat = locCollectRepeat;
        this.locationSendRepeat = locSendRepeat;

        stopLocationTracking();

        startLocationTracking();
    }

    /**
     * Runs once on the main thread, 5 seconds after startTracking.
     */
    private Runnable trackingTask = new Runnable() {
        @Override
        public void run() {
            startLocationTracking();
            registerLocationSendRepeat();
        }
    };

    /**
     * Does nothing if a subscription is already running, so repeated calls keep the current
     * interval; restartTracking stops the subscription first for that reason.
     */
    private void startLocationTracking() {
        final String f = "startTracking";
        Log.d(TAG, "_" + f + "() - mLocationCollectRepeat: " + this.locationCollectRepeat);

        if(this.locationHandler != null && this.locationHandler.isRunning()) {
            return;
        }

        this.trackingStartTime = System.currentTimeMillis();
        this.locationHandler = LocationUtil.getInstance(context).requestLocationUpdates(this.locationCollectRepeat, 0, new LocationUtil.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Fake locations are dropped before lastLocationTime is updated, so toDebug
                // reflects only accepted fixes.
                if(LocationUtil.getInstance(context).isFakeLocation(location)) {
                    return;
                }

                lastLocationTime = System.currentTimeMillis();

                if(PTTEngineer.getInstance(context).getDebugLocation()) {
                    String locString = (location != null) ? LocationUtil.getInstance(context).toLocationString(location) : "(null)";
                    NotiManager.getInstance(context).putLocation(NotiManager.NID_LOCATION_1, locString, f);
                }

                if(location != null) {
                    // Flush the collected batch into a report once it holds 30 locations
                    if (getLocationCollectSize() >= 30) {
                        flushLocationCollect("onLocationChanged");
                        wakeupLocationReport();
                        registerLocationSendRepeat();
                    }

                    // The copy is stamped with the wall-clock receipt time instead of the fix
                    // time, so timeInterval in calculateLocationCollect2 measures the spacing
                    // between receipts.
                    Location copy = new Location(location);
                    copy.setTime(System.currentTimeMillis());
                    putLocationCollect2(copy);
                }
            }

            @Override
            public void onTimeout() {
            }
        }, TAG);
    }

    /**
     * Releases the subscription and nulls it so the next startLocationTracking creates a new one.
     */
    private void stopLocationTracking() {
        String f = "stopTracking";
        Log.d(TAG, "_" + f + "()");

        if(this.locationHandler == null || !this.locationHandler.isRunning()) {
            return;
        }

        LocationUtil.getInstance(context).removeHandler(this.locationHandler, "_" + f);
        this.locationHandler = null;
    }

    /**
     * Detaches the current batch under the lock so new locations start a fresh batch, then
     * summarizes it outside the lock into a one-item LocationReport. A non-null batch always holds
     * at least one location, because putLocationCollect2 creates it only while adding one.
     */
    private void flushLocationCollect(String f) {
        Log.d(TAG, "nextLocationCollect() - f: " + f);

        LocationCollect locationCollect = null;

        synchronized (this.lock) {
            locationCollect = this.locationCollect;
            this.locationCollect = null;
        }

        if(locationCollect != null) {
            JSAosLocations item = calculateLocationCollect2(locationCollect);

            LocationReport report = new LocationReport();
            report.putValue(item);
            putLocationReport2(report);
        }
    }

    /**
     * Reduces a batch to one record: the position and time of its last location, plus direction,
     * distance and speed measured from previousLocation, which is then advanced to that last
     * location. On the first batch, previousLocation is seeded with the batch's first location, so
     * the motion spans the batch itself.
     */
    private JSAosLocations calculateLocationCollect2(LocationCollect collect) {
        JSAosLocations item = null;
        List<Location> locations = new ArrayList<Location>(collect.getValues());
        if(locations.size() == 0) {
            Log.d(TAG, "calculateLocationCollect() - size of LocationCollect is 0!");
            return item;
        }

        Location currentLocation = locations.get(locations.size() - 1);

        if(this.previousLocation.getTime() == 0L) {
            this.previousLocation.set(locations.get(0));
        }

        float direction = 0.0f;
        float distance = 0.0f;
        float speed = 0.0f;
        float timeInterval = 0.0f;

        // Motion values stay 0 while the previous latitude is 0.
        if(this.previousLocation.getLatitude() != 0) {
            direction = this.previousLocation.bearingTo(currentLocation);
            // bearingTo gives -180 to 180 degrees; e.g. -90 becomes 270, putting direction in 0 to
            // 360.
            if(direction < 0.0F) {
                direction += 360.0F;
            }
            distance = this.previousLocation.distanceTo(currentLocation);
            // Example: 150 m between locations 60 s apart gives timeInterval 60.0 and speed 2.5
            // m/s; a zero or negative interval is passed through as the speed instead of dividing.
            timeInterval = (currentLocation.getTime() - this.previousLocation.getTime()) / 1000.0f;
            speed = timeInterval > 0 ? (distance / timeInterval) : timeInterval;
        }

        // Speed, direction and distance are rounded to three places; a direction of exactly 0
        // stays 0.
        item = new JSAosLocations(currentLocation.getLongitude(),
                                   currentLocation.getLatitude(),
                                   DateUtil.toFormatString(currentLocation.getTime()),
                                   PTTUtil.round(speed, 3),
                                   direction > 0.0F ? PTTUtil.round(direction, 3) : 0.0f,
                                   currentLocation.getAccuracy(),
                                   PTTUtil.round(distance, 3));

        this.previousLocation.set(currentLocation);

        return item;
    }

    /**
     * Runs on the sender thread; a report leaves the cache only in onResponse, so a skipped or
     * failed send leaves it to be retried on a later wakeup.
     */
    public void sendLocationReport(final LocationReport report) {
        Log.d(TAG, "sendLocationReport() - key: " + DateUtil.toFormatString(report.getKey()));

        try {
            final long currentTime = System.currentTimeMillis();
            final long duration = currentTime - this.lastSendTime;
            // Example: after a send at t with no response yet, any call before t + 30 s returns
            // here without sending; onResponse and the catch block reset lastSendTime to 0 to lift
            // this.
            if(duration < 30 * 1000) {
                Log.w(TAG, "sendLocationReport() - Already sending!!");
                return;
            }

            this.lastSendTime = currentTime;
            this.lastReportTime = currentTime;

            JSAosLocationStoreReqBody reqBody = new JSAosLocationStoreReqBody();
            reqBody.setContentType("location/store");
            reqBody.setLocations(report.getValues());
            Log.d(TAG, "jsonReq: " + reqBody.toString());
            AOSManager.getInstance(context).locationStore(new ResponseListener() {
                @Override
                public void onResponse(HttpResponse response, Object object) {
                    // Cleared first so the wakeup at the end, or any later one, can send the next
                    // report at once.
                    lastSendTime = 0;

                    if(PTTEngineer.getInstance(context).getDebugLocation()) {
                        NotiManager.getInstance(context).putLocation(NotiManager.NID_LOCATION_2, DateUtil.toFormatString() + " " + response.toDisplay(), "sendLocationReport");
                    }

                    // A response that is neither OK nor EFAIL keeps the report; an EFAIL response
                    // passes this check and, unless it is a 404, the report is removed as on
                    // success.
                    if (!response.isEOK() && response.getHttpReason() != EReason.EFAIL) {
                        Log.w(TAG, "sendLocationReport() - skip remove cache!! - " + response.toDisplay() );
                        return;
                    }

                    if(response.isHTTP_404()){

                        Log.w(TAG, "sendLocationReport() - skip remove cache!! - " + response.toDisplay() );
                        return;
                    }

                    lastCacheRemoveTime = System.currentTimeMillis();
                    Log.d(TAG, "sendLocationReport() - remove cache!! - " + response.toDisplay());

                    removeLocationReport2(report.getKey());

                    // Wakes the sender again so the next cached report goes out without waiting
                    // for another flush.
                    wakeupLocationReport();
                }
            }, reqBody);

        } catch (Exception e) {
            e.printStackTrace();

            // Reset so an exception before the request is handed off does not block sends for 30
            // seconds.
            lastSendTime = 0L;
        }
    }


    /**
     * Lazily creates the batch, whose key is its creation time.
     */
    private void putLocationCollect2(Location location) {
        synchronized (lock) {
            if (locationCollect == null) {
                locationCollect = new LocationCollect();
            }
            locationCollect.putValue(location);
        }

        Log.d(TAG, "putLocationCollect() - size: " + getLocationCollectSize() +
                ", location: " + LocationUtil.getInstance(context).toLocationString(location));
    }

    /**
     * A report is stored under its own creation time in milliseconds.
     */
    private void putLocationReport2(LocationReport newObj) {
        synchronized (locationReports) {
            locationReports.put(newObj.getKey(), newObj);
        }

        Log.d(TAG, "putLocationReport() - size: " + getLocationReportCount() + ", report: " + newObj);
    }

    private boolean removeLocationReport2(long key) {
        boolean result = false;

        synchronized (locationReports) {
            LocationReport report = locationReports.remove(key);
            if(report != null) {
                result = true;
            }
        }

        Log.d(TAG, "removeLocationReport() - result: " + result + ", size: " + getLocationReportCount() + ", key: " + DateUtil.toFormatString(key));
        return result;
    }

    private int getLocationReportCount() {
        synchronized (locationReports) {
            return locationReports.size();
        }
    }

    private int getLocationCollectSize() {
        synchronized (this.lock) {
            if(locationCollect == null) {
                return 0;
            }

            return locationCollect.size();
        }
    }

    /**
     * Raw locations of one batch in arrival order, keyed by the batch's creation time.
     */
    private class LocationCollect {
        private long key = 0L;
        private List<Location> values = null;

        public LocationCollect() {
            this.key = System.currentTimeMillis();
            this.values = new ArrayList<Location>();
        }

        public long getKey() {
            return this.key;
        }

        public List<Location> getValues() {
            return this.values;
        }

        public void putValue(Location value) {
            this.values.add(value);
        }

        public int size() {
            return this.values.size();
        }
    }

    /**
     * Upload unit holding summarized location records; flushLocationCollect adds one record per
     * report.
     */
    private class LocationReport {
        private long key = 0L;
        private List<JSAosLocations> values = null;

        public LocationReport() {
            this.key = System.currentTimeMillis();
            this.values = new ArrayList<JSAosLocations>();
        }

        public long getKey() {
            return this.key;
        }

        public List<JSAosLocations> getValues() {
            return this.values;
        }

        public void putValue(JSAosLocations value) {
            this.values.add(value);
        }

        public int size() {
            return this.values.size();
        }

        @Override
        public String toString() {
            return "LocationReport{" +
                    "key=" + key +
                    ", values=" + values +
                    '}';
        }
    }


    /**
     * Synchronized like startTracking and stopTracking, so it reads running under the same
     * monitor.
     */
    public synchronized boolean isRunning() {
        return this.running;
    }

    /**
     * Builds a multi-line status string from the tracking timestamps, the configured settings,
     * both cache sizes, provider state and the best known location.
     */
    public String toDebug() {
        StringBuffer sb = new StringBuffer();
        sb.append("running?" + this.running + "|" + DateUtil.toFormatString(this.trackingStartTime) + "\n");
        sb.append("onoff:" + PTTSettings.getInstance(context).getLocationOnOff() + "\n");
        sb.append("collect:" + PTTSettings.getInstance(context).getLocationCollectPeriod() + "|" + DateUtil.toFormatString(this.lastLocationTime) + "|" + this.getLocationCollectSize() + "\n");
        sb.append("report:" + PTTSettings.getInstance(context).getLocationReportPeriod() + "|" + DateUtil.toFormatString(this.lastReportTime) + "|" + DateUtil.toFormatString(this.lastCacheRemoveTime) + "|" + this.getLocationReportCount() + "\n");
        sb.append("provider:" + LocationUtil.getInstance(context).isEnabled("gps") + "|" + LocationUtil.getInstance(context).isEnabled("network") + "\n");
        sb.append("location:");
        Location location = LocationUtil.getInstance(context).getBetterLocation();
        if(location != null) {
            sb.append(LocationUtil.getInstance(context).toLocationString(location));
        }

        return sb.toString();
    }

    /**
     * Handles the send-alarm action: while tracking runs it flushes the current batch, wakes the
     * sender and re-registers the alarm so the latest send interval applies; other actions are
     * ignored and exceptions are only printed.
     */
    public void onProcess(Intent intent) {
        try {
            if(intent == null || intent.getAction() == null) {
                return;
            }

            // valueOf returns -1 for an action string it does not know, which no case matches.
            int action = PTTIntent.Action.valueOf(intent.getAction());
            switch (action) {
                case PTTIntent.Action.I_LOCATION_DATA_SEND:
                    IntentUtil.show(TAG, "onProcess", intent);

                    if (isRunning()) {
                        flushLocationCollect("I_LOCATION_DATA_SEND");
                        wakeupLocationReport();
                        registerLocationSendRepeat();
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
