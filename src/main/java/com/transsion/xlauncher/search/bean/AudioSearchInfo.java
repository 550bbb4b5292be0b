/*
 * Search result for one audio file read from the MediaStore audio table. fromCursor reads the
 * row's columns and, in the same call, extracts any embedded cover art from the file so the bytes
 * travel with the object. loadCover later shows those bytes with Glide, or a default drawable when
 * there are none. open hands the file to an activity that handles its MIME type, using a content
 * URI when the file-provider switch is on, and shows a toast if the launch fails.
 */
package com.transsion.xlauncher.search.bean;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.android.launcher3.Utilities;
import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.push.bean.MessageInfo;

import app.systembar.ToastUtils;

import java.io.File;

public class AudioSearchInfo extends MessageInfo {
    private int id;
    private String title;
    private String album;
    private String artist;
    private long duration;
    private long size;
    private String mimeType;
    private String path;
    private byte[] coverBytes;

    private AudioSearchInfo(int id, String title, String album, String artist, String path, String mimeType,
                           long duration, long size, byte[] coverBytes) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.path = path;
        this.coverBytes = coverBytes;
        this.mimeType = mimeType;
        this.duration = duration;
        this.size = size;
    }

    /**
     * The cursor must already be on a row and contain every column read here, since
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column. Cover extraction
     * runs synchronously, so building many results reads each file's metadata on the calling
     * thread.
     */
    public static AudioSearchInfo fromCursor(Cursor c) {
        int id = c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
        String path = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        String title = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
        String album = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
        String artist = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
        String mimeType = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
        long duration = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
        long size = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
        byte[] cover = loadCoverBytes(path);
        return new AudioSearchInfo(id, title, album, artist, path, mimeType, duration, size, cover);
    }

    /**
     * Returns null for an empty path, a file with no embedded picture, a zero-length picture, or
     * any exception or OutOfMemoryError while reading. Callers therefore only ever see null or a
     * non-empty array.
     */
    private static byte[] loadCoverBytes(String path) {
        if(TextUtils.isEmpty(path)) {
            return null;
        }
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);
            byte[] bytes = retr.getEmbeddedPicture();
            return bytes == null ? null : bytes.length == 0 ? null : bytes;
        } catch (Exception | OutOfMemoryError t) {
            LauncherLog.d("SaAudioInfo--loadCoverBytes(), e=" + t);
        } finally {
            try {
                retr.release();
            } catch (Exception e) {
                LauncherLog.d("MediaMetadataRetriever release error.");
            }
        }
        return null;
    }

    /**
     * Mirrors loadCoverBytes: a null or empty array falls back to the bundled default icon and
     * Glide is not used.
     */
    public void loadCover(ImageView iv) {
        if(coverBytes == null || coverBytes.length == 0) {
            iv.setImageResource(R.drawable.zs_default_audio);
            return;
        }
        Glide.with(iv.getContext())
                .load(coverBytes)
                .into(iv);
    }

    public String getAlbum() {
        return album;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * keyWord is not used by this method.
     */
    public void open(Context context, String keyWord) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri;
            // With the provider switch on, the file is exposed as a content URI and the
            // read-permission flag grants the receiving app access. Otherwise the raw path string
            // is parsed as the URI.
            if (Utilities.USE_FILE_PROVIDER) {
                uri = FileProvider.getUriForFile(context, "com.transsion.xlauncher.library.itel.fileprovider", new File(path));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.parse(path);
            }
            intent.setDataAndType(uri, mimeType);
            context.startActivity(intent);
        } catch (Exception t) {
            LauncherLog.d("SaAudioInfo--jump(), info=" + toString() + ", e=" + t);
            ToastUtils.showShortToastRes(context, R.string.file_format_no_support_tip);
        }
    }

    /**
     * Used by the failure log in open; the cover bytes are left out.
     */
    @Override
    public String toString() {
        return "[id=" + id
                + ", title=" + title
                + ", mimeType=" + mimeType
                + ", path=" + path
                + ", album=" + album
                + ", artist=" + artist
                + ", duration=" + duration
                + ", size=" + size
                + "]";
    }
}
