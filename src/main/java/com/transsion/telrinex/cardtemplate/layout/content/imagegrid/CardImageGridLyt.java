/*
 * Describes an image-grid card content: a main info layout, a primary info layout and a list of
 * ImageGridLyt cells. Each cell pairs a label image layout with a secondary info layout and a
 * clickable flag. The ContentId annotation ties the class to CONTENT_ID_IMAGE_GRID, and the
 * JSONType orders list has fastjson write the three properties in declaration order.
 */
package com.transsion.telrinex.cardtemplate.layout.content.imagegrid;

import com.alibaba.fastjson.annotation.JSONType;
import com.transsion.telrinex.cardtemplate.bean.base.CardTemplateId;
import com.transsion.telrinex.cardtemplate.layout.base.CardContentLyt;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.MainInfoLyt;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.PrimaryInfoLyt;

import java.util.List;

@JSONType(orders = {"mainInfoLyt","primaryInfoLyt","imageGridLyts"})
@CardTemplateId.ContentId(CardTemplateId.CONTENT_ID_IMAGE_GRID)
public class CardImageGridLyt extends CardContentLyt {
    private MainInfoLyt mainInfoLyt;
    private PrimaryInfoLyt primaryInfoLyt;
    // The list is kept by reference, because the constructor and the setter both assign it
    // directly, so changes the caller makes afterwards show through the getter; it may be null.
    private List<ImageGridLyt> imageGridLyts;
    
	/**
	 * @return the imageGridLyts
	 */
	public List<ImageGridLyt> getImageGridLyts() {
		return imageGridLyts;
	}

	/**
	 * @return the mainInfoLyt
	 */
	public MainInfoLyt getMainInfoLyt() {
		return mainInfoLyt;
	}

	/**
	 * @return the primaryInfoLyt
	 */
	public PrimaryInfoLyt getPrimaryInfoLyt() {
		return primaryInfoLyt;
	}

	/**
	 * @param imageGridLyts the imageGridLyts to set
	 */
	public void setImageGridLyts(List<ImageGridLyt> imageGridLyts) {
		this.imageGridLyts = imageGridLyts;
	}

	/**
	 * @param mainInfoLyt the mainInfoLyt to set
	 */
	public void setMainInfoLyt(MainInfoLyt mainInfoLyt) {
		this.mainInfoLyt = mainInfoLyt;
	}

	/**
	 * @param primaryInfoLyt the primaryInfoLyt to set
	 */
	public void setPrimaryInfoLyt(PrimaryInfoLyt primaryInfoLyt) {
		this.primaryInfoLyt = primaryInfoLyt;
	}

	public CardImageGridLyt(MainInfoLyt mainInfoLyt, PrimaryInfoLyt primaryInfoLyt, List<ImageGridLyt> imageGridLyts) {
        this.mainInfoLyt = mainInfoLyt;
        this.primaryInfoLyt = primaryInfoLyt;
        this.imageGridLyts = imageGridLyts;
    }

	public CardImageGridLyt() {
		super();
	}
    
}
