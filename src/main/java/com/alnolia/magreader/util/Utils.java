package com.alnolia.magreader.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alnolia.magreader.AppConstants;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.slapi.model.PersonSession;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Common utility methods.
 */
public class Utils {

	/**
	 * Not used by any method in this class.
	 */
	private static final AtomicInteger nextId = new AtomicInteger(1);

	/**
	 * Matches "MC" or "VISA" in any letter case. Any other value gives an empty string, and so
	 * does null, because the exception it causes is swallowed.
	 */
	public static String cardSchemeName(String cardScheme) {
		String schemeName = "";

		try {
			if (cardScheme.equalsIgnoreCase("MC"))
				schemeName = "Mastercard";
			else if (cardScheme.equalsIgnoreCase("VISA"))
				schemeName = "Visa";
		} catch (Exception e) {
		}

		return schemeName;
	}

	/**
	 * Return value of an amount in pence as a decimal number as a string in 2dp.
	 * @param pence The amount
	 * @return The string
	 */
	public static String formatPence(int pence) {

		// Initialise
		String decimal = null;

		//Produce decimal value (2 dp)
		try {
			// Dividing by 100.0 keeps the fraction, so 1234 gives "12.34" and -5 gives "-0.05".
			// The locale sets the decimal separator. Returns null only if formatting throws.
			decimal = String.format(AppConstants.locale, "%.2f", (pence / 100.0));
		} catch (Exception e) {
		}

		return decimal;
	}

	/**
	 * Replace middle digits of an 11-digit loyalty card number with ****.  If the number is not 11 characters long
	 * then return the original number
	 * @param num Card number
	 * @return The original number if not 11 characters long, otherwise a partially masked number
	 */
	public static String maskCardNumber(String num) {

		if (num != null && num.length() == 11) {
			StringBuilder n = new StringBuilder();
			n.append(num);
			// Positions 5 to 8 are replaced, which is four characters, so "12345678901" becomes
			// "12345****01". Null, or any other length, comes back unchanged.
			n.replace(5, 9, "****");
			num = n.toString();
		}

		return num;
	}

	public static PackageInfo getPackageInfo(Context context) {

		// Initialise
		PackageInfo packageInfo = null;

		// Get package information
		try {
			PackageManager manager = context.getPackageManager();
			// Returns null on any failure, including a null context or a package name the manager
			// cannot find.
			packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
		}

		return packageInfo;
	}

	/**
	 * Convert a string of digits into an integer (return -1 if conversion fails for any reason) 
	 *
	 * @param str The string
	 * @return The integer
	 */
	public static int parseDigits(String str) {

		// Initialise
		int value = -1;

		// Convert contents into integer
		try {
			// Every non-digit is stripped first, so "12-34" gives 1234 and a minus sign is lost.
			// An empty result, null, or a value above Integer.MAX_VALUE gives -1.
			value = Integer.valueOf(str.replaceAll("[^\\d]", ""));
		} catch (Exception e) {
		}

		return value;
	}

	/**
	 * Show an error dialog and return false if the current session's country is not GB.
	 */
	public static boolean checkInUk(Context context) {

		// Initialise
		boolean inUk = true;

		// Get PersonSession
		PersonSession personSession = PersonManager.getPersonSession();

		// With no session the user counts as in the UK. Only a country that is null or not exactly
		// "GB" (case-sensitive) shows the dialog and returns false.
		if (personSession != null) {
			// Get country
			String country = personSession.country;
			if (country == null || !country.equals("GB")) {
				createAlertDialog(context, R.string.dialog_not_in_uk_error, R.string.dialog_ok).show();
				inUk = false;
			}
		}

		return inUk;
	}

	/**
	 * Create an AlertDialog with an optional message and a single dismissing button.
	 *
	 * @param context      The context
	 * @param messageResId The message
	 * @param buttonResId  The button text
	 * @return The dialog, or null if it could not be created
	 */
	public static AlertDialog createAlertDialog(Context context, int messageResId, int buttonResId) {

		// Initialise
		AlertDialog dialog = null;

		// Create builder
		try {

			// Use application context if no reference supplied
			if (context == null)
				context = MagReaderApplication.getAppContext();

			// Create builder
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle(null)
					.setCancelable(true)
					.setPositiveButton(buttonResId, new DismissListener());

			// Configure message (optional)
			if (messageResId > 0)
				builder.setMessage(messageResId);

			// Create dialog
			dialog = builder.create();

		} catch (Exception e) {
			Logger.logError(context, "Failed to create AlertDialog", e);
		}

		// A messageResId of zero or less leaves the dialog with only the button. A null context
		// falls back to the application context. The result is null if building the dialog throws.
		return dialog;
	}

	/**
	 * Open an external application with an URI.
	 *
	 * @param context    The context
	 * @param uriAsText  The URI to be passed to the external application
	 */
	public static void openUrl(Context context, String uriAsText) {
		// The URI scheme decides which installed app receives the intent, for example http for a
		// browser.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uriAsText));
		context.startActivity(intent);
	}

	public static void hideKeyboard(android.support.v4.app.m fragment) {
		hideKeyboard(fragment.l());
	}

		public static void hideKeyboard(android.support.v4.app.p activity) {
		try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view, getCurrentFocus() is null. The resulting exception is only
            // logged and the keyboard stays as it is.
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			Logger.logError(activity, "Failed to hide keyboard", e);
		}
	}

	public static void hideKeyboard(android.support.v4.app.l fragment, View view) {
		try {
			InputMethodManager inputManager = (InputMethodManager) fragment.l().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the passed view's window token rather than the current focus. A null view ends
			// in the catch and is only logged.
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
			Logger.logError("Utils", "Failed to hide keyboard", e);
		}
	}

	public static void showKeyboard(android.support.v4.app.p activity) {
		try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT is a request the system may decline. A null focus is only logged.
            inputManager.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
		} catch (Exception e) {
			Logger.logError(activity, "Failed to show keyboard", e);
		}
	}

	public static void showKeyboard(android.support.v4.app.l fragment, View view) {
		try {
			InputMethodManager inputManager = (InputMethodManager) fragment.l().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} catch (Exception e) {
			Logger.logError("Utils", "Failed to show keyboard", e);
		}
	}

    /**
     * Lowercases everything, then uppercases each word's first letter and collapses whitespace
     * runs, so "  jOHN   smITH " becomes "John Smith". Null or blank input gives null.
     */
    public static String capitalizeWords(Editable editable) {

        // Initialise
        String capitalised = null;

        if (editable != null) {

            // Get string without leading/ trailing spaces
            String words = editable.toString().trim().toLowerCase(AppConstants.locale);

            // Parse if not zero length
            if (words.length() > 0) {

                // Separate words
                String[] list = words.split("\\s+");

                // Iterate thru' words amending first characters to upper-case
                StringBuilder sb = new StringBuilder();
                // trim() already removed leading whitespace, so split yields no empty word and
                // substring(0, 1) cannot throw.
                for (String word : list) {

                    // Convert first character to uppercase
                    StringBuilder capitalized = new StringBuilder(word.substring(0, 1).toUpperCase(AppConstants.locale));

                    // Append remaining characters
                    if (word.length() > 1)
                        capitalized.append(word.substring(1));

                    // Append to string
                    sb.append(capitalized);
                    // The trailing space after the last word is removed by the trim() below.
                    sb.append(" ");
                }

                // Output string
                capitalised = sb.toString().trim();
            }
        }

        return capitalised;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int textResId) {
        Toast.makeText(context, textResId, Toast.LENGTH_SHORT).show();
    }
}
