package com.selretix.controller;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The Application. Holds the one Volley queue every request goes through. When the system
 * property backend.url is set (for example http://127.0.0.1:8080), the leading
 * https://backend.example of each request URL is replaced with it; unset, URLs go out unchanged.
 */
public class AppController extends Application {
    private static final String ORIGIN = "https://backend.example";
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    // Read on every request, so a value set after start still applies.
                    String backendUrl = System.getProperty("backend.url");
                    if (backendUrl != null && !backendUrl.isEmpty() && originalUrl.startsWith(ORIGIN)) {
                        return backendUrl + originalUrl.substring(ORIGIN.length());
                    }
                    return originalUrl;
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
