/*
 * Row holder for extras, using the generic menu item holder unchanged.
 */
package com.obrovan.learn.menu;

import android.view.View;

class MenuExtrasViewHolder extends MenuItemViewHolder {

    public MenuExtrasViewHolder(View parent) {
        super(parent);
    }

}
