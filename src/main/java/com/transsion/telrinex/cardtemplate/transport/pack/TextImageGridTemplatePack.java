/*
 * Pack for the text-and-image grid template, with a TextImageGridTemplateData and a
 * TextImageGridTemplateLyt. The setters take the matching type by reference. Another template type
 * has its common card parts copied into this pack's own, lazily created objects.
 */
package com.transsion.telrinex.cardtemplate.transport.pack;

import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.bean.pack.TemplateData;
import com.transsion.telrinex.cardtemplate.bean.pack.TextImageGridTemplateData;
import com.transsion.telrinex.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.telrinex.cardtemplate.layout.pack.TextImageGridTemplateLyt;

/**
 * The PackId value PACK_ID_IMAGE_TEXT_IMAGE_GRID ties this class to its pack id constant.
 */
@CardTemplateId.PackId(CardTemplateId.PACK_ID_IMAGE_TEXT_IMAGE_GRID)
public class TextImageGridTemplatePack extends Pack {

    private TextImageGridTemplateData data;
    private TextImageGridTemplateLyt layout;

    public TextImageGridTemplatePack() {
    }

    public TextImageGridTemplatePack(TextImageGridTemplateData data,
                                     TextImageGridTemplateLyt layout) {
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
     * Data of another template type gives up only title, reminder, operation, brand, resource
     * source and pop menus, so grid-specific content already held stays. For example,
     * BasicTemplateData copies six parts and nothing else; null throws.
     */
    @Override
    public void setData(TemplateData templateData) {
        if (templateData instanceof TextImageGridTemplateData) {
            this.data = (TextImageGridTemplateData) templateData;
        } else {
            // Creates an empty grid data object first, so the copies below have a target even
            // after the no-argument constructor.
            if (this.data == null) {
                this.data = new TextImageGridTemplateData();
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
     * A foreign layout type copies five shared layout parts into this pack's layout, creating one
     * if needed; grid-specific layout parts already present are kept.
     */
    @Override
    public void setLayout(TemplateLyt templateLyt) {
        if (templateLyt instanceof TextImageGridTemplateLyt) {
            this.layout = (TextImageGridTemplateLyt) templateLyt;
        } else {
            if (layout == null) {
                layout = new TextImageGridTemplateLyt();
            }
            layout.setCardTitleLyt(templateLyt.getCardTitleLyt());
            layout.setCardReminderLyt(templateLyt.getCardReminderLyt());
            layout.setCardOperationLyt(templateLyt.getCardOperationLyt());
            layout.setCardBrandLyt(templateLyt.getCardBrandLyt());
            layout.setCardPopMenuLyts(templateLyt.getCardPopMenuLyts());
        }
    }

}
