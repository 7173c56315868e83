package com.selbelia.armlet.ui.blur;

import android.graphics.Bitmap;

import com.selbelia.armlet.utils.HLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Writes the bitmap to the file as a PNG; false when the file can't be written.
     */
    public static boolean storeImage(Bitmap image, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return image.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            HLog.e("ImageUtils", "storeImage", e);
            return false;
        }
    }
}
