package com.bravotix.zeroscreen.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.List;

/**
 * Uris of the minus-one screen: the news detail link, query values, and the files of a picked and
 * cropped head background.
 */
public final class URIUtils {
    private static final String TAG = "URIUtils";

    private URIUtils() {
    }

    public static String getString(Uri uri, String key, String defaultValue) {
        String value = uri == null ? null : uri.getQueryParameter(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static int getInt(Uri uri, String key, int defaultValue) {
        try {
            return Integer.parseInt(getString(uri, key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The url with each query value encoded, so it can travel as one value of another link. */
    public static String paramsEncoder(String url) {
        int query = url.indexOf('?');
        if (query < 0) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url.substring(0, query + 1));
        String[] pairs = url.substring(query + 1).split("&");
        for (int i = 0; i < pairs.length; i++) {
            if (i > 0) {
                builder.append('&');
            }
            int equals = pairs[i].indexOf('=');
            if (equals < 0) {
                builder.append(pairs[i]);
            } else {
                try {
                    builder.append(pairs[i], 0, equals + 1).append(URLEncoder.encode(pairs[i].substring(equals + 1), "UTF-8"));
                } catch (Exception e) {
                    builder.append(pairs[i]);
                }
            }
        }
        return builder.toString();
    }

    /** The link that opens a news article in the screen's news detail page. */
    public static Uri getNewsDetailUri(String newsId, String authorId, String url, String shareUrl, String encodedUrl,
                                       String type, String category, String title, String contentProvider,
                                       String entrance, int inBoundType) {
        return LinkBuilder.builder().path("newsdetail")
                .appendQueryParameter("newsId", newsId)
                .appendQueryParameter("authorId", authorId)
                .appendQueryParameter("url", url)
                .appendQueryParameter("sUrl", shareUrl)
                .appendQueryParameter("encodedUrl", encodedUrl)
                .appendQueryParameter("type", type)
                .appendQueryParameter("category", category)
                .appendQueryParameter("title", title)
                .appendQueryParameter("cp", contentProvider)
                .appendQueryParameter("newsDetailOrigin", entrance)
                .appendQueryParameter("inBoundType", String.valueOf(inBoundType))
                .build();
    }

    /** Whether both urls are on the same host (www. aside). */
    public static boolean isSameDomainName(String first, String second) {
        String a = Uri.parse(first).getHost();
        String b = Uri.parse(second).getHost();
        if (a == null || b == null) {
            return false;
        }
        return a.replaceFirst("^www\\.", "").equalsIgnoreCase(b.replaceFirst("^www\\.", ""));
    }

    // ------------------------------------------------------------- picked images

    /** Where cropped backgrounds are kept. */
    public static String getCropFileRootPath(Context context) {
        File dir = new File(context.getFilesDir(), "zs_crop");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getPath();
    }

    /** The file path of a picked image, when the provider gives one; else null. */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            ZLog.e(TAG, "getImageAbsolutePath " + e);
        }
        return null;
    }

    /** A copy of the picked image in the directory, or null when it can't be read. */
    public static File getFileFromUri(Uri uri, Context context, String dir) {
        File file = new File(dir, "zs_pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (Exception e) {
            ZLog.e(TAG, "getFileFromUri " + e);
            file.delete();
            return null;
        }
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    /** Lets every app that can crop write the output uri. */
    public static void grantCropUriPermission(Context context, Uri uri, Intent intent) {
        if (uri == null) {
            return;
        }
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo app : apps) {
            context.grantUriPermission(app.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /** Scales the image at the path down to at most the size, in place. */
    public static void getImage(String path, int height, int width) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IllegalStateException("not an image: " + path);
        }
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
