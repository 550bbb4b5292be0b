/*
 * A top banner showing the app name, with its height taken from a dimension resource.
 * FLAG_NOT_FOCUSABLE sends key input to the windows behind it, and nothing is dimmed.
 * DefaultLauncherUtils adds it and queues a message ten seconds later.
 */
package app.defaultlauncher.guide;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.transsion.itel.launcher.R;

public class TipsGuide extends GuideWindow {

    public TipsGuide(Context context) {
        super(context);
    }

    @Override
    protected View buildView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.default_launcher_tips_view, null, false);
        TextView name = (TextView) view.findViewById(R.id.default_launcher_tips_view_name);
        // Given a resource id, setText looks up the string itself, so no formatting is needed
        // here.
        name.setText(R.string.application_name);
        return view;
    }

    @Override
    protected WindowManager.LayoutParams buildLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.TOP;
        params.height = resources.getDimensionPixelOffset(
                R.dimen.default_launcher_tips_view_height);
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return params;
    }

}
