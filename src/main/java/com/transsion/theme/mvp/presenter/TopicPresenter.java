package com.transsion.theme.mvp.presenter;

/**
 * Loads the store's topic list for a topic screen.
 */
public interface TopicPresenter {
    /** The topics of a resource type ("theme" or "wallpaper") in a language. */
    void loadData(String language, String type);

    /** The topics of a resource type at a resolution (-1 any). */
    void loadTopics(int resolution, String type);

    void cancel();

    void detach();

    void detachView();

    void destroy();
}
