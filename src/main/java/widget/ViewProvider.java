package widget;

import android.view.View;

/**
 * Hands out the view that shows a player (player.view.ViewWrapper wraps a ready view).
 */
public interface ViewProvider {
    View getView();
}
