/*
 * Holds the downloaded-book list that Gson fills from the "books" key and keeps it ordered when
 * books are appended. Appending re-sorts with the play-all entry first and the rest by id, then
 * moves an animals book into the alphabet book's slot.
 */
package com.obrovan.learn.menu;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MenuDownloadedBooks {

    @SerializedName("books")
    private List<MenuDownloadedBook> books;

    public List<MenuDownloadedBook> getBooks() {
        return books;
    }

    public MenuDownloadedBook getBook(int position) {
        return books.get(position);
    }

    /**
     * Changes the list returned by getBooks in place, so callers holding that list see the new
     * order.
     */
    public void appendBook(@NonNull MenuDownloadedBook book) {
        books.add(book);

        // Resort downloaded books
        Collections.sort(books, new AlphabeticalComparator());

        // After sorting, swap the Alphabet book with the first Animals book that follows it
        int firstIndex = -1;
        // Example: ids [a_alphabet, b_animals, c_animals] swap indexes 0 and 1; an animals id
        // ahead of any alphabet id ends the scan with no swap.
        int secondIndex = -1;
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getId().contains("alphabet")) {
                firstIndex = i;
                continue;
            }
            if (books.get(i).getId().contains("animals")) {
                secondIndex = i;
                break;
            }
        }

        if (firstIndex != -1 && secondIndex != -1) {
            Collections.swap(books, firstIndex, secondIndex);
        }
    }


    // Alphabetical comparator that keeps the Play all book at the start of the list
    private class AlphabeticalComparator implements Comparator<MenuDownloadedBook> {
        public int compare(MenuDownloadedBook bookLHS, MenuDownloadedBook bookRHS){
            // Equal ids return 0 first, so two play-all entries never each claim to sort first.
            if (bookLHS.getId().equals(bookRHS.getId())) {
                return 0;
            } else {
                if (bookLHS.getId().equals("play_all_books")) {
                    return -1;
                }
                else  if (bookRHS.getId().equals("play_all_books")) {
                    return 1;
                } else {
                    return bookLHS.getId().compareTo(bookRHS.getId());
                }
            }
        }
    }

}
