/*
 * Resolves app-specific folders and files on external storage and in the internal cache, builds an
 * OkHttp Cache on a cache subfolder, and writes bitmaps as JPEG. getFile and saveBitmap(Bitmap,
 * String) both go through getFolder(".temp"). That needs MushroomApplication.getInstance() to be
 * set and external storage to be mounted before the folder lands in the external files directory.
 */
package com.brideria.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.brideria.app.MushroomApplication;

import java.io.File;

import okhttp3.Cache;

import okio.BufferedSink;
import okio.Okio;

public class FileUtils {

    /**
     * Checks if external storage is available for read and write
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as writable; a read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Get A External Folder
     */
    public static File getExternalFolder(Context context) {
        File folder = null;
        if (context != null && isExternalStorageWritable()) {
            folder = context.getExternalFilesDir(null);
        }
        return folder;
    }

    /**
     * Create A Folder in External Storage
     */
    public static File getFolder(String folderName) {
        // When getExternalFolder returns null, the File parent is null and the child name alone is
        // used as the path.
        File folder = new File(getExternalFolder(MushroomApplication.getInstance()), folderName);
        if (!folder.exists()) {
            // mkdir creates this one level only and its result is ignored; the same File is
            // returned either way.
            folder.mkdir();
        }
        return folder;
    }

    /**
     * Get a file in the temp folder of external storage
     */
    public static File getFile(String fileName) {
        return new File(getFolder(".temp"), fileName);
    }

    /**
     * Get Cache Folder
     */
    public static File getDiskCacheDir(Context context, String fileName) {
        File cacheFile = new File(context.getCacheDir(), fileName);
        if (!cacheFile.exists()) {
            cacheFile.mkdir();
        }
        return cacheFile;
    }

    /**
     * Get HttpClient Cache Folder
     */
    public static Cache getCache(Context context, int maxSize, String fileName) {
        // maxSize is the byte limit OkHttp enforces for the cache directory.
        return new Cache(getDiskCacheDir(context, fileName), maxSize);
    }

    /**
     * Save bitmap to temp folder
     */
    public static File saveBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        } else {
            File folder = FileUtils.getFolder(".temp");
            if (folder != null) {
                File file = new File(folder, fileName);
                return saveBitmap(bitmap, file);
            }
        }
        return null;
    }

    /**
     * Save Bitmap to a file with specific path
     */
    public static File saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return null;
        } else {
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                // Quality 100 is the highest JPEG setting; try-with-resources closes the sink,
                // which flushes the buffered bytes to the file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, sink.outputStream());
            } catch (Exception e) {
                // Any failure, including an unwritable path, yields null instead of the file.
                e.printStackTrace();
                return null;
            }
        }
        return file;
    }
}
