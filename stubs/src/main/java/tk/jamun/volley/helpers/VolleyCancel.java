package tk.jamun.volley.helpers;

import com.android.volley.Request;

/**
 * Stand-in for the maker's tk.jamun.volley request helpers (not available): cancels a request so
 * neither of its listeners runs afterwards. Takes null when nothing was started.
 */
public class VolleyCancel {

    public static void closeVolleyObject(Request<?> request) {
        if (request != null)
            request.cancel();
    }
}
