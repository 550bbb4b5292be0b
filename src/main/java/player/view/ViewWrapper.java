/*
 * Adapts a plain View to ViewProvider by returning the same held instance from getView.
 */
package player.view;

import android.view.View;

import widget.ViewProvider;

public class ViewWrapper implements ViewProvider {
    public final View view;

    public ViewWrapper(View view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

}
