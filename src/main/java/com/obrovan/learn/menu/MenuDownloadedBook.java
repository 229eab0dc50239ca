/*
 * Menu entry for a book on the device, ordered by id in natural string order.
 */
package com.obrovan.learn.menu;

import android.support.annotation.NonNull;

public class MenuDownloadedBook extends MenuBook implements Comparable<MenuDownloadedBook> {

    public MenuDownloadedBook(String id, String image, String title, String subtitle, String tag) {
        this.id = id;
        this.image = image;
        this.title = title;
        this.subtitle = subtitle;
        this.tag = tag;
    }

    @Override
    public int compareTo(@NonNull MenuDownloadedBook another) {
        // Plain String.compareTo, so uppercase ids sort before lowercase ones.
        return this.id.compareTo(another.getId());
    }
}
