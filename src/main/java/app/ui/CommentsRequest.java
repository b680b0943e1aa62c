/*
 * Volley JSON object request whose parsed body goes to a SorteioCommentsCallback and whose
 * failures go to a SorteioEmptyCommentsCallback.
 */
package app.ui;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public final class CommentsRequest extends JsonObjectRequest {
    public CommentsRequest(String url, SorteioCommentsCallback listener, SorteioEmptyCommentsCallback errorListener) {
        // The three-argument JsonObjectRequest constructor sends a GET with no request body.
        super(url, listener, errorListener);
    }

    /**
     * parseNetworkResponse only delegates to JsonObjectRequest and returns its result unchanged.
     */
    @Override
    public final Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {
        return super.parseNetworkResponse(networkResponse);
    }
}
