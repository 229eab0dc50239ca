package com.obrovan.learn.menu;

import android.content.Context;
import android.view.View;

import com.obrovan.learn.R;
import com.obrovan.learn.utils.Preferences;

import java.util.HashSet;
import java.util.Set;

/**
 * A section in the menu that lists book items.
 */
public abstract class MenuBookSection extends MenuSection {
    private final static String TAG = MenuBookSection.class.getSimpleName();

    /** The unread new books already in the count, so that binding a row again adds nothing. */
    private Set<String> countedBooks = new HashSet<>();

    public MenuBookSection(Context context, String title, int itemLayout) {
        super(context, title, itemLayout);
    }

    protected void setSubtitle(MenuBook item, MenuBookViewHolder holder) {
        // A missing subtitle shows as the text "null".
        String subtitleWithDots = item.getSubtitle() + " " + resources.getString(R.string.menu_book_item_subtitle);
        holder.getSubtitleView().setText(subtitleWithDots);
    }

    /**
     * Adds an unread new book to the menu's count once, however often its row is bound.
     */
    protected void countUnread(MenuBook book) {
        if (countedBooks.add(book.getId())) {
            MenuFragment.setNotReadCount(MenuFragment.getNotReadCount() + 1);
        }
    }

    protected void setUnread(MenuBookViewHolder holder) {
        holder.getReadCircleView().setVisibility(View.VISIBLE);
    }

    protected void setPrice(MenuBuyBook item, MenuBookViewHolder holder) {
        String price = item.getPrice();
        // Without a price from the config, it is built from the stored currency and the book's
        // stored price.
        if (price == null || price.isEmpty()) {
            price = Preferences.getBillingCurrency(context) + " " + Preferences.getBookPrice(context, item.getId());
        }
        // Never false here, since the fallback above always gives a string.
        if (price != null) {
            holder.getPriceView().setText(price);
        }
    }
}
