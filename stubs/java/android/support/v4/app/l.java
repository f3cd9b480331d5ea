// Stands in for the support library's DialogFragment under its obfuscated name l: shows the fragment in a Dialog from c(Bundle) and removes it when dismissed.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

public class l extends Fragment {
    Dialog dialog;
    private boolean cancelable = true;
    private boolean dismissed;

    /** show */
    public void a(u manager, String tag) {
        dismissed = false;
        manager.a().a(0, this, tag).a();
    }

    /** dismiss */
    public void b() {
        dismiss(false);
    }

    /** setCancelable */
    public void b(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /** onCreateDialog */
    public Dialog c(Bundle savedInstanceState) {
        return new Dialog(l());
    }

    /** setRetainInstance: instances are not kept across activity re-creation here. */
    public void d(boolean retain) {
    }

    void dismiss(boolean allowStateLoss) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (manager != null) {
            af ft = manager.a().a(this);
            if (allowStateLoss) {
                ft.b();
            } else {
                ft.a();
            }
        }
    }

    @Override
    void performCreateView() {
        dialog = c(null);
        view = a(LayoutInflater.from(dialog.getContext()), null, null);
        if (view != null) {
            dialog.setContentView(view);
        }
        dialog.setOwnerActivity(l());
        dialog.setCancelable(cancelable);
        if (this instanceof DialogInterface.OnCancelListener) {
            dialog.setOnCancelListener((DialogInterface.OnCancelListener) this);
        }
        final Dialog shown = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // A dialog closed by the user (back, cancel, a button) takes its fragment away.
                if (dialog == shown) {
                    dismiss(true);
                }
            }
        });
    }

    @Override
    void performStart() {
        super.performStart();
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    void performStop() {
        super.performStop();
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    void performDestroyView() {
        Dialog d = dialog;
        dialog = null;
        view = null;
        if (d != null) {
            d.dismiss();
        }
    }
}
