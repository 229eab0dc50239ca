/*
 * Row holder for downloaded books, reusing the book holder unchanged.
 */
package com.obrovan.learn.menu;

import android.view.View;

class MenuDownloadedBooksViewHolder extends MenuBookViewHolder {

    public MenuDownloadedBooksViewHolder(View parent) {
        super(parent);
    }

}
