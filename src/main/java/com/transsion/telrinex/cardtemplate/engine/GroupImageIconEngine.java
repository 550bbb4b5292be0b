package com.transsion.telrinex.cardtemplate.engine;

import android.content.Context;
import android.view.View;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.pack.TemplateData;
import com.transsion.telrinex.cardtemplate.engine.template.viewmodel.CommonViewModel;
import com.transsion.telrinex.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.telrinex.cardtemplate.state.SpecialState;
import com.transsion.telrinex.cardtemplate.stylist.DisplayAdaptConfigHelper;
import com.transsion.telrinex.cardtemplate.transport.pack.Pack;
import com.transsion.telrinex.cardtemplate.bean.pack.ImageIconGridTemplateData;
import com.transsion.telrinex.cardtemplate.engine.view.icongrid.IconGridViewGroup;
import com.transsion.telrinex.cardtemplate.engine.view.imagegrid.ImageGridViewGroupOne;
import com.transsion.telrinex.cardtemplate.layout.pack.ImageIconGridTemplateLyt;

import java.util.Collections;

/**
 * Renders the group template 1001: one image grid cell over a row of icon grids.
 */
public class GroupImageIconEngine extends RenderEngine {

    @Override
    public EngineModel render(Context context, String layoutName, Pack pack) {
        setDefaultPixelDimensions(context);
        View content = BasicTemplateEngine.inflateTemplate(this, context, layoutName, pack);
        return content == null ? null : new EngineModel<>(new GroupViewModel(this), content);
    }

    public void onBindGroupTemplateViews(View rootView, Pack pack) {
        ImageIconGridTemplateData data = (ImageIconGridTemplateData) pack.getData();
        ImageIconGridTemplateLyt lyt = (ImageIconGridTemplateLyt) pack.getLayout();
        onBindCommon(rootView, data, lyt, pack.getSpecialState(), pack.getViewHeight());
        bindContents(rootView, data, lyt);
    }

    public void onBindGroupTemplateViews(View rootView, ImageIconGridTemplateData data, SpecialState specialState, int viewHeight) {
        onBindCommon(rootView, data, specialState, viewHeight);
        bindContents(rootView, data, null);
    }

    public void onBindGroupTemplateViews(View rootView, ImageIconGridTemplateLyt lyt, SpecialState specialState, int viewHeight) {
        onBindCommon(rootView, lyt, specialState, viewHeight);
        bindContents(rootView, null, lyt);
    }

    /**
     * Either part may be null: then only the other one is bound.
     */
    private void bindContents(View rootView, ImageIconGridTemplateData data, ImageIconGridTemplateLyt lyt) {
        if (data == null && lyt == null) {
            return;
        }
        View first = rootView.findViewById(R.id.sdk_koluncard_content_area);
        View second = rootView.findViewById(R.id.sdk_koluncard_content_two_area);
        if (first != null) {
            new ImageGridViewGroupOne(first).onBindViews(
                    data == null || data.getCardContent() == null ? null : Collections.singletonList(data.getCardContent()),
                    lyt == null || lyt.getCardContentLyt() == null ? null : Collections.singletonList(lyt.getCardContentLyt()));
        }
        if (second != null) {
            IconGridViewGroup group = new IconGridViewGroup(second);
            if (data != null && lyt != null) {
                group.onBindViews(data.getCardContentTwo(), lyt.getCardContentTwoLyt());
            } else if (data != null) {
                group.onBindViewsContents(data.getCardContentTwo());
            } else {
                group.onBindViewsLayouts(lyt.getCardContentTwoLyt());
            }
        }
    }

    @Override
    public void onDisplayConfigUpdate(View view, int contentId) {
        super.onDisplayConfigUpdate(view, contentId);
        DisplayAdaptConfigHelper.adaptDisplayConfig(view.getContext(), view, true);
        View second = view.findViewById(R.id.sdk_koluncard_content_two_area);
        if (second != null) {
            new IconGridViewGroup(second).adaptDisplayFeature();
        }
    }

    /**
     * Hands every update of a group template view back to the engine.
     */
    static class GroupViewModel extends CommonViewModel {
        private final GroupImageIconEngine engine;

        GroupViewModel(GroupImageIconEngine engine) {
            this.engine = engine;
        }

        @Override
        public void onDataUpdate(TemplateData data, View view, SpecialState specialState, int viewHeight) {
            engine.onBindGroupTemplateViews(view, (ImageIconGridTemplateData) data, specialState, viewHeight);
        }

        @Override
        public void onLayoutUpdate(TemplateLyt layout, View view, SpecialState specialState, int viewHeight) {
            engine.onBindGroupTemplateViews(view, (ImageIconGridTemplateLyt) layout, specialState, viewHeight);
        }

        @Override
        public void onPackUpdate(Pack pack, View view) {
            engine.onBindGroupTemplateViews(view, pack);
        }

        @Override
        public void onDisplayConfigUpdate(View view) {
            engine.onDisplayConfigUpdate(view, 0);
        }
    }
}
