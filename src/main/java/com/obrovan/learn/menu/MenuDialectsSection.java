/*
 * Renders each dialect as a row in a menu RecyclerView section and turns taps into dialect
 * changes. Binding reads the saved dialect and the first-open flag from Preferences to pick the
 * selected row, greys out coming-soon dialects and attaches a click listener to the rest. The
 * section keeps the last selected row and, during first open, the last tapped row, so a later tap
 * can clear the earlier highlight. Every enabled tap ends in ScreenSlideActivity.changeDialect
 * with the dialect's id.
 */
package com.obrovan.learn.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrovan.learn.R;
import com.obrovan.learn.ScreenSlideActivity;
import com.obrovan.learn.utils.Analytics;
import com.obrovan.learn.utils.Preferences;
import com.obrovan.learn.utils.ViewUtil;

public class MenuDialectsSection extends MenuSection {

    private static final String TAG = MenuDialectsSection.class.getSimpleName();

    private MenuDialects dialects;

    /**
     * Last row bound as the saved dialect, so a tap on another dialect can unselect it.
     */
    private View selectedView;

    /**
     * Row tapped last while the app is on its first open; only that path sets it.
     */
    private View previousView;

    public MenuDialectsSection(Context context, String title, MenuDialects dialects) {
        super(context, title, R.layout.menu_dialects_layout);
        this.dialects = dialects;
    }

    @Override
    public int getContentItemsTotal() {
        return dialects.getDialects().size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View parentView) {
        return new MenuDialectsViewHolder(parentView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int indexOfSection) {
        final MenuDialectsViewHolder itemHolder = (MenuDialectsViewHolder)holder;

        MenuDialect dialect = dialects.getDialect(indexOfSection);

        // Stored so the click listener resolves the dialect from the row's position at tap time,
        // not the one bound here.
        itemHolder.setRelativePosition(indexOfSection);
        setImage(dialect, itemHolder);
        setTitle(dialect, itemHolder);
        setTag(dialect, itemHolder);

        // Mark selected dialect
        if (Preferences.loadDialect(context).equals(dialect.getId()) && !Preferences.isFirstOpen(context)) {
            selectedView = itemHolder.getRootView();
            selectedView.setSelected(true);
        } else {
            // Clearing is needed because a reused row view may still carry the selected state from
            // an earlier bind.
            itemHolder.getRootView().setSelected(false);
        }

        // Set enable/disable state
        if (dialect.getTag().equals("menu_item_coming_soon")) {
            ViewUtil.setGrayColorFilter(itemHolder.getImageView());
            itemHolder.getTitleView().setTextColor(resources.getColor(R.color.menu_item_disabled_text));
            itemHolder.getTagView().setTextColor(resources.getColor(R.color.menu_item_coming_soon));
            // A null listener drops any handler left on a reused row, so coming-soon dialects do
            // nothing when tapped.
            itemHolder.getRootView().setOnClickListener(null);
        } else {
            // Undoes the gray filter a reused row may carry from a coming-soon dialect.
            itemHolder.getImageView().clearColorFilter();
            itemHolder.getTitleView().setTextColor(resources.getColor(R.color.menu_text));
            itemHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuDialect dialect = dialects.getDialect(itemHolder.getRelativePosition());

                    // Update selection
                    if (!Preferences.loadDialect(context).equals(dialect.getId())) {
                        // The old highlight is cleared only when the tapped dialect differs from
                        // the saved one; tapping the current dialect leaves it selected.
                        if (selectedView != null) {
                            selectedView.setSelected(false);
                        }
                    }

                    // On first open, only mark the chosen view as selected
                    if (Preferences.isFirstOpen(context)) {
                        if (previousView != null) {
                            previousView.setSelected(false);
                            previousView.setPressed(false);
                        }

                        view.setSelected(true);
                        view.setPressed(true);
                        previousView = view;
                    } else {
                        Analytics.get().logDialect(dialect.getId(), dialect.getTitle());
                    }

                    // Change dialect
                    ScreenSlideActivity.changeDialect(dialect.getId());
                }
            });
        }
    }

}
