package com.selretix;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selretix.activity.Home;
import com.selretix.controller.ApiExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Drives the app the way a user does: starts the backend stand-in, taps, types and waits. */
public final class Ui {
    private static Backend backend;

    private Ui() {
    }

    /** Starts the backend stand-in on a free port and points the app's setting at it. */
    public static void startBackend() throws IOException {
        backend = Backend.start(0);
        System.setProperty("backend.url", "http://127.0.0.1:" + backend.port());
    }

    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Runs step while the service holds each request unanswered, as on a stalled network; when
     * step ends, those requests fail.
     */
    public static void stalled(Runnable step) throws IOException {
        try (ServerSocket stall = new ServerSocket(0)) {
            System.setProperty("backend.url", "http://127.0.0.1:" + stall.getLocalPort());
            step.run();
        } finally {
            System.setProperty("backend.url", "http://127.0.0.1:" + backend.port());
        }
    }

    /** Runs the main looper (Volley replies arrive there) until cond holds, for at most 10 s. */
    public static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; the screen shows " + texts());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Calls the app's service (name after https://backend.example/ws/) through ApiExecutor as a
     * screen does, files may be null; waits for the reply and returns its status.
     */
    public static String call(String service, Map<String, String> params, Map<String, File> files) {
        String[] status = new String[1];
        new ApiExecutor().withContext(app())
                .loadService("https://backend.example/ws/" + service)
                .setBundle(params)
                .setMultiFiles(files)
                .setObjectTypeCallback(new ApiExecutor.ObjectCallback() {
                    @Override
                    public <T> void response(String name, String s, T object) {
                        status[0] = s;
                    }
                }).execute();
        waitUntil(() -> status[0] != null);
        return status[0];
    }

    public static Home home() {
        return home(new Intent(app(), Home.class));
    }

    public static Home home(Intent intent) {
        controller = Robolectric.buildActivity(Home.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        current = controller.get();
        return controller.get();
    }

    /** Recreates the last Home, as turning the device does, and returns the new one. */
    public static Home recreate() {
        current = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    private static ActivityController<Home> controller;
    private static Activity current;

    /** The roots a user sees: the activity's window, then each dialog still showing, top last. */
    private static List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (current != null) {
            roots.add(current.getWindow().getDecorView());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        return roots;
    }

    /** Every text shown now, dialogs included, hints left out. */
    public static List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : roots()) {
            collect(root, out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    public static boolean shows(String text) {
        for (String t : texts()) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the screen has no spinner left, i.e. its replies have arrived. */
    public static void settle() {
        waitUntil(() -> !spins(current.getWindow().getDecorView()));
    }

    private static boolean spins(View v) {
        if (v instanceof android.widget.ProgressBar && v.isShown()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (spins(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until some text on screen contains text. */
    public static void waitFor(String text) {
        waitUntil(() -> shows(text));
    }

    /** The visible view with this id, looked for in the top dialog first. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(int id) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return (V) v;
            }
        }
        throw new AssertionError("no view " + id + " on screen: " + texts());
    }

    public static void type(int id, String value) {
        ((EditText) view(id)).setText(value);
    }

    public static void click(int id) {
        view(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the visible text view showing exactly this text, top dialog first. */
    public static void click(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), text);
            if (v != null) {
                v.performClick();
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" on screen: " + texts());
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of list whose view shows text, as a user tapping it would. */
    public static void clickRow(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (find(row, text) != null) {
                list.performItemClick(row, i, adapter.getItemId(i));
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\"");
    }

    /** Opens the side drawer's row with this label. */
    public static void drawer(String label) {
        // The drawer's own list: screens in content_frame may hold a listView too.
        View drawer = (View) current.findViewById(R.id.txt_username).getParent();
        clickRow((ListView) drawer.findViewById(R.id.listView), label);
    }

    /**
     * Signs a new user up through the app's own registration service, as Sign up does, and
     * returns the email. The app stores the user on success.
     */
    public static String signUp() {
        String email = "user" + System.nanoTime() + "@example.com";
        Map<String, String> params = new HashMap<>();
        params.put("firstname", "Ann");
        params.put("lastname", "Lee");
        params.put("email", email);
        params.put("password", "password1");
        params.put("mobile", "501234567");
        params.put("country_code", "+971");
        String status = call("user_register", params, null);
        if (!"SFD".equals(status)) {
            throw new AssertionError("sign up answered " + status);
        }
        return email;
    }
}
