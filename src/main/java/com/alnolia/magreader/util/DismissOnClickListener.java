package com.alnolia.magreader.util;

import android.content.DialogInterface;

/**
 * On click listener for the AlertDialog caller to simply close the dialog.
 */
final class DismissOnClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick( DialogInterface dialog, int which ) {
		dialog.dismiss();
	}
}
