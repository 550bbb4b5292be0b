/*
 * Defines popup actions that bind an icon and a label to a view, expose themselves as an
 * accessibility action and run when clicked. The base class stores the resource ids, the hosting
 * activity and the item the action applies to, and subclasses supply onClick. The action id is the
 * label's string resource id, so matchesAction and createAccessibilityAction both key on that id.
 * One subclass opens the market page for the item's package; the other closes floating views and
 * opens the app details screen from the clicked view's bounds.
 */
package com.transsion.xlauncher.popup;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.BaseDraggingActivity;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.util.PackageManagerHelper;
import com.transsion.itel.launcher.R;

public abstract class DropTargetAction<T extends BaseDraggingActivity>  extends ItemInfo
        implements View.OnClickListener {

    private final int iconResId;

    private final int actionId;

    //to find string resource
    private final int labelResId;

    protected final T activity;

    protected final ItemInfo targetItem;

    public DropTargetAction(int iconResId,int labelResId, T activity, ItemInfo targetItem) {
        this.iconResId = iconResId;
        this.labelResId = labelResId;
        // The label resource id doubles as the action id, so two actions that share a label string
        // would also match the same accessibility action id.
        this.actionId = labelResId;
        this.activity = activity;
        this.targetItem = targetItem;
    }

    public static void closeFloatingViews(BaseDraggingActivity activity){
        AbstractFloatingView.closeOpenViews(activity,true, 3467);
    }

    public boolean matchesAction(int actionId){
        return  this.actionId == actionId;
    }

    /**
     * Uses the label resource id as the action id and resolves the label text through the given
     * context, so the action matches matchesAction for the same id.
     */
    public AccessibilityNodeInfo.AccessibilityAction createAccessibilityAction(Context context){
        return new AccessibilityNodeInfo.AccessibilityAction(
                this.actionId,context.getText(this.labelResId)
        );
    }

    /**
     * Shows the icon as the view's background rather than as a compound drawable, and sets the
     * title from the string resource.
     */
    public void bindView(View view,TextView textView){
        //set drop target icon resource
        view.setBackgroundResource(this.iconResId);
        //set icon's title
        textView.setText(this.labelResId);
    }

    public static class InstallDropTarget extends DropTargetAction {
        public InstallDropTarget (BaseDraggingActivity activity,ItemInfo info){
            super(R.drawable.ic_install_no_shadow,R.string.install_drop_target_label,activity,info);
        }

        @Override
        public void onClick(View view) {
            // The market intent is built for the package of the item's target component, so the
            // item must have a target component.
            Intent launchIntent = new PackageManagerHelper(view.getContext())
                    .getMarketIntent(targetItem.getTargetComponent().getPackageName());
            // Launches first and only then closes all floating views, using the activity's safe
            // start with the item attached and no extra options.
            activity.startActivitySafely(view,launchIntent,targetItem,null);
            AbstractFloatingView.closeAllOpenViews(activity);
        }
    }

    public static class AppInfoDropTarget extends DropTargetAction<BaseDraggingActivity>{
        public AppInfoDropTarget (BaseDraggingActivity activity,ItemInfo targetItem){
            super(R.drawable.ic_info_no_shadow,R.string.app_info_drop_target_label,activity,targetItem);
        }

        @Override
        public void onClick(View view) {
            // Floating views are closed before the bounds of the clicked view are read; those
            // bounds are passed to the details launch as the source rectangle.
            closeFloatingViews(activity);
            Rect sourceBounds = activity.getViewBounds(view);
            new PackageManagerHelper(activity)
                    .startDetailsActivityForInfo(targetItem,sourceBounds, ActivityOptions.makeBasic().toBundle());
        }
    }

}
