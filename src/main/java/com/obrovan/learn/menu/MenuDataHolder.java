package com.obrovan.learn.menu;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obrovan.learn.utils.AssetHelper;
import com.obrovan.learn.utils.Log;
import com.obrovan.learn.utils.PlayAllContent;
import com.obrovan.learn.utils.Preferences;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class holds all shared data between the menu (MenuFragment) and the fragments that
 * are being used to display the contents of the app.
 * Based on this data, the menu is being built.
 */

public class MenuDataHolder {

    private static final String TAG = MenuDataHolder.class.getSimpleName();

    /**
     * Null when the downloaded-books JSON fails to parse, so load() then throws on its first-open
     * loop and on the swap pass.
     */
    private static MenuDownloadedBooks downloadedBooks;

    private static MenuBuyBooks buyBooks;

    private static MenuDialects dialects;

    private static MenuAppLinks appLinks;

    private static MenuExtras extras;

    /**
     * Holds only the "alef."-prefixed ids of books for sale, and is filled only on first open; on
     * later launches getIapProducts() returns an empty list.
     */
    private static Set<String> iapProducts = new HashSet<>();

    /**
     * Loads menu data. Note that if data is still incomplete or missing, the app might crash
     *
     * @param context Context for reading data from raw folder
     */
    public static void load(Context context) {
        // The order of these loads matters: the first-open loop, the purchase pass and the swap
        // all read these fields.
        downloadedBooks = getDownloadedBooksFromRaw(context);
        buyBooks = (MenuBuyBooks) MenuUtil.loadSection(context, "menu_buy_books", MenuBuyBooks.class);
        dialects = (MenuDialects) MenuUtil.loadSection(context, "menu_dialects", MenuDialects.class);
        appLinks = (MenuAppLinks) MenuUtil.loadSection(context, "menu_app_links", MenuAppLinks.class);
        extras = (MenuExtras) MenuUtil.loadSection(context, "menu_extras", MenuExtras.class);

        // Mark all books as read when the app opens for the first time and
        // register the IAP products of the books to buy
        if (Preferences.isFirstOpen(context)) {
            for (MenuDownloadedBook downloadedBook : downloadedBooks.getBooks()) {
                Preferences.setRead(context, downloadedBook.getId());
            }

            for (MenuBuyBook buyBook : buyBooks.getBooks()) {
                Preferences.setRead(context, buyBook.getId());

                // Add to IAP products list
                iapProducts.add("alef." + buyBook.getId());
            }
        }

        // Load previously purchased books, and move from the Buy to Download list
        for (String bookId : Preferences.getPurchasedBooks(context)) {
            // Must run after buyBooks is loaded. Ids no longer in the buy list are ignored by
            // addPurchasedBook.
            addPurchasedBook(bookId);
        }

        // Swap the Alphabet book with the first Animals book that follows it
        List<MenuDownloadedBook> books = downloadedBooks.getBooks();
        // The Alphabet index is overwritten by each later "alphabet" id, and the loop stops at the
        // first "animals" id after it. An "animals" id before any "alphabet" id also stops the
        // loop, so no swap happens.
        int firstIndex = -1;
        int secondIndex = -1;
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getId().contains("alphabet")) {
                firstIndex = i;
                continue;
            }
            if (books.get(i).getId().contains("animals")) {
                secondIndex = i;
                break;
            }
        }

        if (firstIndex != -1 && secondIndex != -1) {
            Collections.swap(books, firstIndex, secondIndex);
        }
    }

    /**
     * Moves a bought book from the Buy list into the Download list, which re-sorts it, and grows
     * the Play all page count. An unknown or already moved id does nothing, so repeat calls are
     * harmless.
     */
    public static void addPurchasedBook(String bookId) {
        MenuBuyBook book = buyBooks.getBook(bookId);
        if (book != null) {
            // Move book
            MenuDownloadedBook downloadedBook = new MenuDownloadedBook(book.getId(),
                    book.getImage(), book.getTitle(), book.getSubtitle(), book.getTag());
            downloadedBooks.appendBook(downloadedBook);
            buyBooks.removeBook(bookId);

            // Add the total of pages of the bought book to the counter of Play all content
            PlayAllContent.get().addToSize(Integer.parseInt(book.getSubtitle()));
        }
    }

    public static MenuDownloadedBooks getDownloadedBooks() {
        return downloadedBooks;
    }

    public static MenuBuyBooks getBuyBooks() {
        return buyBooks;
    }

    public static MenuDialects getDialects() {
        return dialects;
    }

    public static MenuAppLinks getAppLinks() {
        return appLinks;
    }

    public static MenuExtras getExtras() {
        return extras;
    }

    /**
     * Returns a copy, so callers cannot change the registered product set.
     */
    public static ArrayList<String> getIapProducts() {
        return new ArrayList<>(iapProducts);
    }

    /**
     * Sets the display price on each buy book and caches each price and the last currency seen. A
     * null processor is only logged; the call below then throws a NullPointerException, which the
     * catch swallows.
     */
    public static void setBuyBooksPrices(Context context, BillingProcessor billingProcessor) {
        if (billingProcessor == null) {
            Log.e(TAG, "Billing processor is still null!!!");
        }

        try {
            List<SkuDetails> skuDetails = billingProcessor.getPurchaseListingDetails(MenuDataHolder.getIapProducts());

            if (skuDetails != null) {
                String currency = "";
                for (SkuDetails sku : skuDetails) {
                    // Strips the "alef." prefix added in load(), e.g. "alef.colors" becomes
                    // "colors".
                    String id = sku.productId.replace("alef.", "");

                    MenuBuyBook book = MenuDataHolder.getBuyBooks().getBook(id);
                    if (book != null) {
                        book.setPrice(sku.currency + " " + sku.priceValue);

                        // Cache price and currency
                        currency = sku.currency;
                        Preferences.setBookPrice(context, id, sku.priceValue.toString());
                    }
                }
                // Also cache the currency
                Preferences.setBillingCurrency(context, currency);
            }
        } catch (NullPointerException exception) {
            Log.e(TAG, "getPurchaseListingDetails threw a null exception", exception);
        }
    }

    /**
     * Returns null on malformed JSON rather than throwing.
     */
    private static MenuDownloadedBooks getDownloadedBooksFromRaw(@NonNull Context context) {
        Gson gson = new GsonBuilder().create();

        String menuData = "";

        try {
            menuData = AssetHelper.loadJSONFromRaw(context, "menu_downloaded_books");
            return gson.fromJson(menuData, MenuDownloadedBooks.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Unable to load Json of type=" + MenuDownloadedBooks.class + " menuData=" + menuData);
            return null;
        }
    }

}
