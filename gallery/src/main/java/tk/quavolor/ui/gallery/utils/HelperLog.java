/*
 * Writes debug-level log messages under one fixed tag.
 */
package tk.quavolor.ui.gallery.utils;

import android.util.Log;

public class HelperLog {

    public static void log(String str){
        Log.d("jamun",str);
    }
}
