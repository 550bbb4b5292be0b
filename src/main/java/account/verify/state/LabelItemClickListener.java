/*
 * Passes the tapped row's position to the popup's label host as the chosen label, then dismisses
 * the popup, which also refreshes that host; labelHost must be set before any tap.
 */
package account.verify.state;

import android.view.View;
import android.widget.AdapterView;

public final class LabelItemClickListener implements AdapterView.OnItemClickListener {

    public final LabelPopupWindow popupWindow;

    public LabelItemClickListener(LabelPopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        popupWindow.labelHost.setLabel(position);
        popupWindow.dismiss();
    }
}
