/*
 * Lists books for sale in the menu, one row per entry of MenuBuyBooks. Binding fills image, title,
 * subtitle and price and clears the unread marker. For an unread book tagged as new it then shows
 * the marker and counts the book once. A click passes a purchase of the row's book to
 * ParentalGate.show.
 */
package com.obrovan.learn.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrovan.learn.ParentalGate;
import com.obrovan.learn.R;
import com.obrovan.learn.ScreenSlideActivity;
import com.obrovan.learn.utils.Preferences;

/**
 * A section in the menu that lists items for purchase.
 */
public class MenuBuyBooksSection extends MenuBookSection {
    private static final String TAG = MenuBuyBooksSection.class.getSimpleName();
    private MenuBuyBooks books;

    public MenuBuyBooksSection(Context context, String title, MenuBuyBooks books) {
        super(context, title, R.layout.menu_buy_books_layout);
        this.books = books;
    }

    @Override
    public int getContentItemsTotal() {
        return books.getBooks().size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new MenuBuyBooksViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder rvHolder, int pos) {
        MenuBuyBooksViewHolder holder = (MenuBuyBooksViewHolder) rvHolder;
        MenuBuyBook item = books.getBook(pos);
        // Read again at click time, so a recycled row buys the book it now shows.
        holder.setRelativePosition(pos);
        setImage(item, holder);
        setTitle(item, holder);
        setSubtitle(item, holder);
        setPrice(item, holder);
        // A reused row may still show the marker of the book it was bound to before.
        holder.getReadCircleView().setVisibility(View.GONE);
        // The marker and count apply only to unread books tagged menu_item_new_book; countUnread
        // ignores ids it has already counted.
        if (!Preferences.isRead(context, item.getId())) {
            String tag = item.getTag();
            if (tag.equals("menu_item_new_book")) {
                countUnread(item);
                setUnread(holder);
            }
        }
        holder.getRootView().setOnClickListener(view -> {
            ParentalGate.show(context, () -> ScreenSlideActivity.purchaseBook(books.getBook(holder.getRelativePosition())));
        });
    }
}
