/*
 * Holds the extras list that Gson fills from the "extras" key and returns entries by position.
 */
package com.obrovan.learn.menu;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuExtras {

    @SerializedName("extras")
    private List<MenuExtra> extras;

    public List<MenuExtra> getExtras() {
        return extras;
    }

    public MenuExtra getExtra(int position) {
        return extras.get(position);
    }

}
