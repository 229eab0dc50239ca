/*
 * Row holder for dialects, using the generic menu item holder unchanged.
 */
package com.obrovan.learn.menu;

import android.view.View;

class MenuDialectsViewHolder extends MenuItemViewHolder {

    public MenuDialectsViewHolder(View parent) {
        super(parent);
    }

}
