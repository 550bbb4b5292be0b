/*
 * Row view that holds one plan title, inflated from zs_plan_cell_item into itself by the attribute
 * constructor.
 */
package com.bravotix.zeroscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.transsion.itel.launcher.R;

public class PlanItemView extends RelativeLayout {
    private TextView mPlanTitle;

    public PlanItemView(Context context) {
        // This constructor inflates nothing, so mPlanTitle stays null and setTextInfo does nothing
        // on such an instance.
        super(context);
    }

    public PlanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.zs_plan_cell_item,this);
        mPlanTitle = findViewById(R.id.plan_item_title);
    }

    public void setTextInfo(String title) {
        if(mPlanTitle != null) {
            mPlanTitle.setText(title);
        }
    }
}
