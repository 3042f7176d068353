package com.branelin.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Temp image files for camera captures, shared through this app's FileProvider
 * (authority: package name + ".fileprovider", cache dir as path "images"), and the way back from
 * an image Uri to its file.
 */
public class ImageHelper {

    public static Uri createTempImageUri(Context context) {
        try {
            File file = File.createTempFile("IMG_", ".jpg", context.getCacheDir());
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The provider maps the cache dir itself, so the Uri's last segment is the file's name there.
     */
    public static String findTempImagePath(Context context, Uri uri) {
        return new File(context.getCacheDir(), uri.getLastPathSegment()).getPath();
    }

    /**
     * Null when the media store has no row or no file path for the Uri.
     */
    public static String findPublicImagePath(Context context, Uri uri) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
