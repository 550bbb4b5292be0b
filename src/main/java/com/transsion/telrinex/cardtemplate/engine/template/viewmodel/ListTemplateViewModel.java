package com.transsion.telrinex.cardtemplate.engine.template.viewmodel;

import android.view.View;

import com.transsion.telrinex.cardtemplate.bean.pack.ListTemplateData;
import com.transsion.telrinex.cardtemplate.bean.pack.TemplateData;
import com.transsion.telrinex.cardtemplate.engine.ListTemplateEngine;
import com.transsion.telrinex.cardtemplate.layout.pack.ListTemplateLyt;
import com.transsion.telrinex.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.telrinex.cardtemplate.state.SpecialState;
import com.transsion.telrinex.cardtemplate.transport.pack.ListTemplatePack;
import com.transsion.telrinex.cardtemplate.transport.pack.Pack;

/**
 * View model of the list templates: every update goes to the engine that rendered the view, with
 * the content id the view was rendered for.
 */
public class ListTemplateViewModel extends CommonViewModel {
    private final ListTemplateEngine engine;
    private final int contentId;

    public ListTemplateViewModel(ListTemplateEngine engine, int contentId) {
        this.engine = engine;
        this.contentId = contentId;
    }

    @Override
    public void onDataUpdate(TemplateData data, View view, SpecialState specialState, int viewHeight) {
        engine.onBindListTemplateViews(view, contentId, (ListTemplateData) data, specialState, viewHeight);
    }

    @Override
    public void onLayoutUpdate(TemplateLyt layout, View view, SpecialState specialState, int viewHeight) {
        engine.onBindListTemplateViews(view, contentId, (ListTemplateLyt) layout, specialState, viewHeight);
    }

    @Override
    public void onPackUpdate(Pack pack, View view) {
        engine.onBindListTemplateViews(view, (ListTemplatePack) pack);
    }

    @Override
    public void onDisplayConfigUpdate(View view) {
        engine.onDisplayConfigUpdate(view, contentId);
    }
}
