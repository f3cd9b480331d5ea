/*
 * Drives the account dialogs the way a user would: helpers fill text fields, tap buttons through
 * Shop.click and read what the latest dialog or the drawer header shows. While logged out, the
 * drawer's library entry opens the login dialog. The register and forgotten-password dialogs open
 * from there, each becoming the latest dialog in turn. Tests check whether a dialog closes or
 * stays with a message, the PersonManager state, the fragment shown and the header's visible
 * texts. Statics are reset before and after each test.
 */
package com.alnolia.magreader.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.MainActivity;
import com.alnolia.magreader.helpers.LibraryCache;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.ui.details.Shop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Sign in, register, forgotten password and log out, from the drawer and the dialogs they open. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    @After
    public void newProcess() {
        // PersonManager and LibraryCache hold static state. Without this reset, a person signed in
        // by one test would still be signed in at the start of the next.
        Host.newProcess();
    }

    /** The dialog showing last. */
    public static Dialog dialog() {
        // Returns the most recently shown dialog, which may already be dismissed. The helpers rely
        // on each tap that opens a dialog making the new one the latest.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the field's text directly. It throws ClassCastException when id is not a TextView, and
     * NullPointerException when the dialog has no such view.
     */
    public static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    public static void tap(Dialog dialog, int id) throws Exception {
        Shop.click(dialog.findViewById(id));
    }

    /** Fills in the login dialog and taps "Log in". */
    public static Dialog logIn(Dialog login, String email, String password) throws Exception {
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, password);
        // Returns the same dialog, so callers can check whether it closed or stayed open with a
        // message.
        tap(login, R.id.login_button);
        return login;
    }

    /** Signs in through My Magazines, which asks a logged-out person to log in first. */
    public static Dialog signIn(MainActivity main, String email, String password) throws Exception {
        // While logged out, the library entry is expected to open the login dialog, which dialog()
        // then picks up.
        Shop.drawer(main, MainMenuItem.LIBRARY);
        return logIn(dialog(), email, password);
    }

    /** The texts of the views under root that are not hidden, in layout order. */
    public static List<String> shown(View root) {
        List<String> texts = new ArrayList<>();
        // The check is made on each view on the way down, so a hidden parent drops its whole
        // subtree, even children marked visible. Both INVISIBLE and GONE count as hidden.
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView) {
            // Edit fields are TextViews too, so an empty input shows up as an empty string in the
            // result.
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                texts.addAll(shown(((android.view.ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** What the drawer's header shows: the person or "Log in", and a status line. */
    public static List<String> header(MainActivity main) {
        ListView drawer = main.findViewById(R.id.list_menu);
        // Position 0 is the header row, which SessionTest's menu helper skips. Building it with no
        // convertView gives a fresh row that reflects the current state rather than a recycled
        // one.
        return shown(drawer.getAdapter().getView(0, null, drawer));
    }

    private static String shown(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        // null means the message view is hidden. An assertEquals expecting a message then fails
        // when no message shows.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void signInShowsThePersonAndOpensMyMagazines() throws Exception {
        MainActivity main = Shop.start();
        Shop.drawer(main, MainMenuItem.LIBRARY);
        Dialog login = dialog();
        // Two empty input fields come first, then the link and button labels in layout order. The
        // hidden message view adds nothing.
        assertEquals(List.of("", "", "Forgotten password?", "Register", "Log in"), shown(login.getWindow().getDecorView()));
        assertNotNull(login.findViewById(R.id.spinnerbutton_button).getBackground());
        logIn(login, "reader@example.org", "readerpass1");

        // After a good sign-in the dialog closes, the person is logged in, My Magazines shows with
        // its toolbar title, and the header holds only the person's name.
        assertFalse(login.isShowing());
        assertTrue(PersonManager.isLoggedIn());
        assertEquals("MainActivity MyLibraryFragment", Host.describe(main));
        assertEquals(List.of("Ann Reader"), header(main));
        assertEquals("My Magazines", Host.texts(main.findViewById(R.id.toolbar)).get(0));
    }

    @Test
    public void signInRefusesWrongPasswordAndEmptyFields() throws Exception {
        MainActivity main = Shop.start();
        // A wrong password leaves the dialog open with the failure message and nobody logged in.
        Dialog login = signIn(main, "reader@example.org", "wrongpass");
        assertTrue(login.isShowing());
        assertEquals(main.getString(R.string.account_login_failed), shown(login, R.id.login_message));
        assertFalse(PersonManager.isLoggedIn());

        // An empty email gets the invalid-email message first. With the email restored, an empty
        // password gets the invalid-password message.
        type(login, R.id.login_email, "");
        tap(login, R.id.login_button);
        assertEquals(main.getString(R.string.account_invalid_email), shown(login, R.id.login_message));
        type(login, R.id.login_email, "reader@example.org");
        type(login, R.id.login_password, "");
        tap(login, R.id.login_button);
        assertEquals(main.getString(R.string.account_invalid_password), shown(login, R.id.login_message));
        assertNull(shadowOf(Host.app()).getNextStartedService());
        // The refused sign-ins leave the home fragment in place.
        assertEquals("MainActivity HomeFragment", Host.describe(main));
    }

    private static Dialog register(MainActivity main, String email) throws Exception {
        Shop.drawer(main, MainMenuItem.LIBRARY);
        tap(dialog(), R.id.login_register_open);
        Dialog register = dialog();
        type(register, R.id.register_firstname, "nia");
        type(register, R.id.register_lastname, "jones");
        type(register, R.id.register_email, email);
        type(register, R.id.register_password, "niapass12");
        type(register, R.id.register_password_confirm, "niapass12");
        ((CheckBox) register.findViewById(R.id.register_checkbox_conditions)).setChecked(true);
        // Taps register and returns the dialog, whether it closed or stayed open with a message.
        tap(register, R.id.register_button);
        return register;
    }

    @Test
    public void registerCreatesAndSignsInTheAccount() throws Exception {
        MainActivity main = Shop.start();
        // A new email registers and signs in. The header is expected to show the typed first and
        // last names with capital initials.
        Dialog register = register(main, "nia@example.org");

        assertFalse(register.isShowing());
        assertTrue(PersonManager.isLoggedIn());
        assertEquals("nia@example.org", PersonManager.getPerson().email);
        assertEquals(List.of("Nia Jones"), header(main));
    }

    @Test
    public void registerRefusesATakenEmail() throws Exception {
        MainActivity main = Shop.start();
        // The email the sign-in tests use already has an account, so registration is refused with
        // the exists message and the dialog stays open.
        Dialog register = register(main, "reader@example.org");

        assertTrue(register.isShowing());
        assertEquals(main.getString(R.string.account_register_failed_exists), shown(register, R.id.register_message));
        assertFalse(PersonManager.isLoggedIn());
    }

    /** Types the email in the login dialog and opens the forgotten-password dialog from there. */
    private static Dialog forgotten(MainActivity main, String email) throws Exception {
        Shop.drawer(main, MainMenuItem.LIBRARY);
        // The email is typed into the login dialog first, so the test can check that it carries
        // over into the forgotten-password dialog's field.
        type(dialog(), R.id.login_email, email);
        tap(dialog(), R.id.login_register_forgotten);
        return dialog();
    }

    @Test
    public void forgottenPasswordReachesTheStore() throws Exception {
        MainActivity main = Shop.start();
        Dialog forgotten = forgotten(main, "reader@example.org");
        assertEquals("reader@example.org", ((TextView) forgotten.findViewById(R.id.forgotten_email)).getText().toString());
        tap(forgotten, R.id.forgotten_button);

        // The request succeeded, so the dialog closes and a success toast shows.
        assertFalse(forgotten.isShowing());
        assertEquals(main.getString(R.string.account_forgotten_password_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordRefusesAnInvalidEmail() throws Exception {
        MainActivity main = Shop.start();
        // An address with no at sign fails validation in the forgotten-password dialog, which
        // stays open with the invalid-email message.
        Dialog forgotten = forgotten(main, "reader.example.org");
        tap(forgotten, R.id.forgotten_button);

        assertTrue(forgotten.isShowing());
        assertEquals(main.getString(R.string.account_invalid_email), shown(forgotten, R.id.forgotten_message));
    }

    @Test
    public void logOutFromTheDrawerHeaderClearsPersonAndLibrary() throws Exception {
        MainActivity main = Shop.start();
        Shop.signIn(main);
        // One magazine in the cache before logging out makes the clearing observable below.
        assertEquals(1, LibraryCache.getMagazines().size());
        ListView drawer = main.findViewById(R.id.list_menu);
        // The click on the freshly built header row is expected to open the log-out dialog. settle
        // lets that dialog show before dialog() reads it.
        drawer.getAdapter().getView(0, null, drawer).performClick();
        Host.settle();
        Dialog logout = dialog();
        tap(logout, R.id.logout_button);

        assertFalse(logout.isShowing());
        assertFalse(PersonManager.isLoggedIn());
        // Logging out leaves the cache null, not an empty list.
        assertNull(LibraryCache.getMagazines());
        assertEquals("MainActivity HomeFragment", Host.describe(main));
        assertEquals(List.of("Log in"), header(main));
    }
}
