/*
 * Stand-in for the sectioned RecyclerView adapter library's StatelessSection, which is not served:
 * a section shows its header row, getContentItemsTotal() item rows, then its footer row.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class StatelessSection {
    final int headerLayout;
    final int footerLayout;
    final int itemLayout;

    public StatelessSection(int headerLayout, int footerLayout, int itemLayout) {
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.itemLayout = itemLayout;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /**
     * Binds the item at the given position inside this section.
     */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Gives a plain holder here, as does the footer one; the library's defaults throw instead.
     */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) { };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) { };
    }

    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }
}
