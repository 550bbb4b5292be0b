package com.transsion.theme.mvp.presenter;

import java.util.List;

/**
 * What the theme detail screen asks of its presenter beyond its own detail: themes like it.
 */
public interface ThemePresenter {
    /** Themes with the tag, leaving out the named ones. */
    void loadSimilarThemes(String tag, List<String> excludedNames, int count);

    /** Other themes of the author, leaving out the named ones. */
    void loadAuthorThemes(String author, List<String> excludedNames, int count);
}
