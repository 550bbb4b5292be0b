package com.transsion.telrinex.cardtemplate.bean.pack;

import com.transsion.telrinex.cardtemplate.bean.base.Res;
import com.transsion.telrinex.cardtemplate.bean.content.image.CardContentTypeImage;
import com.transsion.telrinex.cardtemplate.bean.content.imagegrid.ImageGrid;

import java.util.List;

/**
 * Data of the group template 1004: an image text content, then a row of image grids. It matches
 * TextImageGridTemplateLyt slot by slot.
 */
public class TextImageGridTemplateData extends TemplateData {
    @Res
    private CardContentTypeImage cardContent;
    @Res(isCollection = true)
    private List<ImageGrid> cardContentTwo;

    public TextImageGridTemplateData() {
    }

    public CardContentTypeImage getCardContent() {
        return cardContent;
    }

    public List<ImageGrid> getCardContentTwo() {
        return cardContentTwo;
    }

    public void setCardContent(CardContentTypeImage cardContent) {
        this.cardContent = cardContent;
    }

    public void setCardContentTwo(List<ImageGrid> cardContentTwo) {
        this.cardContentTwo = cardContentTwo;
    }
}
