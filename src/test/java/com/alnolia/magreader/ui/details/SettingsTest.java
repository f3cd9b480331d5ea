/*
 * Drives the three settings screens reached from the navigation drawer (My Account, Help &
 * Support, About) through their views, dialogs, toasts and started intents, and checks what each
 * control stores or shows. Most tests open a screen already signed in through signedInAt. Two
 * tests reach a screen signed out and check which controls are hidden or disabled. Each tap or
 * dialog press is followed by Host.settle before anything is read back. Dialogs are always found
 * through the most recently shown AlertDialog, so a dialog must be opened just before it is read.
 */
package com.alnolia.magreader.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.MainActivity;
import com.alnolia.magreader.helpers.LibraryCache;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.model.Magazine;
import com.dorvavo.magclonerreader.issues.IssueFiles;
import com.alnolia.magreader.ui.account.AccountTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Settings: My Account, Help & Support and About, reached through the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    @After
    public void newProcess() {
        Host.newProcess();
    }

    /**
     * Order matters: sign-in leaves the app on My Magazines, so the drawer step has to come after
     * it to land on the requested section.
     */
    private static MainActivity signedInAt(MainMenuItem section) throws Exception {
        MainActivity main = Shop.start();
        Shop.signIn(main);
        Shop.drawer(main, section);
        return main;
    }

    private static void tap(MainActivity main, int id) throws Exception {
        main.findViewById(id).performClick();
        Host.settle();
    }

    /**
     * Returns null for a view that is not VISIBLE, so assertNull on this helper checks that a
     * field is hidden, not that it is empty.
     */
    private static String text(MainActivity main, int id) {
        TextView view = main.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /**
     * Always the latest dialog shown, so a value read before the next tap or press still refers to
     * the dialog just opened.
     */
    private static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        Host.settle();
    }

    @Test
    public void myAccountSavesNectarCardAndMarketingAndListsNoCards() throws Exception {
        // Signed in, the account screen shows the account's email at once.
        MainActivity main = signedInAt(MainMenuItem.MY_ACCOUNT);
        assertEquals("MainActivity SettingsMyAccountFragment", Host.describe(main));
        assertEquals("reader@example.org", text(main, R.id.settings_email));

        tap(main, R.id.settings_nectar);
        ((TextView) alert().findViewById(R.id.settings_nectar_edit)).setText("12345678909");
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        // The 11-digit number comes back masked: the first five and last two digits stay, and the
        // middle four become asterisks.
        assertEquals("12345****09", text(main, R.id.settings_number_nectar));
        assertEquals("Balance: 1000 points", text(main, R.id.settings_balance_nectar));
        tap(main, R.id.settings_nectar);
        // Reopening the card dialog and pressing its neutral button removes the card, so the
        // prompt returns and both number and balance are hidden again.
        press(alert(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Add your Nectar card", text(main, R.id.settings_subtitle_nectar));
        assertNull(text(main, R.id.settings_number_nectar));
        assertNull(text(main, R.id.settings_balance_nectar));

        // Checking the marketing box and saving must persist: the box is still checked when the
        // dialog is reopened, and the negative button then closes it without a change.
        tap(main, R.id.settings_communications);
        ((CheckBox) alert().findViewById(R.id.settings_checkbox_marketing)).setChecked(true);
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        tap(main, R.id.settings_communications);
        assertTrue(((CheckBox) alert().findViewById(R.id.settings_checkbox_marketing)).isChecked());
        press(alert(), DialogInterface.BUTTON_NEGATIVE);

        tap(main, R.id.settings_payment);
        // With no saved cards, the payment dialog's view tree contains the "no cards" string.
        assertTrue(Host.texts(alert().getWindow().getDecorView()).contains(main.getString(R.string.dialog_no_cards)));
    }

    @Test
    public void myAccountAsksForSignInFirstAndRefusesABadNectarCard() throws Exception {
        MainActivity main = Shop.start();
        Shop.drawer(main, MainMenuItem.MY_ACCOUNT);
        // Signed out, the email field is hidden and log-out is disabled.
        assertNull(text(main, R.id.settings_email));
        assertFalse(main.findViewById(R.id.settings_logout_button).isEnabled());

        tap(main, R.id.settings_nectar);
        // Tapping the card entry while signed out first shows the login dialog, and the card
        // dialog appears only after a successful login.
        AccountTest.logIn(AccountTest.dialog(), "reader@example.org", "readerpass1");
        assertEquals("reader@example.org", text(main, R.id.settings_email));
        AlertDialog nectar = alert();
        assertTrue(nectar.isShowing());
        ((TextView) nectar.findViewById(R.id.settings_nectar_edit)).setText("12345678901");
        press(nectar, DialogInterface.BUTTON_POSITIVE);
        // A number whose last digit differs from the accepted one is refused; the dialog stays
        // open, a toast explains why, and the stored card stays empty.
        assertTrue(nectar.isShowing());
        assertEquals(main.getString(R.string.settings_nectar_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals("", PersonManager.getPerson().nectarCard);
    }

    @Test
    public void myAccountLogOutClearsPersonAndLibrary() throws Exception {
        MainActivity main = signedInAt(MainMenuItem.MY_ACCOUNT);
        // Log-out needs no confirmation dialog; one tap clears the person and the cached library
        // and returns to Home.
        tap(main, R.id.settings_logout_button);

        assertEquals(main.getString(R.string.settings_logout_successful), ShadowToast.getTextOfLatestToast());
        assertFalse(PersonManager.isLoggedIn());
        assertNull(LibraryCache.getMagazines());
        assertEquals("MainActivity HomeFragment", Host.describe(main));
        // The drawer header is back to offering only a login.
        assertEquals(List.of("Log in"), AccountTest.header(main));
    }

    @Test
    public void helpMailsSupportSavesColleagueCardAndRefreshesAndResetsTheLibrary() throws Exception {
        MainActivity main = signedInAt(MainMenuItem.HELP_SUPPORT);
        assertEquals("MainActivity SettingsHelpFragment", Host.describe(main));
        tap(main, R.id.settings_contact_support);
        // The support mail is started through a chooser, so the send intent itself is read from
        // the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The recipient array is wrapped in List.of so assertEquals compares its contents.
        assertEquals(List.of("contact@magazine-app.example"), List.of(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        assertEquals("Add your colleague card", text(main, R.id.settings_subtitle_colleague));
        tap(main, R.id.settings_colleague);
        ((TextView) alert().findViewById(R.id.settings_colleague)).setText("1234");
        // A 4-digit number is refused and the dialog stays open, so the next alert() call still
        // returns the same dialog.
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.settings_colleague_invalid), ShadowToast.getTextOfLatestToast());
        ((TextView) alert().findViewById(R.id.settings_colleague)).setText("1234567812345678");
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        // Once a 16-digit number is accepted, the subtitle shows it in full and a 10 percent
        // discount is set on the person.
        assertEquals("1234567812345678", text(main, R.id.settings_subtitle_colleague));
        assertEquals(10, PersonManager.getPerson().colleagueDiscountPercent);
        tap(main, R.id.settings_colleague);
        // The neutral button removes the card and restores the prompt.
        press(alert(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Add your colleague card", text(main, R.id.settings_subtitle_colleague));

        LibraryCache.clear();
        // After the cache is cleared, refresh has to reload it: the progress dialog must be closed
        // and the library must hold one magazine again.
        tap(main, R.id.settings_refreshlibrary_button);
        assertFalse(AccountTest.dialog().isShowing());
        assertEquals(1, LibraryCache.getMagazines().size());

        Magazine owned = LibraryCache.getMagazines().get(0).getIssue(0);
        File page = new File(IssueFiles.getIssueDirectory(Host.app(), owned.getReaderIssue()), "high/0001.bin");
        // mkdirs returns false when the folder already exists, so this also checks that no issue
        // folder existed before the file was made.
        assertTrue(page.getParentFile().mkdirs() && page.createNewFile());
        tap(main, R.id.settings_resetlibrary_button);
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        // Confirming the reset deletes the issue's stored pages but keeps the library's single
        // magazine.
        assertFalse(page.exists());
        assertEquals(1, LibraryCache.getMagazines().size());
    }

    @Test
    public void helpControlsNeedASignIn() throws Exception {
        MainActivity main = Shop.start();
        Shop.drawer(main, MainMenuItem.HELP_SUPPORT);
        // Signed out, the colleague card row is hidden and both library buttons are disabled.
        assertEquals(View.GONE, main.findViewById(R.id.settings_colleague).getVisibility());
        assertFalse(main.findViewById(R.id.settings_refreshlibrary_button).isEnabled());
        assertFalse(main.findViewById(R.id.settings_resetlibrary_button).isEnabled());
    }

    @Test
    public void aboutShowsVersionAndLicencesAndOpensTermsAndPrivacy() throws Exception {
        MainActivity main = signedInAt(MainMenuItem.ABOUT);
        assertEquals("MainActivity SettingsAboutFragment", Host.describe(main));
        String about = text(main, R.id.settings_desc_about);
        // Only the start and end of the version text are fixed; the middle is not checked, and the
        // text is passed as the message so a failure prints it.
        assertTrue(about, about.startsWith("1.0 (build 1; ") && about.endsWith("\nCountry: GB"));

        tap(main, R.id.settings_title_licences);
        assertTrue(Host.texts(alert().getWindow().getDecorView()).contains("Licences\nFonts: DejaVu, free licence."));
        tap(main, R.id.settings_title_termsandconditions);
        // Terms and privacy each start an ACTION_VIEW intent on their own page, read in the order
        // they were tapped.
        Intent terms = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://www.reader-shop.example/terms-and-conditions", terms.getDataString());
        tap(main, R.id.settings_title_privacypolicy);
        assertEquals("http://www.reader-shop.example/privacy-policy", shadowOf(Host.app()).getNextStartedActivity().getDataString());
    }
}
