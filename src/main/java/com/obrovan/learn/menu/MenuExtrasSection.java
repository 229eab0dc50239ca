/*
 * Shows the extra actions as menu rows and turns a tap into an external action: rating, sharing,
 * opening the Facebook page or YouTube channel, a contribution email behind a parental gate, or
 * restoring purchases. The click listener dispatches on the MenuExtra id checks, then logs the
 * tapped extra to Analytics whatever branch ran, including ids that match none. Most launchers try
 * an app-specific intent first and fall back to a web URL, catching ActivityNotFoundException so a
 * missing handler only logs an error.
 */
package com.obrovan.learn.menu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrovan.learn.ParentalGate;
import com.obrovan.learn.R;
import com.obrovan.learn.ScreenSlideActivity;
import com.obrovan.learn.utils.Analytics;
import com.obrovan.learn.utils.Log;

public class MenuExtrasSection extends MenuSection {

    private static final String TAG = MenuExtrasSection.class.getSimpleName();

    private static final String FACEBOOK_PAGE_ID = "examplepage";
    /**
     * Web address of the page, used as-is when the Facebook app is absent and embedded in the
     * newer app's deep link.
     */
    private static final String FACEBOOK_URL = "https://www.facebook.com/" + FACEBOOK_PAGE_ID;

    private static final String YOUTUBE_CHANNEL_ID = "EXAMPLE_CHANNEL_ID";
    private static final String YOUTUBE_URL = "https://www.youtube.com/channel/" + YOUTUBE_CHANNEL_ID;

    private MenuExtras extras;

    public MenuExtrasSection(Context context, String title, MenuExtras extras) {
        super(context, title, R.layout.menu_extras_layout);
        this.extras = extras;
    }

    @Override
    public int getContentItemsTotal() {
        return extras.getExtras().size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View parentView) {
        return new MenuExtrasViewHolder(parentView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int indexOfSection) {
        final MenuExtrasViewHolder itemHolder = (MenuExtrasViewHolder)holder;

        MenuExtra extra = extras.getExtra(indexOfSection);

        itemHolder.setRelativePosition(indexOfSection);
        setImage(extra, itemHolder);
        setTitle(extra, itemHolder);

        itemHolder.getRootView().setOnClickListener(view -> {
            // Looks up by the holder's stored position at click time, not the extra captured
            // during bind.
            MenuExtra clickedExtra = extras.getExtra(itemHolder.getRelativePosition());

            if (clickedExtra.isRateApp()) {
                rateApp();
            } else if (clickedExtra.isShareApp()) {
                shareApp();
            } else if (clickedExtra.isFacebook()) {
                openFacebookPage();
            } else if (clickedExtra.isYoutube()) {
                openYoutube();
            } else if (clickedExtra.isContribute()) {
                // sendEmail is deferred to the callback handed to ParentalGate.
                ParentalGate.show(context, () -> { sendEmail(); });
            } else if (clickedExtra.isRestorePurchases()) {
                ScreenSlideActivity.restorePurchases();
            }

            Analytics.get().logExtras(clickedExtra.getId(), clickedExtra.getTitle());
        });
    }

    private void rateApp() {
        // Open the Play Store app
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        // The market scheme targets an installed store app; if none handles it, the catch retries
        // with the https store page.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // Keep the Play Store out of our back stack
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Play Market is not installed
            try {
                // Same package id, as an https page any browser can open.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
            } catch (ActivityNotFoundException ex) {
                // No web browser installed
                Log.e(TAG, "Failed to go to play store to rate the app!", ex);
            }
        }
    }

    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.share_subject));
        intent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.share_body));
        // Wrapping in a chooser shows the app picker every time instead of using a remembered
        // default.
        context.startActivity(Intent.createChooser(intent, resources.getString(R.string.share_title)));
    }

    private void openFacebookPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URL depends on which Facebook app, if any, is installed.
        intent.setData(Uri.parse(getFacebookPageURL(context)));

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Opening facebook page failed!", e);
        }
    }

    // Method to get the facebook protocol url
    private String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the app is not installed, which
            // selects the plain web URL.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }

    private void openYoutube() {
        // Both intents are built up front; the web one is started only if no app handles the
        // vnd.youtube scheme.
        Intent ytIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + YOUTUBE_CHANNEL_ID));
        Intent ytWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE_URL));
        try {
            context.startActivity(ytIntent);
        } catch (ActivityNotFoundException ex) {
            // Falls back to the channel's web page.
            try {
                context.startActivity(ytWebIntent);
            } catch (ActivityNotFoundException e) {
                // No web browser installed
                Log.e(TAG, "Opening the video channel failed!", e);
            }
        }

    }

    private void sendEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits chooser targets to apps that accept email messages.
        emailIntent.setType("message/rfc822");
        // EXTRA_EMAIL takes a String array of recipients; the body starts empty for the user to
        // fill in.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "contact@mail.example" });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contribution");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        context.startActivity(Intent.createChooser(emailIntent, "Send Email"));
    }

}
