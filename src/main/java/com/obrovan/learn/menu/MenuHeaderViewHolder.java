/*
 * Holds a menu section header's title view, looked up once so MenuSection can set the title on
 * each bind.
 */
package com.obrovan.learn.menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obrovan.learn.R;

class MenuHeaderViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;

    public MenuHeaderViewHolder(View view) {
        super(view);

        titleView = view.findViewById(R.id.menu_header_title_textview);
    }

    public TextView getTitleView() {
        return titleView;
    }
}
