// Stand-in for Android's media store provider (part of the device; Robolectric has none): rows kept in memory, bytes written to real files under the external storage root, both removed on delete.
package com.netease.ntunisdk.mediasaver.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves the "media" authority. An inserted row's file is RELATIVE_PATH/DISPLAY_NAME under the
 * external storage root (or the DATA path the row brings), and DATA answers with that path.
 * Register it under Robolectric with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {

    private final Map<Long, ContentValues> rows = new HashMap<Long, ContentValues>();
    private long nextId = 1;
    private File root;

    @Override
    public boolean onCreate() {
        root = Environment.getExternalStorageDirectory();
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
            File dir = new File(root, row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            dir.mkdirs();
            File file = new File(dir, row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
        long id = nextId++;
        row.put(MediaStore.MediaColumns._ID, id);
        rows.put(id, row);
        return ContentUris.withAppendedId(uri, id);
    }

    /** Opens the row's file in the given mode ("w" creates or truncates it). */
    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** Takes the given columns (e.g. IS_PENDING) into the row; answers the number of rows changed. */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Selection and selectionArgs are ignored here, as in query and delete, whereas Android's
        // media provider applies them to choose the rows.
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    /** Answers the one row of the Uri with the columns asked for (all when projection is null). */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the row whose id ends the Uri is answered, and selection, selectionArgs and
        // sortOrder are ignored, unlike Android's media provider, which also answers collection
        // Uris filtered and sorted by them.
        ContentValues row = rows.get(ContentUris.parseId(uri));
        String[] columns = projection != null ? projection
                : (row != null ? row.keySet().toArray(new String[0]) : new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        if (row != null) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized String getType(Uri uri) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    /** Removes the Uri's row and its file; answers the number of rows removed. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentValues row = rows.remove(ContentUris.parseId(uri));
        if (row == null) {
            return 0;
        }
        new File(row.getAsString(MediaStore.MediaColumns.DATA)).delete();
        return 1;
    }
}
