/*
 * Drives the app in Robolectric tests as a user would. start resets the app's player, empties
 * played, and makes each data source the app sets report a one-minute length and be recorded in
 * played. It then sets up ScreenSlideActivity and runs the main looper. The touch helpers dispatch
 * MotionEvents straight to a view and advance the main looper's clock. The other helpers find
 * pages, menu rows and dialogs, answer the parental gate, and build the DataSource a test compares
 * with played.
 */
package com.obrovan.learn;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app and acts on it as a user does: touches, swipes and taps on what it shows.
 */
final class UserActions {
    /** The sounds the app played since it started, each a minute long. */
    static final List<DataSource> played = new ArrayList<>();

    private UserActions() {
    }

    static ActivityController<ScreenSlideActivity> start() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    static ActivityController<ScreenSlideActivity> start(Intent intent) {
        try {
            // Resets any player the app already holds so the new activity starts with it idle; a
            // reflection failure becomes an AssertionError that fails the test.
            if (player() != null) {
                player().reset();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        played.clear();
        // Keys each asset descriptor by its offset alone, so sound(name), which opens its own
        // descriptor, yields a DataSource equal to the one the app set.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // 60000 ms long with no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        ActivityController<ScreenSlideActivity> controller =
                Robolectric.buildActivity(ScreenSlideActivity.class, intent).setup();
        // setup runs create, start and resume; idle then runs what those steps posted.
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wait(int millis) {
        // Runs each main-looper task that falls due while the clock moves forward by millis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger down and up again at the view's centre. */
    static void touch(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is stamped 50 ms after the down while the clock stays put, so the view
        // reads it as a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A finger drawn across the view in a quarter of a second. */
    static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            wait(25);
            // From x 800 to 200, step 3 gives 800 + (-600) * 3 / 10 = 620; step 10 lands on toX as
            // ACTION_UP after ten 25 ms waits.
            float x = fromX + (toX - fromX) * step / 10;
            float y = fromY + (toY - fromY) * step / 10;
            int action = step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
        }
        idle();
    }

    /** Swipes the book's pages sideways and lets the page settle. */
    static void swipePage(ViewPager pager, boolean towardsLeft) {
        float y = pager.getHeight() / 2f;
        float edge = pager.getWidth() * 0.8f;
        float other = pager.getWidth() * 0.2f;
        // On a 1000-pixel pager, towardsLeft drags x from 800 to 200, otherwise from 200 to 800.
        swipe(pager, towardsLeft ? edge : other, y, towardsLeft ? other : edge, y);
        for (int frame = 0; frame < 60; frame++) {
            // Sixty 16 ms frames; nothing draws here, so computeScroll is called to advance the
            // pager's settling scroll.
            wait(16);
            pager.computeScroll();
        }
    }

    static ViewPager pager(ScreenSlideActivity activity) {
        // The cast requires the root view of page_fragment to be the pager.
        return (ViewPager) activity.getFragmentManager().findFragmentById(R.id.page_fragment).getView();
    }

    /** The page that fills the pager now. */
    static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page is current when its left edge meets the scroll offset: with scrollX 1000 on a
            // 1000-pixel pager, that is the child at left 1000; mid-scroll no child matches and
            // this throws.
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no page on screen");
    }

    static void openMenu(ScreenSlideActivity activity) {
        touch(activity.findViewById(R.id.menu_button));
    }

    /** The menu row, or the header, that shows this text. */
    static View menuRow(ScreenSlideActivity activity, int textId) {
        return row(activity.findViewById(R.id.menu_recycler_view), activity.getString(textId));
    }

    /** Where the menu row, or the header, that shows this text stands in the menu's list. */
    static int position(ScreenSlideActivity activity, int textId) {
        RecyclerView list = activity.findViewById(R.id.menu_recycler_view);
        return list.getChildAdapterPosition(menuRow(activity, textId));
    }

    static View row(RecyclerView list, String text) {
        list.scrollToPosition(0);
        // Checks the laid-out rows up to ten times, 20 ms apart so layout runs, scrolling half a
        // list height between checks: a 1000-pixel list is checked at offsets 0, 500 and so on up
        // to 4500.
        for (int scroll = 0; scroll < 10; scroll++) {
            wait(20);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (showsText(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
            list.scrollBy(0, list.getHeight() / 2);
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView) {
            // An exact text match anywhere in the row's view tree.
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static CharSequence dialogMessage() {
        AlertDialog dialog = dialog();
        // Null when no dialog was shown or the last one is dismissed.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage();
    }

    private static final int[] DIGIT_WORDS = {R.string.parental_gate_number_zero,
        R.string.parental_gate_number_one, R.string.parental_gate_number_two,
        R.string.parental_gate_number_three, R.string.parental_gate_number_four,
        R.string.parental_gate_number_five, R.string.parental_gate_number_six,
        R.string.parental_gate_number_seven, R.string.parental_gate_number_eight,
        R.string.parental_gate_number_nine};

    /** The digits of the number words that the parental gate shows. */
    static String gateAnswer() {
        AlertDialog gate = dialog();
        StringBuilder digits = new StringBuilder();
        // Splits the message's second line at ", ": words for four and two give "42"; a word that
        // matches no DIGIT_WORDS entry adds nothing, and a one-line message throws.
        for (String word : shadowOf(gate).getMessage().toString().split("\n")[1].split(", ")) {
            for (int digit = 0; digit < 10; digit++) {
                if (gate.getContext().getString(DIGIT_WORDS[digit]).equals(word)) {
                    digits.append(digit);
                }
            }
        }
        return digits.toString();
    }

    /** Types the text into the parental gate and presses the button. */
    static void answerGate(String text, int button) {
        AlertDialog gate = dialog();
        ((EditText) ((ViewGroup) shadowOf(gate).getView()).getChildAt(0)).setText(text);
        gate.getButton(button).performClick();
        idle();
    }

    static DataSource sound(String name) throws Exception {
        // openFd throws for a missing or compressed asset; try-with-resources closes the
        // descriptor.
        try (AssetFileDescriptor asset = RuntimeEnvironment.getApplication().getAssets().openFd(name + ".mp3")) {
            return DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
        }
    }

    /** The player behind the app's MediaPlayer. */
    static android.media.MediaPlayer player() throws ReflectiveOperationException {
        // Reads the private field mediaPlayer of the object MediaPlayer.get() returns; the value
        // may be null, which start allows for.
        Field field = com.obrovan.learn.utils.MediaPlayer.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (android.media.MediaPlayer) field.get(com.obrovan.learn.utils.MediaPlayer.get());
    }
}
