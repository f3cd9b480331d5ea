/*
 * Calls the InputValidator checks for email, password, loyalty card, payment card and CVV with
 * edge-case inputs and checks each result. Most calls pass a null field, so only the boolean
 * result is checked. The email test passes a real EditText to see what happens to the field on
 * failure and on success.
 */
package com.alnolia.magreader.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The field checks that the sign-in, register and payment dialogs run before they call the store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputValidatorTest {

    /**
     * The colour resource passed to every check as the highlight argument.
     */
    private final int highlight = android.R.color.holo_red_dark;

    private EditText field() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // Made focusable in touch mode so that hasFocus can show whether a failed check moved
        // focus to the field.
        field.setFocusableInTouchMode(true);
        return field;
    }

    @Test
    public void badEmailMarksTheFieldAndTakesFocus() {
        EditText field = field();
        assertFalse(InputValidator.validateEmail("not-an-email", field, highlight));
        // A refused email gives the field a background and the focus.
        assertNotNull(field.getBackground());
        assertTrue(field.hasFocus());

        EditText good = field();
        // The background is cleared first, so the later assertNull shows that an accepted email,
        // even with spaces around it, sets no highlight.
        good.setBackground(null);
        assertTrue(InputValidator.validateEmail(" reader@example.com ", good, highlight));
        assertNull(good.getBackground());
    }

    @Test
    public void emptyAndShortInputIsRefused() {
        // A null email with a null field is refused without throwing.
        assertFalse(InputValidator.validateEmail(null, null, highlight));
        assertFalse(InputValidator.validatePassword("short", null, highlight));
        // A password of sufficient length is still refused if it contains a space.
        assertFalse(InputValidator.validatePassword("has space1", null, highlight));
        assertTrue(InputValidator.validatePassword("longenough1", null, highlight));
    }

    @Test
    public void loyaltyCardNeedsPrefixAndCheckDigit() {
        // The 19-digit form and the bare 11-digit form are both accepted; changing only the last
        // digit or only the leading digits makes it fail.
        assertTrue(InputValidator.validateLoyaltyCardNumber("9826300012345678909", null, highlight));
        assertTrue(InputValidator.validateLoyaltyCardNumber("12345678909", null, highlight));
        assertFalse(InputValidator.validateLoyaltyCardNumber("9826300012345678901", null, highlight));
        assertFalse(InputValidator.validateLoyaltyCardNumber("1111111112345678909", null, highlight));
    }

    @Test
    public void cardNumberAndCvvTakeExactDigitCounts() {
        assertTrue(InputValidator.validateCardNumber("4111111111111111", null, highlight));
        // One digit short of 16 fails, and a letter in the CVV fails.
        assertFalse(InputValidator.validateCardNumber("411111111111111", null, highlight));
        assertTrue(InputValidator.validateCvv("737", null, highlight));
        assertFalse(InputValidator.validateCvv("73a", null, highlight));
    }
}
