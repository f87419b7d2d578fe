/*
 * A Volley request that assembles a multipart/form-data body in memory. getBody writes the text
 * parts, then the file parts, then the closing delimiter, separated by the boundary that
 * getBodyContentType announces. Both methods read the same boundary field, so header and body
 * agree within one request object. The reply goes through parseNetworkResponse into a JSONObject
 * or a ParseError before deliverResponse hands it to the listener.
 */
package com.selretix.controller;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * POST multipart/form-data: one text part per param and one file part per non-null file entry
 * (the map itself may be null). The reply body is parsed as a JSONObject.
 */
public class MultiPartRequest extends Request<JSONObject> {
    /**
     * Set once per object from the current time in milliseconds. It must not occur inside any
     * part's content, or the receiver would split the body at that point.
     */
    private final String boundary = "----Boundary" + System.currentTimeMillis();
    private final Map<String, File> files;
    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;

    public MultiPartRequest(String url, Map<String, File> files, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.files = files;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    write(out, "--" + boundary + "\r\n");
                    write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                    // A null param value is sent as an empty field rather than the text "null".
                    write(out, (entry.getValue() == null ? "" : entry.getValue()) + "\r\n");
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    // An entry with no file sends nothing, not even a header, so the server sees
                    // that name as absent.
                    if (entry.getValue() == null) {
                        continue;
                    }
                    write(out, "--" + boundary + "\r\n");
                    write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + entry.getValue().getName() + "\"\r\n");
                    write(out, "Content-Type: application/octet-stream\r\n\r\n");
                    // Each file is copied in 8192-byte chunks, but the whole body still
                    // accumulates in memory, so memory use grows with the total file size.
                    InputStream in = new FileInputStream(entry.getValue());
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        // The finally block closes the file even when a read fails partway through
                        // the copy.
                        in.close();
                    }
                    // A CRLF ends the file content before the next delimiter begins.
                    write(out, "\r\n");
                }
            }
            // The closing delimiter carries two trailing dashes, which the multipart format uses
            // to mark the end of the body.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // Volley hands this to the error listener.
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // Names and values are encoded as UTF-8, so non-ASCII field text goes out as multi-byte
        // sequences.
        out.write(text.getBytes("UTF-8"));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to utf-8 when none is
            // given.
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(body), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
