/*
 * Binds each downloaded book as a menu row and opens the tapped book. Binding refreshes the
 * play-all subtitle from PlayAllContent, shows an unread marker for new books not yet read, and
 * highlights the row matching the saved album. A click marks the book read, lowers MenuFragment's
 * unread count if it was still unread, counts the selection, unselects the previous highlight,
 * logs it and calls ScreenSlideActivity.openAlbum.
 */
package com.obrovan.learn.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrovan.learn.R;
import com.obrovan.learn.ScreenSlideActivity;
import com.obrovan.learn.utils.Analytics;
import com.obrovan.learn.utils.PlayAllContent;
import com.obrovan.learn.utils.Preferences;

public class MenuDownloadedBooksSection extends MenuBookSection {

    private static final String TAG = MenuDownloadedBooksSection.class.getSimpleName();

    private MenuDownloadedBooks books;

    /**
     * Row last bound as the saved album, cleared when a different book is tapped.
     */
    private View selectedView;


    public MenuDownloadedBooksSection(Context context, String title, MenuDownloadedBooks books) {
        super(context, title, R.layout.menu_downloaded_books_layout);
        this.books = books;
    }

    @Override
    public int getContentItemsTotal() {
        return books.getBooks().size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View parentView) {
        return new MenuDownloadedBooksViewHolder(parentView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int indexOfSection) {
        final MenuDownloadedBooksViewHolder itemHolder = (MenuDownloadedBooksViewHolder)holder;
        // Saved so the listener resolves the book at the row's current position when clicked.
        itemHolder.setRelativePosition(indexOfSection);

        MenuDownloadedBook book = books.getBook(indexOfSection);

        // Keep the subtitle of the Play all book in sync with the current content size
        if (book.getId().equals("play_all_books")) {
            // Written straight into the book so setSubtitle below shows the count; marking it read
            // keeps the unread dot off this entry.
            book.subtitle = String.valueOf(PlayAllContent.get().getSize());

            Preferences.setRead(context, book.getId());
        }

        setImage(book, itemHolder);
        setTitle(book, itemHolder);
        setSubtitle(book, itemHolder);

        // Each unread new book adds one to the count once, however often its row is bound.
        if (!Preferences.isRead(context, book.getId()) && book.getTag().equals("menu_item_new_book")) {
            countUnread(book);
            setUnread(itemHolder);
        } else {
            // The dot is hidden explicitly, since a reused row may still show it from another
            // book.
            itemHolder.getReadCircleView().setVisibility(View.GONE);
        }

        // Mark current opened album
        if (Preferences.loadAlbum(context).equals(book.getId())) {
            selectedView = itemHolder.getRootView();
            selectedView.setSelected(true);
        } else {
            // Clears selection left over on a reused row view.
            itemHolder.getRootView().setSelected(false);
        }

        // Setup event
        itemHolder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = itemHolder.getRelativePosition();

                MenuDownloadedBook book = books.getBook(position);

                // Checked before setRead below; reversing that order would never lower the unread
                // count.
                if (!Preferences.isRead(context, book.getId()) && book.getTag().equals("menu_item_new_book")) {
                    MenuFragment.setNotReadCount(MenuFragment.getNotReadCount() - 1);
                }

                Preferences.setRead(context, book.getId());
                Preferences.incrementBookSelectedCounter(context, book.getId());

                if(!Preferences.loadAlbum(context).equals(book.getId())) {
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                }

                Analytics.get().logBook(book.getId(), book.getTitle());

                // Open current book
                ScreenSlideActivity.openAlbum(book.getId());
            }
        });
    }

}
