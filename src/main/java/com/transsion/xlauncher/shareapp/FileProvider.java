/*
 * Extends the AndroidX FileProvider so that queries also return a MediaStore DATA column. The
 * requested projection is adjusted first and the base query runs. Its rows are then copied into a
 * new MatrixCursor whose last column holds a path taken from the URI. The base cursor is closed
 * and the copy is returned.
 */
package com.transsion.xlauncher.shareapp;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

public class FileProvider extends androidx.core.content.FileProvider {
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // If DATA is the only column asked for, the projection becomes null and the base query
        // returns its default columns. When DATA appears alongside other columns, the projection
        // is left unchanged.
        if (projection != null) {
            for (String newProjection : projection) {
                if (MediaStore.MediaColumns.DATA.equals(newProjection)) {
                    // FileProvider not support MediaColumns.DATA projection
                    if (projection.length == 1) {
                        projection = null;
                    }
                }
            }
        }
        Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
        MatrixCursor matrixCursor = (MatrixCursor) cursor;
        String[] oldColumns = matrixCursor.getColumnNames();
        String[] newColumns = oldColumns;

        boolean supportData = false;
        for (String oldColumn : oldColumns) {
            if (MediaStore.MediaColumns.DATA.equals(oldColumn)) {
                supportData = true;
                break;
            }
        }

        // DATA is appended as the last column only when it is absent. For example, columns
        // [_display_name, _size] become three columns with DATA at index 2.
        if (!supportData) {
            newColumns = Arrays.copyOf(oldColumns, oldColumns.length + 1);
            newColumns[oldColumns.length] = MediaStore.MediaColumns.DATA;
        }

        matrixCursor = new MatrixCursor(newColumns, matrixCursor.getCount());
        // Rewinds to before the first row so that the loop visits every row of the base result.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            MatrixCursor.RowBuilder builder = matrixCursor.newRow();
            // Values are copied as strings in the old column order, and the path is added after
            // them. For example, a URI path of /files/a.jpg yields /a.jpg.
            for (int i = 0; i < oldColumns.length; i++) {
                builder.add(((MatrixCursor) cursor).getString(i));
            }

            // the uri path without its first six characters serves as the data column
            builder.add(uri.getPath().substring(6));
        }
        // The base cursor is closed here because only the copy is handed back to the caller.
        cursor.close();
        return matrixCursor;
    }
}
