/*
 * Loads a raw JSON resource by file name through AssetHelper and parses it with Gson into the
 * given class, returning it as Object for the caller to cast.
 */
package com.obrovan.learn.menu;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obrovan.learn.utils.AssetHelper;
import com.obrovan.learn.utils.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/**
 * Helper methods for section implementations to use
 */
public class MenuUtil {

    private static final String TAG = "MenuUtil";

    public static <T> Object loadSection(@NonNull Context context, @NonNull String fileName, @NonNull Class<T> classOfT) {
        String menuData = "";
        try {
            Gson gson = new GsonBuilder().create();
            menuData = AssetHelper.loadJSONFromRaw(context, fileName);
            // Malformed JSON is logged with the loaded text and yields null; other exceptions
            // propagate to the caller.
            return gson.fromJson(menuData, classOfT);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Unable to load Json of type=" + classOfT + " menuData=" + menuData);
        }

        return null;
    }
}
