package com.ti2.okitoki.device;

import android.content.Context;

/**
 * The SCP960 PTT button. It is a Bluetooth LE device (the SCP960P variant uses SPP and is handled by
 * PTTPeripheralSpp), and it reports press and release on the button service that PTTPeripheralBle enables.
 */
public class PTTSCP960 extends PTTPeripheralBle {
    public PTTSCP960(Context context, JSPeripheralDevice device) {
        super(context, device);
    }
}
