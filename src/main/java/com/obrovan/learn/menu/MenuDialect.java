/*
 * Menu item for one dialect, holding its id, image, title and tag.
 */
package com.obrovan.learn.menu;

public class MenuDialect extends MenuItem {

    public MenuDialect(String id, String image, String title, String tag) {
        this.id = id;
        this.image = image;
        this.title = title;
        this.tag = tag;
    }

}
