/*
 * Callback for theme events: name, progress, position, status and selection changes, the deleting
 * flag, error messages, loaded or updated ThemeDetail lists, size and count changes, time updates,
 * and progress per path or per title. Only the contract is declared; implementers supply all
 * behaviour.
 */
package com.transsion.theme.listener2;

import com.transsion.theme.theme.model.ThemeDetail;

import java.util.ArrayList;

public interface ThemeEventListener {

    void onNameChanged(String name);

    void onProgressChanged(int index);

    void onCancelled();

    void onPositionChanged(int index);

    void onStatusChanged(int index);

    void onIndexSelected(int index);

    void onFlagChanged(boolean isDeleting);

    void onErrorShown(String message);

    void onThemeSelected(ThemeDetail model);
    void onRangeChanged(int currentSize, int totalSize);

    void onSizeChanged(int totalSize);
    void onThemesLoaded(ArrayList<ThemeDetail> themes);

    void onPathProgress(String path, int progress);

    void onThemesUpdated(ArrayList<ThemeDetail> themes);

    void onCountChanged(int count);
    void onTimeUpdated(long milliseconds);

    void onNameProgress(String title, int progress);
}
