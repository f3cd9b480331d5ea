// Stands in for the support library's DialogFragment under its real name; onCreateDialog is reached from c(Bundle) and hands back to l.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends l implements DialogInterface.OnCancelListener {

    public DialogFragment() {
    }

    public void show(u manager, String tag) {
        a(manager, tag);
    }

    public void dismiss() {
        b();
    }

    public void dismissAllowingStateLoss() {
        dismiss(true);
    }

    public void setCancelable(boolean cancelable) {
        b(cancelable);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        return onCreateDialog(savedInstanceState);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.c(savedInstanceState);
    }
}
