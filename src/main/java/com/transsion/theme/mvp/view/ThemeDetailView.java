package com.transsion.theme.mvp.view;

import android.text.TextUtils;

import com.transsion.theme.listener2.ThemeEventListener;
import com.transsion.theme.theme.model.ThemeDetail;
import com.transsion.theme.theme.model.ThemeModel;

import java.util.ArrayList;

/**
 * The theme detail screen as its presenter sees it. It is the presenters' ThemeEventListener:
 * their events arrive here as the screen's callbacks, their ThemeDetail beans as ThemeModels.
 */
public interface ThemeDetailView extends ThemeEventListener {
    void onDetailLoaded(ThemeModel model);

    void onLoadFailed(int errorCode);

    void onRecommendLoaded(ArrayList<ThemeModel> models);

    void onAuthorRecommendLoaded(ArrayList<ThemeModel> models);

    /** progress 0-100; state 2 downloading, 3 paused. */
    void onDownloadProgress(int progress, int downloadState);

    /** 1 paused part way, any other code failed. */
    void onDownloadFailed(int errorCode);

    void onDownloadFinished(boolean refresh);

    /** 0 downloaded, 1 partly downloaded, 2 not downloaded, 3 in use. */
    void onDownloadStateChanged(int state);

    /** 4 the file must be downloaded again, 5 the resource no longer exists. */
    void onErrorCode(int errorCode);

    @Override
    default void onThemeSelected(ThemeDetail detail) {
        onDetailLoaded(toModel(detail));
    }

    @Override
    default void onPositionChanged(int errorCode) {
        onLoadFailed(errorCode);
    }

    @Override
    default void onCountChanged(int state) {
        onDownloadStateChanged(state);
    }

    @Override
    default void onProgressChanged(int errorCode) {
        onErrorCode(errorCode);
    }

    @Override
    default void onRangeChanged(int progress, int state) {
        onDownloadProgress(progress, state);
    }

    @Override
    default void onIndexSelected(int errorCode) {
        onDownloadFailed(errorCode);
    }

    @Override
    default void onFlagChanged(boolean refresh) {
        onDownloadFinished(refresh);
    }

    @Override
    default void onThemesUpdated(ArrayList<ThemeDetail> themes) {
        onRecommendLoaded(toModels(themes));
    }

    @Override
    default void onThemesLoaded(ArrayList<ThemeDetail> themes) {
        onAuthorRecommendLoaded(toModels(themes));
    }

    @Override
    default void onNameChanged(String name) {
    }

    @Override
    default void onCancelled() {
    }

    @Override
    default void onStatusChanged(int index) {
    }

    @Override
    default void onErrorShown(String message) {
    }

    @Override
    default void onSizeChanged(int totalSize) {
    }

    @Override
    default void onPathProgress(String path, int progress) {
    }

    @Override
    default void onTimeUpdated(long milliseconds) {
    }

    @Override
    default void onNameProgress(String title, int progress) {
    }

    /**
     * A theme as ThemeUtils.parseThemeDetail and DataParser fill ThemeDetail: the author is kept
     * as its url, the download count as its version, the file url as its designer, the preview
     * pictures as its tags and the tags as its screenshots; a list item's cover is its publisher.
     */
    static ThemeModel toModel(ThemeDetail detail) {
        ThemeModel model = new ThemeModel();
        if (detail == null) {
            return model;
        }
        model.setThemeId(detail.getResourceId());
        model.setThemeName(detail.getTitle());
        model.setAuthor(detail.getUrl());
        model.setDescription(detail.getDescription());
        model.setDownloadCount(detail.getVersion());
        model.setDownloadUrl(detail.getDesigner());
        model.setThumbnail(!TextUtils.isEmpty(detail.getPublisher()) ? detail.getPublisher() : detail.getThumbnail());
        model.setFileSize(detail.getFileSize());
        model.setPaid(detail.isPaid());
        model.setPrice(detail.getPrice());
        if (detail.getTags() != null) {
            model.setPreviewUrls(detail.getTags());
        }
        if (detail.getScreenshots() != null) {
            model.setTags(detail.getScreenshots());
        }
        return model;
    }

    static ArrayList<ThemeModel> toModels(ArrayList<ThemeDetail> details) {
        ArrayList<ThemeModel> models = new ArrayList<>();
        if (details != null) {
            for (ThemeDetail detail : details) {
                models.add(toModel(detail));
            }
        }
        return models;
    }
}
