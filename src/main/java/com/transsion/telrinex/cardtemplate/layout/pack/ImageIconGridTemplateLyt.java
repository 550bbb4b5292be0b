/*
 * A card template whose first content slot is a single image grid and whose second slot is a list
 * of icon grids. fastjson writes the properties in a fixed order.
 */
package com.transsion.telrinex.cardtemplate.layout.pack;

import com.alibaba.fastjson.annotation.JSONType;
import com.transsion.telrinex.cardtemplate.layout.content.icongrid.IconGridLyt;
import com.transsion.telrinex.cardtemplate.layout.content.imagegrid.ImageGridLyt;

import java.util.List;

/**
 * fastjson emits the listed properties in this order, so the two content fields declared here come
 * third and fourth in the JSON.
 */
@JSONType(orders = {"cardTitleLyt", "cardReminderLyt", "cardContentLyt", "cardContentTwoLyt", "cardBrandLyt", "cardOperationLyt", "cardPopMenuLyts"})
public class ImageIconGridTemplateLyt extends TemplateLyt {
    private ImageGridLyt cardContentLyt;
    // May be null or empty, because nothing here checks it.
    private List<IconGridLyt> cardContentTwoLyt;

    public ImageGridLyt getCardContentLyt() {
        return cardContentLyt;
    }

    public List<IconGridLyt> getCardContentTwoLyt() {
        return cardContentTwoLyt;
    }

    public void setCardContentLyt(ImageGridLyt cardContentLyt) {
        this.cardContentLyt = cardContentLyt;
    }

    public void setCardContentTwoLyt(List<IconGridLyt> cardContentTwoLyt) {
        this.cardContentTwoLyt = cardContentTwoLyt;
    }
}
