/*
 * A callback that reports a picked File together with the id of the picker that chose it.
 */
package com.selretix.helper;

import java.io.File;

public interface FilePickerListener {
    void onPicked(int pickerId, File file);
}
