package com.obrovan.learn.menu;

import com.google.gson.annotations.SerializedName;

/**
 * Base class of a menu entry from json config. Title and tag name R.string fields; image names a
 * drawable.
 */
public abstract class MenuItem {
    /**
     * Gson fills these fields from the json keys named in the annotations. Any key missing from
     * the config leaves its field null, so every getter may return null.
     */
    @SerializedName("id")
    protected String id;

    @SerializedName("image")
    protected String image;

    @SerializedName("title")
    protected String title;

    @SerializedName("tag")
    protected String tag;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }
}
