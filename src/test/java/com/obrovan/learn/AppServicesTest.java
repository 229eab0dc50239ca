/*
 * Drives ScreenSlideActivity under Robolectric to check app-wide behaviour: the dialect chooser on
 * first open, the rating dialog after repeated launches, dynamic shortcuts built from the books
 * chosen, notifications posted by NotificationService, and the music volume floor together with
 * the window's system UI flags. Each test starts the activity through UserActions.start and runs
 * posted work with idle before it asserts. Saved Preferences carry over between the start calls
 * inside one test, which is what lets launch counts and a chosen dialect persist from one launch
 * to the next. Analytics events are checked only through the text logged under the
 * FirebaseAnalytics tag.
 */
package com.obrovan.learn;

import static com.obrovan.learn.UserActions.dialog;
import static com.obrovan.learn.UserActions.idle;
import static com.obrovan.learn.UserActions.row;
import static com.obrovan.learn.UserActions.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.obrovan.learn.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

    /**
     * Returns the popup shown most recently anywhere in the application, so the identity checks
     * below prove that no newer popup was shown after the first one.
     */
    private static PopupWindow chooser() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The match is a substring test on each log message, so a short text also matches any longer
     * message that contains it.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void theFirstOpenAsksForTheDialectOnce() {
        ActivityController<ScreenSlideActivity> app = start();
        ScreenSlideActivity activity = app.get();
        // The chooser is looked for only once window focus has been gained and the posted work has
        // run.
        app.windowFocusChanged(true);
        idle();
        PopupWindow popup = chooser();
        assertTrue(popup.isShowing());
        // Losing and regaining focus must not open a second chooser: the latest popup is still the
        // same object.
        app.windowFocusChanged(false).windowFocusChanged(true);
        idle();
        assertTrue(chooser() == popup);
        RecyclerView dialects = popup.getContentView().findViewById(R.id.popup_window_recycler_view);
        // Five dialect rows are expected, and OK stays disabled until a row is picked.
        assertEquals(5, dialects.getAdapter().getItemCount());
        assertFalse(popup.getContentView().findViewById(R.id.popup_window_ok_button).isEnabled());

        // Picking the Egyptian row saves "_ar_eg" at once, before OK is pressed.
        row(dialects, activity.getString(R.string.dialect_egyptian)).performClick();
        idle();
        assertEquals("_ar_eg", Preferences.loadDialect(activity));
        // performClick returns true only when a click listener ran, so this also proves OK became
        // active after the pick.
        assertTrue(popup.getContentView().findViewById(R.id.popup_window_ok_button).performClick());
        idle();
        assertFalse(popup.isShowing());
        assertTrue(logged("item_name=first_dialect_egyptian"));

        // After pause, resume and focus again, the latest popup is still the dismissed one, so a
        // confirmed dialect stops the chooser from coming back.
        app.pause().resume().windowFocusChanged(true);
        idle();
        assertTrue(chooser() == popup);
    }

    @Test
    public void theRatingDialogComesOnTheSeventhLaunchUntilAnswered() {
        // Launches one to six each finish with no dialog; the seventh start is the one that must
        // show the rating message.
        for (int launch = 1; launch < 7; launch++) {
            start().get().finish();
            assertNull(dialog());
        }
        ActivityController<ScreenSlideActivity> app = start();
        AlertDialog rate = dialog();
        assertEquals(app.get().getString(R.string.app_rating_message), shadowOf(rate).getMessage());
        // A rotation to landscape must not show the dialog a second time: the count of shown
        // dialogs stays where it was.
        int shown = ShadowDialog.getShownDialogs().size();
        Configuration landscape = new Configuration(app.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        app.configurationChange(landscape);
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // The neutral button answers "later"; for six more launches dialog() still returns that
        // same dialog object, so nothing new is shown until the seventh launch after the answer.
        rate.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(logged("item_name=later"));
        for (int launch = 1; launch < 7; launch++) {
            start().get().finish();
            assertTrue(dialog() == rate);
        }
        app = start();
        // The positive button opens the store's market: page for the app and logs rate_now.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.obrovan.learn.arabicforkids",
                shadowOf(app.get()).getNextStartedActivity().getDataString());
        assertTrue(logged("item_name=rate_now"));
        // Once rated, a further start leaves the latest dialog unchanged, so the rating dialog is
        // not offered again.
        AlertDialog answered = dialog();
        start();
        assertTrue(dialog() == answered);
    }

    @Test
    public void theMostChosenBooksBecomeShortcutsThatOpenThem() {
        ActivityController<ScreenSlideActivity> app = start();
        ScreenSlideActivity activity = app.get();
        // Numbers is chosen once and Alphabet twice through the menu; the shortcuts are read after
        // the pause.
        for (int book : new int[] {R.string.book_numbers, R.string.book_alphabet, R.string.book_alphabet}) {
            UserActions.openMenu(activity);
            UserActions.menuRow(activity, book).performClick();
            idle();
        }
        app.pause();
        List<ShortcutInfo> shortcuts = new ArrayList<>(activity.getSystemService(ShortcutManager.class).getDynamicShortcuts());
        // Sorting by id makes the order independent of the manager. Alphabet, chosen twice, gets
        // id0 ahead of Numbers, chosen once, and Animals, never chosen here, still fills the third
        // slot.
        shortcuts.sort(Comparator.comparing(ShortcutInfo::getId));
        assertEquals(3, shortcuts.size());
        assertEquals("id0 Alphabet shortcut_alphabet", describe(shortcuts.get(0)));
        assertEquals("id1 Numbers shortcut_numbers", describe(shortcuts.get(1)));
        assertEquals("id2 Animals shortcut_animals", describe(shortcuts.get(2)));

        // A new activity started with the Numbers shortcut's intent must load the numbers album
        // and paint its background colour.
        app.stop().destroy();
        activity = start(shortcuts.get(1).getIntent()).get();
        assertEquals("numbers", Preferences.loadAlbum(activity));
        assertEquals(android.graphics.Color.parseColor("#F3E5F5"),
                ((android.graphics.drawable.ColorDrawable) UserActions.pager(activity).getBackground()).getColor());
    }

    /**
     * Joins id, short label and intent action so one string assertion covers all three.
     */
    private static String describe(ShortcutInfo shortcut) {
        return shortcut.getId() + " " + shortcut.getShortLabel() + " " + shortcut.getIntent().getAction();
    }

    @Test
    public void aPushIsShownAsAnUrgentSilentNotification() {
        // The push arrives as an intent with title and message extras and is handed to
        // onStartCommand with start id 1.
        Intent push = new Intent().putExtra("title", "New book").putExtra("message", "Colours are here");
        Robolectric.buildService(NotificationService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("New book", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Colours are here", notification.extras.getString(Notification.EXTRA_TEXT));
        // Urgent is checked as maximum priority, silent as no vibration pattern (null or empty).
        assertEquals(Notification.PRIORITY_MAX, notification.priority);
        assertEquals(R.drawable.status_bar, notification.getSmallIcon().getResId());
        assertTrue(notification.getLargeIcon() != null);
        assertTrue(notification.vibrate == null || notification.vibrate.length == 0);
    }

    @Test
    public void theVolumeIsRaisedToThirtyPercentAndTheWindowIsFullScreen() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The floor is 30% of the music stream's maximum, cut down by the int cast; a maximum of
        // 15, for example, gives 4.5 and so 4.
        int minimum = (int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.3f);
        // The volume is set to 0 before start, so the assertion shows that starting raised it to
        // the floor.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        ActivityController<ScreenSlideActivity> app = start();
        assertEquals(minimum, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A drop to 1 followed by the volume-changed broadcast is raised back to the floor, while
        // a level two above the floor is left alone.
        Intent volumeChanged = new Intent("android.media.VOLUME_CHANGED_ACTION");
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        app.get().sendBroadcast(volumeChanged);
        idle();
        assertEquals(minimum, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, minimum + 2, 0);
        app.get().sendBroadcast(volumeChanged);
        idle();
        assertEquals(minimum + 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // After focus the decor view must carry exactly the flag set the activity applies; any
        // added or dropped flag changes the number.
        app.windowFocusChanged(true);
        assertEquals(5894, app.get().getWindow().getDecorView().getSystemUiVisibility());
    }
}
