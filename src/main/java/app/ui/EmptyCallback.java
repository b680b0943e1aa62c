package app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * No-op error handler; calling it has no effect at all.
 */
public final class EmptyCallback implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {}
}
