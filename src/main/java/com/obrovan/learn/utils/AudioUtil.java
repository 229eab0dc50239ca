/*
 * Raises the media stream volume to 30% of its maximum when it is lower, and never lowers it.
 */
package com.obrovan.learn.utils;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {

    private static final float MINIMUM_VOLUME_PERCENT = 0.3f;

    public static void keepVolumeToMinimum(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The cast truncates: a maximum of 15 gives 4.5, so 4, and a current volume of 3 is raised
        // to 4.
        int minimumVolume = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * MINIMUM_VOLUME_PERCENT);

        if (currentVolume < minimumVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, minimumVolume, 0);
        }
    }
}
