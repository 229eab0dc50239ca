/*
 * Reads a raw resource, looked up by its name without extension, and returns its whole content as
 * a UTF-8 string, or null if it cannot be read.
 */
package com.obrovan.learn.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

public class AssetHelper {

    private static final String TAG = AssetHelper.class.getSimpleName();

    public static String loadJSONFromRaw(@NonNull Context context, @NonNull String filename) {
        String json;
        try {
            Resources resources = context.getResources();

            // An unknown name makes getIdentifier return 0, and opening id 0 throws
            // NotFoundException, which is caught below.
            InputStream is = resources.openRawResource(resources
                    .getIdentifier(filename, "raw", context.getPackageName()));

            // The buffer is sized from available() and filled with a single read call.
            int fileSize = is.available();
            byte[] buffer = new byte[fileSize];

            //noinspection ResultOfMethodCallIgnored
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            Log.e(TAG, "Unable to load json from asset. filename=" + filename, ex);
            return null;
        } catch (Resources.NotFoundException ex) {
            Log.e(TAG, "Resource not found. Unable to load json from asset. filename=" + filename, ex);
            return null;
        }
        return json;
    }

}
