package app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * No-op error handler; calling it changes nothing on screen.
 */
public final class HomeEmptyCallback implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {}
}
