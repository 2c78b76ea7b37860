package tk.jamun.volley.classes;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

import tk.jamun.volley.variables.VolleyResponse;
import tk.jamun.volley.variables.VolleyResponses;

/**
 * Stand-in for the maker's tk.jamun.volley request helpers (not available): a Volley
 * JsonArrayRequest whose answers reach the listeners on the main thread (Volley's delivery).
 */
public class VolleyJsonArrayRequest extends JsonArrayRequest {

    public VolleyJsonArrayRequest(int method, String url, JSONArray jsonRequest,
                                  final VolleyResponse.Listener<JSONArray> listener,
                                  final VolleyResponse.ErrorListener errorListener) {
        super(method, url, jsonRequest, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error, statusCode(error), message(error));
            }
        });
    }

    public VolleyJsonArrayRequest(int method, String url, final VolleyResponses responses) {
        this(method, url, null, new VolleyResponse.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                responses.onResponse(response, response.toString());
            }
        }, new VolleyResponse.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, int errorCode, String errorMessage) {
                responses.onErrorResponse(errorCode, errorMessage);
            }
        });
    }

    /**
     * The HTTP status code, or -1 for a failure without a response (no connection, timeout, parse).
     */
    private static int statusCode(VolleyError error) {
        return error.networkResponse != null ? error.networkResponse.statusCode : -1;
    }

    /**
     * The body of an HTTP error, else the failure's own message, else its kind.
     */
    private static String message(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null && response.data.length > 0)
            return new String(response.data);
        if (error.getMessage() != null)
            return error.getMessage();
        return response != null ? error.getClass().getSimpleName() + " " + response.statusCode
                : error.getClass().getSimpleName();
    }
}
