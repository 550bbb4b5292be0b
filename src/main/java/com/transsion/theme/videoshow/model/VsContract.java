/*
 * Holds the content URI for the vsinfo path of a content provider.
 */
package com.transsion.theme.videoshow.model;

import android.net.Uri;

public class VsContract {
		
	    public static final Uri contentUri =
	            Uri.parse("content://com.transsion.xtheme.itel.VsUsingProvider/vsinfo");
}
