/*
 * Callback contract that passes the clicked JamunAlertDialog back to the listener.
 */
package tk.quavolor.ui.gallery.utils;

import tk.quavolor.ui.gallery.helper.JamunAlertDialog;

public interface JamunDialogInterface {
    interface OnClickListener{
         void onClick(JamunAlertDialog jamunAlertDialog);
    }


}
