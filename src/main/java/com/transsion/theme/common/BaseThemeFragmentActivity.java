/*
 * FragmentActivity counterpart of the theme base activity. In onCreate it fixes orientation,
 * colors the status bar and, when immersive, applies the OLED background. It does not apply the
 * app theme or create a permission helper. The title helpers find the title-bar views by id, so
 * they must run after the content view is set. They store the found views in the protected fields.
 */
package com.transsion.theme.common;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.util2.SystemUiConfig;

import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.ItelUtils;
import app.launcher.util.SystemBarUtils;

public class BaseThemeFragmentActivity extends FragmentActivity {
    /**
     * This flag is read in onCreate after super.onCreate, so a subclass must set it before calling
     * super.onCreate.
     */
    protected boolean immersive = true;
    protected boolean checkPermissionInBase = true;

    protected TextView titleLeftText;
    protected TextView titleRightText;
    protected ImageView titleLeftIcon;
    protected ImageView titleRightIcon;
    protected ImageView titleRightIcon2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is forced except on folding screens, where the orientation is left unspecified.
        if (!FoldableScreenUtils.isFoldingScreen(getApplicationContext())){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        SystemBarUtils.setStatusBarColor(this,
                ContextCompat.getColor(this, R.color.theme_status_bar_color));
        if (immersive) {
            int statusBarMode = SystemUiConfig.statusBarMode;
            ItelUtils.applyOledBackground(this, true, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Listener for a back control; any view using it finishes this activity.
     */
    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * Unlike the variant in BaseThemeActivity, the text is set even when the id is 0.
     */
    protected void showTitle(@DrawableRes int icon, @StringRes int text) {
        titleLeftIcon = (ImageView) findViewById(R.id.theme_title_left_iv);
        titleLeftText = (TextView) findViewById(R.id.theme_title_left_tv);

        titleLeftIcon.setImageResource(icon);
        titleLeftText.setText(text);
    }

    /**
     * The first drawable goes to the left icon view. The other two drawables fill the two
     * right-hand icon views, theme_title_right_iv and theme_title_right_iv1.
     */
    protected void showTitleWithIcons(@DrawableRes int rightIconSrc, @StringRes int text,
                                      @DrawableRes int right1Icon, @DrawableRes int right0Icon) {
        titleLeftIcon = (ImageView) findViewById(R.id.theme_title_left_iv);
        titleLeftText = (TextView) findViewById(R.id.theme_title_left_tv);
        titleRightIcon = (ImageView) findViewById(R.id.theme_title_right_iv);
        titleRightIcon2 = (ImageView) findViewById(R.id.theme_title_right_iv1);
        titleLeftIcon.setImageResource(rightIconSrc);
        // A text id of 0 leaves the left text as it is.
        if (text != 0) {
            titleLeftText.setText(text);
        }
        // A right1Icon of 0 keeps whatever the first right icon already shows. right0Icon is
        // always applied, so 0 clears the second right icon.
        if (right1Icon != 0) {
            titleRightIcon.setImageResource(right1Icon);
        }
        titleRightIcon2.setImageResource(right0Icon);
    }


    protected void showTitleWithRight(@DrawableRes int icon, @StringRes int text,
                                      @StringRes int right_text) {
        titleLeftIcon = (ImageView) findViewById(R.id.theme_title_left_iv);
        titleLeftText = (TextView) findViewById(R.id.theme_title_left_tv);
        titleRightText = (TextView) findViewById(R.id.theme_title_right_tv);
        titleLeftIcon.setImageResource(icon);
        // All three values are applied unconditionally, so a 0 id here is passed straight to
        // setText.
        titleLeftText.setText(text);
        titleRightText.setText(right_text);
    }
}
