package com.transsion.telrinex.cardtemplate.bean.pack;

import com.transsion.telrinex.cardtemplate.bean.base.Res;

import java.util.List;

/**
 * Template data with a list of contents of type T, and the text shown when the list is empty.
 */
public class ListTemplateData<T> extends TemplateData {
    @Res(isCollection = true)
    private List<T> cardContent;
    @Res
    private String emptyCardContent;

    public ListTemplateData() {
    }

    public List<T> getCardContent() {
        return cardContent;
    }

    public String getEmptyCardContent() {
        return emptyCardContent;
    }

    public void setCardContent(List<T> cardContent) {
        this.cardContent = cardContent;
    }

    public void setEmptyCardContent(String emptyCardContent) {
        this.emptyCardContent = emptyCardContent;
    }
}
