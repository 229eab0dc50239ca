/*
 * Checks the side menu of ScreenSlideActivity: how it opens and closes, its sections and rows with
 * their selected, read and coming-soon states, and what tapping books, dialects and extras does.
 * Open state is judged three ways at once: MenuFragment.isOpen(), whether the menu_fragment
 * container holds a MenuFragment, and the visibility and alpha of the dimming shadow view. Rows
 * are looked up by their title string through UserActions.menuRow. Tapping a book or dialect
 * closes the menu, so tests open it again before checking rows.
 */
package com.obrovan.learn;

import static com.obrovan.learn.UserActions.menuRow;
import static com.obrovan.learn.UserActions.openMenu;
import static com.obrovan.learn.UserActions.start;
import static com.obrovan.learn.UserActions.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovan.learn.menu.MenuFragment;
import com.obrovan.learn.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    /**
     * True only while the menu container holds a MenuFragment; a closed menu leaves it empty or
     * holding another fragment.
     */
    private static boolean menuShown(ScreenSlideActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.menu_fragment) instanceof MenuFragment;
    }

    private static void assertMenuOpen(ScreenSlideActivity activity, boolean open) {
        // The one-second wait lets the open or close animation end; open means a visible shadow at
        // 0.7 alpha, closed means gone at 0, within 0.01.
        UserActions.wait(1000);
        assertEquals(open, MenuFragment.isOpen());
        assertEquals(open, menuShown(activity));
        View shadow = activity.findViewById(R.id.menu_fragment_shadow);
        assertEquals(open ? View.VISIBLE : View.GONE, shadow.getVisibility());
        assertEquals(open ? 0.7f : 0f, shadow.getAlpha(), 0.01f);
    }

    private static void pressBack(ScreenSlideActivity activity) {
        // Down and up are both sent as a real key press would, and idle runs what the press
        // posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        UserActions.idle();
    }

    @Test
    public void theMenuOpensAndClosesByShadowBackKeyAndSwipe() {
        ScreenSlideActivity activity = start().get();
        openMenu(activity);
        assertMenuOpen(activity, true);
        // The menu closes by a touch on the shadow, by back and by a swipe across the list; back
        // with the menu already closed finishes the activity.
        touch(activity.findViewById(R.id.menu_fragment_shadow));
        assertMenuOpen(activity, false);

        openMenu(activity);
        pressBack(activity);
        assertMenuOpen(activity, false);

        openMenu(activity);
        View menu = activity.findViewById(R.id.menu_recycler_view);
        UserActions.swipe(menu, 250, 10, 20, 150);
        assertMenuOpen(activity, false);

        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMenuListsItsSectionsAndRows() {
        ScreenSlideActivity activity = start().get();
        openMenu(activity);
        RecyclerView list = activity.findViewById(R.id.menu_recycler_view);
        List<String> headers = new ArrayList<>();
        // Every position is bound into a fresh holder, so headers are collected even for rows that
        // would be off screen; a row counts as a header when it has the header title view.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list,
                    list.getAdapter().getItemViewType(position));
            list.getAdapter().bindViewHolder(holder, position);
            View title = holder.itemView.findViewById(R.id.menu_header_title_textview);
            if (title != null) {
                headers.add(((TextView) title).getText().toString());
            }
        }
        assertEquals(List.of("My books", "More books", "Choose a dialect", "Extras"), headers);

        // Play-all is selected because it is the open album, and its subtitle counts its 7 pages.
        View playAll = menuRow(activity, R.string.book_play_all);
        assertTrue(playAll.isSelected());
        assertEquals("7 pages", ((TextView) playAll.findViewById(R.id.menu_books_item_subtitle)).getText().toString());
        // The cover bitmap must be transparent at its corner pixel and opaque at (24, 24).
        Bitmap cover = ((BitmapDrawable) ((ImageView) playAll.findViewById(R.id.menu_item_image)).getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(cover.getPixel(0, 0)));
        assertEquals(255, Color.alpha(cover.getPixel(24, 24)));
        assertFalse(menuRow(activity, R.string.book_animals).isSelected());
        assertEquals("2 pages", ((TextView) menuRow(activity, R.string.book_colors)
                .findViewById(R.id.menu_books_item_subtitle)).getText().toString());

        // Moroccan is not offered yet: no click listener, a colour filter on its image and the
        // "Coming soon" tag, while Egyptian stays clickable.
        View comingSoon = menuRow(activity, R.string.dialect_moroccan);
        assertFalse(comingSoon.hasOnClickListeners());
        assertNotNull(((ImageView) comingSoon.findViewById(R.id.menu_item_image)).getColorFilter());
        assertEquals("Coming soon", ((TextView) comingSoon.findViewById(R.id.menu_item_tag)).getText().toString());
        assertTrue(menuRow(activity, R.string.dialect_egyptian).hasOnClickListeners());
        // The call alone checks that the restore row exists, since menuRow fails when no row
        // matches.
        menuRow(activity, R.string.extra_restore);

        // A holder reused from Moroccan for Standard must lose the tag and the filter; one reused
        // from Standard for Moroccan must lose its listener, so the click leaves the dialect at
        // "_ar_ar".
        View reused = boundAgain(activity, R.string.dialect_moroccan, R.string.dialect_standard);
        assertEquals("", ((TextView) reused.findViewById(R.id.menu_item_tag)).getText().toString());
        assertNull(((ImageView) reused.findViewById(R.id.menu_item_image)).getColorFilter());
        boundAgain(activity, R.string.dialect_standard, R.string.dialect_moroccan).performClick();
        UserActions.idle();
        assertEquals("_ar_ar", Preferences.loadDialect(activity));
    }

    /** A row bound to the first item and then, as when the list reuses it, to the second. */
    private static View boundAgain(ScreenSlideActivity activity, int first, int then) {
        RecyclerView list = activity.findViewById(R.id.menu_recycler_view);
        int position = UserActions.position(activity, first);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list,
                list.getAdapter().getItemViewType(position));
        // Binding the same holder twice copies what the list does when it recycles a row; the
        // second bind must undo whatever the first one set.
        list.getAdapter().bindViewHolder(holder, position);
        list.getAdapter().bindViewHolder(holder, UserActions.position(activity, then));
        return holder.itemView;
    }

    @Test
    public void tappingABookOpensItAndClosesTheMenu() {
        ScreenSlideActivity activity = start().get();
        // Clearing the log first makes get(0) the first event logged by the tap below.
        ShadowLog.clear();
        openMenu(activity);
        menuRow(activity, R.string.book_alphabet).performClick();
        UserActions.idle();

        // The tap saves the album, counts one selection for it, shows its first page (tag 0) and
        // closes the menu.
        assertEquals("alphabet", Preferences.loadAlbum(activity));
        assertEquals(1, Preferences.getBookSelectedCounter(activity, "alphabet"));
        assertEquals(0, UserActions.currentPage(UserActions.pager(activity)).getTag());
        assertMenuOpen(activity, false);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("item_id=alphabet"));
        openMenu(activity);
        // After reopening, Alphabet is the selected row.
        assertTrue(menuRow(activity, R.string.book_alphabet).isSelected());
    }

    @Test
    public void tappingADialectReloadsTheBookWithItsSounds() throws Exception {
        ScreenSlideActivity activity = start().get();
        openMenu(activity);
        // Choosing Egyptian saves "_ar_eg" and closes the menu; a tap on the page then plays
        // animals_1 with the "_ar_eg" suffix, so the sound name follows the dialect.
        menuRow(activity, R.string.dialect_egyptian).performClick();
        UserActions.idle();
        assertEquals("_ar_eg", Preferences.loadDialect(activity));
        assertMenuOpen(activity, false);
        touch(UserActions.currentPage(UserActions.pager(activity)));
        assertEquals(List.of(UserActions.sound("animals_1_ar_eg")), UserActions.played);
    }

    @Test
    public void anUnreadNewBookIsMarkedUntilItIsOpened() {
        // With this preference set before start, the menu indicator shows and Animals has an
        // unread badge while Alphabet has none; Standard is the selected dialect.
        Preferences.setFirstOpen(org.robolectric.RuntimeEnvironment.getApplication());
        ScreenSlideActivity activity = start().get();
        View indicator = activity.findViewById(R.id.menu_read_indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        openMenu(activity);
        assertEquals(View.VISIBLE, menuRow(activity, R.string.book_animals).findViewById(R.id.menu_books_read).getVisibility());
        assertEquals(View.GONE, menuRow(activity, R.string.book_alphabet).findViewById(R.id.menu_books_read).getVisibility());
        assertTrue(menuRow(activity, R.string.dialect_standard).isSelected());

        // Opening Animals hides both the indicator on the menu button and the badge on its row.
        menuRow(activity, R.string.book_animals).performClick();
        UserActions.idle();
        assertEquals(View.GONE, indicator.getVisibility());
        openMenu(activity);
        assertEquals(View.GONE, menuRow(activity, R.string.book_animals).findViewById(R.id.menu_books_read).getVisibility());
    }

    @Test
    public void onTheFirstOpenEveryBookCountsAsRead() {
        // Without any preference set beforehand, the read indicator stays gone.
        ScreenSlideActivity activity = start().get();
        assertEquals(View.GONE, activity.findViewById(R.id.menu_read_indicator).getVisibility());
    }

    private static Intent nextStarted(ScreenSlideActivity activity) {
        // Pops the next intent the activity started and fails at once when there is none.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void theExtrasOpenTheirPages() {
        ScreenSlideActivity activity = start().get();
        openMenu(activity);
        // Rate opens the market page; share wraps its send intent in an outer intent under
        // EXTRA_INTENT, which carries the subject and body.
        menuRow(activity, R.string.extra_rate).performClick();
        assertEquals("market://details?id=com.obrovan.learn.arabicforkids", nextStarted(activity).getDataString());

        menuRow(activity, R.string.extra_share).performClick();
        Intent share = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Arabic for Kids", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.share_body), share.getStringExtra(Intent.EXTRA_TEXT));

        // The two page rows open their fixed URIs directly.
        menuRow(activity, R.string.extra_facebook).performClick();
        assertEquals("https://www.facebook.com/examplepage", nextStarted(activity).getDataString());
        menuRow(activity, R.string.extra_youtube).performClick();
        assertEquals("vnd.youtube:EXAMPLE_CHANNEL_ID", nextStarted(activity).getDataString());

        // Contribute starts nothing until the parental gate is passed, then starts an email intent
        // of type message/rfc822 inside an outer intent.
        menuRow(activity, R.string.extra_contribute).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        UserActions.answerGate(UserActions.gateAnswer(), android.content.DialogInterface.BUTTON_POSITIVE);
        Intent email = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());

        // With no billing service bound, restore ends in the iap_failed message.
        menuRow(activity, R.string.extra_restore).performClick();
        UserActions.idle();
        assertEquals(activity.getString(R.string.iap_failed), UserActions.dialogMessage());
    }

    @Test
    public void withoutTheirAppsTheExtrasFallBackToTheWebOrDoNothing() {
        ScreenSlideActivity activity = start().get();
        // Only the web store page is given an activity to resolve to.
        Intent web = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.obrovan.learn.arabicforkids"));
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checking on, starting an intent that nothing can handle fails instead of
        // being recorded.
        shadowOf(activity.getApplication()).checkActivities(true);
        openMenu(activity);
        // Rate falls back to the web page when the market URI has no handler, while extra_youtube,
        // with no handler, starts nothing at all.
        menuRow(activity, R.string.extra_rate).performClick();
        assertEquals(web.getData(), nextStarted(activity).getData());
        menuRow(activity, R.string.extra_youtube).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
