/*
 * One cell of an image grid, holding a labelled image, secondary info and its own click action
 * separate from the card-level action.
 */
package com.transsion.telrinex.cardtemplate.bean.content.imagegrid;

import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.base.Res;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.SecondaryInfo;
import com.transsion.telrinex.cardtemplate.bean.content.image.LabelImage;

public class ImageGrid {

    private CardAction action;

    @Res
    private LabelImage labelImage;

    @Res
    private SecondaryInfo secondaryInfo;

    public CardAction getAction() {
        return action;
    }

    public LabelImage getLabelImage() {
        return labelImage;
    }

    public SecondaryInfo getSecondaryInfo() {
        return secondaryInfo;
    }

    public void setAction(CardAction action) {
        this.action = action;
    }

    public void setLabelImage(LabelImage labelImage) {
        this.labelImage = labelImage;
    }

    public void setSecondaryInfo(SecondaryInfo secondaryInfo) {
        this.secondaryInfo = secondaryInfo;
    }

    /**
     * Argument order (image, text, action) differs from the field declaration order, while the
     * no-arg constructor leaves all three fields null for setter-based filling.
     */
    public ImageGrid(LabelImage labelImage, SecondaryInfo secondaryInfo, CardAction action) {
        this.labelImage = labelImage;
        this.secondaryInfo = secondaryInfo;
        this.action = action;
    }

    public ImageGrid() {

    }
}
