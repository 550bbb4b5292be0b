/*
 * Styles a loan card's text views after the base stylist's pass, choosing among three sets of
 * values. Resource IDs are resolved by name from the view's own context. If the tip text's colour
 * matches the comparative colour named in the check, explicit per-view values are applied, with
 * one set for dark mode and another for light. Otherwise each view goes through the standard
 * setTextStyleByViewId path.
 */
package com.transsion.telrinex.cardtemplate.stylist;

import android.content.Context;
import android.view.View;

import com.transsion.telrinex.cardtemplate.engine.resource.ResourceManager;

import unnamed.UiUtils;

public class LoanCardStylist extends TelrinexCardStylist{
    @Override
    public void style(Context context, View view) {
        super.style(context, view);
        Context mContext = view.getContext();
        int tvLoanTipId = ResourceManager.getResIdByName(mContext,
                "tv_loan_tip");
        int tvLoanAmountTitleId = ResourceManager.getResIdByName(mContext,
                "tv_loan_amount_title");
        int tvLoanAmountUnitId = ResourceManager.getResIdByName(mContext,
                "tv_loan_amount_unit");
        int tvLoanAmountNumId = ResourceManager.getResIdByName(mContext,
                "tv_loan_amount_num");

        int tvLoanRepaymentDeadlineId = ResourceManager.getResIdByName(mContext,
                "tv_loan_repayment_deadline");
        int tvLoanRepaymentDeadlineDataId = ResourceManager.getResIdByName(mContext,
                "tv_loan_repayment_deadline_data");
        int tvLoanLenderId = ResourceManager.getResIdByName(mContext,
                "tv_loan_lender");
        int tvLoanLenderDataId = ResourceManager.getResIdByName(mContext,
                "tv_loan_lender_data");
        int cardBrandInfoId = ResourceManager.getResIdByName(mContext,
                "card_brand_info");

        // Only the tip view's colour is checked, but the result decides the styling of every view
        // below.
        if (isSameWithComparativeColor(view, tvLoanTipId,"loan_cleared_opacity_20_000000")){

            if (UiUtils.isDarkMode(context)) {

                // Dark mode uses higher first values than light mode (77 and 54 versus 51 and 41).
                // The tip and amount number share the higher one, and only the tip call passes the
                // trailing true flag.
                setBasicMainTextStyle(context, view, tvLoanTipId, 77, 3,true);
                setBasicMainTextStyle(context, view, tvLoanAmountTitleId, 54,6);
                setBasicMainTextStyle(context, view, tvLoanAmountUnitId, 54,6);
                setBasicMainTextStyle(context, view, tvLoanAmountNumId, 77,0);
                setBasicMainTextStyle(context, view, tvLoanRepaymentDeadlineDataId, 54,6);
                setBasicMainTextStyle(context, view, tvLoanRepaymentDeadlineId, 54,6);
                setBasicMainTextStyle(context, view, tvLoanLenderId, 54,6);
                setBasicMainTextStyle(context, view, tvLoanLenderDataId,54,6);
                setBasicMainTextStyle(context, view, cardBrandInfoId,54,6);

            } else {

                setBasicMainTextStyle(context, view, tvLoanTipId, 51, 3,true);
                setBasicMainTextStyle(context, view, tvLoanAmountTitleId, 41, 6);
                setBasicMainTextStyle(context, view, tvLoanAmountUnitId, 41,6);
                setBasicMainTextStyle(context, view, tvLoanAmountNumId, 51,0);
                setBasicMainTextStyle(context, view, tvLoanRepaymentDeadlineDataId, 41, 6);
                setBasicMainTextStyle(context, view, tvLoanRepaymentDeadlineId, 41, 6);
                setBasicMainTextStyle(context, view, tvLoanLenderId, 41, 6);
                setBasicMainTextStyle(context, view, tvLoanLenderDataId, 41, 6);
                // The brand info view gets 26 here, lower than the 41 used by the other secondary
                // texts in light mode.
                setBasicMainTextStyle(context, view, cardBrandInfoId, 26,6);
            }
        } else {
            // This fallback leaves cardBrandInfoId untouched. The tip and amount number use 0
            // while the secondary texts use 2, following the same grouping as the branches above.
            setTextStyleByViewId(context, view, tvLoanTipId,0,3,true);
            setTextStyleByViewId(context, view, tvLoanAmountTitleId, 2,6);
            setTextStyleByViewId(context, view, tvLoanAmountUnitId, 2,6);
            setTextStyleByViewId(context, view, tvLoanAmountNumId, 0,0);
            setTextStyleByViewId(context, view, tvLoanRepaymentDeadlineDataId, 2, 6);
            setTextStyleByViewId(context, view, tvLoanRepaymentDeadlineId, 2, 6);
            setTextStyleByViewId(context, view, tvLoanLenderId, 2, 6);
            setTextStyleByViewId(context, view, tvLoanLenderDataId, 2, 6);
        }
    }
}
