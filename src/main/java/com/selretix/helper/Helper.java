/*
 * Static helpers with no shared state: window flags and colour for an activity, press feedback on
 * views, clearing the fragment back stack, toasts, screen width, and sharing text. Both share
 * methods go through shareText, which builds an ACTION_SEND text intent wrapped in a chooser.
 */
package com.selretix.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class Helper {

    /**
     * Lets the activity draw under the status bar.
     */
    public static void setTransparentStatusBar(Activity activity) {
        // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lays the content out under the status bar
        // while keeping the inset values steady as the bars change.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Dims the view while it is pressed. The touch is not consumed, so clicks still fire.
     */
    public static void setAlpha(View view) {
        // setOnTouchListener replaces any earlier listener, so if setAlpha and
        // bounceButtonSelector are both applied to one view, only the later call takes effect.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only DOWN dims and only UP or CANCEL restore; MOVE events leave the
                        // alpha as it is.
                        v.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                }
                // Returning false lets the view's own touch handling run, so click listeners still
                // fire.
                return false;
            }
        });
    }

    /**
     * Shrinks the view a little while pressed and springs it back on release. The touch is not
     * consumed, so clicks still fire.
     */
    public static void bounceButtonSelector(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Animates to 90% size over 100 ms; the UP branch animates back over the
                        // same 100 ms.
                        v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Pops every entry of the activity's (Home's) fragment back stack.
     */
    public static void clearFragmentStack(Context context) {
        // The cast requires a FragmentActivity; any other Context, such as the application, throws
        // ClassCastException.
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops all entries; the pop is asynchronous
            // and is carried out on the main thread's next pass.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the share chooser with a link to the app.
     */
    public static void appSharing(Context context) {
        // The label comes from the manifest through PackageManager, and the store link is built
        // from the package name.
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        shareText(context, appName, appName + "\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    /**
     * Opens the share chooser with the card's text.
     */
    public static void shareCardLink(Context context, String text) {
        shareText(context, "Share card", text);
    }

    private static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Passing no views does nothing.
     */
    public static void setAllWidgetVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }
}
