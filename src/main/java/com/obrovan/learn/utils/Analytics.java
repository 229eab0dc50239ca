/*
 * Records a content-selection event with three services at once: Firebase Analytics, Fabric
 * Answers and a OneSignal tag. One shared instance holds the Firebase handle, so init must run
 * with a context before events reach Firebase. The named log methods only fix the content type and
 * pass straight through to logContentView.
 */
package com.obrovan.learn.utils;

import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

public class Analytics {

    private static final String TAG = Analytics.class.getSimpleName();

    private static Analytics singleton = new Analytics();
    private FirebaseAnalytics firebaseAnalytics;

    private Analytics() {
    }

    public static Analytics get() {
        return singleton;
    }

    /**
     * Until this runs, every event skips Firebase and reports an error through Log.e instead.
     */
    public void init(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void logBook(String itemId, String itemName) {
        logContentView(itemId, itemName, "book");
    }

    public void logDialect(String itemId, String itemName) {
        logContentView(itemId, itemName, "dialect");
    }

    public void logAppLinks(String itemId, String itemName) {
        logContentView(itemId, itemName, "app_links");
    }

    public void logExtras(String itemId, String itemName) {
        logContentView(itemId, itemName, "more");
    }

    public void logAppRatingDialog(String itemId, String itemName) {
        logContentView(itemId, itemName, "app_rating_dialog");
    }

    /**
     * The same id, name and type feed all three services; for example logBook("7", "Alphabet")
     * sends type "book" to each of them.
     */
    public void logContentView(String itemId, String itemName, String contentType) {
        Bundle properties = new Bundle();
        properties.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        properties.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        properties.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);

        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, properties);
        } else {
            Log.e(TAG, "firebaseAnalytics is null");
        }

        // Answers is used only when Fabric reports it is initialized; otherwise this step is
        // skipped without any log.
        if (Fabric.isInitialized()) {
            Answers.getInstance().logContentView(
                    new ContentViewEvent()
                            .putContentName(itemName)
                            .putContentId(itemId)
                            .putContentType(contentType)
            );
        }

        // The tag key is the content type and its value the item name, for example book=Alphabet.
        OneSignal.sendTag(contentType, itemName);
    }
}
