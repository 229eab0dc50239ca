/*
 * Menu item for one extra action; each is-check matches the id exactly against a fixed key so the
 * section can pick the handler.
 */
package com.obrovan.learn.menu;

public class MenuExtra extends MenuItem {

    public MenuExtra(String id, String image, String title) {
        this.id = id;
        this.image = image;
        this.title = title;
    }

    public boolean isRateApp() {
        // Calling equals on id means a null id throws NullPointerException.
        return this.id.equals("rate");
    }

    public boolean isShareApp() {
        return this.id.equals("share");
    }

    public boolean isFacebook() {
        return this.id.equals("facebook");
    }

    public boolean isYoutube() {
        return this.id.equals("youtube");
    }

    public boolean isContribute() {
        return this.id.equals("contribute");
    }

    public boolean isRestorePurchases() {
        return this.id.equals("restore");
    }

}
