/*
 * One text grid cell that pairs a secondary info layout with a primary info layout. It has no
 * equals override, so two cells holding the same layouts are still distinct objects.
 */
package com.transsion.telrinex.cardtemplate.layout.content.textgrid;

import com.transsion.telrinex.cardtemplate.layout.content.basictext.PrimaryInfoLyt;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.SecondaryInfoLyt;

public class TextGridLyt {
    private SecondaryInfoLyt secondaryInfoLyt;
    private PrimaryInfoLyt primaryInfoLyt;

    /**
     * The secondary layout comes first in the argument list, ahead of the primary one.
     */
    public TextGridLyt(SecondaryInfoLyt secondaryInfoLyt, PrimaryInfoLyt primaryInfoLyt) {
        this.secondaryInfoLyt = secondaryInfoLyt;
        this.primaryInfoLyt = primaryInfoLyt;
    }

    public PrimaryInfoLyt getPrimaryInfoLyt() {
        return primaryInfoLyt;
    }

    public SecondaryInfoLyt getSecondaryInfoLyt() {
        return secondaryInfoLyt;
    }

    public void setPrimaryInfoLyt(PrimaryInfoLyt primaryInfoLyt) {
        this.primaryInfoLyt = primaryInfoLyt;
    }

    public void setSecondaryInfoLyt(SecondaryInfoLyt secondaryInfoLyt) {
        this.secondaryInfoLyt = secondaryInfoLyt;
    }

    /**
     * Both layouts stay null until the setters are called.
     */
    public TextGridLyt() {
    }
}
