/*
 * Holds the ids of the downloaded books and a running total taken from their subtitles, shared
 * app-wide through one instance.
 */
package com.obrovan.learn.utils;

import android.support.annotation.NonNull;

import com.obrovan.learn.menu.MenuDownloadedBook;

import java.util.ArrayList;
import java.util.List;

public class PlayAllContent {

    private static PlayAllContent singleton = new PlayAllContent();

    private List<String> bookNames = new ArrayList<>();
    private int size;

    private PlayAllContent() {

    }

    public static PlayAllContent get() {
        return singleton;
    }

    public void init(@NonNull List<MenuDownloadedBook> books) {
        bookNames.clear();
        size = 0;

        for (MenuDownloadedBook book : books) {
            bookNames.add(book.getId());
            // Each subtitle must be an integer string: "12" and "8" give a size of 20, while
            // non-numeric text throws NumberFormatException.
            size += Integer.parseInt(book.getSubtitle());
        }
    }

    /**
     * Returns the live list, so changes made by callers alter this shared state.
     */
    public List<String> getBookNames() {
        return bookNames;
    }

    public int getSize() {
        return size;
    }

    public void addToSize(int addition) {
        size += addition;
    }
}
