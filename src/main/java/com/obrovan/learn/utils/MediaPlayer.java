/*
 * Plays short mp3 sounds from the app's assets through one shared platform player. build must be
 * called once before playSound, because playSound uses the player without a null check; stop,
 * pause and release act only when a player exists. A request that arrives while a sound is playing
 * is dropped rather than queued.
 */
package com.obrovan.learn.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.support.annotation.NonNull;

import java.io.IOException;

public class MediaPlayer {

    private static final String TAG = MediaPlayer.class.getSimpleName();

    private static final float LEFT_VOLUME = 1.0f;
    private static final float RIGHT_VOLUME = 1.0f;

    private static MediaPlayer singleton = new MediaPlayer();
    private android.media.MediaPlayer mediaPlayer;

    private static final String SOUND_EXTENSION = ".mp3";

    public static MediaPlayer get() {
        return singleton;
    }

    private MediaPlayer() {

    }

    public void build() {
        if (mediaPlayer != null) {
            return;
        }

        mediaPlayer = new android.media.MediaPlayer();
    }

    public void playSound(Context context, @NonNull String filename) {
        try {
            // An empty name or an ongoing sound ends the call here, even before the null-context
            // check.
            if (filename.isEmpty() || mediaPlayer.isPlaying()) {
                return;
            }

            if (context == null) {
                Log.e(TAG, "Failed to play sound. Context is null!!! Filename=" + filename);
                return;
            }

            // Reset returns the player to its idle state so a new data source can be set after a
            // previous sound.
            mediaPlayer.reset();

            // The name gets ".mp3" appended, so "hello" opens hello.mp3 at the root of the assets.
            AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(filename + SOUND_EXTENSION);

            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            // Prepare blocks until the sound is loaded; start is only valid after it.
            mediaPlayer.prepare();

            mediaPlayer.setVolume(LEFT_VOLUME, RIGHT_VOLUME);
            mediaPlayer.start();
        } catch (IllegalStateException ex) {
            Log.e(TAG, "Failed to play sound. SetDataSource is in an invalid state. Filename=" + filename, ex);
        } catch (IOException ex) {
            Log.e(TAG, "Failed to play sound. Filename=" + filename, ex);
        }
    }

    public void stopSound() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

}
