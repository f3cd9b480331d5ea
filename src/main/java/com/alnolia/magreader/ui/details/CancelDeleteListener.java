/*
 * Cancel button of the delete dialog: it leaves selection mode with deleteConfirmed false, so no
 * files of the selected issues are removed.
 */
package com.alnolia.magreader.ui.details;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

    final MyLibraryFragment fragment;

    CancelDeleteListener(MyLibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        fragment.deleteConfirmed = false;
        fragment.setSelectionMode(false);

        dialog.dismiss();
    }
}
