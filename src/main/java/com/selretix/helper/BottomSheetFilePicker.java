package com.selretix.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks one image from the gallery. show() starts an image/* ACTION_GET_CONTENT from the fragment
 * given to setCallBack with request code 69; that fragment hands its result to onActivityResult,
 * which copies the picked content into a cache file and passes it to onPicked(pickerId, file).
 */
public class BottomSheetFilePicker {

    public static final int REQUEST_CODE = 69;

    private int pickerId;
    private Fragment fragment;
    private FilePickerListener listener;

    public void setCallBack(int pickerId, Fragment fragment, FilePickerListener listener) {
        this.pickerId = pickerId;
        this.fragment = fragment;
        this.listener = listener;
    }

    /**
     * Takes the same arguments as a dialog's show(); no sheet is drawn, the gallery opens at once.
     */
    public void show(FragmentManager manager, String tag) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        Uri uri = data.getData();
        File file = new File(context.getCacheDir(), "picked_" + pickerId + "_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("FilePicker", "Could not copy " + uri, e);
            return;
        }
        if (listener != null) {
            listener.onPicked(pickerId, file);
        }
    }
}
