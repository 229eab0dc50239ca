/*
 * Holds a book's pages as items filled by Gson from the "items" key; addItems appends another
 * album's list, which is how several books merge into one, and toString prefixes each item with
 * its index.
 */
package com.obrovan.learn.dataholders;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Used to hold the contents of a book.
 */
public class Album {
    @SerializedName("items")
    private ArrayList<Item> items;

    public ArrayList<Item> getItems() {
        return items;
    }

    public Item getItem(int idx) {
        return items.get(idx);
    }

    public void addItems(ArrayList<Item> items) {
        this.items.addAll(items);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        int idx = 0;
        for (Item item : items) {
            sb.append("idx=" + idx + " " + item.toString() + "\n");
            idx++;
        }
        return sb.toString();
    }
}
