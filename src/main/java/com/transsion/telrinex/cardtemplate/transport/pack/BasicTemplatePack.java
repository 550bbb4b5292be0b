/*
 * Pack for the basic template, holding a BasicTemplateData and a BasicTemplateLyt. setData and
 * setLayout keep an argument of the exact type by reference. Any other template type has its
 * common parts copied into this pack's own instance, which is created if needed.
 */
package com.transsion.telrinex.cardtemplate.transport.pack;

import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.bean.pack.BasicTemplateData;
import com.transsion.telrinex.cardtemplate.bean.pack.TemplateData;
import com.transsion.telrinex.cardtemplate.layout.pack.BasicTemplateLyt;
import com.transsion.telrinex.cardtemplate.layout.pack.TemplateLyt;

/**
 * 基础模板
 */
@CardTemplateId.PackId
public class BasicTemplatePack extends Pack {

    private BasicTemplateData data;
    private BasicTemplateLyt layout;

    public BasicTemplatePack() {
    }

    public BasicTemplatePack(BasicTemplateData data, BasicTemplateLyt layout) {
        this.data = data;
        this.layout = layout;
    }

    @Override
    public TemplateData getData() {
        return data;
    }

    @Override
    public TemplateLyt getLayout() {
        return layout;
    }

    /**
     * Another TemplateData subtype contributes only title, reminder, operation, brand, resource
     * source and pop menus. Anything else already in data stays as it was. A null argument reaches
     * the getters and throws.
     */
    @Override
    public void setData(TemplateData templateData) {
        if (templateData instanceof BasicTemplateData) {
            this.data = (BasicTemplateData) templateData;
        } else {
            // Created lazily so a pack made with the no-argument constructor can still take data
            // of another type.
            if (data == null) {
                data = new BasicTemplateData();
            }
            data.setCardTitle(templateData.getCardTitle());
            data.setCardReminder(templateData.getCardReminder());
            data.setCardOperation(templateData.getCardOperation());
            data.setCardBrand(templateData.getCardBrand());
            data.setCardResSource(templateData.getCardResSource());
            data.setCardPopMenus(templateData.getCardPopMenus());
        }
    }

    /**
     * Copies five layout parts (title, reminder, operation, brand, pop menus) when the layout is
     * not a BasicTemplateLyt; there is no resource-source part on the layout side.
     */
    @Override
    public void setLayout(TemplateLyt templateLyt) {
        if (templateLyt instanceof BasicTemplateLyt) {
            this.layout = (BasicTemplateLyt) templateLyt;
        } else {
            if (layout == null) {
                layout = new BasicTemplateLyt();
            }
            layout.setCardTitleLyt(templateLyt.getCardTitleLyt());
            layout.setCardReminderLyt(templateLyt.getCardReminderLyt());
            layout.setCardOperationLyt(templateLyt.getCardOperationLyt());
            layout.setCardBrandLyt(templateLyt.getCardBrandLyt());
            layout.setCardPopMenuLyts(templateLyt.getCardPopMenuLyts());
        }
    }
}
