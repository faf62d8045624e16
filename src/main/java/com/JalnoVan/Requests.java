/*
 * Sends one string request on a new Volley queue and stops that queue once the request finishes,
 * whether it got a response or an error.
 */
package com.JalnoVan;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Sends a request on a queue of its own, whose worker threads stop once the request is answered.
 */
class Requests {

    static void send(Context context, Request<String> request) {
        final RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> finished) {
                // Each send owns its own queue, so stopping this queue affects no other request.
                requestQueue.stop();
            }
        });
        requestQueue.add(request);
    }
}
