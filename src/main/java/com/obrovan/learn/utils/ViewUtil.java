package com.obrovan.learn.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

public class ViewUtil {

    /**
     * Turns on the view's drawing cache and lays the view out at its own size, so that a view
     * that is never attached to a window still gives a bitmap. An attached view is laid out again
     * by its parent.
     */
    public static void createDrawingCache(View view) {
        view.setDrawingCacheEnabled(true);
        // An UNSPECIFIED spec with size 0 sets no limit, so the view measures to the size it asks
        // for itself.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public static void setGrayColorFilter(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        // With saturation 0 each colour becomes its grey level, and alpha stays as it was.
        matrix.setSaturation(0);
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
