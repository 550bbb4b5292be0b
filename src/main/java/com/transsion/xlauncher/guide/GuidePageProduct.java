/*
 * Guide page that offers one installed app, found by a fixed package name, with an open button and
 * a dismiss button. startAnimation shows the page, which inflates it through ensureInflated, then
 * fades it in. ensureInflated sets the wallpaper as the guide background and looks up the package.
 * If the package is absent it hides the guide at once. Otherwise it shows the app's label and icon
 * and wires both buttons to dismissGuide, which hides the guide.
 */
package com.transsion.xlauncher.guide;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;

import app.launcher.common.LauncherUtils;
import app.systembar.TraceUtils;

public class GuidePageProduct extends GuidePage {

    private View okButton;
    private View cancelButton;

    public GuidePageProduct(Guide guide) {
        super(guide);
    }

    @Override
    public Animator startAnimation() {
        // ensureInflated() runs inside setShown(true), so view is set before the fade-in animator is
        // built from it.
        setShown(true);
        return guide.createAlphaAnimator(view, true);
    }

    public static void prepare(Context ctx) {
        return;
    }

    private void dismissGuide() {
        prepare(guide.getContext());
        guide.hideGuide(true);
    }

    public static boolean shouldShow(Context ctx) {
        return false;
    }

    @Override
    public void ensureInflated() {
        super.ensureInflated();
        TraceUtils.beginSection("GuidePageProduct#init");
        inflateView(R.id.guide_page_product);
        Context context = guide.getContext();
        Drawable background = LauncherUtils.getWallpaperDrawable(context);
        guide.setBackgroundImage(background);

        final PackageManager packageManager =
                context.getApplicationContext().getPackageManager();
        // app stays null when the lookup throws, so the catch only logs and the null check below
        // handles the missing package.
        ApplicationInfo app = null;
        try {
            app = packageManager.getApplicationInfo("com.google.android.apps.nbu.files",
                    PackageManager.GET_META_DATA);
        } catch (Exception e) {
            LauncherLog.warn("GuidePageProduct" + "not found:com.google.android.apps.nbu.files");
        }
        // With no package there is nothing to offer. The trace section opened above must still be
        // closed on this early return.
        if (app == null) {
            guide.hideGuide(true);
            TraceUtils.endSection("GuidePageProduct#init");
            return;
        }
        TextView product = view.findViewById(R.id.guide_product);
        product.setText(packageManager.getApplicationLabel(app));
        Drawable icon = packageManager.getApplicationIcon(app);
        int size = context.getResources().getDimensionPixelSize(R.dimen.guide_product_icon_size);
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, relies on bounds already
        // set on the drawable, so the icon is sized to the square dimension first. It is then
        // placed above the text.
        icon.setBounds(0, 0, size, size);
        product.setCompoundDrawables(null, icon, null, null);

        okButton = view.findViewById(R.id.guide_product_ok);
        cancelButton = view.findViewById(R.id.guide_product_cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = packageManager.getLaunchIntentForPackage(
                        "com.google.android.apps.nbu.files");
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity. The guide is dismissed either way, and NEW_TASK lets the start work
                // from a non-Activity context.
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                dismissGuide();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGuide();
            }
        });
        TraceUtils.endSection("GuidePageProduct#init");
    }

}
