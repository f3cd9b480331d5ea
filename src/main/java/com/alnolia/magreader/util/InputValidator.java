package com.alnolia.magreader.util;

import android.view.View;

import java.util.regex.Pattern;

/**
 * Validate views in layouts.  On failure, set failure background and focus on view.
 */
public class InputValidator {

	public static boolean validateName(String name, View view, int errorId) {
		Pattern pattern = Pattern.compile("^[\\w\\s\\-']{2,}$", Pattern.CASE_INSENSITIVE);
		return matchesPattern(pattern, name, view, errorId);
	}

	public static boolean validatePassword(String password, View view, int errorId) {
		// At least 8 letters, digits or underscores. Any space or punctuation fails.
		Pattern pattern = Pattern.compile("^[\\w\\d_]{8,}$", Pattern.CASE_INSENSITIVE);
		return matchesPattern(pattern, password, view, errorId);
	}

	public static boolean validateEmail(String email, View view, int errorId) {
		Pattern pattern = Pattern.compile("^[\\w\\d\\.\\-_]+@[\\w\\d\\.\\-_]+\\.\\w{2,}$", Pattern.CASE_INSENSITIVE);
		return matchesPattern(pattern, email, view, errorId);
	}

	public static boolean validateCardNumber(String number, View view, int errorId) {

		// Initialise
		final Pattern pattern = Pattern.compile("^\\d{16}$");

		// Exactly 16 digits after matchesPattern trims the input.
		return matchesPattern(pattern, number, view, errorId);
	}

	public static boolean validateCvv(String cvv, View view, int errorId) {

		// Initialise
		final Pattern pattern = Pattern.compile("^\\d{3}$");

		return matchesPattern(pattern, cvv, view, errorId);
	}

	/**
	 * Validate a loyalty card number.  11- or 19-digit loyalty card number supported. A valid 19-digit loyalty card
	 * number begins with '98263000' and ends with a check digit.  An 11-digit number is assumed to be the last
	 * 11 digits of a '98263000...........' 19-digit number.
	 * 
	 * @param ln	The loyalty card number
	 * @return		Is the loyalty card number valid?
	 */
	public static boolean validateLoyaltyCardNumber(String ln, View view, int errorId) {

		// Initialise
		boolean isValid = true;
		// ln must not be null, because length() is called before any check.
		int[] digits = new int[18];

		// Validate length
		isValid &= (ln.length() == 19 || ln.length() == 11);

		// Validate prefix
		if (isValid) {

			// Convert from 11-digit to 19-digit
			if (ln.length() == 11)
				ln = "98263000" + ln;

			// Compare prefix
			isValid &= (ln.substring(0, 8).equals("98263000"));
		}

		// Validate last digit is an integer and extract check digit
		String lnFirst18DigitsReversed = "";
		int checkDigit = 0;
		if (isValid) {

			// Extract first 18 digits
			String lnFirst18Digits = ln.substring(0, 18);

			// Reverse
			StringBuilder sb = new StringBuilder(lnFirst18Digits);
			// Reversing puts the digit just left of the check digit at index 0, which is one of
			// the doubled positions.
			lnFirst18DigitsReversed = sb.reverse().toString();

			// Extract check digit
			checkDigit = parseIntOrDefault(ln.substring(18), -1);

			// Validate check digit
			isValid &= (checkDigit != -1);
		}

		// Validate digits
		if (isValid) {

			// Iterate thru' digits and check they are all integers
			int i;
			for (i = 0; i < 18; ++i) {

				// Validate digit
				digits[i] = parseIntOrDefault(lnFirst18DigitsReversed.substring(i, i + 1), -1);
				if (digits[i] < 0 || digits[i] > 9) {

					// Digit is not acceptable
					isValid = false;
					break;
				}
			}
		}

		//Validate check digit
		if (isValid) {

			// Extract digits
			int sum = 0;
			for (int i = 0; i < 18; ++i) {

				// Calculate doubled digits
				digits[i] *= (2 - (i % 2));

				// Calculate number digit sum
				if (digits[i] > 9) {
					// A doubled digit above 9 becomes its digit sum, for example 7 × 2 = 14
					// becomes 1 + 4 = 5, the same as 14 - 10 + 1.
					digits[i] = digits[i] - 10 + 1;
				}

				// Accumulate digit sum
				sum += digits[i];
			}

			// Work out remainder and 10s complement
			int remaining = sum % 10;
			// Ten's complement of the last digit. A sum of 67 needs check digit 3, and a sum of 70
			// needs 0.
			remaining = (remaining == 0 ? 0 : 10 - remaining);

			// Validate last digit
			isValid &= (remaining == checkDigit);
		}

		// Handle failure
		if (!isValid && view != null) {
			view.setBackgroundResource(errorId);
			view.requestFocus();
		}

		return isValid;
	}

	private static int parseIntOrDefault(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) { }
		
		return defaultValue;
	}

	/**
	 * Input is trimmed first, so surrounding spaces are accepted. The ^ and $ anchors make find()
	 * match the whole string. Null always fails and marks the view.
	 */
	private static boolean matchesPattern(Pattern pattern, String name, View view, int errorId) {

		// Initialise
		boolean matched = false;

		// Match against pattern
		if (name != null && pattern.matcher(name.trim()).find()) {
			matched = true;
		} else if (view != null) {

			// Highlight failed view
			view.setBackgroundResource(errorId);

			// Place cursor focus on the failed field
			view.requestFocus();
		}

		return matched;
	}

}
