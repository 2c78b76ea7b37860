/*
 * Sets up an optional action bar with an up button and a title read from a string resource through
 * the activity, and returns that same bar; a null bar is returned unchanged.
 */
package tk.quavolor.ui.gallery.helper;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;

public class HelperActionBar {
    public static ActionBar getActionBar(ActionBar actionBar,
                                         int name,
                                         Activity activity) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(activity.getString(name));
            actionBar.setDisplayShowTitleEnabled(true);
        }
        return actionBar;
    }
}
