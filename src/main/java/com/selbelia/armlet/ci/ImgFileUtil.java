/*
 * Saves bitmaps as PNG files and exposes a ci123 folder on external storage as the image
 * directory. Callers build a full file path, usually under getPath(), and pass it to save.
 */
package com.selbelia.armlet.ci;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgFileUtil {
    /**
     * Computed once when the class loads, from the external storage root at that moment.
     */
    private final static String imagedirstr = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/ci123";

    public static String getPath(){
        return imagedirstr;
    }

    /**
     * Returns true once the PNG is written and closed, and false if opening or writing throws
     * IOException; the parent directory has to exist already.
     */
    public static boolean save(Bitmap bitmap, String imagePath) {
        File image = new File(imagePath);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(
                    new FileOutputStream(image));
            // PNG is a lossless format, so Android ignores the quality value 60 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 60, bos);
            bos.flush();
            bos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Makes sure the stream is closed when the write fails partway through; an error
            // during that close is ignored.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }
}
