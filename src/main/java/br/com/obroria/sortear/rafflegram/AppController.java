package br.com.obroria.sortear.rafflegram;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide application object that owns the single request queue shared by every screen.
 */
public class AppController extends Application {

    public static AppController instance;

    /**
     * Base of the Instagram web requests of every screen. A run may point it at a local replacement
     * (stubs/instagram/InstagramServer) with -Dinstagram.url=http://localhost:PORT.
     */
    public static String baseUrl = System.getProperty("instagram.url", "https://www.instagram.com");

    public RequestQueue requestQueue;

    /**
     * The queue is created on the first call, not in onCreate, and is then reused for every later
     * request.
     */
    public final void addToRequestQueue(Request<?> networkRequest) {
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        RequestQueue queue = this.requestQueue;
        // Registers the request with the queue, then hands it to the cache or network dispatcher
        queue.add(networkRequest);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Activities read this static field to reach the queue; Android runs this before any
        // activity is created.
        instance = this;
    }
}
