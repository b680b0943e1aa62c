package br.com.obroria.sortear.rafflegram;

import android.app.Application;

import network.RequestQueue;

import toolbox.NetworkRequest;
import toolbox.RequestQueues;

/**
 * Process-wide application object that owns the single request queue shared by every screen.
 */
public class AppController extends Application {

    public static AppController instance;

    public RequestQueue requestQueue;

    /**
     * The queue is created on the first call, not in onCreate, and is then reused for every later
     * request.
     */
    public final void addToRequestQueue(NetworkRequest networkRequest) {
        if (this.requestQueue == null) {
            this.requestQueue = RequestQueues.newRequestQueue(getApplicationContext());
        }
        RequestQueue queue = this.requestQueue;
        // Registers the request with the queue, then hands it to the cache or network dispatcher
        networkRequest.requestQueue = queue;
        // The request is registered under the set's own lock so the add is serialized with any
        // other code that locks currentRequests.
        synchronized (queue.currentRequests) {
            queue.currentRequests.add(networkRequest);
        }
        // Each request gets the next number from the shared counter, so numbers are unique and
        // increasing within this queue.
        networkRequest.sequence = queue.sequenceGenerator.incrementAndGet();
        networkRequest.addMarker("add-to-queue");
        queue.sendRequestEvent(networkRequest, 0);
        if (!networkRequest.shouldCache) {
            queue.networkQueue.add(networkRequest);
        } else {
            queue.cacheQueue.add(networkRequest);
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Activities read this static field to reach the queue; Android runs this before any
        // activity is created.
        instance = this;
    }
}
