/*
 * OK button of the delete dialog: it sets deleteConfirmed before leaving selection mode, so
 * setSelectionMode removes the selected issues' files.
 */
package com.alnolia.magreader.ui.details;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final MyLibraryFragment fragment;

    ConfirmDeleteListener(MyLibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        fragment.deleteConfirmed = true;
        fragment.setSelectionMode(false);

        dialog.dismiss();
    }
}
