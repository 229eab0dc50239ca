package com.obrovan.learn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrovan.learn.utils.AudioUtil;

/**
 * Keeps the volume at minimum whenever the broadcast is received.
 */
public class VolumeEventListener extends BroadcastReceiver {
    /**
     * Runs on every broadcast this receiver is registered for; the intent is not checked.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        AudioUtil.keepVolumeToMinimum(context);
    }
}
