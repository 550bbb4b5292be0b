/*
 * Predicate that checks whether a candidate proportion equals the one held by a LabelImageLyt.
 * test unboxes its argument as Integer, so other element types throw ClassCastException and null
 * throws NullPointerException.
 */
package com.transsion.telrinex.cardtemplate.engine.view.imagegrid;

import com.transsion.telrinex.cardtemplate.layout.content.image.LabelImageLyt;

import java.util.function.Predicate;

public final class ImageGridProportionPredicate implements Predicate {

    public final LabelImageLyt labelImageLyt;

    public ImageGridProportionPredicate(LabelImageLyt labelImageLyt) {
        this.labelImageLyt = labelImageLyt;
    }

    @Override
    public final boolean test(Object proportion) {
        return ((Integer) proportion).intValue() == labelImageLyt.getLabelImageProportion();
    }
}
