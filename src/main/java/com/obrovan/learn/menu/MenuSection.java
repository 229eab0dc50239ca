package com.obrovan.learn.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.obrovan.learn.R;
import com.obrovan.learn.RoundedRectangle;
import com.obrovan.learn.utils.Log;

import java.lang.reflect.Field;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

/**
 * Base class to handle loading common section elements and items.
 */
public abstract class MenuSection extends StatelessSection {

    private static final String TAG = "MenuSection";
    protected Context context;
    protected Resources resources;
    protected String packageName;
    protected String sectionTitle;
    private RoundedRectangle maskLayout;

    /**
     * All sections share the same header and footer layouts; only the item layout differs between
     * them.
     */
    public MenuSection(Context context, String menuTitle, int itemLayout) {
        super(R.layout.menu_header_layout, R.layout.menu_footer_layout, itemLayout);

        this.context = context;
        this.sectionTitle = menuTitle;
        resources = context.getResources();
        packageName = context.getPackageName();
        maskLayout = new RoundedRectangle(context);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new MenuHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        MenuHeaderViewHolder headerHolder = (MenuHeaderViewHolder) holder;
        headerHolder.getTitleView().setText(sectionTitle);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Security warning: Strings are taken from the menu data and converted to IDs
    ////////////////////////////////////////////////////////////////////////////////
    protected void setImage(MenuItem item, MenuItemViewHolder itemViewHolder) {
        ImageView imageView = itemViewHolder.getImageView();
        // getIdentifier returns 0 when no drawable has that name, and the view then shows none.
        int imageId = resources.getIdentifier(item.getImage(), "drawable", packageName);
        imageView.setImageResource(imageId);

        // Execute a delayed task to let the local image view get measured
        // so we can get it's drawing cache
        imageView.post(() -> {
            // Sets the rounded corner bitmap after image load
            Bitmap bitmap = getRoundedCornerBitmap(imageView.getDrawingCache(), maskLayout.getBitmap());
            // A null result, meaning there was no cache or no mask, keeps the plain drawable.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Security warning: Strings are taken from the menu data and converted to IDs
    ////////////////////////////////////////////////////////////////////////////////
    protected void setTitle(MenuItem item, MenuItemViewHolder itemViewHolder) {
        // The title is a field name in R.string, looked up by reflection. An unknown name is only
        // logged and the title view keeps its previous text.
        try {
            Class res = R.string.class;
            Field field = res.getField(item.getTitle());
            int titleId = field.getInt(null);
            itemViewHolder.getTitleView().setText(titleId);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "Failed to find title string " + item.getTitle(), e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException when getting title string" + item.getTitle(), e);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Security warning: Strings are taken from the menu data and converted to IDs
    ////////////////////////////////////////////////////////////////////////////////
    protected void setTag(MenuItem item, MenuItemViewHolder itemViewHolder) {
        String tag = item.getTag();
        // An empty tag clears the tag view, so a recycled holder shows no text of an earlier item.
        if (!tag.isEmpty()) {
            try {
                Class res = R.string.class;
                Field field = res.getField(tag);
                int tagId = field.getInt(null);
                itemViewHolder.getTagView().setText(tagId);
            } catch (NoSuchFieldException e) {
                Log.e(TAG, "Failed to find tag string " + tag, e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "IllegalAccessException when getting tag string" + tag, e);
            }
        } else {
            itemViewHolder.getTagView().setText("");
        }
    }

    /**
     * Returns a rounded corner bitmap of the original bitmap with the shape of the mask bitmap.  The mask
     * bitmap must be in a shape with transparent pixels around the shape.  The mask will dictate
     * the shape of the original bitmap.
     *
     * @param original original bitmap to be masked
     * @param mask     Masked shaped defining the resulting bitmap shape
     * @return the masked bitmap
     */
    private Bitmap getRoundedCornerBitmap(Bitmap original, Bitmap mask) {

        if (original == null || mask == null) {
            return null;
        }

        Bitmap output = Bitmap.createBitmap(original.getWidth(),
                original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the pixels already drawn only where the mask is opaque, which trims the
        // corners to the mask shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawBitmap(original, 0, 0, null);
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);

        return output;
    }
}
