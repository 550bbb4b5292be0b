/*
 * A bottom overlay over a dimmed screen that urges the user to keep this app as the default home
 * screen. The one object listens to both controls. The "later" text calls dismissRetainView, which
 * removes the window and records when it may show again. The OK area calls setAsDefaultHome, which
 * removes every guide window and clears the retain-view flag.
 */
package app.defaultlauncher.guide;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.transsion.itel.launcher.R;

import app.util.CommonUtils;
import app.defaultlauncher.DefaultLauncherUtils;

public class RetainGuide extends GuideWindow implements View.OnClickListener {

    public RetainGuide(Context context) {
        super(context);
    }

    @Override
    protected View buildView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.default_launcher_retain_view, null, false);
        //标语
        TextView slogen = (TextView) view.findViewById(R.id.default_launcher_retain_view_slogen);
        final String appName = resources.getString(R.string.application_name);
        try {
            // The slogan format takes the app name once. If formatting throws, the error is logged
            // and the layout's own text stays.
            slogen.setText(resources.getString(R.string.default_launcher_retain_slogen, appName));
        } catch (Exception e) {
            CommonUtils.logErrorException("DLRetain--buildView(), set text error=", e);
        }
        //“以后再说”
        TextView later = (TextView) view.findViewById(R.id.default_launcher_retain_view_later);
        // Both controls share this listener, so onClick tells them apart by view id.
        later.setOnClickListener(this);
        //“设置为默认桌面”
        FrameLayout ok = (FrameLayout) view.findViewById(
                R.id.default_launcher_retain_view_layout_ok);
        ok.setOnClickListener(this);
        return view;
    }

    @Override
    protected WindowManager.LayoutParams buildLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        //宽为屏幕宽，高为尺寸资源所声明值
        params.height =
                resources.getDimensionPixelOffset(R.dimen.default_launcher_retain_view_height);
        // Unlike the tips banner, this window stays focusable, and the content behind it is dimmed
        // to half.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.5F;
        return params;
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other id fall to the default branch and do nothing.
        switch (view.getId()) {
            case R.id.default_launcher_retain_view_later:
                DefaultLauncherUtils.dismissRetainView();
                break;
            case R.id.default_launcher_retain_view_layout_ok:
                DefaultLauncherUtils.setAsDefaultHome();
                break;
            default:
                break;
        }
    }
}
