/*
 * Blends two colours by mixing hue, saturation and value linearly; fraction 0 gives the start
 * colour and 1 the end colour.
 */
package com.obrovan.learn.utils;

import android.graphics.Color;

public class ColorUtil {

    public static int interpolate(int startColor, int endColor, float fraction) {
        float[] startHSV = new float[3];
        float[] endHSV = new float[3];

        Color.colorToHSV(startColor, startHSV);
        Color.colorToHSV(endColor, endHSV);

        float[] newHSV = new float[3];

        // Hue is mixed as a plain number, so hues 350 and 10 at fraction 0.5 give 180.
        newHSV[0] = startHSV[0] * (1 - fraction) + endHSV[0] * fraction;
        newHSV[1] = startHSV[1] * (1 - fraction) + endHSV[1] * fraction;
        newHSV[2] = startHSV[2] * (1 - fraction) + endHSV[2] * fraction;

        return Color.HSVToColor(newHSV);
    }

}
