/*
 * Stores small app settings in one private SharedPreferences file named "prefs": the chosen album
 * and dialect, per-book read flags, prices and selection counters, the billing currency, purchased
 * book ids and a first-open flag. Per-book keys are the book id followed by a suffix, for example
 * "b1_price" or "b1_counter". Booleans are kept as "true" or "false" strings and parsed on load.
 * Every load and save goes through private helpers that log an error on a null context, and loads
 * then return the default.
 */
package com.obrovan.learn.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public class Preferences {

    private static final String TAG = Preferences.class.getSimpleName();

    private static final String DEFAULT_ALBUM = "play_all_books";
    private static final String DEFAULT_BOOK_PRICE = "";
    private static final String DEFAULT_FIRST_OPEN = "false";
    private static final String DEFAULT_DIALECT = "_ar_ar";
    private static final String DEFAULT_BILLING_CURRENCY = "";

    private static final String KEY_FIRST_OPEN = "first_open";
    public static final String KEY_DIALECT = "dialect:";
    public static final String KEY_ALBUM = "album:";
    private static final String KEY_BOOK_PRICE = "_price";
    private static final String KEY_BILLING_CURRENCY = "billing_currency";
    private static final String KEY_BOOK_COUNTER_APPEND = "_counter";
    private static final String KEY_PURCHASED_BOOKS = "purchased_books";
    private static final String KEY_READ = "_read";

    private static final String KEY_PREFERENCES = "prefs";

    /**
     * Kept in memory for the life of the process; addPurchasedBook saves this set, while
     * getPurchasedBooks reads the stored copy instead.
     */
    private static Set<String> purchasedBooks = new HashSet<>();

    /**
     * Each save and load overload reopens the same file by name; no handle is cached between
     * calls.
     */
    private static void save(Context context, @NonNull String key, int value) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            preferences.edit().putInt(key, value).apply();
        } else {
            Log.e(TAG, "Context is null. Failed to save key=" + key + " value=" + value);
        }
    }

    private static int load(Context context, @NonNull String key, int defaultValue) {
        int result;

        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
            result = preferences.getInt(key, defaultValue);
        } else {
            Log.e(TAG, "Context is null. Failed to load key=" + key);
            result = defaultValue;
        }

        return result;
    }

    private static void save(Context context, @NonNull String key, @NonNull String value) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
            preferences.edit().putString(key, value).apply();
        } else {
            Log.e(TAG, "Context is null. Failed to save key=" + key + " value=" + value);
        }

    }

    private static String load(Context context, @NonNull String key, @NonNull String defaultValue) {
        String result;

        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
            result = preferences.getString(key, defaultValue);
        } else {
            Log.e(TAG, "Context is null. Failed to load key=" + key);
            result = defaultValue;
        }

        return result;
    }

    private static void save(Context context, @NonNull String key, @NonNull Set<String> set) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
            preferences.edit().putStringSet(key, set).apply();
        } else {
            // The log text strips the brackets and turns commas into spaces, so [a, b] prints as
            // "a  b".
            Log.e(TAG, "Context is null. Failed to save key=" + key + " set=" + set.toString()
                    .replaceAll("\\[|\\]", "")
                    .replaceAll(",", " "));
        }
    }

    private static Set<String> load(Context context, @NonNull String key) {
        Set<String> set;

        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
            // A missing key yields a new empty set rather than null.
            set = preferences.getStringSet(key, new HashSet<>());
        } else {
            Log.e(TAG, "Context is null. Failed to load key=" + key);
            set = new HashSet<>();
        }

        return set;
    }

    public static String loadAlbum(Context context) {
        return load(context, KEY_ALBUM, DEFAULT_ALBUM);
    }

    public static void saveAlbum(Context context, @NonNull String album) {
        save(context, KEY_ALBUM, album);
    }

    public static String loadDialect(Context context) {
        return load(context, KEY_DIALECT, DEFAULT_DIALECT);
    }

    public static void saveDialect(Context context, @NonNull String dialect) {
        save(context, KEY_DIALECT, dialect);
    }

    /**
     * A book with no stored flag counts as unread, since the default string parses to false.
     */
    public static boolean isRead(Context context, String bookId) {
        String result = load(context, bookId + KEY_READ, DEFAULT_FIRST_OPEN);
        return Boolean.parseBoolean(result);
    }

    public static void setRead(Context context, String bookId) {
        save(context, bookId + KEY_READ, "true");
    }

    /**
     * True only for the exact default album id, which loadAlbum returns when nothing has been
     * saved.
     */
    public static boolean isDefaultAlbum(@NonNull String album) {
        return album.equals(DEFAULT_ALBUM);
    }

    /**
     * Must run before isFirstOpen is read, or a fresh install gets the default "false". An empty
     * preferences file, or a flag that is still "true", sets the flag to "true"; anything else
     * sets "false". Trace: the first launch has no keys, so "true"; setFirstOpen then writes
     * "false"; on the next launch the file is not empty and the flag is "false", so it stays
     * "false".
     */
    public static void loadFirstOpen(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);

            if (preferences.getAll().isEmpty() || isFirstOpen(context)) {
                preferences.edit().putString(KEY_FIRST_OPEN, "true").apply();
            } else {
                preferences.edit().putString(KEY_FIRST_OPEN, "false").apply();
            }
        }
    }

    public static boolean isFirstOpen(Context context) {
        String result = load(context, KEY_FIRST_OPEN, DEFAULT_FIRST_OPEN);
        return Boolean.parseBoolean(result);
    }

    public static void setFirstOpen(Context context) {
        save(context, KEY_FIRST_OPEN, "false");
    }

    public static void addPurchasedBook(Context context, @NonNull String id) {
        // The id joins the in-memory set and the whole set is written under one key; a duplicate
        // id leaves the set unchanged.
        purchasedBooks.add(id);
        save(context, KEY_PURCHASED_BOOKS, purchasedBooks);
    }

    public static Set<String> getPurchasedBooks(Context context) {
        return load(context, KEY_PURCHASED_BOOKS);
    }

    /**
     * Prices are kept as text, so no number parsing happens here or on save.
     */
    public static String getBookPrice(Context context, @NonNull String id) {
        return load(context, id + KEY_BOOK_PRICE, DEFAULT_BOOK_PRICE);
    }

    public static void setBookPrice(Context context, @NonNull String id, @NonNull String priceText) {
        save(context, id + KEY_BOOK_PRICE, priceText);
    }

    public static String getBillingCurrency(Context context) {
        return load(context, KEY_BILLING_CURRENCY, DEFAULT_BILLING_CURRENCY);
    }

    public static void setBillingCurrency(Context context, @NonNull String currencyCode) {
        save(context, KEY_BILLING_CURRENCY, currencyCode);
    }

    /**
     * Reads, adds one and writes back, so a stored 2 becomes 3 under the id plus "_counter"; for
     * the default album id the count is always saved as 0.
     */
    public static void incrementBookSelectedCounter(Context context, @NonNull String id) {
        int count = getBookSelectedCounter(context, id);
        count++;

        if (DEFAULT_ALBUM.equals(id)) {
            count = 0;
        }

        save(context, id + KEY_BOOK_COUNTER_APPEND, count);
    }

    /**
     * A book that was never selected returns 0.
     */
    public static int getBookSelectedCounter(Context context, @NonNull String id) {
        return load(context, id + KEY_BOOK_COUNTER_APPEND, 0);
    }
}
