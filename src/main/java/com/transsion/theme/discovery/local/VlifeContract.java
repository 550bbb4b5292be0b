package com.transsion.theme.discovery.local;

import android.net.Uri;

/**
 * The address of the lock screen (vlife) resources kept by ItelVlifeDataProvider.
 */
public class VlifeContract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.transsion.xui_theme.itel.VlifeDataProvider/vlife");
}
