package com.obrovan.learn.utils;

import com.obrovan.learn.BuildConfig;

public class VariantUtil {

    /**
     * Checks the build flavour, so the result is the same on every call.
     */
    public static boolean isInternal() {
        return BuildConfig.FLAVOR.contains("internal");
    }
}
