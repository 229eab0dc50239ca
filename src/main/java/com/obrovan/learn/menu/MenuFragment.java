/*
 * Builds and shows the slide-in side menu: on view creation it reads the ordered section names
 * from resources, adds one adapter section per recognised name using data from MenuDataHolder, and
 * wires the list's touch, fling and scroll listeners. A left swipe recorded by the touch listener,
 * followed by a fling, closes the menu through ScreenSlideActivity. slideInLeft and slideOut
 * animate the root view and then call onResume or onPause, and they do nothing before onCreateView
 * has set rootView. Open state and the unread count are static, so every instance shares them, and
 * refresh rebuilds the whole view and adapter.
 */
package com.obrovan.learn.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obrovan.learn.BaseFragment;
import com.obrovan.learn.R;
import com.obrovan.learn.ScreenSlideActivity;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

public class MenuFragment extends BaseFragment {

    private static final String TAG = "MenuFragment";
    private static boolean isOpen;
    /**
     * Reset to zero each time initializeMenuData rebuilds the menu.
     */
    private static int notReadCount;
    private View rootView;
    private Context context;
    private SectionedRecyclerViewAdapter sectionAdapter;

    /**
     * Pointer position at ACTION_DOWN, in view pixels, compared against the ACTION_UP position to
     * classify the gesture.
     */
    private float startTouchX;
    private float startTouchY;
    /**
     * Set by the touch listener on a mostly horizontal release and cleared once it triggers a
     * close; a mostly vertical release leaves it unchanged.
     */
    private boolean swipeLeft;

    /**
     * Minimum horizontal travel in pixels; the velocity threshold is in pixels per second, the
     * unit RecyclerView uses for fling speed.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    public MenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_menu, container, false);
        context = rootView.getContext();
        initializeMenuData();

        RecyclerView recyclerView = rootView.findViewById(R.id.menu_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(sectionAdapter);

        // Set recyclerView in-parallel with the parent scroll view
        recyclerView.setNestedScrollingEnabled(false);

        // This listener runs before RecyclerView's own touch handling, so swipeLeft is decided on
        // ACTION_UP before any fling from that release reaches the fling listener; returning false
        // keeps normal scrolling and item taps working.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startTouchX = event.getX();
                        startTouchY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float endX = event.getX();
                        float endY = event.getY();
                        float diffX = endX - startTouchX;
                        float diffY = endY - startTouchY;
                        // Example: down at x=300,y=200 and up at x=150,y=240 gives diffX=-150 and
                        // diffY=40, so horizontal wins, 150 > 100 and diffX is negative, and
                        // swipeLeft becomes true; a move of only -80 would set it false.
                        if (Math.abs(diffX) > Math.abs(diffY)) {
                            // if X-axis movement is bigger, remember whether it was a left swipe
                            swipeLeft = Math.abs(diffX) > SWIPE_THRESHOLD && diffX < 0;
                        }
                        break;
                }
                return false;
            }
        });

        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Closes only when the last horizontal release was a left swipe and the vertical
                // fling velocity is below -100; swipeLeft is cleared first so one swipe closes the
                // menu at most once.
                if (swipeLeft && velocityY < 0 && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    swipeLeft = false;
                    ScreenSlideActivity.closeMenu();
                }
                // Returning true consumes every fling, so the list never runs its own fling
                // scroll.
                return true;
            }
        });

        // Clear focus when scrolling has been detected
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Scrolling is being dragged with finger
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    recyclerView.clearFocus();
                }
            }
        });

        return rootView;
    }

    public void slideInLeft() {
        if (rootView == null) {
            return;
        }
        final View view = rootView;

        // Starts fully transparent and one view width to the left; before layout getWidth is 0, so
        // only the fade shows.
        view.setAlpha(0.0f);
        view.setTranslationX(-view.getWidth());
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1.0f).translationX(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setTranslationX(0.0f);
                        // Runs the fragment's own onResume once the slide-in has finished.
                        onResume();
                    }
                });
    }

    public void slideOut() {
        if (rootView == null) {
            return;
        }
        final View view = rootView;

        view.setAlpha(1.0f);
        view.setTranslationX(0.0f);
        view.setVisibility(View.VISIBLE);
        // Moves one width toward the left, or toward the right when the layout direction is
        // right-to-left.
        int translationX = -view.getWidth();
        if (ViewCompat.getLayoutDirection(rootView) == View.LAYOUT_DIRECTION_RTL) {
            translationX = -translationX;
        }
        view.animate().alpha(0.0f).translationXBy(translationX)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Hides the view and clears the offset so the next slideInLeft starts from
                        // a known position, then runs onPause.
                        view.setVisibility(View.GONE);
                        view.setTranslationX(0.0f);
                        onPause();
                    }
                });
    }

    public static boolean isOpen() {
        return isOpen;
    }

    public static void setIsOpen(boolean open) {
        isOpen = open;
    }

    public static int getNotReadCount() {
        return notReadCount;
    }

    public static void setNotReadCount(int count) {
        notReadCount = count;
    }

    /**
     * Detaching and re-attaching makes the fragment recreate its view, so onCreateView runs again
     * and the adapter is rebuilt from MenuDataHolder; commit schedules this rather than running it
     * at once.
     */
    public void refresh() {
        getFragmentManager()
                .beginTransaction()
                .detach(this)
                .attach(this)
                .commit();
    }

    /**
     * Make all of the sections and build the menu adapter
     */
    private void initializeMenuData() {
        notReadCount = 0;

        sectionAdapter = new SectionedRecyclerViewAdapter();

        // Sections appear in the order of this array; any name that matches none of the four
        // titles adds an extras section, so two unknown names give two extras sections, while the
        // app links name adds nothing.
        String[] menuSections = getResources().getStringArray(R.array.sections);
        for (String sectionName : menuSections) {
            if (sectionName.equals(getString(R.string.menu_section_downloaded_books))) {
                loadDownloadedBooksSection();
            } else if (sectionName.equals(getString(R.string.menu_section_buy_more_books))) {
                loadBuyBooksSection();
            } else if (sectionName.equals(getString(R.string.menu_section_select_dialect))) {
                loadDialectsSection();
            } else if (sectionName.equals(getString(R.string.menu_section_app_links))) {
                // The app links section is not shown
            } else {
                loadExtrasSection();
            }
        }
    }

    private void loadDownloadedBooksSection() {
        MenuDownloadedBooks downloadedBooks = MenuDataHolder.getDownloadedBooks();
        sectionAdapter.addSection(new MenuDownloadedBooksSection(context, getString(R.string.menu_section_downloaded_books), downloadedBooks));
    }

    private void loadBuyBooksSection() {
        MenuBuyBooks buyBooks = MenuDataHolder.getBuyBooks();
        // The buy section is left out entirely when it has no books.
        if (!buyBooks.getBooks().isEmpty()) {
            sectionAdapter.addSection(new MenuBuyBooksSection(context, getString(R.string.menu_section_buy_more_books), buyBooks));
        }
    }

    private void loadDialectsSection() {
        MenuDialects dialects = MenuDataHolder.getDialects();
        sectionAdapter.addSection(new MenuDialectsSection(context, getString(R.string.menu_section_select_dialect), dialects));
    }

    private void loadAppLinksSection() {
        MenuAppLinks menuAppLinks = MenuDataHolder.getAppLinks();
        sectionAdapter.addSection(new MenuAppLinkSection(context, getString(R.string.menu_section_app_links), menuAppLinks));
    }

    private void loadExtrasSection() {
        MenuExtras menuExtras = MenuDataHolder.getExtras();
        sectionAdapter.addSection(new MenuExtrasSection(context, getString(R.string.menu_section_extras), menuExtras));
    }
}
