/*
 * Cuts text at its last dot, so "song.mp3" becomes "song".
 */
package com.obrovan.learn.utils;

import android.support.annotation.NonNull;

public class StringUtil {

    public static String removeExtension(@NonNull String text) {
        return text.substring(0, text.lastIndexOf('.'));
    }

}
