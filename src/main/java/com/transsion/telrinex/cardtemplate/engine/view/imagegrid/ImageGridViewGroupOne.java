/*
 * Binds a card section holding a single image cell, following the same rules as the four-cell
 * group: layout and content lists apply only when they hold exactly one entry, and layout is bound
 * before content. Layout binding also chooses the image height: the layout's proportion is used
 * when it matches one of UiUtils.presetValues, otherwise the value 50 is used.
 */
package com.transsion.telrinex.cardtemplate.engine.view.imagegrid;

import android.annotation.SuppressLint;
import android.view.View;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.content.imagegrid.CardContentTypeImageGrid;
import com.transsion.telrinex.cardtemplate.bean.content.imagegrid.ImageGrid;
import com.transsion.telrinex.cardtemplate.layout.content.image.LabelImageLyt;
import com.transsion.telrinex.cardtemplate.layout.content.imagegrid.CardImageGridLyt;
import com.transsion.telrinex.cardtemplate.layout.content.imagegrid.ImageGridLyt;

import java.util.Arrays;
import java.util.List;

import unnamed.UiUtils;

public class ImageGridViewGroupOne {
    /**
     * Required list size, also passed as the grid count when setting the image height.
     */
    private final int GRID_NUMBER = 1;
    public View mLayoutView;
    public ImageGridItemViews mItemViewOne;

    public ImageGridViewGroupOne(View view) {
        mLayoutView = view;
        mItemViewOne = new ImageGridItemViews(view.findViewById(R.id.sdk_koluncard_image_grid_one));
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(CardContentTypeImageGrid contentType, CardImageGridLyt layout) {
        // A null layout yields a null list, so only content is bound.
        final List<ImageGridLyt> imageGridLyts = layout == null ? null : layout.getImageGridLyts();
        //first:layout
        onBindViewsLayouts(imageGridLyts);
        //last:content
        final List<ImageGrid> imageGrids = contentType == null ? null : contentType.getImageGrids();
        onBindViewsContents(imageGrids);
    }

    public void setVisibility(boolean gone) {
        mLayoutView.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public void onBindViews(List<ImageGrid> imageGrids, List<ImageGridLyt> imageGridLyts) {
        onBindViewsLayouts(imageGridLyts);
        onBindViewsContents(imageGrids);
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(CardImageGridLyt layout) {
        // A null layout here throws NullPointerException.
        onBindViewsLayouts(layout.getImageGridLyts());
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(CardContentTypeImageGrid contentType) {
        onBindViewsContents(contentType.getImageGrids());
    }

    @SuppressLint("WrongConstant")
    public void onBindViewsContents(List<ImageGrid> imageGrids) {
        // Any list size other than one leaves the cell as it was.
        if (imageGrids == null || imageGrids.size() != GRID_NUMBER) {
            return;
        }
        mItemViewOne.onBindViews(imageGrids.get(0), 0);
    }

    @SuppressLint("WrongConstant")
    public void onBindViewsLayouts(List<ImageGridLyt> imageGridLyts) {
        if (imageGridLyts == null || imageGridLyts.size() != GRID_NUMBER) {
            return;
        }
        ImageGridLyt lyt = imageGridLyts.get(0);
        mItemViewOne.onBindViews(lyt);

        // When the label image layout is null, no height is set and the image keeps its current
        // height.
        final LabelImageLyt labelImageView = lyt.getLabelImageLyt();
        if (labelImageView != null) {
            int height = 50;
            // Tests each preset value with a predicate built from the label image layout; any
            // match makes the layout's own proportion the height, and no match keeps 50.
            if (Arrays.stream(UiUtils.presetValues).
                    anyMatch(new ImageGridProportionPredicate(labelImageView))) {
                height = labelImageView.getLabelImageProportion();
            }
            // Passes the grid count 1 together with the chosen height value.
            mItemViewOne.mLabelImageViewGroup.setImageViewHeight(GRID_NUMBER, height);
        }
    }
}
