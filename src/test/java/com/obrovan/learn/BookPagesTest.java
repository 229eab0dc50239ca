/*
 * Opens books in ScreenSlideActivity and checks what the ViewPager shows: each page's drawable,
 * its tint and the pager background, while swiping both ways, in a right-to-left locale and across
 * the joined play-all book. openBook stores the album in Preferences before starting, so the
 * activity loads that book rather than the default. Sounds are checked by comparing
 * UserActions.played as a whole list, so every extra or missing play fails. An album with no book
 * must end in the error dialog.
 */
package com.obrovan.learn;

import static com.obrovan.learn.UserActions.currentPage;
import static com.obrovan.learn.UserActions.pager;
import static com.obrovan.learn.UserActions.played;
import static com.obrovan.learn.UserActions.sound;
import static com.obrovan.learn.UserActions.start;
import static com.obrovan.learn.UserActions.swipePage;
import static com.obrovan.learn.UserActions.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.obrovan.learn.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookPagesTest {
    private static ActivityController<ScreenSlideActivity> openBook(String album) {
        Preferences.saveAlbum(RuntimeEnvironment.getApplication(), album);
        return start();
    }

    /**
     * Checks three things at once: the resource entry name the current page's drawable was created
     * from, the PorterDuff tint colour and the pager's ColorDrawable background; a page with
     * another filter or background type fails with a ClassCastException.
     */
    private static void assertShows(ViewPager pager, String image, String tint, String color) {
        ImageView page = (ImageView) currentPage(pager);
        assertEquals(image, page.getResources().getResourceEntryName(shadowOf(page.getDrawable()).getCreatedFromResId()));
        assertEquals(Color.parseColor(tint), ((PorterDuffColorFilter) page.getColorFilter()).getColor());
        assertEquals(Color.parseColor(color), ((ColorDrawable) pager.getBackground()).getColor());
    }

    @Test
    public void swipingPagesThroughTheBookInOrderEndlessly() {
        ViewPager pager = pager(openBook("alphabet").get());
        assertShows(pager, "page_alphabet_1", "#E53935", "#FFF3E0");
        // The alphabet book has three pages and wraps both ways: a third forward swipe returns to
        // page 1, and two back swipes from page 1 land on page 2.
        swipePage(pager, true);
        assertShows(pager, "page_alphabet_2", "#1E88E5", "#E8F5E9");
        swipePage(pager, true);
        assertShows(pager, "page_alphabet_3", "#43A047", "#FCE4EC");
        swipePage(pager, true);
        assertShows(pager, "page_alphabet_1", "#E53935", "#FFF3E0");
        swipePage(pager, false);
        swipePage(pager, false);
        assertShows(pager, "page_alphabet_2", "#1E88E5", "#E8F5E9");
    }

    @Test
    @Config(qualifiers = "ar")
    public void inRightToLeftSwipingTowardsTheRightReadsOn() {
        ViewPager pager = pager(openBook("alphabet").get());
        swipePage(pager, false);
        assertShows(pager, "page_alphabet_2", "#1E88E5", "#E8F5E9");
        swipePage(pager, true);
        swipePage(pager, true);
        assertShows(pager, "page_alphabet_3", "#43A047", "#FCE4EC");
    }

    @Test
    public void tappingAPagePlaysItsSoundOnce() throws Exception {
        ActivityController<ScreenSlideActivity> app = openBook("alphabet");
        ViewPager pager = pager(app.get());
        // Two taps on the same page yield one sound while the player keeps playing; leaving for
        // page 2 and coming back plays page 1 again, so the limit holds per visit. Pausing stops
        // playback.
        touch(currentPage(pager));
        touch(currentPage(pager));
        assertEquals(List.of(sound("alphabet_1_ar_ar")), played);
        assertTrue(UserActions.player().isPlaying());

        swipePage(pager, true);
        touch(currentPage(pager));
        swipePage(pager, false);
        touch(currentPage(pager));
        assertEquals(List.of(sound("alphabet_1_ar_ar"), sound("alphabet_2_ar_ar"), sound("alphabet_1_ar_ar")), played);

        app.pause();
        assertFalse(UserActions.player().isPlaying());
    }

    @Test
    public void playAllJoinsTheDownloadedBooksInMenuOrder() throws Exception {
        // With no saved album the start opens play-all at Animals; two forward swipes reach
        // Alphabet page 1, and three back swipes from there pass both Animals pages and wrap to
        // numbers page 2.
        ViewPager pager = pager(start().get());
        assertShows(pager, "page_animals_1", "#FB8C00", "#E3F2FD");
        swipePage(pager, true);
        swipePage(pager, true);
        assertShows(pager, "page_alphabet_1", "#E53935", "#FFF3E0");
        touch(currentPage(pager));
        assertEquals(List.of(sound("alphabet_1_ar_ar")), played);
        swipePage(pager, false);
        swipePage(pager, false);
        swipePage(pager, false);
        assertShows(pager, "page_numbers_2", "#00897B", "#FBE9E7");
    }

    @Test
    public void aMissingBookShowsTheErrorInsteadOfCrashing() {
        // An album name that matches no book must show this error text instead of throwing.
        openBook("no_such_book");
        assertEquals("Something went wrong!\nPlease restart the app.", UserActions.dialogMessage());
    }
}
