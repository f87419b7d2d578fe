/*
 * Shows a splash layout for two seconds, then opens Home and closes itself. The timer runnable is
 * built once in onCreate, posted on every resume and removed on pause and destroy. Leaving the
 * screen therefore stops the countdown, and returning starts the full delay again.
 */
package com.selretix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.selretix.R;
import com.selretix.helper.Helper;

public class Splash extends AppCompatActivity {
    private Handler handler;
    private Runnable runnable;
    /**
     * Delay in milliseconds before Home opens.
     */
    private static final long DELAY = 2000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.setTransparentStatusBar(this);
        Helper.setStatusBarColor(this, ContextCompat.getColor(this, android.R.color.transparent));
        setContentView(R.layout.activity_splash);
        setDetails();
    }

    private void setDetails() {
        handler = new Handler();
        runnable = new Runnable() {
            public void run() {
                startActivity(new Intent(Splash.this, Home.class));
                // finish keeps Splash out of the back stack, so pressing back in Home does not
                // show it again.
                finish();
            }
        };
    }

    private void removeCallback() {
        if (handler != null) {
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (handler != null && runnable != null) {
            // Posted on each resume because onPause removed any pending run, so at most one
            // countdown is queued.
            handler.postDelayed(runnable, DELAY);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        removeCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeCallback();
    }

}
