/*
 * Hosts the learning screen: a page fragment that shows one album in one dialect, a menu that
 * slides in from the side, a first-open dialect chooser popup, in-app purchases, the app rating
 * prompt and launcher shortcuts. Other classes reach the activity through static methods that post
 * messages to one of two main-thread handlers. The page handler exists from onPostResume to
 * onPause, so album, dialect and close-menu requests made while paused are dropped. The billing
 * handler lives from onCreate to onDestroy. The current album and dialect are always kept in
 * Preferences and read back before each page is built.
 */
package com.obrovan.learn;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obrovan.learn.menu.MenuBuyBook;
import com.obrovan.learn.menu.MenuBuyBooks;
import com.obrovan.learn.menu.MenuDataHolder;
import com.obrovan.learn.menu.MenuDialect;
import com.obrovan.learn.menu.MenuDialects;
import com.obrovan.learn.menu.MenuDialectsSection;
import com.obrovan.learn.menu.MenuDownloadedBook;
import com.obrovan.learn.menu.MenuDownloadedBooks;
import com.obrovan.learn.menu.MenuFragment;
import com.obrovan.learn.menu.MenuUtil;
import com.obrovan.learn.utils.AlertDialogBox;
import com.obrovan.learn.utils.Analytics;
import com.obrovan.learn.utils.Log;
import com.obrovan.learn.utils.PlayAllContent;
import com.obrovan.learn.utils.Preferences;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.kobakei.ratethisapp.RateThisApp;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Also acts as the billing callback target: purchase, restore, error and init results from the
 * BillingProcessor arrive in the four overridden handler methods below.
 */
public class ScreenSlideActivity extends BaseActivity implements BillingProcessor.IBillingHandler {

    private static final String TAG = "ScreenSlideActivity";

    /**
     * True once the activity was rebuilt for a configuration change; it is carried through the
     * saved state so onStart does not run the rating prompt again after the rebuild.
     */
    private boolean isRecreated;

    /**
     * Reassigned on every onCreate; it is the anchor for the dialect popup and the view whose
     * layout direction picks the menu's slide side.
     */
    public static RelativeLayout rootView;
    /**
     * Non-null only between onPostResume and onPause; it is static so the static request methods
     * can post to it.
     */
    private static Handler handler;
    private static final String APP_RECREATED = "app_recreated";
    /**
     * Days since install and launch count passed to the rating library's Config as its thresholds
     * for offering the prompt.
     */
    private static final int APP_INSTALL_DAYS = 5;
    private static final int APP_LAUNCH_TIMES = 7;

    private MenuFragment menuFragment;
    private View menuFragmentShadow;
    private PopupWindow popupWindow;
    private View popupWindowShadow;
    /**
     * Used as the duration, in milliseconds, of the chooser shadow's fade in and fade out.
     */
    private static long SHOW_CHOOSE_DIALECT_DELAY = 500;
    /**
     * Set by showChooseDialect; enableChooseDialectButton finds the OK button inside it, so the
     * chooser must have been shown first.
     */
    private View popupView;

    // Billing stuff
    private BillingProcessor billingProcessor;
    /**
     * Created in initializeBilling and cleared in onDestroy, so purchase requests made after
     * destruction are ignored.
     */
    private static Handler billingHandler;
    /**
     * Message 'what' for a restore request; a purchase request uses what 0 and carries the
     * MenuBuyBook as obj.
     */
    private static final int WHAT_RESTORE_PURCHASES = 1;

    // Used to add dynamic shortcuts to home screen of launcher
    private static final String SHORTCUT_PREFIX = "shortcut_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting, push and analytics start before billing and before the menu data is
        // loaded.
        initThirdPartyLibraries();
        initializeBilling();

        MenuDataHolder.load(this);

        setContentView(R.layout.activity_screen_slide);

        // The rating configuration is installed only on a fresh start; on a restore, the saved
        // recreated flag is read back instead.
        if(savedInstanceState == null) {
            initAppRatingDialog();
        } else {
            isRecreated = savedInstanceState.getBoolean(APP_RECREATED, false);
        }

        rootView = findViewById(R.id.activity_root_view);
        menuFragmentShadow = findViewById(R.id.menu_fragment_shadow);
    }

    @Override
    public void onDestroy() {
        // Releasing the processor unbinds it from the billing service; the handler is cleared so
        // later purchaseBook or restorePurchases calls do nothing.
        if (billingProcessor != null) {
            billingProcessor.release();
        }

        billingHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // After a configuration-change rebuild the rating prompt is skipped, because
        // showAppRatingDialog would otherwise count the rebuild as another launch.
        if (!isRecreated) {
            showAppRatingDialog();
        }
    }

    @Override
    public void onPause() {
        // Shortcuts are rebuilt from the current selection counters each time the screen is left,
        // so the launcher reflects the latest usage.
        initDynamicShortcuts();
        Preferences.setFirstOpen(this);

        // The popup is dismissed and always nulled, even if dismiss throws, so
        // onWindowFocusChanged can build a fresh chooser next time.
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "popupwindow exception thrown", e);
        } catch (Exception e) {
        } finally {
            popupWindow = null;
        }

        // Clearing these makes slideInMenu, slideOutMenu and the static requests no-ops until
        // onPostResume builds new ones.
        menuFragment = null;
        handler = null;

        super.onPause();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Any menu left open from before the pause is replaced by an empty fragment, and the open
        // flag is reset.
        hideMenu();

        Preferences.loadFirstOpen(this);
        MenuDataHolder.load(this);

        // A launcher shortcut starts the activity with action "shortcut_" + book id. For example,
        // "shortcut_b1" becomes album "b1", which is saved. The action is then blanked so a later
        // resume with the same intent does not apply it again.
        String album = null;
        if (getIntent() != null) {
            album = getIntent().getAction();
        }
        if (album != null && !album.isEmpty()) {
            if (album.contains(SHORTCUT_PREFIX)) {
                album = album.replace(SHORTCUT_PREFIX, "");
                Preferences.saveAlbum(this, album);
                getIntent().setAction("");
            }
        }

        // The album always comes from Preferences, so it is the shortcut's book when one was used
        // and otherwise the last saved album.
        album = Preferences.loadAlbum(this);
        String dialect = Preferences.loadDialect(this);

        loadPlayAllContent();

        replacePageFragment(album, dialect);
        Preferences.setRead(this, album);
        // A fresh menu instance each resume; it is what slideInMenu shows and slideOutMenu
        // removes.
        menuFragment = new MenuFragment();

        final ImageView menuButton = findViewById(R.id.menu_button);
        menuButton.setImageResource(R.drawable.menu_button);
        // The finger going down opens the menu; every event of the touch is consumed.
        menuButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                slideInMenu();
            }
            return true;
        });

        // The dot is shown when any new-tagged book is unread; slideOutMenu hides it again once
        // MenuFragment reports no unread items.
        if (isAnyBookUnread()) {
            findViewById(R.id.menu_read_indicator).setVisibility(View.VISIBLE);
        }

        // Message obj is KEY_ALBUM + id (openAlbum), KEY_DIALECT + id (changeDialect) or null
        // (closeMenu). A string rebuilds the page with the saved values plus the one that changed,
        // and the album check wins if both keys appear. Example: changeDialect("d2") saves dialect
        // "d2" and reloads the page with the stored album.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                String msg = (String) inputMessage.obj;
                Context c = getApplicationContext();

                String album = Preferences.loadAlbum(c);
                String dialect = Preferences.loadDialect(c);

                if (msg != null) {
                    if (msg.contains(Preferences.KEY_ALBUM)) {
                        album = msg.replace(Preferences.KEY_ALBUM, "");
                        Preferences.saveAlbum(c, album);
                    }
                    else if (msg.contains(Preferences.KEY_DIALECT)) {
                        dialect = msg.replace(Preferences.KEY_DIALECT, "");
                        Preferences.saveDialect(c, dialect);
                    }
                    replacePageFragment(album, dialect);
                }

                // While the first-open chooser is showing, a message means a dialect was picked
                // there, so the chooser's OK button is enabled instead of closing the menu.
                if (popupWindow != null && popupWindow.isShowing()) {
                    enableChooseDialectButton(dialect);
                }
                else {
                    slideOutMenu();
                }
            }
        };
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every configuration change rebuilds the whole activity rather than adapting views in
        // place; the flag set first is saved by onSaveInstanceState.
        isRecreated = true;
        recreate();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu first; only with the menu closed does it leave the activity.
        if (MenuFragment.isOpen()) {
            slideOutMenu();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only on the first open, and not over an open menu or a chooser already showing, the
        // dialect chooser is shown; it can come back each time focus returns while the first-open
        // flag stays set.
        if (hasFocus && Preferences.isFirstOpen(this)) {
            if (!MenuFragment.isOpen() && (popupWindow == null || !popupWindow.isShowing())) {
                showChooseDialect();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Written before super so the flag is part of the bundle restored in onCreate.
        savedInstanceState.putBoolean(APP_RECREATED, isRecreated);
        super.onSaveInstanceState(savedInstanceState);
    }

    public static void openAlbum(@NonNull String album) {
        if (handler != null) {
            // The album is tagged with the album key so the handler can tell it apart from a
            // dialect request.
            handler.obtainMessage(0, Preferences.KEY_ALBUM + album).sendToTarget();
        }
    }

    public static void changeDialect(@NonNull String dialect) {
        if (handler != null) {
            handler.obtainMessage(0, Preferences.KEY_DIALECT + dialect).sendToTarget();
        }
    }

    public static void closeMenu() {
        if (handler != null) {
            // A null obj makes the handler skip the page rebuild and only close the menu, or
            // enable the chooser button if the chooser is up.
            handler.obtainMessage(0, null).sendToTarget();
        }
    }

    public static void purchaseBook(MenuBuyBook book) {
        if (billingHandler != null) {
            // The purchase runs on the billing handler, which checks that billing is initialized
            // before launching the flow.
            billingHandler.obtainMessage(0, book).sendToTarget();
        }
    }

    public static void restorePurchases() {
        if (billingHandler != null) {
            billingHandler.obtainMessage(WHAT_RESTORE_PURCHASES).sendToTarget();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets first claim on the result, and super sees only results the
        // processor does not handle.
        if (billingProcessor != null && !billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        Log.d(TAG, "productId=" + productId);

        // Store product ids carry the "alef." prefix that the purchase request adds; stripping it
        // gives the book id, which is recorded and then opened as the current album.
        String id = productId.replace("alef.", "");
        purchaseProduct(id);
        openAlbum(id);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.d(TAG, "onPurchaseHistoryRestored");
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        Log.e(TAG, "Billing error with errorCode=" + errorCode + " e=" + error);

        Resources res = getResources();

        // The failure dialog appears only while the menu is open, where purchases are started;
        // otherwise the error is just logged.
        if (MenuFragment.isOpen()) {
            AlertDialogBox.show(this, res.getString(R.string.iap_title),
                    res.getString(R.string.iap_failed));
        }
    }

    @Override
    public void onBillingInitialized() {
        // Prices can only be queried once the service connection is up, so they are filled in here
        // rather than in onCreate.
        MenuDataHolder.setBuyBooksPrices(this, billingProcessor);
    }

    private void initializeBilling() {
        // The processor is created and initialize() is called, but it is usable only after
        // onBillingInitialized; the handler below checks isInitialized for that reason.
        billingProcessor = BillingProcessor.newBillingProcessor(this, getString(R.string.billing_license_key), this);
        billingProcessor.initialize();

        final Activity activity = ScreenSlideActivity.this;
        billingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                Resources res = activity.getResources();
                // A request arriving before initialization, or after the processor is gone, gets
                // the purchase-failed dialog instead.
                if (billingProcessor == null || !billingProcessor.isInitialized()) {
                    Log.e(TAG, "Billing processor is null or not initialized");
                    AlertDialogBox.show(activity, res.getString(R.string.iap_title),
                            res.getString(R.string.iap_failed));
                    return;
                }

                // This only logs; the request still goes ahead. It asks the billing service, so it
                // comes after the check above.
                if (!billingProcessor.isOneTimePurchaseSupported()) {
                    Log.e(TAG, "One time purchase not supported!");
                }

                if (inputMessage.what == WHAT_RESTORE_PURCHASES) {
                    // Owned purchases are reloaded from the billing service. Each owned id has its
                    // prefix stripped and is recorded as purchased, and the menu is refreshed for
                    // each. The count picks which dialog is shown: nothing to restore, or success.
                    if (billingProcessor.loadOwnedPurchasesFromGoogle()) {
                        int count = 0;
                        for (String id : billingProcessor.listOwnedProducts()) {
                            count++;
                            id = id.replace("alef.", "");
                            purchaseProduct(id);
                            menuFragment.refresh();
                        }

                        if (count == 0) {
                            AlertDialogBox.show(activity, res.getString(R.string.restore_purchases_title),
                                    res.getString(R.string.restore_purchases_nothing));
                        }
                        else {
                            AlertDialogBox.show(activity, res.getString(R.string.restore_purchases_title),
                                    res.getString(R.string.restore_purchases_successful));
                        }
                    }
                    else {
                        // The reload itself failed, which is a different message from finding no
                        // purchases.
                        AlertDialogBox.show(activity, res.getString(R.string.restore_purchases_title),
                                res.getString(R.string.restore_purchases_failed));
                    }
                }
                else {
                    MenuBuyBook buyBook = (MenuBuyBook) inputMessage.obj;
                    // The book id gets the store prefix back to form the product id that
                    // onProductPurchased later strips again.
                    billingProcessor.purchase(activity, "alef." + buyBook.getId());
                }
            }
        };
    }

    /**
     * The purchase is recorded in persistent preferences and in the in-memory menu data, and it is
     * marked read so it does not raise the new-book indicator.
     */
    private void purchaseProduct(String productId) {
        Preferences.addPurchasedBook(this, productId);
        MenuDataHolder.addPurchasedBook(productId);
        Preferences.setRead(this, productId);
    }

    private void initThirdPartyLibraries() {
        // Guarded so a rebuild of the activity does not initialize the crash and analytics kit a
        // second time.
        if (!Fabric.isInitialized()) {
            Fabric.with(this, new Crashlytics(), new Answers());
        }

        // Push notifications that arrive while the app is in front are shown as system
        // notifications.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        Analytics.get().init(this);
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private void initDynamicShortcuts() {
        // Dynamic shortcuts exist from API 25; below that nothing is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            List<ShortcutInfo> shortcuts = new ArrayList<>();

            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            List<MenuDownloadedBook> books = MenuDataHolder.getDownloadedBooks().getBooks();
            // A TreeMap keyed by book uses the books' natural ordering, which fixes the order in
            // which tied counts are added to the sorted set.
            Map<MenuDownloadedBook, Integer> nameValues = new TreeMap<>();

            for (MenuDownloadedBook book : books) {
                int count = Preferences.getBookSelectedCounter(this, book.getId());
                nameValues.put(book, count);
            }

            // Entries come back highest selection count first.
            SortedSet<Map.Entry<MenuDownloadedBook, Integer>> sortedSet = entriesSortedByValues(nameValues);

            int i = 0;
            for (Map.Entry<MenuDownloadedBook, Integer> entry : sortedSet) {
                // Only the three most selected books get a shortcut, with ids "id0" to "id2".
                if (i > 2) {
                    break;
                }
                MenuDownloadedBook book = entry.getKey();
                Intent open = new Intent(getApplicationContext(), ScreenSlideActivity.class);
                open.setAction(SHORTCUT_PREFIX + book.getId());
                open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // The icon is looked up by the resource name stored in the book's image field.
                int iconId = getResources().getIdentifier(book.getImage(), "drawable", getPackageName());

                int titleStringId = 0;
                try {
                    // The book's title field holds the name of a string resource; reflection on
                    // R.string turns that name into its id.
                    titleStringId = R.string.class.getField(book.getTitle()).getInt(null);
                }
                catch (NoSuchFieldException e) {
                    Log.e(TAG, "Failed to find title string " + book.getTitle(), e);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "IllegalAccessException when getting title string" + book.getTitle(), e);
                }
                String title = getString(titleStringId);

                // Ids are per rank, not per book, so each rebuild overwrites slots id0 to id2.
                ShortcutInfo shortcut = new ShortcutInfo.Builder(this, "id" + i)
                        .setShortLabel(title)
                        .setLongLabel(title)
                        .setIcon(Icon.createWithResource(this, iconId))
                        .setIntent(open)
                        .build();

                shortcuts.add(shortcut);
                i++;
            }

            try {
                // Every call replaces the whole list, so slots for new books are added and those of
                // books no longer listed go.
                shortcutManager.setDynamicShortcuts(shortcuts);
            } catch (NullPointerException e) {
                Log.e(TAG, "Failed to set the dynamic shortcuts", e);
            }
        }
    }

    /**
     * Returns the map's entries sorted by value, highest first. The comparator never returns 0, so
     * entries with equal values are all kept instead of the TreeSet merging them. A tied entry
     * goes after those already added: counts {a:3, b:5, c:3} added in key order give b, a, c.
     */
    static <K, V extends Comparable<? super V>> SortedSet<Map.Entry<K, V>> entriesSortedByValues(Map<K, V> map) {
        SortedSet<Map.Entry<K, V>> sortedEntries = new TreeSet<>((e1, e2) -> {
            int res = e2.getValue().compareTo(e1.getValue());
            return res == 0 ? 1 : res;
        });
        sortedEntries.addAll(map.entrySet());
        return sortedEntries;
    }

    /**
     * The play-all list is rebuilt from the downloaded books on every resume; a list of zero or
     * one book is logged as an error along with the current album.
     */
    private void loadPlayAllContent() {
        List<MenuDownloadedBook> books = MenuDataHolder.getDownloadedBooks().getBooks();
        PlayAllContent.get().init(books);

        if (books.size() <= 1) {
            Log.e(TAG, "books size=" + books.size() + " album=" + Preferences.loadAlbum(this));
        }
    }

    /**
     * Builds a new page for the file and dialect and applies the transaction at once, so the page
     * is in place before the caller continues. An IllegalStateException from committing at the
     * wrong lifecycle point is logged, and the old page stays.
     */
    private void replacePageFragment(@NonNull String filename, @NonNull String dialect) {
        ScreenSlidePageFragment fragment = ScreenSlidePageFragment.create(filename, dialect);
        try {
            getFragmentManager().beginTransaction().replace(R.id.page_fragment, fragment).commit();
            getFragmentManager().executePendingTransactions();
        } catch (IllegalStateException e) {
            Log.e(TAG, "Failed to replace page fragment. filename=" + filename + " dialect=" + dialect, e);
        }
    }

    private void slideInMenu() {
        if (menuFragment != null) {
            // The open flag is set before the transaction so onBackPressed and the handler treat
            // the menu as open even while it animates in.
            MenuFragment.setIsOpen(true);
            menuShadowFadeIn();

            try {
                // In right-to-left layouts the menu enters from the right edge, otherwise from the
                // left.
                if (ViewCompat.getLayoutDirection(rootView) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_right)
                            .replace(R.id.menu_fragment, menuFragment)
                            .commit();
                } else {
                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_left)
                            .replace(R.id.menu_fragment, menuFragment)
                            .commit();
                }

                getFragmentManager().executePendingTransactions();
            } catch (IllegalStateException e) {
                Log.e(TAG, "Failed to slide in menu", e);
            }
        }
    }

    private void slideOutMenu() {
        if (menuFragment != null) {
            // The unread dot is cleared only when the menu reports no unread items left.
            if (MenuFragment.getNotReadCount() == 0) {
                findViewById(R.id.menu_read_indicator).setVisibility(View.GONE);
            }

            MenuFragment.setIsOpen(false);
            menuShadowFadeOut();
            // The fragment runs its own slide-out before it is removed; the animator pair mirrors
            // the one used for sliding in.
            menuFragment.slideOut();

            try {
                if (ViewCompat.getLayoutDirection(rootView) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.slide_out_right, R.animator.slide_in_right)
                            .remove(menuFragment)
                            .commit();
                } else {
                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.animator.slide_out_left, R.animator.slide_in_left)
                            .remove(menuFragment)
                            .commit();
                }

                getFragmentManager().executePendingTransactions();
            } catch (IllegalStateException e) {
                Log.e(TAG, "Failed to slide out menu", e);
            }
        }
    }

    /**
     * Unlike slideOutMenu, it does not need the current menuFragment, because it swaps in an
     * EmptyFragment for whatever occupies the menu container.
     */
    private void hideMenu() {
        //Invoked to hide the menu that might be previously open

        MenuFragment.setIsOpen(false);
        try {
            getFragmentManager().beginTransaction().replace(R.id.menu_fragment, new EmptyFragment()).commit();
            getFragmentManager().executePendingTransactions();
            menuShadowFadeOut();
        }
        catch (IllegalStateException e) {
            Log.e(TAG, "Failed to hide menu", e);
        }
    }

    private void menuShadowFadeIn() {
        // A touch on the dimmed area outside the menu closes it. The listener removes itself
        // first, so later events of the same gesture do not trigger slideOutMenu again.
        menuFragmentShadow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //Invoked when clicked outside menu
                menuFragmentShadow.setOnTouchListener(null);
                slideOutMenu();
                return true;
            }
        });

        menuFragmentShadow.setVisibility(View.VISIBLE);

        // Set alpha to 0 immediately, then fade in to 0.7 once that finishes.
        menuFragmentShadow.animate().alpha(0f).setDuration(0).withEndAction(() ->
                menuFragmentShadow
                        .animate()
                        .alpha(0.7f)
                        .setDuration(500)
                        .start())
                .start();
    }

    private void menuShadowFadeOut() {
        // The shadow is hidden only after the 500 ms fade ends, so it keeps catching touches until
        // then.
        menuFragmentShadow
                .animate()
                .alpha(0f)
                .setDuration(500)
                .withEndAction(() -> menuFragmentShadow.setVisibility(View.GONE))
                .start();
    }

    /**
     * Builds a full-screen popup holding just the dialect section of the menu and fades in the
     * popup shadow behind it. The OK button stays untouched here; enableChooseDialectButton sets
     * it up after a dialect is picked.
     */
    private void showChooseDialect() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popup_window_choose_dialect, null);

        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        SectionedRecyclerViewAdapter sectionedAdapter = new SectionedRecyclerViewAdapter();
        String[] sectionsResource = getResources().getStringArray(R.array.sections);
        // Of all configured menu sections, only the one whose id matches the select-dialect string
        // is added.
        for (String sectionId : sectionsResource) {
            if (sectionId.equals(getString(R.string.menu_section_select_dialect))) {
                MenuDialects data = (MenuDialects) MenuUtil.loadSection(this, "menu_dialects", MenuDialects.class);
                sectionedAdapter.addSection(new MenuDialectsSection(this, getString(R.string.menu_section_select_dialect), data));
            }
        }

        RecyclerView view = popupView.findViewById(R.id.popup_window_recycler_view);
        view.setLayoutManager(new LinearLayoutManager(this));
        view.setAdapter(sectionedAdapter);
        // The list is not nested scrolling, so it handles its own scroll inside the popup.
        view.setNestedScrollingEnabled(false);

        popupWindowShadow = findViewById(R.id.popup_window_shadow);
        popupWindowShadow.setVisibility(View.VISIBLE);

        popupWindowShadow
                .animate()
                .alpha(0f)
                .setDuration(0)
                .withEndAction(() -> popupWindowShadow
                        .animate()
                        .alpha(0.7f)
                        .setDuration(SHOW_CHOOSE_DIALECT_DELAY)
                        .start())
                .start();

        // Centered over the activity's root view, with no offset.
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Called by the page handler once a dialect is picked in the chooser. The click closes the
     * chooser and logs the dialect id, with its title marked as a first choice; an unknown id is
     * logged with the title "N/A".
     */
    private void enableChooseDialectButton(String dialect) {
        Button okButton = popupView.findViewById(R.id.popup_window_ok_button);
        okButton.setEnabled(true);
        okButton.setOnClickListener((button) -> {
            hideChooseDialect();

            String dialectTitle = getDialectFromId(dialect);
            Analytics.get().logDialect(dialect, "first_" + dialectTitle);
        });
    }

    private void hideChooseDialect() {
        // The shadow fades out over the chooser delay and is hidden at the end, while the popup
        // itself is dismissed at once.
        popupWindowShadow
                .animate()
                .alpha(0f)
                .setDuration(SHOW_CHOOSE_DIALECT_DELAY)
                .withEndAction(() -> popupWindowShadow.setVisibility(View.GONE))
                .start();
        popupWindow.dismiss();
    }

    private void initAppRatingDialog() {
        // The rating library offers its prompt after the install-day and launch-count thresholds
        // set here; the callbacks log each button choice.
        RateThisApp.Config config = new RateThisApp.Config(APP_INSTALL_DAYS, APP_LAUNCH_TIMES);
        config.setMessage(R.string.app_rating_message);
        config.setYesButtonText(R.string.app_rating_ok);
        config.setCancelButtonText(R.string.app_rating_cancel);
        config.setNoButtonText(R.string.app_rating_no);
        RateThisApp.init(config);
        RateThisApp.setCallback(new RateThisApp.Callback() {
            @Override
            public void onYesClicked() {
                Analytics.get().logAppRatingDialog("yes", "rate_now");
            }

            @Override
            public void onNoClicked() {
                Analytics.get().logAppRatingDialog("no", "no_thanks");
            }

            @Override
            public void onCancelClicked() {
                Analytics.get().logAppRatingDialog("cancel", "later");
            }
        });
    }

    private void showAppRatingDialog() {
        // onStart records this launch in the library's counters; the dialog then appears only if
        // the configured thresholds are met.
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this, R.style.AlertDialogStyle);
    }

    /**
     * Maps a dialect id to its title by a linear search of the loaded dialects, or returns "N/A"
     * when none matches.
     */
    private String getDialectFromId(String id) {
        for (MenuDialect dialect : MenuDataHolder.getDialects().getDialects()) {
            if (dialect.getId().equals(id)) {
                return dialect.getTitle();
            }
        }

        return "N/A";
    }

    /**
     * Returns true at the first downloaded book, or failing that the first buyable book, that is
     * both unread and tagged "menu_item_new_book". Untagged unread books do not count, and a null
     * list is skipped.
     */
    private boolean isAnyBookUnread() {
        MenuDownloadedBooks downloadedBooks = MenuDataHolder.getDownloadedBooks();
        if (downloadedBooks != null) {
            for (MenuDownloadedBook book : downloadedBooks.getBooks()) {
                if (!Preferences.isRead(this, book.getId())) {
                    if (book.getTag().equals("menu_item_new_book")) {
                        return true;
                    }
                }
            }
        }

        MenuBuyBooks buyBooks = MenuDataHolder.getBuyBooks();
        if (buyBooks != null) {
            for (MenuBuyBook book : buyBooks.getBooks()) {
                if (!Preferences.isRead(this, book.getId())) {
                    if (book.getTag().equals("menu_item_new_book")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
