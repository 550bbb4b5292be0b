/*
 * Listener contract for theme operations: implementers receive scalar updates such as count, path,
 * position, id, title, state, visibility and source, plus OnlineTheme lists or single items as
 * they load or update, and integer error codes.
 */
package com.transsion.theme.callback;

import java.util.ArrayList;

import com.transsion.theme.theme.model.OnlineTheme;

public interface ThemeOperationListener {
    void onCountChanged(int count);
    void onPathChanged(String path, int type);
    void onPositionChanged(int position, int value);
    void onIndexSelected(int index);
    void onIdChanged(long id);
    void onTitleChanged(String title);
    void onListLoaded(ArrayList<OnlineTheme> themes);
    void onItemLoaded(OnlineTheme onlineTheme);
    void onStateChanged(int state);
    void onListUpdated(ArrayList<OnlineTheme> themes);
    void onErrorCode(int errorCode);
    void onVisibilityChanged(boolean visible);
    void onSourceChanged(String source, int type);
}
