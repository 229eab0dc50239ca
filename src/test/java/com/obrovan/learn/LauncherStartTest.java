/*
 * Builds the launcher activity from whatever entry the package manager resolves for the launcher
 * intent, gives it the same intent and new-task flag, and runs it through the full lifecycle to
 * window focus. It then reads the saved album and dialect, the pager's page and background, and
 * whether the dialect chooser is up, and prints them on one line. The window and any showing
 * chooser are drawn onto one bitmap and saved before the assertions, so the picture is written
 * even when an assertion fails. Native graphics mode is what lets drawing produce real pixels.
 */
package com.obrovan.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.obrovan.learn.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way the launcher does, prints what it shows and saves a picture of it to
 * target/screen.png. The README's start command runs this test alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStartTest {

    @Test
    public void launcherStartShowsFirstPlayAllPageAndDialectChooser() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        // The class name comes from the resolved entry, so a different launcher activity declared
        // in the manifest is picked up without edits here.
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch);
        // Running to visible and focused, then idling the main looper, lets work posted during
        // start, such as the chooser, run before any state is read.
        controller.create().start().postCreate(null).resume().visible().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();

        String album = Preferences.loadAlbum(activity);
        String dialect = Preferences.loadDialect(activity);
        // The page fragment's view is cast straight to ViewPager, so that fragment's root view
        // must be the pager itself.
        ViewPager pager = (ViewPager) activity.getFragmentManager().findFragmentById(R.id.page_fragment).getView();
        int background = ((ColorDrawable) pager.getBackground()).getColor();
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The page is printed relative to a fixed offset; masking the background to 24 bits drops
        // alpha, so an opaque #E3F2FD prints as #E3F2FD.
        System.out.println("album=" + album + " dialect=" + dialect + " page="
                + (pager.getCurrentItem() - 1073741823) + String.format(" background=#%06X", background & 0xFFFFFF)
                + " dialectChooser=" + (chooser != null && chooser.isShowing()));

        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        window.draw(canvas);
        // The popup lives in a window of its own, so its root view is drawn separately on top of
        // the same canvas.
        if (chooser != null && chooser.isShowing()) {
            chooser.getContentView().getRootView().draw(canvas);
        }
        // The folder and file are relative to the working directory, and mkdirs leaves an existing
        // folder alone.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A first launch must show play-all in dialect "_ar_ar" on the Animals background, with
        // the chooser up.
        assertEquals("play_all_books", album);
        assertEquals("_ar_ar", dialect);
        assertEquals(Color.parseColor("#E3F2FD"), background);
        assertTrue(chooser != null && chooser.isShowing());
    }
}
