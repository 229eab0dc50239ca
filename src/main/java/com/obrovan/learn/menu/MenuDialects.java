/*
 * Holds the dialect list that Gson fills from the "dialects" JSON key and returns entries by list
 * position.
 */
package com.obrovan.learn.menu;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuDialects {

    @SerializedName("dialects")
    private List<MenuDialect> dialects;

    public List<MenuDialect> getDialects() {
        return dialects;
    }

    public MenuDialect getDialect(int position) {
        return dialects.get(position);
    }

}
