/*
 * Drives the purchase dialog from start to finish in Robolectric. Each test starts the main
 * activity through Shop and usually signs in. It then opens an issue's details from a home shelf,
 * taps Buy, and pays by card, takes a free download or spends Nectar points. The helpers are
 * chained: buy returns the latest dialog, choose selects a payment option by label, and card fills
 * the new-card fields and presses Buy; MyLibraryTest calls card as well. Results are checked
 * through visible texts, the library's cover SKUs and the latest dialog. PaymentGateway.paid is
 * static state shared between tests, and true lets card payments succeed.
 */
package com.alnolia.magreader.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.MainActivity;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.ui.details.Shop;
import com.alnolia.standin.PaymentGateway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Set;

/** Buying an issue through the purchase dialog: a card (refused, or paid in test only), a free issue, Nectar points. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @After
    public void refusingInANewProcess() {
        // The flag goes back to false after every test, because a test that sets it to true would
        // otherwise let card payments succeed in whichever test runs next, while the refusal test
        // expects the card to be refused.
        PaymentGateway.paid = false;
        Host.newProcess();
    }

    /** Opens an issue of a home shelf and taps its Buy; returns the dialog that opens. */
    static Dialog buy(MainActivity main, int shelf, String sku) throws Exception {
        // Home is selected first so the shelf with the given id is on screen; covers maps each
        // cover's SKU to its view, and get returns null for a SKU that shelf does not show.
        Shop.drawer(main, MainMenuItem.HOME);
        Shop.tap(Shop.covers(main.findViewById(shelf)).get(sku));
        // Hands over to the one-argument overload once the tapped cover's details are showing.
        return buy(main);
    }

    /** Taps Buy on the details shown: the portrait button, or the landscape panel's. */
    static Dialog buy(MainActivity main) throws Exception {
        // Portrait details carry details_buy_button; when findViewById returns null, the landscape
        // panel's buy_issue_button is tapped instead, which the tests run with the land qualifier
        // depend on.
        View buy = Shop.view(main).findViewById(R.id.details_buy_button);
        Shop.tap(buy != null ? buy : Shop.view(main).findViewById(R.id.buy_issue_button));
        // This is simply the most recent dialog shown, so when nobody is signed in it is the login
        // dialog rather than the purchase dialog.
        return ShadowDialog.getLatestDialog();
    }

    static List<String> texts(Dialog dialog) {
        // Texts are gathered from the dialog window's decor view, so titles, prices and spinner
        // labels can all be matched with one containsAll.
        return Host.texts(dialog.getWindow().getDecorView());
    }

    /** Chooses an option of the dialog's payment spinner by its label. */
    static void choose(Dialog dialog, String label) throws Exception {
        Spinner options = dialog.findViewById(R.id.buydialog_payment_options);
        for (int i = 0; i < options.getCount(); i++) {
            // Matching is by prefix of each item's toString, so "New card" picks the first option
            // starting with it, while the Nectar test passes the whole label with its points and
            // balance.
            if (options.getItemAtPosition(i).toString().startsWith(label)) {
                options.setSelection(i);
                // The selection is settled before returning, so the caller fills or clicks fields
                // only after what the change triggers has run.
                Host.settle();
                return;
            }
        }
        // Reaching the end means no option starts with the label; failing here names the missing
        // option instead of failing later on a wrong selection.
        throw new AssertionError(label + " not offered");
    }

    /** Pays with a new card; expiring in the dialog's last year, or in its first January when expired. */
    public static void card(Dialog dialog, String number, String name, boolean expired, String cvv) throws Exception {
        choose(dialog, "New card");
        ((TextView) dialog.findViewById(R.id.buydialog_cardnumber)).setText(number);
        ((TextView) dialog.findViewById(R.id.buydialog_holder)).setText(name);
        Spinner year = dialog.findViewById(R.id.buydialog_expiry_year);
        // Position 0 of the expiry-year spinner when expired, otherwise the last position; with
        // five years offered, expired selects index 0 and not expired index 4. The month spinner
        // is left untouched.
        year.setSelection(expired ? 0 : year.getCount() - 1);
        ((TextView) dialog.findViewById(R.id.buydialog_new_cv2)).setText(cvv);
        // Pressing Buy either pays or leaves a message in buydialog_message, as the checks test
        // shows, so callers inspect the dialog or the library afterwards.
        Shop.click(dialog.findViewById(R.id.buydialog_buy_button));
    }

    /**
     * Switches to the Library drawer item and returns the SKUs of its covers, the set each test
     * compares after a purchase.
     */
    static Set<String> library(MainActivity main) throws Exception {
        Shop.drawer(main, MainMenuItem.LIBRARY);
        return Shop.covers(Shop.view(main)).keySet();
    }

    @Test
    public void theGatewayRefusesACardAndNothingIsAdded() throws Exception {
        MainActivity main = Shop.start();
        Shop.signIn(main);
        // GM-2402 sits on home_collection3 and is not yet owned; the signed-in account starts with
        // GM-2401 only, which the last assertion relies on.
        Dialog dialog = buy(main, R.id.home_collection3, "GM-2402");
        assertTrue(texts(dialog).containsAll(List.of("Garden Monthly - February 2024", "£2.99", "New card")));
        card(dialog, "4111111111111111", "ann reader", false, "737");
        assertFalse(dialog.isShowing());
        // A refusal closes the purchase dialog and opens another, whose third text, index 2, must
        // begin with the refusal message.
        assertTrue(texts(ShadowDialog.getLatestDialog()).get(2).startsWith("The payment was not authorised"));
        assertTrue(Host.texts(Shop.view(main)).contains("Buy"));
        // Nothing changed: the details still offer Buy and the library still holds GM-2401 alone.
        assertEquals(Set.of("GM-2401"), library(main));
    }

    /**
     * The landscape qualifier below makes the details show the panel's buy_issue_button, the one
     * buy(main) falls back to and the test taps after buying.
     */
    @Test
    @Config(qualifiers = "w800dp-h480dp-normal-land-mdpi")
    public void aFreeIssueCompletesAndIsInMyMagazines() throws Exception {
        MainActivity main = Shop.start();
        Shop.signIn(main);
        Shop.drawer(main, MainMenuItem.HOME);
        Shop.tap(Shop.covers(main.findViewById(R.id.home_collection2)).get("TR-2403"));
        // away and back first: the details still show the purchase
        Host.leave(main);
        Host.back(main);
        Dialog dialog = buy(main);
        assertTrue(texts(dialog).containsAll(List.of("Trail Runner - Taster issue", "Free", "Download free", "Done")));
        Shop.click(dialog.findViewById(R.id.buydialog_buy_button));
        assertFalse(dialog.isShowing());
        // Once bought, the same button reads View in library, and tapping it opens My Magazines
        // holding both owned issues.
        assertTrue(Host.texts(Shop.view(main)).contains("View in library"));
        Shop.tap(Shop.view(main).findViewById(R.id.buy_issue_button));
        assertEquals("MainActivity MyLibraryFragment", Host.describe(main));
        assertEquals(Set.of("GM-2401", "TR-2403"), Shop.covers(Shop.view(main)).keySet());
    }

    @Test
    public void aCardPaidInTestLandsInTheLibrary() throws Exception {
        MainActivity main = Shop.start();
        Shop.signIn(main);
        // Set before paying so the card is accepted; the after-method puts it back to false.
        PaymentGateway.paid = true;
        card(buy(main, R.id.home_collection3, "GM-2402"), "4111111111111111", "ann reader", false, "737");
        assertTrue(Host.texts(Shop.view(main)).contains("View in library"));
        assertEquals(Set.of("GM-2401", "GM-2402"), library(main));

        // a subscription starts with the newest issue
        Shop.drawer(main, MainMenuItem.HOME);
        Shop.tap(Shop.covers(main.findViewById(R.id.home_collection3)).get("GM-2403"));
        // Every Button whose text is exactly £29.99 must have a background and is clicked;
        // contentEquals compares the CharSequence text directly.
        for (Button price : Shop.views(Shop.view(main), Button.class)) {
            if ("£29.99".contentEquals(price.getText())) {
                assertNotNull(price.getBackground());
                Shop.click(price);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog).containsAll(List.of("Garden Monthly - 12 issues", "£29.99")));
        card(dialog, "4111111111111111", "ann reader", false, "737");
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Thank you! Your subscription is complete."));
        // Subscribing from GM-2403 adds that issue, so the library grows from two issues to three.
        assertEquals(Set.of("GM-2401", "GM-2402", "GM-2403"), library(main));
    }

    @Test
    public void nectarPointsPayInFull() throws Exception {
        MainActivity main = Shop.start();
        Shop.signIn(main);
        // A Nectar number is saved through My Account's dialog before buying, and the purchase
        // spinner then offers the points option.
        Shop.drawer(main, MainMenuItem.MY_ACCOUNT);
        Shop.click(main.findViewById(R.id.settings_nectar));
        AlertDialog nectar = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) nectar.findViewById(R.id.settings_nectar_edit)).setText("12345678909");
        Shop.click(nectar.getButton(AlertDialog.BUTTON_POSITIVE));

        Dialog dialog = buy(main, R.id.home_collection3, "GM-2402");
        // The label holds price and balance: 300 points for the issue out of 1000, so after paying
        // My Account shows 1000 - 300 = 700.
        choose(dialog, "300 Nectar points (1000 available)");
        Shop.click(dialog.findViewById(R.id.buydialog_buy_button));
        assertEquals(Set.of("GM-2401", "GM-2402"), library(main));
        Shop.drawer(main, MainMenuItem.MY_ACCOUNT);
        assertTrue(Host.texts(main.findViewById(R.id.fragment_container)).contains("Balance: 700 points"));
    }

    @Test
    public void cardDetailsAreCheckedInTurnBeforeAnyPayment() throws Exception {
        MainActivity main = Shop.start();
        Shop.signIn(main);
        PaymentGateway.paid = true;
        Dialog dialog = buy(main, R.id.home_collection3, "GM-2402");
        TextView message = dialog.findViewById(R.id.buydialog_message);
        // Each call makes exactly one field bad, in the order number, name, expiry, CV2, and the
        // message must name that field.
        card(dialog, "4111", "ann reader", false, "737");
        assertEquals("Invalid card number", message.getText().toString());
        card(dialog, "4111111111111111", "a", false, "737");
        assertEquals("Invalid name", message.getText().toString());
        card(dialog, "4111111111111111", "ann reader", true, "737");
        assertEquals("Invalid expiry date", message.getText().toString());
        card(dialog, "4111111111111111", "ann reader", false, "73");
        assertEquals("Invalid CV2", message.getText().toString());
        // After four rejected attempts the dialog is still open and the library holds only
        // GM-2401, so no attempt reached the gateway even with paid set to true.
        assertTrue(dialog.isShowing());
        assertEquals(Set.of("GM-2401"), library(main));
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-normal-land-mdpi")
    public void buyingSignedOutSignsInFirstThenOffersThePurchase() throws Exception {
        MainActivity main = Shop.start();
        // Signed out, Buy first brings up the login dialog; after logging in, the latest dialog
        // must be the purchase dialog for the same issue.
        Dialog login = buy(main, R.id.home_collection3, "GM-2402");
        AccountTest.logIn(login, "reader@example.org", "readerpass1");
        Dialog purchase = ShadowDialog.getLatestDialog();
        // The message argument prints the dialog's texts if the check fails.
        assertTrue(texts(purchase).toString(), texts(purchase).containsAll(List.of("Garden Monthly - February 2024", "£2.99")));
        purchase.dismiss();
        // After dismissing, the landscape panel's previous-issues button opens the back issues
        // list, counting three.
        Shop.tap(Shop.view(main).findViewById(R.id.prev_issues_button));
        assertEquals(List.of("Garden Monthly: Previous issues", "(3)"), Shop.toolbar(main));
    }
}
