package tk.jamun.volley.variables;

import com.android.volley.VolleyError;

/**
 * Stand-in for the maker's tk.jamun.volley request helpers (not available): the callbacks of
 * VolleyJsonArrayRequest's five-argument constructor.
 */
public class VolleyResponse {

    public interface Listener<T> {
        void onResponse(T response);
    }

    /**
     * errorCode is the HTTP status code, or -1 when no response came; errorMessage is never null.
     */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error, int errorCode, String errorMessage);
    }
}
