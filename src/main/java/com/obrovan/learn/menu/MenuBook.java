package com.obrovan.learn.menu;

import com.google.gson.annotations.SerializedName;

/**
 * Base class of book list object from json config.
 */
public abstract class MenuBook extends MenuItem {
    /**
     * Filled by Gson from the "subtitle" key.
     */
    @SerializedName("subtitle")
    protected String subtitle;

    public String getSubtitle() {
        return subtitle;
    }
}
