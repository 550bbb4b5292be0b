/*
 * Builds a popup window whose content is a list of label strings. The constructor keeps the
 * activity only weakly and then inflates the layout at once. It fills a list adapter from
 * LabelPopupWindow.getLabels and attaches LabelItemClickListener, so tapping a row sets the host's
 * label and closes the popup. All of this runs inside the base constructor, so it happens before
 * any subclass field, such as the label host, is assigned.
 */
package account.verify.state;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.transsion.core.log.LogUtils;
import com.transsion.itel.launcher.R;

import java.lang.ref.WeakReference;

public abstract class AbstractLabelPopup extends PopupWindow {
    public WeakReference<Activity> activityRef;

    public View contentView;

    public AbstractLabelPopup(Activity activity, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The attrs argument is not forwarded; null is passed in its place.
        super(activity, null, defStyleAttr, defStyleRes);
        activityRef = new WeakReference<>(activity);
        initContentView();
    }

    private void initContentView() {
        // This cast ties the base class to LabelPopupWindow: any other subclass fails here with
        // ClassCastException.
        LabelPopupWindow labelPopupWindow = (LabelPopupWindow) this;
        WeakReference<Activity> ref = labelPopupWindow.activityRef;
        LayoutInflater inflater;
        if (ref == null) {
            LogUtils.d("LabelPopupWindow", "getLayoutInflater mContext is null");
            inflater = null;
        } else {
            inflater = ref.get().getLayoutInflater();
        }
        contentView = inflater.inflate(R.layout.xn_label_layout, null);
        setContentView(contentView);
        setOutsideTouchable(true);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(labelPopupWindow.activityRef.get(), R.layout.xn_popup_item_layout, labelPopupWindow.getLabels(activityRef.get()));
        // The adapter is attached only when the inflated root view is itself a ListView; otherwise
        // a warning is logged and the popup shows the layout with no items.
        ListView listView = ListView.class.isInstance(contentView) ? ListView.class.cast(contentView) : null;
        if (listView == null) {
            LogUtils.w("LabelPopupWindow", "initView listView is null");
            return;
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new LabelItemClickListener(labelPopupWindow));
    }
}
