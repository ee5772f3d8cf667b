/*
 * Turns proximity sensor readings into a near/far flag for one Listener. The constructor looks up
 * the default proximity sensor once. registerProximity stores the listener and subscribes the
 * shared sensorListener, and unregisterProximity removes that subscription. If the device has no
 * SensorManager or no proximity sensor, registering still stores the listener but no callbacks
 * ever arrive.
 */
package com.ti2.okitoki.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ti2.mvp.proto.common.Log;

public class ProximityManager {

    public static final String LOG_TAG = ProximityManager.class.getSimpleName();
    public Context context = null;
    public SensorManager sensorManager = null;
    public Sensor sensor = null;
    public Listener listener = null;

    public interface Listener {
        void onChanged(boolean near);
    }

    public ProximityManager(Context context) {
        this.context = context;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }

    }


    public void registerProximity(Listener listener) {
        this.listener = listener;

        if (sensorManager == null) return;
        if (sensor == null) return;
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Only detaches sensorListener; the stored listener field stays set until the next
     * registerProximity call.
     */
    public void unregisterProximity() {
        if (sensorManager == null) return;
        sensorManager.unregisterListener(sensorListener);
    }

    public SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {

            // values[0] is the distance reported by the sensor, in centimetres.
            float dis = event.values[0]; // cm

            if (listener != null) {
                try {
                    Log.v(LOG_TAG, "onSensorChanged() - distance: " + dis);

                    // Any positive distance counts as far and only zero or less counts as near,
                    // e.g. 5.0 gives onChanged(false) and 0.0 gives onChanged(true).
                    if (dis > 0) {
                        listener.onChanged(false);
                    } else {
                        listener.onChanged(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

}
