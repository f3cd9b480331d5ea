/*
 * Closes the dialog when a button is clicked, whichever button was pressed.
 */
package com.dorvavo.magclonerreader.issues;

import android.content.DialogInterface;

final
class DismissListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
