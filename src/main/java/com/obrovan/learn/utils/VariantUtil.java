package com.obrovan.learn.utils;

public class VariantUtil {

    /**
     * Checks a fixed variant string, so the result is the same on every call.
     */
    public static boolean isInternal() {
        return "storeAr".contains("internal");
    }
}
