/*
 * Final class that declares no members.
 */
package com.transsion.flashapp.download;

public final class DownloadUtils {
}
