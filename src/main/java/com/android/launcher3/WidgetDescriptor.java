package com.android.launcher3;

/**
 * One of the launcher's own widgets, described by its size, resize mode, order in the widget list
 * and resources. Each widget gives the resources under the names it uses; the others are 0, and
 * the resolve helpers take the first one given.
 */
public interface WidgetDescriptor {
    int getSpanX();

    int getSpanY();

    int getMinSpanX();

    int getMinSpanY();

    int getResizeMode();

    int getOrder();

    int getIcon();

    default int getLabel() {
        return 0;
    }

    default int getTitleRes() {
        return 0;
    }

    default int getTitleResId() {
        return 0;
    }

    default int getTitle() {
        return 0;
    }

    default int getDescription() {
        return 0;
    }

    default int getDescriptionRes() {
        return 0;
    }

    default int getDescriptionResId() {
        return 0;
    }

    default int getPreviewImage() {
        return 0;
    }

    default int getPreviewRes() {
        return 0;
    }

    default int getPreviewResId() {
        return 0;
    }

    default int getPreviewImageRes() {
        return 0;
    }

    default int getPreviewType() {
        return 0;
    }

    default int getPreviewWidth() {
        return 0;
    }

    default int getPreviewHeight() {
        return 0;
    }

    default int getLayout() {
        return 0;
    }

    default int getLayoutId() {
        return 0;
    }

    default int getWidgetLayout() {
        return 0;
    }

    default int getConfigLayoutId() {
        return 0;
    }

    default int getConfigRes() {
        return 0;
    }

    default int getAnimationRes() {
        return 0;
    }

    default int getWidgetType() {
        return 0;
    }

    default int getItemType() {
        return 0;
    }

    default int getCategory() {
        return 0;
    }

    default int getWidgetCategory() {
        return 0;
    }

    default int getWidthPercent() {
        return 0;
    }

    default int getHeightPercent() {
        return 0;
    }

    default int getMinWidth() {
        return 0;
    }

    default int getMinHeight() {
        return 0;
    }

    default int getMaxSpanX() {
        return 0;
    }

    default int getDefaultWidth() {
        return 0;
    }

    default int getDefaultHeight() {
        return 0;
    }

    default int getDefaultScreen() {
        return 0;
    }

    default int getDefaultRank() {
        return 0;
    }

    default int getPriority() {
        return 0;
    }

    default int getFlags() {
        return 0;
    }

    /** The first non-zero value. */
    static int firstOf(int... values) {
        for (int v : values) {
            if (v != 0) {
                return v;
            }
        }
        return 0;
    }

    default int resolveTitle() {
        return firstOf(getLabel(), getTitleRes(), getTitleResId(), getTitle());
    }

    default int resolveDescription() {
        return firstOf(getDescription(), getDescriptionRes(), getDescriptionResId());
    }

    default int resolvePreview() {
        return firstOf(getPreviewImage(), getPreviewRes(), getPreviewResId(), getPreviewImageRes());
    }

    default int resolveLayout() {
        return firstOf(getLayout(), getLayoutId(), getWidgetLayout());
    }
}
