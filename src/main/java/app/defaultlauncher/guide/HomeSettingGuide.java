/*
 * A bottom overlay over a dimmed screen that offers to make this app the default home screen. Its
 * button calls DefaultLauncherUtils.setAsDefaultHome, which first cancels pending guides, so this
 * window is removed along with the others.
 */
package app.defaultlauncher.guide;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.itel.launcher.R;

import app.util.CommonUtils;
import app.defaultlauncher.DefaultLauncherUtils;

public class HomeSettingGuide extends GuideWindow {

    public HomeSettingGuide(Context context) {
        super(context);
    }

    @Override
    protected View buildView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.default_launcher_home_setting_view, null, false);
        //图标
        ImageView logo = (ImageView) view.findViewById(R.id.default_launcher_home_setting_icon);
        logo.setImageResource(R.drawable.default_launcher_home_setting_icon_img);
        //“设置为默认桌面”按钮响应
        Button ok = (Button) view.findViewById(R.id.default_launcher_home_setting_ok_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultLauncherUtils.setAsDefaultHome();
            }
        });
        //“设置为默认桌面后”摘要
        TextView summary =
                (TextView) view.findViewById(R.id.default_launcher_home_setting_summary_tv);
        // The summary format string takes the app name twice. If formatting throws, the error is
        // logged and the text view keeps whatever the layout set.
        final String appName = resources.getString(R.string.application_name);
        try {
            summary.setText(resources.getString(
                    R.string.default_launcher_home_setting_summary, appName, appName));
        } catch (Exception e) {
            CommonUtils.logErrorException("DLHomeSetting--buildView(), set text error=", e);
        }
        return view;
    }

    @Override
    protected WindowManager.LayoutParams buildLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.BOTTOM;
        // FLAG_DIM_BEHIND with a dimAmount of 0.5 darkens the content behind to half brightness.
        // Width keeps the LayoutParams default of MATCH_PARENT, and height wraps the content.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5F;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

}
