/*
 * Static helpers for the newer screens: toast messages, int settings kept in one preferences file,
 * the avatar folder in app-specific external storage, image downsampling and scaling, a
 * phone-number check, and date and duration text. The methods keep no state of their own.
 * saveTempHeadBitmap goes through getHeadDir, which creates the folder on every call, so no set-up
 * step is needed first.
 */
package com.selbelia.armlet.pages.newpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import com.selbelia.armlet.utils.TimeUtil;
import com.selbelia.armlet.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 新版页面的工具方法
 */
public class Utils {
    private static final String CACHE_FILE_NAME = "data.cache";
    /**
     * Matches exactly eleven digits with a leading 1, so spaces, dashes or a leading + make the
     * match fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static void displayMsg(Context context, String msg) {
        ToastUtil.showMessage(context, msg);
    }

    /**
     * @return 保存的值, 没有保存过时返回 -1
     */
    public static int getSharedInt(Context context, String key) {
        // A stored -1 cannot be told apart from a missing key, so -1 should not be saved as a real
        // value.
        return context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_MULTI_PROCESS).getInt(key, -1);
    }

    public static void setSharedInt(Context context, String key, int value) {
        // commit() writes before returning, so a getSharedInt straight after sees the value.
        context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_MULTI_PROCESS).edit().putInt(key, value).commit();
    }

    /**
     * 头像所在的目录
     */
    public static String getHeadDir(Context context) {
        File dir = new File(context.getExternalFilesDir(null), "head");
        // mkdirs does nothing when the folder already exists, so repeated calls return the same
        // path.
        dir.mkdirs();
        return dir.getPath();
    }

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 读取图片, 缩小到边长不超过 400 像素
     */
    public static Bitmap getThumbnail(Uri uri, Context context) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size and decodes no pixels, but it uses up the stream,
        // which is why a second stream is opened below.
        options.inJustDecodeBounds = true;
        InputStream input = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(input, null, options);
        input.close();
        int sample = 1;
        // Doubles the sample until the longer side fits. A 3000x2000 photo gives 3000, 1500 and
        // 750, then 3000/8 = 375, so sample is 8.
        while (Math.max(options.outWidth, options.outHeight) / sample > 400) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        input = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return bitmap;
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // The x and y factors are separate, so the aspect ratio is not kept: a 200x100 bitmap
        // zoomed to 100x100 gets factors 0.5 and 1.0.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 头像存为头像目录下的 temphead.jpg
     */
    public static void saveTempHeadBitmap(Bitmap bitmap, Context context) {
        try {
            // Each call overwrites the same temphead.jpg at the highest JPEG quality. A failed
            // write is only printed, and the caller is not told.
            FileOutputStream out = new FileOutputStream(new File(getHeadDir(context), "temphead.jpg"));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 日期 yyyy-MM-dd
     */
    public static String getTime2(long time) {
        // Uses the device's default time zone, and time is in milliseconds since the epoch.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /**
     * 时长, 毫秒
     */
    public static String getTime4(long duration) {
        return TimeUtil.getDurationString(duration);
    }
}
