package com.selretix;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selretix.activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app: the backend stand-in on a free port, then Splash under Robolectric (the app's
 * host here), its 2 s, and the screen it opens. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Ui.startBackend();
        try {
            Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
            System.out.println("Started " + splash.getClass().getSimpleName());
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity screen = Ui.home(next);
            System.out.println("Reached " + screen.getClass().getSimpleName() + ", title: " + screen.getTitle());
            System.out.println("Shows: " + Ui.texts());
        } finally {
            Ui.stopBackend();
        }
    }
}
