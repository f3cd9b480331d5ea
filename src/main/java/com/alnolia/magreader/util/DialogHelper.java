package com.alnolia.magreader.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;

import com.alnolia.magreader.R;
import com.alnolia.magreader.ui.components.AlnoliaTextView;

/**
 * Class that provides various common utilities to show dialogs.<br/> 
 */
public class DialogHelper {

	/**
	 * Returns a simple dialog.
	 * @param context that will be used to inflate the dialog layout.
	 * @param message the string to display in the message area of the dialog.
	 * @param positiveButtonId the string resource id of the caption to show on the positive button.
	 * @return an instance of AlertDialog or null if the operation fails.
	 */
	public static AlertDialog createSimpleDialog( Context context, String message, int positiveButtonId ){
		AlertDialog dialog = null;
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder( context )
    			.setTitle( null )
    			.setCancelable( true )
    			.setPositiveButton(positiveButtonId,
    				new DismissOnClickListener());
			if ( message != null ){
    			View dialogView = LayoutInflater.from( context ).inflate(R.layout.dialog_simple, null);
    			AlnoliaTextView messageText = (AlnoliaTextView)dialogView.findViewById(R.id.dialog_message);
    			messageText.setText( Html.fromHtml(message) );
    			messageText.setMovementMethod(LinkMovementMethod.getInstance());
    			builder.setView(dialogView);
			}
    		dialog = builder.create();
		} catch (Exception e) {
			logDialogError( "getSimpleAlertDialog failed", e );
			dialog = null;
		}
		return dialog;
	}

	private static void logDialogError( String logMessage, Exception e ){
		Logger.logError( "DialogHelper", logMessage, e );
	}
}
