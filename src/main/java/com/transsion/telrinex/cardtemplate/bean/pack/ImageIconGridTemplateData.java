package com.transsion.telrinex.cardtemplate.bean.pack;

import com.transsion.telrinex.cardtemplate.bean.base.Res;
import com.transsion.telrinex.cardtemplate.bean.content.icongrid.IconGrid;
import com.transsion.telrinex.cardtemplate.bean.content.imagegrid.ImageGrid;

import java.util.List;

/**
 * Data of the group template 1001: one image grid cell, then a row of icon grids. It matches
 * ImageIconGridTemplateLyt slot by slot.
 */
public class ImageIconGridTemplateData extends TemplateData {
    @Res
    private ImageGrid cardContent;
    @Res(isCollection = true)
    private List<IconGrid> cardContentTwo;

    public ImageIconGridTemplateData() {
    }

    public ImageGrid getCardContent() {
        return cardContent;
    }

    public List<IconGrid> getCardContentTwo() {
        return cardContentTwo;
    }

    public void setCardContent(ImageGrid cardContent) {
        this.cardContent = cardContent;
    }

    public void setCardContentTwo(List<IconGrid> cardContentTwo) {
        this.cardContentTwo = cardContentTwo;
    }
}
