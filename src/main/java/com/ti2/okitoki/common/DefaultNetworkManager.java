/*
 * When an LTE-priority option is on, requests a cellular network with internet and makes it the
 * default for the whole process; release undoes the binding. request registers a NetworkCallback:
 * onAvailable binds the process (bindProcessToNetwork when AppUtils.isMOS() is true, otherwise
 * setProcessDefaultNetwork), stores the network and change time, and broadcasts once. onLost calls
 * release, which unbinds, unregisters and resets. networkCallback doubles as the running flag, and
 * request releases any earlier registration first, so only one callback is registered at a time.
 */
package com.ti2.okitoki.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.provider.Settings;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTOptions;

import java.lang.reflect.Method;

/**
 * Process Default 인터넷을 LTE로 bind
 * - MOS(Marshmallow)의 경우 시스템 설정 쓰기 권한이 있어야 한다.
 */
@SuppressLint("NewApi")
public class DefaultNetworkManager {

    public static final String TAG = DefaultNetworkManager.class.getSimpleName();
    /**
     * Built by double-checked locking in getInstance; the first caller's context is kept.
     */
    public static volatile DefaultNetworkManager instance = null;

    public Context context = null;

    /**
     * The network the process is bound to, or null when unbound.
     */
    public Network network;
    /**
     * Non-null exactly while a request is registered; isRunning reads it.
     */
    public ConnectivityManager.NetworkCallback networkCallback;

    /* 기본 네트워크 변경 시각 */
    public long lastNetworkChangeTime;

    /**
     * Limits the change broadcast to the first onAvailable after each request; release sets it
     * back to false.
     */
    public boolean networkNotified = false;

    public DefaultNetworkManager(Context context) {
        this.context = context;
    }

    public static DefaultNetworkManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DefaultNetworkManager.class) {
                if (instance == null) {
                    instance = new DefaultNetworkManager(context);
                }
            }
        }
        return instance;
    }

    /*-
     * 기본 네트워크 변경 시각을 초기화
     */
    public synchronized void initDefaultNetworkChangeTime() {
        Log.d(TAG, "initDefaultNetworkChangeTime() - mDefaultNetworkChangeTime: " + lastNetworkChangeTime + " --> 0");
        // Zero means no recent change, so isDefaultNetworkChanged returns false until the next
        // update.
        lastNetworkChangeTime = 0;
    }

    /**
     * LTE 우선 모드이면 ProcessDefaultNetwork를 LTE로 Enable
     */
    public void installDefaultNetwork() {
        // Three gates in order: the LTE-priority option, the write-settings permission when isMOS
        // is true, and mobile data being on. Any failing gate returns without a request; otherwise
        // request runs with no listener.
        boolean mobileEnabled;

        if (PTTOptions.getInstance(context).getLtePriorityMode() == false) {
            return;
        }

        if (AppUtils.isMOS()) {
            if (Settings.System.canWrite(context) == false) {
                return;
            }
        }
        mobileEnabled = isMobileNetworkEnabled();
        if (mobileEnabled == false) {
            return;
        }

        request(null, TAG);
    }

    /**
     * 최근 7초 이내에 기본 네트워크가 변경되었는지 확인
     */
    public boolean isDefaultNetworkChanged() {
        long current = System.currentTimeMillis();

        if (lastNetworkChangeTime != 0) {
            // The limit is inclusive. Example: a change at 10000 ms is still reported at 17000 ms
            // but not at 17001 ms.
            if (current - lastNetworkChangeTime <= 7000) {
                Log.d(TAG, "isDefaultNetworkChanged() - true");
                return true;
            }
        }

        Log.d(TAG, "isDefaultNetworkChanged() - false");
        return false;
    }

    /**
     * Reads the mobile data state through reflection on the ConnectivityManager's own class. Any
     * failure, such as a missing method, is printed and reported as false, which stops
     * installDefaultNetwork.
     */
    public boolean isMobileNetworkEnabled() {
        boolean isMobileDataEnabled = false;

        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final Class connMgrClass = connMgr.getClass();

        try {
            final Method method = Class.forName(connMgrClass.getName()).getDeclaredMethod("getMobileDataEnabled");

            method.setAccessible(true);
            isMobileDataEnabled = (Boolean) method.invoke(connMgr);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isMobileDataEnabled;
    }

    public synchronized boolean isRunning() {
        return (networkCallback != null);
    }

    /**
     * 4G OnOff[ON] 기능을 비활성화 한다.
     */
    public synchronized void release(String f) {
        Log.d(TAG, "release() - f: " + f);

        if (AppUtils.isLOS() == false) {
            Log.w(TAG, "release() - Invalid Version(" + Build.VERSION.SDK_INT + ")");
            return;
        }

        // With no registered callback there is nothing to undo, and no broadcast is sent.
        if (networkCallback == null) {
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // updateDefaultNetwork(null) also stamps the change time, so isDefaultNetworkChanged
        // reports the switch back as well.
        if (network != null) {
            if (AppUtils.isMOS()) {
                connectivityManager.bindProcessToNetwork(null);
            } else {
                ConnectivityManager.setProcessDefaultNetwork(null);
            }
            updateDefaultNetwork(null);
        }
        // Clearing the field after unregistering makes isRunning false and turns any later release
        // into a no-op.
        connectivityManager.unregisterNetworkCallback(networkCallback);
        networkCallback = null;

        PTTIntent.sendDefaultNetworkChanged(context, "release");
        networkNotified = false;
    }

    /**
     * 네트워크 요청 결과 콜백
     */
    public interface Listener {
        /**
         * onAvailable is also called at once when the version check in request fails, so callers
         * carry on without a bound network.
         */
        void onAvailable();
        void onLost();
    }

    /**
     * Process Default 인터넷을 LTE로 bind
     */
    public synchronized void request(final Listener callback, String f) {
        Log.d(TAG, "request() - f: " + f);

        if (AppUtils.isLOS() == false) {
            Log.w(TAG, "requestProcessDefaultNetwork() - Invalid Version(" + Build.VERSION.SDK_INT + ")");
            if (callback != null) {
                callback.onAvailable();
            }
            return;
        }

        NetworkRequest.Builder builder = new NetworkRequest.Builder();

        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);

        NetworkRequest request = builder.build();
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A repeat request replaces the old callback; release unbinds, broadcasts and resets
        // networkNotified before the new registration.
        if (networkCallback != null) {
            release("request/!mNetworkCallback");
        }

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);

                Log.d(TAG, "onAvailable() - network: " + network);

                if (AppUtils.isMOS()) {
                    connectivityManager.bindProcessToNetwork(network);
                } else {
                    ConnectivityManager.setProcessDefaultNetwork(network);
                }

                updateDefaultNetwork(network);

                if (networkNotified == false) {
                    PTTIntent.sendDefaultNetworkChanged(context, "request/onAvailable");
                    networkNotified = true;
                }

                if (callback != null) {
                    callback.onAvailable();
                }
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                Log.d(TAG, "onLost() - network: " + network);

                // The release unregisters this very callback, so the lost network is not requested
                // again until request is called once more.
                release("request/onLost()");

                if (callback != null) {
                    callback.onLost();
                }
            }
        };

        // The request stays active until the callback is unregistered in release.
        connectivityManager.requestNetwork(request, networkCallback);
    }

    /* 현재 네트워크와 변경 시각을 갱신 */
    public synchronized void updateDefaultNetwork(Network network) {
        Log.d(TAG, "updateDefaultNetwork() - mMobileNetwork: " + this.network + " --> " + network);
        this.network = network;
        // The time is stamped on every change, unbinding to null included.
        lastNetworkChangeTime = System.currentTimeMillis();
    }

}
