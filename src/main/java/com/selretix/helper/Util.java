package com.selretix.helper;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import java.util.UUID;

public class Util {

    /**
     * An id made from the device's build fields: the same on every call on one device.
     */
    public static String getUniquePseudoID() {
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        return new UUID(device.hashCode(), fingerprint.hashCode()).toString();
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True while the view can still scroll towards its top.
     */
    public static boolean canScrollUp(View view) {
        return view.canScrollVertically(-1);
    }

    public static Spanned fromHTML(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
