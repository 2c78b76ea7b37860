/*
 * True when the device runs Jelly Bean (API 16) or any later release.
 */
package tk.quavolor.ui.calendar.model;

import android.os.Build;

/**
 * Platform version checks.
 */
public class CheckOs {

    public static boolean checkForJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
