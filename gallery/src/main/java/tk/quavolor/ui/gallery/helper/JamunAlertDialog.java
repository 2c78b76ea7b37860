/*
 * Wraps an AlertDialog.Builder. The set methods record the title, message and buttons on the
 * builder, and show() applies the cancelable flag, creates a new AlertDialog and shows it.
 * dismiss() acts on the dialog from the latest show().
 */
package tk.quavolor.ui.gallery.helper;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import tk.quavolor.ui.gallery.utils.JamunDialogInterface;

/**
 * Confirm dialog built as a chain on the AppCompat AlertDialog; the positive listener gets this
 * dialog, and either button closes it.
 */
public class JamunAlertDialog {
    private final AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    /**
     * False until setAutoCancelable is called, so by default the dialog ignores back and outside
     * touches.
     */
    private boolean cancelable;

    public JamunAlertDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public JamunAlertDialog setTitle(@StringRes int title) {
        builder.setTitle(title);
        return this;
    }

    public JamunAlertDialog setMessage(@StringRes int message) {
        builder.setMessage(message);
        return this;
    }

    public JamunAlertDialog setAutoNegativeButton(@StringRes int name) {
        // With a null listener, the button only closes the dialog.
        builder.setNegativeButton(name, null);
        return this;
    }

    public JamunAlertDialog setPositiveButton(@StringRes int name, final JamunDialogInterface.OnClickListener onClickListener) {
        builder.setPositiveButton(name, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener gets this wrapper rather than the platform dialog.
                onClickListener.onClick(JamunAlertDialog.this);
            }
        });
        return this;
    }

    /**
     * Back and a touch outside close the dialog.
     */
    public JamunAlertDialog setAutoCancelable() {
        cancelable = true;
        return this;
    }

    public void show() {
        builder.setCancelable(cancelable);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(cancelable);
        alertDialog.show();
    }

    public void dismiss() {
        // Does nothing before show() or when the dialog is already closed.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
