/*
 * A label picker popup: the base class fills its list with the four localized labels from
 * getLabels. A choice is written to the AddressEditView in labelHost, which is refreshed whenever
 * the popup closes.
 */
package account.verify.state;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.transsion.itel.launcher.R;

import app.account.profile.AddressEditView;

public class LabelPopupWindow extends AbstractLabelPopup implements AdapterView.OnItemClickListener {

    /**
     * Assigned after construction; dismiss skips the refresh while this is still null.
     */
    public AddressEditView labelHost;

    public LabelPopupWindow(Activity context, int defStyleAttr, int defStyleRes) {
        super(context, null, defStyleAttr, defStyleRes);
        getLabels(context);
    }



    /**
     * The order here matches list positions 0 to 3, the index later passed to setLabel.
     */
    public static String[] getLabels(Context context) {
        String []labels = {
                context.getString(R.string.xn_label_list_1),
                context.getString(R.string.xn_label_list_2),
                context.getString(R.string.xn_label_list_3),
                context.getString(R.string.xn_label_list_4)
        };
        return labels;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // This covers every way the popup closes, including outside touches, which the base class
        // enables.
        if (labelHost != null) {
            labelHost.refresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        labelHost.setLabel(position);
        dismiss();
    }

}
