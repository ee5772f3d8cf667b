package com.ti2.okitoki.device;

import android.content.Context;

/**
 * The SoundFit PTT button in its Bluetooth LE form ("SOUNDFIT BUTTON"; the "SoundFit" headset uses SPP and
 * is handled by PTTSoundFitSpp). It reports press and release on the button service that PTTPeripheralBle
 * enables.
 */
public class PTTSoundFitBle extends PTTPeripheralBle {
    public PTTSoundFitBle(Context context, JSPeripheralDevice device) {
        super(context, device);
    }
}
