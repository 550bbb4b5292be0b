/*
 * Pack for the icon-grid template, registered under PACK_ID_IMAGE_ICON_GRID. It holds an
 * ImageIconGridTemplateData and an ImageIconGridTemplateLyt. Setters keep matching types by
 * reference and otherwise merge the shared card parts into this pack's own objects.
 */
package com.transsion.telrinex.cardtemplate.transport.pack;

import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.bean.pack.ImageIconGridTemplateData;
import com.transsion.telrinex.cardtemplate.bean.pack.TemplateData;
import com.transsion.telrinex.cardtemplate.layout.pack.ImageIconGridTemplateLyt;
import com.transsion.telrinex.cardtemplate.layout.pack.TemplateLyt;

/**
 * 图标网格模板
 */
@CardTemplateId.PackId(CardTemplateId.PACK_ID_IMAGE_ICON_GRID)
public class ImageIconGridTemplatePack extends Pack {

    private ImageIconGridTemplateData data;
    private ImageIconGridTemplateLyt layout;

    public ImageIconGridTemplatePack() {
    }

    public ImageIconGridTemplatePack(ImageIconGridTemplateData data,
                                     ImageIconGridTemplateLyt layout) {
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
     * When another template's data arrives, only the six shared parts are copied in. Any
     * grid-specific content already in data survives. For example, a ListTemplateData updates the
     * title but leaves the grid items unchanged. A null argument throws.
     */
    @Override
    public void setData(TemplateData templateData) {
        if (templateData instanceof ImageIconGridTemplateData) {
            this.data = (ImageIconGridTemplateData) templateData;
        } else {
            // Makes a fresh grid data object when none exists yet, so the copy below always has a
            // target.
            if (this.data == null) {
                this.data = new ImageIconGridTemplateData();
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
     * A layout of another template type gives up title, reminder, operation, brand and pop-menu
     * layouts. Grid-specific layout parts already present are kept.
     */
    @Override
    public void setLayout(TemplateLyt templateLyt) {
        if (templateLyt instanceof ImageIconGridTemplateLyt) {
            this.layout = (ImageIconGridTemplateLyt) templateLyt;
        } else {
            if (layout == null) {
                layout = new ImageIconGridTemplateLyt();
            }
            layout.setCardTitleLyt(templateLyt.getCardTitleLyt());
            layout.setCardReminderLyt(templateLyt.getCardReminderLyt());
            layout.setCardOperationLyt(templateLyt.getCardOperationLyt());
            layout.setCardBrandLyt(templateLyt.getCardBrandLyt());
            layout.setCardPopMenuLyts(templateLyt.getCardPopMenuLyts());
        }
    }
}
