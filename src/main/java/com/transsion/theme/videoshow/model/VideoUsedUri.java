package com.transsion.theme.videoshow.model;

import android.net.Uri;

/**
 * The address of the video show in use, served by VsUsingProvider; contentUri is the name the
 * provider itself uses.
 */
public class VideoUsedUri {
    public static final Uri CONTENT_URI = Uri.parse("content://com.transsion.xui_theme.itel.VsUsingProvider/vsinfo");
    public static final Uri contentUri = CONTENT_URI;
}
