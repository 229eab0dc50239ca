/*
 * Lists related apps in the menu, one row per entry of the MenuAppLinks it was built with. Each
 * row shows the link's image and title. A click passes a callback to ParentalGate.show that opens
 * the matching store page and logs the choice to Analytics. goToLink maps the two known link ids
 * to package ids, tries the store app first and falls back to the store's web page.
 */
package com.obrovan.learn.menu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrovan.learn.ParentalGate;
import com.obrovan.learn.R;
import com.obrovan.learn.utils.Analytics;
import com.obrovan.learn.utils.Log;

/**
 * A section in the menu that lists other related apps.
 */
public class MenuAppLinkSection extends MenuSection {
    private static final String TAG = MenuAppLinkSection.class.getSimpleName();
    private static final String ARABIC_PACKAGE_ID = "com.obrovan.learn.arabicforkids";
    private static final String ENGLISH_PACKAGE_ID = "com.obrovan.learn.englishforkids";
    private MenuAppLinks appLinks;

    public MenuAppLinkSection(Context context, String title, MenuAppLinks appLinks) {
        super(context, title, R.layout.menu_extras_layout);
        this.appLinks = appLinks;
    }

    @Override
    public int getContentItemsTotal() {
        return appLinks.getAppLinks().size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new MenuExtrasViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder rvHolder, int pos) {
        MenuExtrasViewHolder holder = (MenuExtrasViewHolder) rvHolder;
        MenuAppLink item = appLinks.getAppLink(pos);
        // The position is stored on the holder and read again at click time, so a recycled row
        // opens the link it is currently bound to.
        holder.setRelativePosition(pos);
        setImage(item, holder);
        setTitle(item, holder);
        holder.getRootView().setOnClickListener(view -> {
            MenuAppLink appLink = appLinks.getAppLink(holder.getRelativePosition());
            ParentalGate.show(context, () -> {
                goToLink(appLink.getId());
                Analytics.get().logAppLinks(appLink.getId(), appLink.getTitle());
            });
        });
    }

    private void goToLink(String id) {
        String packageId;
        // Any id other than these two returns without opening anything.
        if (id.equals("learn_new_language_en")) {
            packageId = ENGLISH_PACKAGE_ID;
        } else if (id.equals("learn_new_language_ar")) {
            packageId = ARABIC_PACKAGE_ID;
        } else {
            return;
        }

        // The market scheme is handled by an installed store app, if there is one.
        final Uri marketUri = Uri.parse("market://details?id=" + packageId);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);

        // NO_HISTORY keeps the store screen off the back stack, and MULTIPLE_TASK with
        // NEW_DOCUMENT opens it as a separate task.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        try {
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException aex) {
            // Reached when no app handles the market scheme; the https page then opens in a
            // browser.
            try {
                // fall back to the web store page
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageId));
                context.startActivity(webIntent);
            } catch (ActivityNotFoundException ex) {
                // If neither intent resolves, the click only logs an error.
                Log.e(TAG, "Failed to go to play store to rate the app!", ex);
            }
        }
    }
}
