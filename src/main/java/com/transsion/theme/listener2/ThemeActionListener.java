/*
 * Callback for position, range, path, name and downloading-state events.
 */
package com.transsion.theme.listener2;

public interface ThemeActionListener {
    void onPositionSelected(int position);

    void onRangeChanged(int start, int end);

    void onPathSelected(String path);

    void onNameSelected(int position, String localPath);

    void onStateChanged(boolean isDownloading);
}
