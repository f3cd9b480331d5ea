/*
 * Closes the clicked dialog whatever the button id; createAlertDialog attaches it to its only
 * button.
 */
package com.alnolia.magreader.util;

import android.content.DialogInterface;

/**
 * Listener class to dismiss dialog.
 */
final class DismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
