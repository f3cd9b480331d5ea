/*
 * Runs the app once through Shop.start, then relaunches it through Host.launch and checks what the
 * splash does with what the first run stored. It checks the launch counter and first-launch date,
 * the stored person's sign-in, and whether Main opens on home or on the library. Host.next starts
 * the activity the splash asked for, and the splash is expected to be finishing by then.
 */
package com.alnolia.magreader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.helpers.PrefKey;
import com.alnolia.magreader.helpers.PrefManager;
import com.alnolia.magreader.slapi.model.Person;
import com.alnolia.magreader.ui.account.AccountTest;
import com.alnolia.magreader.ui.details.Shop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher: launch counting, the Play-services check, auto sign-in, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    @After
    public void newProcess() {
        Host.newProcess();
    }

    @Test
    public void splashSignsTheStoredPersonInAgainThenOpensMain() throws Exception {
        MainActivity first = Shop.start();
        // The first run has already recorded a first-launch date. The relaunch is checked against
        // it to keep the date, not overwrite it; 0 is only the fallback when the key is missing.
        long firstLaunch = PrefManager.getPreferences(Host.app(), PrefKey.FIRST_LAUNCH_DATE).getLong("first_launch_date", 0);
        Shop.signIn(first);
        // The access token from the first sign-in. A fresh sign-in at relaunch is expected to
        // produce a different one.
        String session = PersonManager.getPersonSession().accessToken;

        Activity splash = Host.launch();
        assertTrue(splash.isFinishing());
        MainActivity main = (MainActivity) Host.next();
        // Two launches are counted, the first run and this relaunch, because preferences persist
        // within a test even though statics were reset.
        assertEquals(2, PrefManager.getIntOrDefault(Host.app(), PrefKey.LAUNCHES, 0));
        assertEquals(firstLaunch, PrefManager.getPreferences(Host.app(), PrefKey.FIRST_LAUNCH_DATE).getLong("first_launch_date", 0));
        assertTrue(PersonManager.isLoggedIn());
        assertNotEquals(session, PersonManager.getPersonSession().accessToken);
        assertEquals("MainActivity HomeFragment", Host.describe(main));
        assertEquals("Ann Reader", AccountTest.header(main).get(0));
    }

    @Test
    public void splashDropsAStoredPersonWhoseSignInFails() throws Exception {
        MainActivity first = Shop.start();
        Shop.signIn(first);
        Person person = PersonManager.getPerson();
        // A stored password the store no longer accepts makes the splash's sign-in fail. The
        // stored person is then expected to be removed entirely, not only logged out.
        person.password = "changedelsewhere";
        PersonManager.setPerson(Host.app(), person);

        Host.launch();
        MainActivity main = (MainActivity) Host.next();
        assertFalse(PersonManager.isLoggedIn());
        assertNull(PersonManager.getPerson());
        assertEquals("Log in", AccountTest.header(main).get(0));
    }

    @Test
    public void offlineSplashGoesStraightToMainWithTheLibrary() throws Exception {
        MainActivity first = Shop.start();
        Shop.signIn(first);
        // Going offline before the relaunch, the splash is expected to skip sign-in and ask for
        // Main with load_library set.
        SessionTest.network(false);

        Activity splash = Host.launch();
        assertTrue(splash.isFinishing());
        // peek reads the queued intent without removing it, so Host.next below still starts that
        // same intent.
        Intent intent = shadowOf(Host.app()).peekNextStartedActivity();
        assertTrue(intent.getBooleanExtra("load_library", false));
        MainActivity main = (MainActivity) Host.next();
        assertEquals("MainActivity MyLibraryFragment", Host.describe(main));
    }
}
