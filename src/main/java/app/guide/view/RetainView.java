/*
 * Builds the bottom-anchored retain overlay, which shows a slogan containing the application name
 * plus "later" and OK controls, both handled by this object's onClick. "Later" calls
 * hideRetainView, which removes only this window and lets the config postpone the next showing. OK
 * calls setAsDefaultLauncher, which tears down all guide windows and switches the default
 * launcher.
 */
package app.guide.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;

import app.guide.DefaultLauncherGuide;

public class RetainView extends GuideView implements View.OnClickListener {

    public RetainView(Context context) {
        super(context);
    }

    @Override
    protected View buildView() {
        View retainView = LayoutInflater.from(context).inflate(R.layout.default_launcher_retain_view, null, false);
        TextView sloganView = retainView.findViewById(R.id.default_launcher_retain_view_slogen);
        String appName = resources.getString(R.string.application_name);
        try {
            // If the one-argument format fails, the failure is logged and the layout's own text
            // remains.
            sloganView.setText(resources.getString(R.string.default_launcher_retain_slogen, appName));
        } catch (Exception e) {
            LauncherLog.error("DLRetain--buildView(), set text error=" + e);
        }

        TextView later = retainView.findViewById(R.id.default_launcher_retain_view_later);
        // Both controls share this object as their listener, and onClick tells them apart by view
        // id.
        later.setOnClickListener(this);

        FrameLayout ok = retainView.findViewById(R.id.default_launcher_retain_view_layout_ok);
        ok.setOnClickListener(this);

        return retainView;
    }

    @Override
    protected WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // A fixed height from a dimension resource, unlike the home-setting view, which wraps its
        // content.
        lp.height = resources.getDimensionPixelOffset(R.dimen.default_launcher_retain_view_height);
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5f;
        return lp;
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two controls fall through without action.
        switch (view.getId()) {
            case R.id.default_launcher_retain_view_later:
                DefaultLauncherGuide.hideRetainView();
                break;

            case R.id.default_launcher_retain_view_layout_ok:
                DefaultLauncherGuide.setAsDefaultLauncher();
                break;
        }
    }
}
