/*
 * Holds one page's drawable name, tint and background color strings, filled by Gson from the
 * "image", "tint" and "color" keys.
 */
package com.obrovan.learn.dataholders;

import com.google.gson.annotations.SerializedName;

/**
 * Used to hold the image file, tint and background.
 */
public class Item {
    @SerializedName("image")
    private String image;

    @SerializedName("tint")
    private String tint;

    @SerializedName("color")
    private String color;

    public String getImage() {
        return image;
    }

    public String getTint() {
        return tint;
    }

    public String getColor() {
        return color;
    }

    @Override
    public String toString() {
        return "image:" + image + " tint:" + tint + " color:" + color;
    }
}
