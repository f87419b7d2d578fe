/*
 * A Volley request whose params come from getParams, which Volley form-encodes into the body for
 * methods that carry one; with GET they are not added to the URL. The reply is decoded with the
 * header charset, or utf-8 by default, into a JSONObject. A body that is not a JSON object becomes
 * a ParseError for the error listener.
 */
package com.selretix.controller;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Sends the params form-encoded and parses the reply body as a JSONObject.
 */
public class RequestJson extends Request<JSONObject> {
    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;

    public RequestJson(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    /**
     * POST.
     */
    public RequestJson(String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, params, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() {
        // Returning null makes Volley send no body.
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(body), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // With a null listener a successful reply is dropped. Failures still reach the error
        // listener.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
