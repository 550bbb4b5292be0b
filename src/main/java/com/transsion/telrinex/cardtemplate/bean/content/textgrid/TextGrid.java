/*
 * One cell of a text grid, pairing a primary and a secondary info, both marked @Res, with no
 * action of its own.
 */
package com.transsion.telrinex.cardtemplate.bean.content.textgrid;

import com.transsion.telrinex.cardtemplate.bean.base.Res;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.PrimaryInfo;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.SecondaryInfo;

public class TextGrid {

    @Res
    private SecondaryInfo secondaryInfo;
    @Res
    private PrimaryInfo primaryInfo;

    public PrimaryInfo getPrimaryInfo() {
        return primaryInfo;
    }

    public SecondaryInfo getSecondaryInfo() {
        return secondaryInfo;
    }

    public void setPrimaryInfo(PrimaryInfo primaryInfo) {
        this.primaryInfo = primaryInfo;
    }

    public void setSecondaryInfo(SecondaryInfo secondaryInfo) {
        this.secondaryInfo = secondaryInfo;
    }

    /**
     * Takes secondaryInfo before primaryInfo, and the no-arg constructor leaves both null for
     * setter-based filling.
     */
    public TextGrid(SecondaryInfo secondaryInfo, PrimaryInfo primaryInfo) {
        this.secondaryInfo = secondaryInfo;
        this.primaryInfo = primaryInfo;
    }

    public TextGrid() {

    }
}
