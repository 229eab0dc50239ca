package com.obrovan.learn.menu;

import android.view.View;

/**
 * ViewHolder class for books offered for purchase.
 */
class MenuBuyBooksViewHolder extends MenuBookViewHolder {
    /**
     * Only passes the view on to its parent.
     */
    public MenuBuyBooksViewHolder(final View rootView) {
        super(rootView);
    }
}
