/*
 * Holds the books offered for purchase, filled by Gson from the "books" key and looked up by
 * position or by product id.
 */
package com.obrovan.learn.menu;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds list of books for menu items.
 */
public class MenuBuyBooks {
    @SerializedName("books")
    private List<MenuBuyBook> books;

    public List<MenuBuyBook> getBooks() {
        return books;
    }

    public MenuBuyBook getBook(int idx) {
        return books.get(idx);
    }

    public MenuBuyBook getBook(String productName) {
        for (MenuBuyBook book : books) {
            if (book.getId().equals(productName)) {
                return book;
            }
        }
        // Returns null when no book has that id.
        return null;
    }

    public void removeBook(String productName) {
        for (MenuBuyBook book : books) {
            if (book.getId().equals(productName)) {
                books.remove(book);
                // Returning right after the removal ends the for-each, which would otherwise throw
                // ConcurrentModificationException; only the first book with that id is removed.
                return;
            }
        }
    }
}
