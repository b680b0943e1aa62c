package app.ui;

import e4.l_2;
import e4.q_2;

import f4.g_2;

import org.json.JSONObject;

/**
 * Request wired to the Sorteio comments success and empty-comments callbacks.
 */
public final class CommentsRequest extends g_2 {
    public CommentsRequest(String url, SorteioCommentsCallback listener, SorteioEmptyCommentsCallback errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * o only delegates to g_2 and returns its result unchanged.
     */
    @Override
    public final q_2<JSONObject> o(l_2 networkResponse) {
        q_2<JSONObject> result = super.o(networkResponse);
        return result;
    }
}
