/*
 * Pack for the list template, registered under PACK_ID_LIST, with a ListTemplateData and a
 * ListTemplateLyt. An argument of the list type replaces the field by reference. Another template
 * type is merged part by part into this pack's own instance.
 */
package com.transsion.telrinex.cardtemplate.transport.pack;

import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.bean.pack.ListTemplateData;
import com.transsion.telrinex.cardtemplate.bean.pack.TemplateData;
import com.transsion.telrinex.cardtemplate.layout.pack.ListTemplateLyt;
import com.transsion.telrinex.cardtemplate.layout.pack.TemplateLyt;

/**
 * 列表模板
 */
@CardTemplateId.PackId(CardTemplateId.PACK_ID_LIST)
public class ListTemplatePack extends Pack {

    private ListTemplateData data;
    private ListTemplateLyt layout;

    public ListTemplatePack() {
    }

    public ListTemplatePack(ListTemplateData data, ListTemplateLyt layout) {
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
     * Non-list data contributes only its six common card parts, so list-specific content in the
     * current data is kept. A null argument is dereferenced and throws.
     */
    @Override
    public void setData(TemplateData templateData) {
        if (templateData instanceof ListTemplateData) {
            this.data = (ListTemplateData) templateData;
        } else {
            // Without an existing list data object, an empty one is created to receive the copied
            // parts.
            if (data == null) {
                data = new ListTemplateData();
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
     * Non-list layouts copy in the five shared layout parts; a fresh ListTemplateLyt is made first
     * if none exists.
     */
    @Override
    public void setLayout(TemplateLyt templateLyt) {
        if (templateLyt instanceof ListTemplateLyt) {
            this.layout = (ListTemplateLyt) templateLyt;
        } else {
            if (layout == null) {
                layout = new ListTemplateLyt();
            }
            layout.setCardTitleLyt(templateLyt.getCardTitleLyt());
            layout.setCardReminderLyt(templateLyt.getCardReminderLyt());
            layout.setCardOperationLyt(templateLyt.getCardOperationLyt());
            layout.setCardBrandLyt(templateLyt.getCardBrandLyt());
            layout.setCardPopMenuLyts(templateLyt.getCardPopMenuLyts());
        }
    }
}
