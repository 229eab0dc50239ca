/*
 * Frame layout holding rounded_image_view_layout whose content is read back as a bitmap from its
 * drawing cache.
 */
package com.obrovan.learn;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obrovan.learn.utils.ViewUtil;

public class RoundedRectangle extends FrameLayout {
    private View view;

    public RoundedRectangle(Context context) {
        super(context);
        // inflate with a root attaches the layout and returns that root, so view is this frame
        // itself, not the inflated child.
        view = LayoutInflater.from(context).inflate(R.layout.rounded_image_view_layout, this);
        ViewUtil.createDrawingCache(view);
    }

    public Bitmap getBitmap() {
        return view.getDrawingCache();
    }
}
