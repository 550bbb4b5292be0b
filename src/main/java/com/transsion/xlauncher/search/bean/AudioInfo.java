/*
 * Represents one audio file from the MediaStore audio table for search results. fromCursor reads
 * the cursor's current row, pulls any embedded cover art from the file with
 * MediaMetadataRetriever, and builds an instance that has no setters. loadCover then shows that
 * art or a default image, and openFile hands the file to a viewer through an ACTION_VIEW intent.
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
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.launcher3.Utilities;
import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.push.bean.MessageInfo;

import app.launcher.util.AppHelper;

import java.io.File;

public class AudioInfo extends MessageInfo {

    private int id;
    private String title, album, artist, path, mimeType;
    /**
     * Embedded picture bytes, or null when the file has none, the path is empty or extraction
     * failed; fromCursor turns an empty array into null.
     */
    private byte[] cover;
    /**
     * Copied as-is from the cursor; in this class they are read only by toString.
     */
    private long duration, size;

    private AudioInfo(
            final int id,
            final String title,
            final String album,
            final String artist,
            final String path,
            final String mimeType,
            final long duration,
            final long size,
            final byte[] cover) {

        this.id = id;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.path = path;
        this.cover = cover;
        this.mimeType = mimeType;
        this.duration = duration;
        this.size = size;
    }

    /**
     * Reads the cursor's current row, which must contain every listed column, or
     * getColumnIndexOrThrow throws IllegalArgumentException. It also opens the file itself to read
     * cover art, so it does disk I/O for each row.
     */
    public static AudioInfo fromCursor(final Cursor cursor) {
        final int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID));
        final String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
        final String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
        final String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM));
        final String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
        final String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.MIME_TYPE));
        final long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
        final long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
        // DISPLAY_NAME becomes the title and TITLE is the fallback when DISPLAY_NAME is null or
        // empty. For example, DISPLAY_NAME "song.mp3" with TITLE "Song" gives the title
        // "song.mp3".
        final String origDisplayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
        byte[] cover = null;
        // A null or empty path skips cover extraction and leaves cover null.
        if (!TextUtils.isEmpty(path)) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                cover = mmr.getEmbeddedPicture();
                if (cover != null && cover.length == 0) {
                    cover = null;
                }
            } catch (Exception | OutOfMemoryError e) {
                Logger.logError("SaAudioInfo--loadCoverBytes(), e=" + e);
            } finally {
                // release runs in finally so the retriever is freed on every path; if release
                // itself fails, the error is logged and ignored.
                try {
                    mmr.release();
                } catch (Exception e) {
                    Logger.logError("MediaMetadataRetriever release error.");
                }
            }
        }
        return new AudioInfo(id,
                TextUtils.isEmpty(origDisplayName) ? displayName : origDisplayName, album,
                artist, path, mimeType, duration, size, cover);
    }

    /**
     * Glide loads the bytes into the view asynchronously; without cover art, the default audio
     * drawable is set directly instead.
     */
    public void loadCover(final ImageView imageView) {
        if (cover != null && cover.length != 0) {
            Glide.with(imageView.getContext()).load(cover).into(imageView);
            return;
        }
        imageView.setImageResource(R.drawable.zs_default_audio);
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    public void openFile(Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri;
            // On Nougat and later, a FileProvider content URI is used and read permission is
            // granted to the receiver, because raw file URIs cannot be shared across apps there.
            // Older versions pass the path parsed as a Uri.
            if (Utilities.ATLEAST_NOUGAT) {
                uri = FileProvider.getUriForFile(context, "com.transsion.xlauncher.library.itel.fileprovider", new File(path));
                //授予读权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.parse(path);
            }
            intent.setDataAndType(uri, mimeType);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logError("SaAudioInfo--jump(), info=" + toString() + ", e=" + e);
            AppHelper.showToast(context,context.getResources().getString(R.string.file_format_no_support_tip),Toast.LENGTH_SHORT);
        }
    }

    /**
     * Includes every field except the cover bytes; openFile's error log uses it.
     */
    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder("[id=");
        strBuilder.append(id);
        strBuilder.append(", title=");
        strBuilder.append(title);
        strBuilder.append(", mimeType=");
        strBuilder.append(mimeType);
        strBuilder.append(", path=");
        strBuilder.append(path);
        strBuilder.append(", album=");
        strBuilder.append(album);
        strBuilder.append(", artist=");
        strBuilder.append(artist);
        strBuilder.append(", duration=");
        strBuilder.append(duration);
        strBuilder.append(", size=");
        strBuilder.append(size);
        strBuilder.append("]");
        return strBuilder.toString();
    }
}
