/*
 * Holds the audio entries for a book, filled by Gson from the "items" key; addItems appends
 * another book's entries so merged books keep their order.
 */
package com.obrovan.learn.dataholders;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Contains the list of audio files for a corresponding book's Album.
 */
public class AlbumAudio {
    @SerializedName("items")
    private ArrayList<ItemAudio> items;

    public ArrayList<ItemAudio> getItems() {
        return items;
    }

    /**
     * The pager reads the entry at the same index as the album item shown on that page.
     */
    public ItemAudio getItem(int idx) {
        return items.get(idx);
    }

    public void addItems(ArrayList<ItemAudio> items) {
        this.items.addAll(items);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        int idx = 0;
        for (ItemAudio item : items) {
            sb.append("idx=" + idx + " " + item.toString() + "\n");
            idx++;
        }
        return sb.toString();
    }
}
