/*
 * Stand-in for the sectioned RecyclerView adapter library, which is not served: the rows of its
 * sections one after another, each section's header, items and footer.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = 0;
    private static final int ITEM = 1;
    private static final int FOOTER = 2;
    private static final int KINDS = 3;

    private final List<StatelessSection> sections = new ArrayList<>();

    public void addSection(StatelessSection section) {
        sections.add(section);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : sections) {
            // Every section counts a header row and a footer row here, while the library adds them
            // only to sections built with a header or footer layout.
            count += section.getContentItemsTotal() + 2;
        }
        return count;
    }

    /**
     * The view type tells the section and the kind of row, so each section inflates its own
     * layouts.
     */
    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < sections.size(); i++) {
            int rows = sections.get(i).getContentItemsTotal() + 2;
            if (position < rows) {
                int kind = position == 0 ? HEADER : position == rows - 1 ? FOOTER : ITEM;
                return i * KINDS + kind;
            }
            position -= rows;
        }
        throw new IndexOutOfBoundsException("No row at position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StatelessSection section = sections.get(viewType / KINDS);
        int kind = viewType % KINDS;
        int layout = kind == HEADER ? section.headerLayout : kind == FOOTER ? section.footerLayout : section.itemLayout;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        if (kind == HEADER) {
            return section.getHeaderViewHolder(view);
        }
        return kind == FOOTER ? section.getFooterViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (StatelessSection section : sections) {
            int rows = section.getContentItemsTotal() + 2;
            if (position < rows) {
                if (position == 0) {
                    section.onBindHeaderViewHolder(holder);
                } else if (position == rows - 1) {
                    section.onBindFooterViewHolder(holder);
                } else {
                    section.onBindItemViewHolder(holder, position - 1);
                }
                return;
            }
            position -= rows;
        }
    }
}
