package com.talvavia.whatsmessage.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Static helpers for images and the settings kept in the default SharedPreferences.
 */
public class Utils {

    /** Keys of the default SharedPreferences written by SettingActivity and AutoChangeProfilePhoto. */
    public static final String BACKGROUND = "background";
    public static final String MY_PROFILE_PHOTO = "myProfilePhoto";

    /**
     * Decodes the image file at path, sampled down by a power of two so that it stays at least
     * reqWidth by reqHeight. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The file path of a picked image: the MediaStore DATA column of a content Uri, the path of a
     * file Uri, or null when neither gives one.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
            }
            cursor.close();
        }
        return path;
    }

    /** The string stored under key, or "" when there is none. */
    public static String getData(SharedPreferences sharedPreferences, String key) {
        return sharedPreferences.getString(key, "");
    }

    /** The chat wallpaper's path, or "" for the bundled one. */
    public static String getBackground(SharedPreferences sharedPreferences) {
        return getData(sharedPreferences, BACKGROUND);
    }

    /** My profile photo's path, or "" for the default picture. */
    public static String getMyPP(SharedPreferences sharedPreferences) {
        return getData(sharedPreferences, MY_PROFILE_PHOTO);
    }
}
