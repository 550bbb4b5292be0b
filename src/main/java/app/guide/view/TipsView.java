/*
 * Builds the tips overlay pinned to the top of the screen, showing the application name at a fixed
 * height. FLAG_NOT_FOCUSABLE keeps key input going to the window underneath. Its removal is driven
 * by DefaultLauncherGuide.dismissTips.
 */
package app.guide.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.transsion.itel.launcher.R;

public class TipsView extends GuideView {

    public TipsView(Context context) {
        super(context);
    }

    @Override
    protected View buildView() {
        View tips = LayoutInflater.from(context).inflate(R.layout.default_launcher_tips_view, null, false);
        TextView descView = tips.findViewById(R.id.default_launcher_tips_view_name);
        // 设置TipsView中的content
        descView.setText(R.string.application_name);
        return tips;
    }

    @Override
    protected WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.TOP;
        lp.height = resources.getDimensionPixelOffset(R.dimen.default_launcher_tips_view_height);
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return lp;
    }
}
