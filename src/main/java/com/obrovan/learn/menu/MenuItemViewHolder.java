/*
 * Base holder for a menu item row that looks up the image, title and tag views once at creation,
 * so section binders such as MenuSection's setImage, setTitle and setTag can fill them on each
 * bind; it also stores the item's position within its section, set by whoever binds it.
 */
package com.obrovan.learn.menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovan.learn.R;
import com.obrovan.learn.utils.ViewUtil;

public abstract class MenuItemViewHolder extends RecyclerView.ViewHolder {

    private final View rootView;
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView tagView;
    private int relativePosition;

    public MenuItemViewHolder(View view) {
        super(view);
        this.rootView = view;

        imageView = view.findViewById(R.id.menu_item_image);
        titleView = view.findViewById(R.id.menu_item_title);
        tagView = view.findViewById(R.id.menu_item_tag);

        // The image view's drawing cache is read later by MenuSection.setImage to build the
        // rounded-corner bitmap.
        ViewUtil.createDrawingCache(imageView);
    }

    public View getRootView() {
        return rootView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getTagView() {
        return tagView;
    }

    public void setRelativePosition(int relativePosition) {
        this.relativePosition = relativePosition;
    }

    public int getRelativePosition() {
        return relativePosition;
    }
}
