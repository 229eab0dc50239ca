package com.obrovan.learn.menu;

import com.google.gson.annotations.SerializedName;

/**
 * A book offered for purchase. The price is shown as given; without one the cached price is used.
 */
public class MenuBuyBook extends MenuBook {
    /**
     * Null when the json has no price key, because Gson leaves an absent key's field unset.
     */
    @SerializedName("price")
    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
