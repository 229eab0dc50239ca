/*
 * Shared activity base that routes the volume keys to the media stream, listens for system
 * volume-change broadcasts while the activity exists, calls AudioUtil.keepVolumeToMinimum on each
 * resume, and keeps the window in sticky immersive full-screen mode. Subclasses must call
 * super.onCreate before using decorView.
 */
package com.obrovan.learn;

import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;

import com.obrovan.learn.utils.AudioUtil;

/**
 * Base activity that sets up immersive mode and volume handling shared by the app's activities.
 */
public class BaseActivity extends AppCompatActivity {
    static { AppCompatDelegate.setCompatVectorFromResourcesEnabled(true); }

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Cached window decor view; null until onCreate runs, so subclasses should read it only after
     * super.onCreate.
     */
    protected View decorView;
    private VolumeEventListener volumeEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.decorView = getWindow().getDecorView();

        // Set Volume Controls to Media by default
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Event listener for volume changes
        volumeEventListener = new VolumeEventListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // Registered here and unregistered in onDestroy; the two must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(volumeEventListener, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(volumeEventListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AudioUtil.keepVolumeToMinimum(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are set again whenever focus returns, so full-screen comes back after a dialog
        // or another window took focus.
        if (hasFocus) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
