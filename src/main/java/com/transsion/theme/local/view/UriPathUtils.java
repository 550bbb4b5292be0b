/*
 * Turns a Uri that a provider hands out into a filesystem path string, or into null when no path
 * can be worked out. getPath checks document authorities first and then URI schemes. Most branches
 * read the "_data" column through getDataColumn. For two storage authorities the content is
 * instead copied into a file under the external storage root by copyContentToFile, which names
 * that file with getFileName. Failures in the query and copy steps are caught and come back as
 * null.
 */
package com.transsion.theme.local.view;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.transsion.theme.common.util2.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class UriPathUtils {

    /**
     * Queries only the "_data" column for the given uri and selection, and returns its value from
     * the first row. A null cursor, an empty result or any exception gives null. The finally block
     * closes the cursor on every path, including the early returns.
     */
    public static String getDataColumn(Context context, Uri imageUri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = {"_data"};
        try {
            cursor = context.getContentResolver().query(imageUri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * For content URIs, prefers the DISPLAY_NAME column of the first row. The cursor is closed in
     * finally even when reading that column throws.
     */
    private static String getFileName(Context context, Uri uri) {
        String result = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // With no display name, falls back to the URI path, cut to the text after pathSepIndex
        // when that character is found. The result can still be null when the URI has no path.
        if (result == null) {
            result = uri.getPath();
            if (!TextUtils.isEmpty(result)) {
                int pathSepIndex = result.lastIndexOf(47);
                if (pathSepIndex != -1) {
                    result = result.substring(pathSepIndex + 1);
                }
            }
        }
        return result;
    }

    /**
     * Checks in priority order: document URIs by authority, then any other content URI, then file
     * URIs. A document URI with an unlisted authority, or a URI with any other scheme, falls
     * through to the final null.
     */
    public static String getPath(Context context, Uri uri) {
        Uri contentUri;
        if (context == null || uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // External storage document ids have the form volume:relative. For example,
                // "primary:Pictures/a.jpg" becomes the external storage directory plus
                // "/Pictures/a.jpg".
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                try {
                    // first non-empty segment of the external storage path
                    String storageRoot = "";
                    for (String part : Environment.getExternalStorageDirectory().toString().split("/")) {
                        if (!TextUtils.isEmpty(part)) {
                            storageRoot = part;
                            break;
                        }
                    }
                    if (TextUtils.isEmpty(storageRoot)) {
                        return null;
                    }
                    // With an external storage directory of /storage/emulated/0, the root segment
                    // is "storage", so the id "1A2B-3C4D:DCIM/x.jpg" maps to
                    // /storage/1A2B-3C4D/DCIM/x.jpg.
                    return "/" + storageRoot + "/" + split[0] + "/" + split[1];
                } catch (Exception e) {
                    return null;
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Download document ids are parsed as a number and appended as a row id to the
                // public downloads URI. The _data column of that row is the result.
                return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)).longValue()), null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document ids look like type:rowId. The type picks the images, video or
                // audio table, and the row id becomes the argument of the _id selection. Any other
                // type leaves contentUri null for the lookup.
                String[] docParts = DocumentsContract.getDocumentId(uri).split(":");
                String type = docParts[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = null;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{docParts[1]});
            } else if ("com.google.android.apps.docs.storage".equals(uri.getAuthority())) {
                try {
                    // This content is copied to a local file and that file's absolute path is
                    // returned. If the copy returns null, the getAbsolutePath call throws, and
                    // that exception is caught and turned into null.
                    return copyContentToFile(context, uri).getAbsolutePath();
                } catch (Exception e) {
                    return null;
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                // For this authority the last path segment is returned directly as the path.
                return uri.getLastPathSegment();
            }
            if ("com.google.android.apps.docs.storage.legacy".equals(uri.getAuthority())) {
                try {
                    return copyContentToFile(context, uri).getAbsolutePath();
                } catch (Exception e) {
                    return null;
                }
            } else {
                // Any other content URI is looked up by its own _data column.
                return getDataColumn(context, uri, null, null);
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    // Copies the content into a file of the same name in the external storage root.
    private static File copyContentToFile(Context context, Uri uri) {
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        File file;
        try {
            // A null stream means the provider gave nothing to read, so no file is created.
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return null;
            }
            int available;
            try {
                // available() only sizes the copy buffer. The loop below keeps reading until end
                // of stream whatever this value is.
                available = inputStream.available();
                String fileName = getFileName(context, uri);
                String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                // The target file takes the provider's display name and sits directly under the
                // external storage root. A null name makes the File constructor throw
                // NullPointerException, which is caught and returned as null.
                file = new File(baseDir, fileName);
                String basePath = new File(baseDir).getCanonicalPath();
                // The canonical path must lie strictly inside the root. A name such as "../x"
                // resolves outside it, so null is returned before anything is written.
                if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
            try {
                bufferedInputStream = new BufferedInputStream(inputStream);
                // Opening with append set to false truncates an existing file of the same name.
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file, false));
                // The buffer is at least 8192 bytes, or larger when available() reports more; for
                // example, 20000 available bytes give a 20000-byte buffer.
                byte[] data = new byte[Math.max(available, 8192)];
                int count;
                while ((count = bufferedInputStream.read(data)) != -1) {
                    // Only count bytes are written, because a read can fill just part of the
                    // buffer.
                    bufferedOutputStream.write(data, 0, count);
                }
                bufferedOutputStream.flush();
            } catch (Exception e) {
                // a failed copy still returns the target file
            }
            return file;
        } catch (Exception e) {
            return null;
        } finally {
            // All three streams are closed in finally on every return. The output stream is closed
            // first, so its buffered bytes are flushed before the input side is released.
            FileUtil.closeQuietly(bufferedOutputStream);
            FileUtil.closeQuietly(bufferedInputStream);
            FileUtil.closeQuietly(inputStream);
        }
    }
}
