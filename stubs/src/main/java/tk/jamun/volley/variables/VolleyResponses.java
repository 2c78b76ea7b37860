package tk.jamun.volley.variables;

/**
 * Stand-in for the maker's tk.jamun.volley request helpers (not available): the callbacks of
 * VolleyJsonArrayRequest's three-argument constructor, overridden by the callers.
 */
public class VolleyResponses {

    /**
     * response is the parsed answer (a JSONArray), message its text.
     */
    public void onResponse(Object response, String message) {
    }

    /**
     * statusCode is the HTTP status code, or -1 when no response came.
     */
    public void onErrorResponse(int statusCode, String errorMessage) {
    }
}
