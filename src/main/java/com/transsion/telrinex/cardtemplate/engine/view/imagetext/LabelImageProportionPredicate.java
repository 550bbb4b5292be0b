/*
 * Predicate that LabelImageViewGroup passes to anyMatch to test whether a value equals the
 * layout's label image proportion. The value is unboxed as Integer, so other types throw.
 */
package com.transsion.telrinex.cardtemplate.engine.view.imagetext;

import com.transsion.telrinex.cardtemplate.layout.content.image.LabelImageLyt;

import java.util.function.Predicate;

public final class LabelImageProportionPredicate implements Predicate {

    public final LabelImageLyt labelImageLyt;

    public LabelImageProportionPredicate(LabelImageLyt labelImageLyt) {
        this.labelImageLyt = labelImageLyt;
    }

    @Override
    public final boolean test(Object proportion) {
        return ((Integer) proportion).intValue() == labelImageLyt.getLabelImageProportion();
    }
}
