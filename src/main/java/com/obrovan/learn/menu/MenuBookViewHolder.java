package com.obrovan.learn.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovan.learn.R;

/**
 * ViewHolder class for book menu items.
 *
 * A viewHolder holds references to your UI components (views). The purpose is to recycle views
 * instead of allocating new views.
 */
public abstract class MenuBookViewHolder extends MenuItemViewHolder {
    /**
     * The item layout must have all three ids; findViewById returns null for any that is missing,
     * and the setters then throw.
     */
    private final TextView subtitleView;
    private final TextView priceView;
    private final ImageView readCircleView;

    public MenuBookViewHolder(View rootView) {
        super(rootView);
        subtitleView = rootView.findViewById(R.id.menu_books_item_subtitle);
        // The price is shown in the view with id menu_item_tag.
        priceView = rootView.findViewById(R.id.menu_item_tag);
        readCircleView = rootView.findViewById(R.id.menu_books_read);
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    public ImageView getReadCircleView() {
        return readCircleView;
    }

    public TextView getPriceView() {
        return priceView;
    }
}
