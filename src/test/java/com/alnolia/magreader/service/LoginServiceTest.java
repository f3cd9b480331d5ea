package com.alnolia.magreader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.R;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in through LoginService: the store's answer parsed into the person and session, or refused. */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

    /** Runs LoginService as the sign-in dialog starts it and returns its broadcast. */
    static Intent login(String email, String password) throws Exception {
        StandIns.start();
        return Host.serviceResult(new Intent(Host.app(), LoginService.class).putExtra("email", email)
                .putExtra("password", password), "com.alnolia.magreader.SERVICE_LOGIN");
    }

    @Test
    public void signsInWithTheAccountsPasswordOnly() throws Exception {
        Intent refused = login("reader@example.org", "wrongpass1");
        assertFalse(refused.getBooleanExtra("success", true));
        assertEquals(R.string.account_login_failed, refused.getIntExtra("message_id", 0));
        assertFalse(PersonManager.isLoggedIn());

        assertTrue(login("reader@example.org", "readerpass1").getBooleanExtra("success", false));
        assertTrue(PersonManager.isLoggedIn());
        assertEquals(1001, PersonManager.getPerson().id);
        assertEquals("Ann Reader", PersonManager.getPerson().displayName);
        assertEquals(1001L, (long) PersonManager.getPersonSession().personId);
    }
}
