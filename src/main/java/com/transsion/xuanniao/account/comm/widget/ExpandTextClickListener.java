/*
 * Toggles a ScrollExpandTextView between collapsed and expanded on each click by changing its
 * state field and the text view's line limit, then asks the view to refresh.
 */
package com.transsion.xuanniao.account.comm.widget;

import android.view.View;

public final class ExpandTextClickListener implements View.OnClickListener {
    public final ScrollExpandTextView scrollExpandTextView;

    public ExpandTextClickListener(ScrollExpandTextView scrollExpandTextView) {
        this.scrollExpandTextView = scrollExpandTextView;
    }

    @Override
    public final void onClick(View v) {
        // 根据当前状态进行切换
        if (scrollExpandTextView.state == ScrollExpandTextView.State.COLLAPSE) {
            scrollExpandTextView.state = ScrollExpandTextView.State.EXPAND; // 切换到展开状态
            scrollExpandTextView.textView.setMaxLines(Integer.MAX_VALUE); // 显示所有文本
            scrollExpandTextView.textView.setText(scrollExpandTextView.fullText); // 展开时显示全文
        } else {
            scrollExpandTextView.state = ScrollExpandTextView.State.COLLAPSE; // 切换到折叠状态
            // Collapsing only restores the two-line limit; the full text set while expanding stays
            // in the text view.
            scrollExpandTextView.textView.setMaxLines(2); // 限制行数
        }
        // Runs after either branch, so the view redraws for whichever state was just chosen.
        scrollExpandTextView.refresh(); // 刷新视图
    }
}
