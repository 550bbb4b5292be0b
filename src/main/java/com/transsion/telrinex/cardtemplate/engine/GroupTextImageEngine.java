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
import com.transsion.telrinex.cardtemplate.bean.content.image.CardContentTypeImage;
import com.transsion.telrinex.cardtemplate.bean.pack.TextImageGridTemplateData;
import com.transsion.telrinex.cardtemplate.engine.view.imagetext.ImageTextViewGroup;
import com.transsion.telrinex.cardtemplate.layout.content.image.BasicImageContentLyt;
import com.transsion.telrinex.cardtemplate.layout.pack.TextImageGridTemplateLyt;


/**
 * Renders the group template 1004: an image text content over a row of image grids.
 */
public class GroupTextImageEngine extends RenderEngine {

    @Override
    public EngineModel render(Context context, String layoutName, Pack pack) {
        setDefaultPixelDimensions(context);
        View content = BasicTemplateEngine.inflateTemplate(this, context, layoutName, pack);
        return content == null ? null : new EngineModel<>(new GroupViewModel(this), content);
    }

    public void onBindGroupTemplateViews(View rootView, Pack pack) {
        TextImageGridTemplateData data = (TextImageGridTemplateData) pack.getData();
        TextImageGridTemplateLyt lyt = (TextImageGridTemplateLyt) pack.getLayout();
        onBindCommon(rootView, data, lyt, pack.getSpecialState(), pack.getViewHeight());
        bindContents(rootView, data, lyt);
    }

    public void onBindGroupTemplateViews(View rootView, TextImageGridTemplateData data, SpecialState specialState, int viewHeight) {
        onBindCommon(rootView, data, specialState, viewHeight);
        bindContents(rootView, data, null);
    }

    public void onBindGroupTemplateViews(View rootView, TextImageGridTemplateLyt lyt, SpecialState specialState, int viewHeight) {
        onBindCommon(rootView, lyt, specialState, viewHeight);
        bindContents(rootView, null, lyt);
    }

    /**
     * Either part may be null: then only the other one is bound.
     */
    private void bindContents(View rootView, TextImageGridTemplateData data, TextImageGridTemplateLyt lyt) {
        if (data == null && lyt == null) {
            return;
        }
        View first = rootView.findViewById(R.id.sdk_koluncard_content_area);
        View second = rootView.findViewById(R.id.sdk_koluncard_content_two_area);
        CardContentTypeImage content = data == null ? null : data.getCardContent();
        BasicImageContentLyt contentLyt = lyt == null ? null : lyt.getCardContentLyt();
        if (first != null && (content != null || contentLyt != null)) {
            ImageTextViewGroup group = new ImageTextViewGroup(first);
            if (content != null && contentLyt != null) {
                group.onBindViews(content, contentLyt);
            } else if (content != null) {
                group.onBindViews(content);
            } else {
                group.onBindViews(contentLyt);
            }
        }
        if (second != null) {
            BasicTemplateEngine.bindImageGrids(second, data == null ? null : data.getCardContentTwo(),
                    lyt == null ? null : lyt.getCardContentTwoLyt());
        }
    }

    @Override
    public void onDisplayConfigUpdate(View view, int contentId) {
        super.onDisplayConfigUpdate(view, contentId);
        DisplayAdaptConfigHelper.adaptDisplayConfig(view.getContext(), view, true);
    }

    /**
     * Hands every update of a group template view back to the engine.
     */
    static class GroupViewModel extends CommonViewModel {
        private final GroupTextImageEngine engine;

        GroupViewModel(GroupTextImageEngine engine) {
            this.engine = engine;
        }

        @Override
        public void onDataUpdate(TemplateData data, View view, SpecialState specialState, int viewHeight) {
            engine.onBindGroupTemplateViews(view, (TextImageGridTemplateData) data, specialState, viewHeight);
        }

        @Override
        public void onLayoutUpdate(TemplateLyt layout, View view, SpecialState specialState, int viewHeight) {
            engine.onBindGroupTemplateViews(view, (TextImageGridTemplateLyt) layout, specialState, viewHeight);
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
