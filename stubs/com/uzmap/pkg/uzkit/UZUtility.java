package com.uzmap.pkg.uzkit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for APICloud's file helpers, which can't be had here.
 */
public class UZUtility {

    /** The image in that file, null where it can't be read. */
    public static Bitmap getLocalImage(String path) {
        return new File(path).canRead() ? BitmapFactory.decodeFile(path) : null;
    }

    public static InputStream guessInputStream(String path) throws IOException {
        return new FileInputStream(path);
    }
}
