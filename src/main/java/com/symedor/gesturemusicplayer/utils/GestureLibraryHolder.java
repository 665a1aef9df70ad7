/*
 * Loads the gesture library lazily from a hidden file at the root of external storage and caches
 * it in a static field, so every caller shares one instance.
 */
package com.symedor.gesturemusicplayer.utils;

import android.content.Context;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.os.Environment;

import java.io.File;

public class GestureLibraryHolder {
    static final File gestureFile = new File(Environment.getExternalStorageDirectory(), ".GestureForMusic");
    public static GestureLibrary gestureLibrary;

    public static GestureLibrary getGestureLibrary(final Context context) {
        if (gestureLibrary == null) {
            gestureLibrary = GestureLibraries.fromFile(gestureFile);
            gestureLibrary.load();
        }
        return gestureLibrary;
    }
}
