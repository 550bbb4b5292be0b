/*
 * Builds the bottom-anchored home-setting overlay: an icon, a summary formatted with the
 * application name, and an OK button that hands control to
 * DefaultLauncherGuide.setAsDefaultLauncher. That call removes every guide window, including this
 * one. buildView runs again on each refreshView, so each rebuild attaches a fresh listener to the
 * new button.
 */
package app.guide.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;

import app.guide.DefaultLauncherGuide;

public class HomeSettingView extends GuideView{

    public HomeSettingView(Context context) {
        super(context);
    }

    @Override
    protected View buildView() {
        // 加载default_launcher_home_setting_view布局
        View homeView = LayoutInflater.from(context).inflate(
                R.layout.default_launcher_home_setting_view, null, false);
        // 初始化中间的图标属性
        ImageView image = homeView.findViewById(R.id.default_launcher_home_setting_icon);
        // The icon drawable is set in code rather than left to the layout.
        image.setImageResource(R.drawable.default_launcher_home_setting_icon_img);
        // 初始化ok按钮的属性
        Button okBtn = homeView.findViewById(R.id.default_launcher_home_setting_ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击后移除所有引导窗口，并设为默认launcher
                DefaultLauncherGuide.setAsDefaultLauncher();
            }
        });

        // 初始化summary 文本的属性
        TextView summaryText = homeView.findViewById(R.id.default_launcher_home_setting_summary_tv);
        // The summary format takes the app name twice. If formatting throws, the error is logged
        // and the text from the layout stays in place.
        String appName = resources.getString(R.string.application_name);
        try {
            summaryText.setText(resources.getString(R.string.default_launcher_home_setting_summary, appName, appName));
        } catch (Exception e) {
            LauncherLog.error("DLHomeSetting--buildView(), set text error=" + e);
        }

        return homeView;
    }

    @Override
    protected WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.gravity = Gravity.BOTTOM;
        // Assigned rather than OR-ed, so dim-behind is the only flag before GuideView adds its
        // shared settings; dimAmount 0.5 darkens the content behind by half.
        param.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        param.dimAmount = 0.5f;
        // Height wraps the content, while the width keeps the LayoutParams default of
        // MATCH_PARENT.
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return param;
    }


}
