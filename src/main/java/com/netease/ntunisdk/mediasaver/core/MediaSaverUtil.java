/*
 * Saves a local file into the device's shared media collection. saveMediaAsync keeps the work off
 * the main thread and calls saveToAlbum. That method inserts a MediaStore row through
 * insertMediaUri, copies the bytes into it, clears the pending flag on API 29+, reads back the
 * stored path through queryMediaEntry and requests a media scan. Every outcome goes to
 * SaveResultCallback.onSaveResult, with a result and a null message on success or null and a
 * message on failure. The static fields are shared with ExtendFuncHandler and last across
 * requests.
 */
package com.netease.ntunisdk.mediasaver.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MediaSaverUtil {

    /**
     * Filled on the first save made without a folder, then reused.
     */
    public static String appLabel;
    public static String language;
    /**
     * Stays null until the first permission check, and after that it caches the outcome.
     */
    public static Boolean permissionGranted;
    public static Boolean targetSdk33Ready;

    public static void logError(String prefix, String name, Throwable t) {
        if (UniSdkUtils.isDebug) {
            try {
                t.printStackTrace();
                UniSdkUtils.e("UniSDK MediaSaver/", prefix + " " + name + " -> " + t);
            } catch (Throwable tt) {
                tt.printStackTrace();
            }
        }
    }

    /**
     * Marks a request as a parameter error (respCode 2) and names the field to check.
     */
    public static void putParamError(JSONObject json, String key) throws JSONException {
        json.put("respCode", 2);
        json.put("respMsg", "parameter error, please check: " + key);
    }

    /**
     * Builds a unique display name by putting a timestamp before the extension, e.g. "shot.jpg" at
     * t=1000 becomes "shot_1000.jpg" with MIME "image/jpg". A name whose only dot comes first,
     * such as ".tmp", keeps its whole name and gets the default MIME. On failure this reports
     * through the callback itself and returns null.
     */
    public static Uri insertMediaUri(Context context, String type, String filePath, String folder, SaveResultCallback callback) {
        String name = new File(filePath).getName();
        int pos = name.lastIndexOf(".");
        String format = null;
        if (pos > 0) {
            format = name.substring(pos + 1);
            name = name.substring(0, pos);
        }

        long t = System.currentTimeMillis();
        name += "_" + t + (TextUtils.isEmpty(format) ? "" : "." + format);
        logDebug("Saver", "iu", "theName", name, "theFormat", format);

        ContentValues values = new ContentValues();
        String mime;
        Uri contentUri;

        if ("image".equals(type)) {
            // The MIME is the extension as given, so "mov" gives "video/mov". With no extension it
            // falls back to PNG or MP4.
            mime = TextUtils.isEmpty(format) ? "image/png" : "image/" + format;
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            mime = TextUtils.isEmpty(format) ? "video/mp4" : "video/" + format;
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);

        // Without an explicit folder, the app label (cached) names the album folder
        if (TextUtils.isEmpty(folder)) {
            try {
                if (appLabel == null) {
                    final PackageManager packageManager = context.getPackageManager();
                    final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                    appLabel = (String) packageManager.getApplicationLabel(applicationInfo);
                }
                folder = appLabel;
            } catch (Throwable e) {
                logError("Saver", "gan", e);
            }
        }
        // If the label lookup fails or yields nothing, the folder becomes "Game".
        folder = TextUtils.isEmpty(folder) ? "Game" : folder;

        final int sdk = Build.VERSION.SDK_INT;
        // From API 29 the row names a relative path under Pictures or Movies. Older versions need
        // an absolute DATA path, and the folder must be created here.
        if (sdk >= Build.VERSION_CODES.Q) {
            if ("image".equals(type)) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folder);
            } else {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + folder);
            }
            // Entry stays pending until the data has been written
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        } else {
            File dir;
            if ("image".equals(type)) {
                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
            } else {
                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), folder);
            }

            if (!dir.exists() && !dir.mkdirs()) {
                callback.onSaveResult(null, "failed to mkdir");
                return null;
            }

            values.put(MediaStore.MediaColumns.DATA, new File(dir, name).getAbsolutePath());
        }

        // MediaStore dates are in seconds, so 1000 ms becomes 1.
        t /= 1000L;
        values.put(MediaStore.MediaColumns.DATE_ADDED, t);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, t);

        Uri uri = context.getContentResolver().insert(contentUri, values);
        if (uri == null) {
            // Reported here like the mkdir failure, so saveToAlbum returns on null without a report.
            callback.onSaveResult(null, "failed to insert into album");
        }
        return uri;
    }

    public static void saveMediaAsync(final Context context, final String mediaType, final String filePath, final String mediaFolder, final SaveResultCallback callback) {
        final Context applicationContext = context.getApplicationContext();
        // On the main thread a new thread does the work. On any other thread it runs
        // synchronously, so the callback can arrive on either.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(() -> saveToAlbum(applicationContext, mediaType, filePath, mediaFolder, callback)).start();
        } else {
            saveToAlbum(applicationContext, mediaType, filePath, mediaFolder, callback);
        }
    }

    /**
     * Copies the file in 8 KB chunks and closes both streams. It returns false, after logging, if
     * the stream is null or an error occurs.
     */
    public static boolean copyFileToUri(Context mContext, String sourceFilePath, Uri targetUri) {
        try (FileInputStream fis = new FileInputStream(sourceFilePath)) {
            try (OutputStream os = mContext.getContentResolver().openOutputStream(targetUri)) {
                if (os == null) {
                    return false;
                }
                byte[] bytes = new byte[8192];
                int len;
                while ((len = fis.read(bytes)) != -1) {
                    os.write(bytes, 0, len);
                }
                os.flush();
            }
            return true;
        } catch (Throwable e) {
            logError("Saver", "wdtu", e);
            return false;
        }
    }

    public static void logDebug(String prefix, String name, Object... keysAndValues) {
        if (UniSdkUtils.isDebug) {
            try {
                StringBuilder log = new StringBuilder();
                // Arguments are read as alternating key and value pairs.
                for (int i = 0; i < keysAndValues.length; i += 2) {
                    log.append("\n\t< ").append(keysAndValues[i]).append(" : ").append(keysAndValues[i + 1]).append(" >");
                }
                UniSdkUtils.d("UniSDK MediaSaver/", prefix + " " + name + " -> " + log);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the DATA column of the new row into a fresh SaveResultCallback, with resultJson set to
     * the path string and listenerRef to the uri. It returns null if no row is found.
     */
    public static SaveResultCallback queryMediaEntry(Context context, Uri res) {
        final String column = MediaStore.Images.Media.DATA;
        try (Cursor cursor = context.getContentResolver().query(res, new String[] {column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                SaveResultCallback sr = new SaveResultCallback();
                sr.resultJson = cursor.getString(0);
                sr.listenerRef = res;
                return sr;
            }
        }
        return null;
    }

    public static void saveToAlbum(Context context, String mediaType, String mediaPath, String folder, SaveResultCallback callback) {
        try {
            logDebug("Saver", "ds", "thread name", Thread.currentThread().getName());
            logDebug("Saver", "ds", "type", mediaType, "path", mediaPath);

            Uri uri = insertMediaUri(context, mediaType, mediaPath, folder, callback);
            if (uri == null) return;
            if (copyFileToUri(context, mediaPath, uri)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues cv = new ContentValues();
                    // Clearing the pending flag makes the entry visible to other apps.
                    cv.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    context.getContentResolver().update(uri, cv, null, null);
                }
            } else {
                // The entry is removed so that no empty or pending one stays in the album.
                context.getContentResolver().delete(uri, null, null);
                callback.onSaveResult(null, "failed to write data to album");
                return;
            }

            final SaveResultCallback sr = queryMediaEntry(context, uri);
            if (sr == null) {
                callback.onSaveResult(null, "failed to check saved uri");
                return;
            }
            try {
                // A failed scan broadcast is only logged, and the save is still reported as a
                // success.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File((String) sr.resultJson)));
                context.sendBroadcast(intent);
            } catch (Throwable e) {
                logError("Saver", "ds", e);
            }
            callback.onSaveResult(sr, null);
        } catch (Throwable t) {
            logError("Saver", "ds", t);
            try {
                // Any error in the steps above is reported with its text, and an error raised by
                // the report itself is only logged.
                callback.onSaveResult(null, String.valueOf(t));
            } catch (Throwable tt) {
                logError("Saver", "ds", tt);
            }
        }
    }

}
