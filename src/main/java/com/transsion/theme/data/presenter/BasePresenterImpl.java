package com.transsion.theme.data.presenter;

import com.transsion.theme.mvp.presenter.ListCallback;
import com.transsion.theme.mvp.presenter.ThemePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A detail presenter: its recommendations are the ListCallback searches, similar themes by tag
 * (onListLoaded) and the author's themes (onListFailed); local mode marks a theme kept on the
 * device.
 */
public abstract class BasePresenterImpl implements ThemePresenter, ListCallback {
    private boolean localMode;

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    public boolean isLocalMode() {
        return localMode;
    }

    @Override
    public void loadSimilarThemes(String tag, List<String> excludedNames, int count) {
        onListLoaded(tag, new ArrayList<>(excludedNames), count);
    }

    @Override
    public void loadAuthorThemes(String author, List<String> excludedNames, int count) {
        onListFailed(author, new ArrayList<>(excludedNames), count);
    }
}
