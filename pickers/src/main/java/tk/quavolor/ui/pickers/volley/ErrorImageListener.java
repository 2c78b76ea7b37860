/*
 * Callback interface through which an implementer receives a VolleyError.
 */
package tk.quavolor.ui.pickers.volley;

import com.android.volley.VolleyError;

public interface ErrorImageListener
{
  void onErrorResponse(VolleyError error);
}
