/*
 * Describes the recent-apps widget to the widget picker with fixed values. It is a 2x2 cell widget
 * in category 5 at order 7. Its title, description and preview come from string and drawable
 * resources, and it has no animation or configuration resource.
 */
package com.android.launcher3.recentwidget;

import com.android.launcher3.WidgetDescriptor;
import com.transsion.itel.launcher.R;

/**
 * UI模块：最近应用小部件模块，用于描述最近应用小部件
 * 功能：
 * 1. 提供最近应用小部件的资源、尺寸和顺序信息
 */
public class RecentWidget implements WidgetDescriptor {

    /**
     * UI模块：获取小部件分类信息，用于获取小部件分类
     * 功能：
     * 1. 获取小部件分类信息
     */
    @Override
    public int getCategory() {
        // A fixed category code. Nothing in this class gives its meaning.
        return 5;
    }

    /**
     * UI模块：获取小部件标题信息，用于获取小部件标题
     * 功能：
     * 1. 获取小部件标题信息
     */
    @Override
    public int getTitleRes() {
        // The title is a string resource id, not text.
        return R.string.zs_recent_app;
    }

    /**
     * UI模块：获取小部件描述信息，用于获取小部件描述
     * 功能：
     * 1. 获取小部件描述信息
     */
    @Override
    public int getDescriptionRes() {
        return R.string.zs_recent_app_description;
    }

    /**
     * UI模块：获取小部件预览图信息，用于获取小部件预览图
     * 功能：
     * 1. 获取小部件预览图信息
     */
    @Override
    public int getPreviewRes() {
        // The preview image is also returned by getIcon.
        return R.drawable.recent_widget_preview;
    }

    /**
     * UI模块：获取小部件动画图信息，用于获取小部件动画图
     * 功能：
     * 1. 获取小部件动画图信息
     */
    @Override
    public int getAnimationRes() {
        // 0 is never a valid Android resource id, so this widget supplies no animation resource.
        return 0;
    }

    /**
     * UI模块：获取小部件配置信息，用于获取小部件配置
     * 功能：
     * 1. 获取小部件配置信息
     */
    @Override
    public int getConfigRes() {
        // The same 0 convention applies: no configuration resource is supplied.
        return 0;
    }

    /**
     * UI模块：获取小部件图标信息，用于获取小部件图标
     * 功能：
     * 1. 获取小部件图标信息
     */
    @Override
    public int getIcon() {
        // The icon reuses the preview drawable rather than a separate icon.
        return R.drawable.recent_widget_preview;
    }

    /**
     * UI模块：获取小部件宽度单位数信息，用于获取小部件宽度单位数
     * 功能：
     * 1. 获取小部件宽度单位数信息
     */
    @Override
    public int getSpanX() {
        // The default width of 2 cells equals getMinSpanX, so the widget cannot be narrower than
        // it starts.
        return 2;
    }

    /**
     * UI模块：获取小部件高度单位数信息，用于获取小部件高度单位数
     * 功能：
     * 1. 获取小部件高度单位数信息
     */
    @Override
    public int getSpanY() {
        // The default height of 2 cells equals getMinSpanY, so the widget starts at its minimum
        // height.
        return 2;
    }

    /**
     * UI模块：获取小部件最小宽度单位数信息，用于获取小部件最小宽度单位数
     * 功能：
     * 1. 获取小部件最小宽度单位数信息
     */
    @Override
    public int getMinSpanX() {
        return 2;
    }

    /**
     * UI模块：获取小部件最小高度单位数信息，用于获取小部件最小高度单位数
     * 功能：
     * 1. 获取小部件最小高度单位数信息
     */
    @Override
    public int getMinSpanY() {
        return 2;
    }

    /**
     * UI模块：获取小部件最大宽度单位数信息，用于获取小部件最大宽度单位数
     * 功能：
     * 1. 获取小部件最大宽度单位数信息
     */
    @Override
    public int getMaxSpanX() {
        // Returns -1 rather than a cell count. The class does not say how callers read it.
        return -1;
    }

    /**
     * UI模块：获取小部件缩放模式信息，用于获取小部件缩放模式
     * 功能：
     * 1. 获取小部件缩放模式信息
     */
    @Override
    public int getResizeMode() {
        return 0;
    }

    /**
     * UI模块：获取小部件标志信息，用于获取小部件标志
     * 功能：
     * 1. 获取小部件标志信息
     */
    @Override
    public int getFlags() {
        return 0;
    }

    /**
     * UI模块：获取小部件顺序信息，用于获取小部件顺序
     * 功能：
     * 1. 获取小部件顺序信息
     */
    @Override
    public int getOrder() {
        // A fixed position value of 7 among widget descriptors.
        return 7;
    }
}
