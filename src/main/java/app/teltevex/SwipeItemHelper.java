package app.teltevex;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag and swipe helper of the card lists. Its callback can keep drops inside a region of adapter
 * positions.
 */
public class SwipeItemHelper extends ItemTouchHelper {

    public SwipeItemHelper(@NonNull FocusableView callback) {
        super(callback);
    }

    /**
     * Callback that limits drops to the positions from min to max when limitVerticalDragArea()
     * says so. Integer.MAX_VALUE as the minimum means no region is set, and every position takes a
     * drop.
     */
    public abstract static class FocusableView extends ItemTouchHelper.Callback {
        private int minPosition = Integer.MAX_VALUE;
        private int maxPosition = Integer.MAX_VALUE;

        public void setMinPosition(int minPosition) {
            this.minPosition = minPosition;
        }

        public void setMaxPosition(int maxPosition) {
            this.maxPosition = maxPosition;
        }

        public boolean haveOffset() {
            return false;
        }

        public boolean limitVerticalDragArea() {
            return false;
        }

        @Override
        public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current,
                                   @NonNull RecyclerView.ViewHolder target) {
            if (minPosition == Integer.MAX_VALUE || !limitVerticalDragArea()) {
                return true;
            }
            int position = target.getAdapterPosition();
            return position >= minPosition && position <= maxPosition;
        }
    }
}
