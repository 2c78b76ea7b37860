package tk.jamun.volley.helpers;

import com.android.volley.Request;

import tk.quavolor.ui.pickers.volley.VolleySingleton;

/**
 * Stand-in for the maker's tk.jamun.volley request helpers (not available): queues requests on
 * VolleySingleton's RequestQueue. Call after VolleySingleton.setInstance.
 */
public class VolleyNeeds {

    private static final VolleyNeeds instance = new VolleyNeeds();

    public static VolleyNeeds get() {
        return instance;
    }

    public void addCalls(Request<?> request) {
        VolleySingleton.get().getRequestQueue().add(request);
    }
}
