/*
 * Checks the parental gate and the book purchase flow. A fake in-app billing service, bound under
 * the store's component name, answers with fixed data: each product asked for costs "1,99 €" in
 * EUR, purchases list only the ids in owned and only for type inapp, with ownedResponse as the
 * response code, and buy requests are recorded but answered with null. bind also diverts the
 * AsyncTask executor into a list, so the billing start-up task runs only where a test runs those
 * runnables itself. forSale and downloaded read MenuDataHolder to tell which list holds a book.
 */
package com.obrovan.learn;

import static com.obrovan.learn.UserActions.answerGate;
import static com.obrovan.learn.UserActions.dialogMessage;
import static com.obrovan.learn.UserActions.gateAnswer;
import static com.obrovan.learn.UserActions.idle;
import static com.obrovan.learn.UserActions.menuRow;
import static com.obrovan.learn.UserActions.openMenu;
import static com.obrovan.learn.UserActions.position;
import static com.obrovan.learn.UserActions.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.obrovan.learn.menu.MenuDataHolder;
import com.obrovan.learn.utils.PlayAllContent;
import com.obrovan.learn.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /** A billing service as the store would bind it, with the products this test owns. */
    private static class BillingService extends IInAppBillingService.Stub {
        /**
         * Product ids getPurchases reports as owned; tests add to it between restores.
         */
        final ArrayList<String> owned = new ArrayList<>();
        /**
         * Response code getPurchases reports; a test sets 6 to see the failure path and then sets
         * it back to 0.
         */
        int ownedResponse = 0;
        /**
         * Each sku asked for through getBuyIntent or getBuyIntentExtraParams, in call order.
         */
        final List<String> buyIntents = new ArrayList<>();

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            ArrayList<String> details = new ArrayList<>();
            // One JSON detail per requested sku, all with the same price; price_amount_micros
            // 1990000 is 1.99 in the currency unit.
            for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
                details.add("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"title\":\"\",\"description\":\"\","
                        + "\"price\":\"1,99 €\",\"price_currency_code\":\"EUR\",\"price_amount_micros\":1990000}");
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            ArrayList<String> purchases = new ArrayList<>();
            // Only the "inapp" query returns the owned ids; any other type gets an empty list.
            for (String id : type.equals("inapp") ? owned : new ArrayList<String>()) {
                purchases.add("{\"productId\":\"" + id + "\",\"purchaseToken\":\"token\"}");
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", ownedResponse);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            // The null bundle means no purchase screen opens; the recorded sku is what a test
            // checks.
            buyIntents.add(sku);
            return null;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String token) {
            return 0;
        }

        @Override
        public int stub(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
                String newSku, String type, String payload) {
            return null;
        }

        @Override
        public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                String payload, Bundle extraParams) {
            // Delegating keeps a buy through either call recorded in buyIntents.
            return getBuyIntent(apiVersion, packageName, sku, type, payload);
        }

        @Override
        public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String token,
                Bundle extraParams) {
            return null;
        }

        @Override
        public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
            return 0;
        }
    }

    /**
     * Runnables the app hands to AsyncTask after bind; they sit here until a test runs them.
     */
    private final List<Runnable> background = new ArrayList<>();

    /** Binds the service when the app asks for billing; the library's start-up task waits in background. */
    private void bind(BillingService service) {
        // A bind to that component name receives this fake as its binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), service);
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    private static boolean forSale(String id) {
        return MenuDataHolder.getBuyBooks().getBook(id) != null;
    }

    private static boolean downloaded(String id) {
        return MenuDataHolder.getDownloadedBooks().getBooks().stream().anyMatch(book -> book.getId().equals(id));
    }

    @Test
    public void theParentalGateLetsOnlyTheShownDigitsThrough() {
        ScreenSlideActivity activity = start().get();
        int[] passed = {0};
        String wrongNumbers = activity.getString(R.string.parental_gate_wrong_numbers);
        // Each wrong attempt must bring the wrong-numbers message: "wrong" is the shown answer
        // with its first digit raised by one modulo 10, so 358 becomes 458 and 9 wraps to 0; the
        // others are empty input and two fixed digit strings. typed is the assertion message,
        // naming the failing attempt.
        for (String attempt : new String[] {"wrong", "", "12", "12345"}) {
            ParentalGate.show(activity, () -> passed[0]++);
            String answer = gateAnswer();
            String typed = attempt.equals("wrong")
                    ? (char) ('0' + (answer.charAt(0) - '0' + 1) % 10) + answer.substring(1) : attempt;
            answerGate(typed, DialogInterface.BUTTON_POSITIVE);
            assertEquals(typed, wrongNumbers, dialogMessage());
        }
        // Cancelling with the right digits shows no message and runs nothing, so the callback
        // count is still 0 after five gates.
        ParentalGate.show(activity, () -> passed[0]++);
        answerGate(gateAnswer(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(dialogMessage());
        assertEquals(0, passed[0]);

        // Only the right digits with the positive button run the callback, exactly once.
        ParentalGate.show(activity, () -> passed[0]++);
        answerGate(gateAnswer(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, passed[0]);
    }

    @Test
    public void buyingWithoutABillingServiceFailsAndTheBookStaysForSale() {
        // No billing service is bound here, so buying Colours after the gate reports iap_failed
        // and the book stays in the buy list.
        ScreenSlideActivity activity = start().get();
        openMenu(activity);
        menuRow(activity, R.string.book_colors).performClick();
        answerGate(gateAnswer(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.iap_failed), dialogMessage());
        assertTrue(forSale("colors"));
    }

    @Test
    public void aReportedPurchaseMovesTheBookToTheDownloadedBooksAndOpensIt() {
        ScreenSlideActivity activity = start().get();
        // Reporting the purchase of "alef.colors" directly moves Colours to the downloaded books,
        // grows play-all to 9 pages, marks the book read and opens it with its background.
        activity.onProductPurchased("alef.colors", null);
        idle();
        assertTrue(downloaded("colors") && !forSale("colors"));
        assertEquals(9, PlayAllContent.get().getSize());
        assertTrue(Preferences.isRead(activity, "colors"));
        assertEquals("colors", Preferences.loadAlbum(activity));
        assertEquals(Color.parseColor("#E0F7FA"), ((ColorDrawable) UserActions.pager(activity).getBackground()).getColor());

        // After a restart the move persists: play-all still says 9 pages, and the buy section is
        // gone, which menuRow shows by throwing AssertionError when no row has that title.
        activity.finish();
        activity = start().get();
        assertTrue(downloaded("colors") && !forSale("colors"));
        openMenu(activity);
        assertEquals("9 pages", ((TextView) menuRow(activity, R.string.book_play_all)
                .findViewById(R.id.menu_books_item_subtitle)).getText().toString());
        ScreenSlideActivity reopened = activity;
        assertThrows(AssertionError.class, () -> menuRow(reopened, R.string.menu_section_buy_more_books));
    }

    @Test
    public void restoringPurchasesMovesTheOwnedBooks() {
        // Restore runs three times against the fake: nothing owned gives the nothing message,
        // response 6 gives the failed message, and an owned "alef.colors" gives success and moves
        // Colours.
        BillingService service = new BillingService();
        bind(service);
        ScreenSlideActivity activity = start().get();
        openMenu(activity);
        menuRow(activity, R.string.extra_restore).performClick();
        idle();
        assertEquals(activity.getString(R.string.restore_purchases_nothing), dialogMessage());
        assertTrue(forSale("colors"));

        service.ownedResponse = 6;
        menuRow(activity, R.string.extra_restore).performClick();
        idle();
        assertEquals(activity.getString(R.string.restore_purchases_failed), dialogMessage());

        service.ownedResponse = 0;
        service.owned.add("alef.colors");
        menuRow(activity, R.string.extra_restore).performClick();
        idle();
        assertEquals(activity.getString(R.string.restore_purchases_successful), dialogMessage());
        assertTrue(downloaded("colors") && !forSale("colors"));
        // the open menu is rebuilt: the open book stays marked, Colours stands under "My books",
        // and "More books" is gone
        assertTrue(menuRow(activity, R.string.book_play_all).isSelected()
                && !menuRow(activity, R.string.book_animals).isSelected());
        // Colours must sit between the downloaded-books header and the dialect header.
        int colours = position(activity, R.string.book_colors);
        assertTrue(position(activity, R.string.menu_section_downloaded_books) < colours
                && colours < position(activity, R.string.menu_section_select_dialect));
        assertThrows(AssertionError.class, () -> menuRow(activity, R.string.menu_section_buy_more_books));
    }

    @Test
    public void pricesComeFromTheStoreAndStayCached() {
        // Running the collected start-up task completes billing setup and saves the currency code
        // EUR; the tag then reads "EUR 1.99", which matches the code and the micros rather than
        // the "1,99 €" price string.
        BillingService service = new BillingService();
        bind(service);
        ScreenSlideActivity activity = start().get();
        background.forEach(Runnable::run);
        idle();
        assertEquals("EUR", Preferences.getBillingCurrency(activity));
        openMenu(activity);
        assertEquals("EUR 1.99", ((TextView) menuRow(activity, R.string.book_colors)
                .findViewById(R.id.menu_item_tag)).getText().toString());
        // Buying after the gate sends exactly one buy request, for "alef.colors".
        menuRow(activity, R.string.book_colors).performClick();
        answerGate(gateAnswer(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("alef.colors"), service.buyIntents);

        // The next start is refused the billing binding, so "EUR 1.99" can only come from the
        // saved price.
        activity.finish();
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(
                "com.android.vending.billing.InAppBillingService.BIND");
        activity = start().get();
        openMenu(activity);
        assertEquals("EUR 1.99", ((TextView) menuRow(activity, R.string.book_colors)
                .findViewById(R.id.menu_item_tag)).getText().toString());
    }
}
