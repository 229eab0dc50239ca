/*
 * Holds the menu's app links, filled by Gson from the "appLinks" key; getAppLink throws on an
 * index outside the list.
 */
package com.obrovan.learn.menu;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds the list of app links.
 */
public class MenuAppLinks {
    @SerializedName("appLinks")
    private List<MenuAppLink> appLinks;

    public List<MenuAppLink> getAppLinks() {
        return appLinks;
    }

    public MenuAppLink getAppLink(int idx) {
        return appLinks.get(idx);
    }
}
