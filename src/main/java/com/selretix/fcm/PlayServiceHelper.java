package com.selretix.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Hands out this install's device token: made once, kept in the app's preferences, and given to
 * the callback once, on the main thread.
 */
public class PlayServiceHelper {

    public interface Callback {
        void response(String deviceToken);
    }

    public PlayServiceHelper(Context context, final Callback callback) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String token = sp.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            sp.edit().putString("device_token", token).apply();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.response(deviceToken);
            }
        });
    }
}
