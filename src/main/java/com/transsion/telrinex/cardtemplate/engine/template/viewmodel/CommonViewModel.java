package com.transsion.telrinex.cardtemplate.engine.template.viewmodel;

import android.view.View;

import com.transsion.telrinex.cardtemplate.bean.pack.TemplateData;
import com.transsion.telrinex.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.telrinex.cardtemplate.state.SpecialState;
import com.transsion.telrinex.cardtemplate.transport.pack.Pack;

/**
 * Binds a rendered card view again when its data, its layout, its whole pack or the display
 * configuration changes. Each engine hands one out with the view it rendered.
 */
public abstract class CommonViewModel {

    public abstract void onDataUpdate(TemplateData data, View view, SpecialState specialState, int viewHeight);

    public abstract void onLayoutUpdate(TemplateLyt layout, View view, SpecialState specialState, int viewHeight);

    public abstract void onPackUpdate(Pack pack, View view);

    public abstract void onDisplayConfigUpdate(View view);
}
