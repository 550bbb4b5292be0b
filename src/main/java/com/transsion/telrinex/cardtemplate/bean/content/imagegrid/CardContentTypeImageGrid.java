/*
 * Data holder for an image-grid card's content: a main info, a primary info and a list of
 * ImageGrid cells, on top of the click action handed to the CardContent base. The class is tagged
 * with the image-grid content id constant, and every field carries @Res, the list with
 * isCollection set.
 */
package com.transsion.telrinex.cardtemplate.bean.content.imagegrid;

import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.base.CardContent;
import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.bean.base.Res;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.MainInfo;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.PrimaryInfo;

import java.util.List;

/**
 * 40000 :卡片内容ID
 * Return 卡片内容
 */
@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_IMAGE_GRID)
public class CardContentTypeImageGrid extends CardContent {

    @Res
    private MainInfo mainInfo;
    @Res
    private PrimaryInfo primaryInfo;
    /**
     * Each element is an ImageGrid cell; the constructor and setter store the list reference as
     * given, so the caller and this object share one list, which may be null or empty.
     */
    @Res(isCollection = true)
    private List<ImageGrid> imageGrids;

    public List<ImageGrid> getImageGrids() {
        return imageGrids;
    }

    public MainInfo getMainInfo() {
        return mainInfo;
    }

    public PrimaryInfo getPrimaryInfo() {
        return primaryInfo;
    }

    public void setImageGrids(List<ImageGrid> imageGrids) {
        this.imageGrids = imageGrids;
    }

    public void setMainInfo(MainInfo mainInfo) {
        this.mainInfo = mainInfo;
    }

    public void setPrimaryInfo(PrimaryInfo primaryInfo) {
        this.primaryInfo = primaryInfo;
    }

    public CardContentTypeImageGrid(MainInfo mainInfo, PrimaryInfo primaryInfo, List<ImageGrid> imageGrids, CardAction action) {
        super(action);
        this.mainInfo = mainInfo;
        this.primaryInfo = primaryInfo;
        this.imageGrids = imageGrids;
    }

    public CardContentTypeImageGrid() {
    }
}
