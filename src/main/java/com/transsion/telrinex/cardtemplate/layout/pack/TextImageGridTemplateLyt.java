/*
 * A card template whose first content slot is a basic image block and whose second slot is a list
 * of image grids. The JSON property order is pinned in the same way as ImageIconGridTemplateLyt.
 */
package com.transsion.telrinex.cardtemplate.layout.pack;

import com.alibaba.fastjson.annotation.JSONType;
import com.transsion.telrinex.cardtemplate.layout.content.image.BasicImageContentLyt;
import com.transsion.telrinex.cardtemplate.layout.content.imagegrid.ImageGridLyt;

import java.util.List;

/**
 * This order list is the same as the one in ImageIconGridTemplateLyt, so both templates serialize
 * in one property sequence and differ only in their content types.
 */
@JSONType(orders = {"cardTitleLyt", "cardReminderLyt", "cardContentLyt", "cardContentTwoLyt", "cardBrandLyt", "cardOperationLyt", "cardPopMenuLyts"})
public class TextImageGridTemplateLyt extends TemplateLyt {
    private BasicImageContentLyt cardContentLyt;
    // May be null or empty, because nothing here checks it.
    private List<ImageGridLyt> cardContentTwoLyt;

    public BasicImageContentLyt getCardContentLyt() {
        return cardContentLyt;
    }

    public List<ImageGridLyt> getCardContentTwoLyt() {
        return cardContentTwoLyt;
    }

    public void setCardContentLyt(BasicImageContentLyt cardContentLyt) {
        this.cardContentLyt = cardContentLyt;
    }

    public void setCardContentTwoLyt(List<ImageGridLyt> cardContentTwoLyt) {
        this.cardContentTwoLyt = cardContentTwoLyt;
    }
}
