package app.teltevex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator whose subclass says how an item appears and disappears; moves and changes slide
 * and cross-fade. Pending removals run first, then moves and changes together, then additions.
 * Linear lists and grids get their own durations and interpolators.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    private static final TimeInterpolator DEFAULT_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);

    private boolean linearLayoutManager;
    private boolean running;

    private final ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private final ArrayList<MoveInfo> pendingMoveInfos = new ArrayList<>();
    private final ArrayList<ChangeInfo> pendingChangeInfos = new ArrayList<>();

    private final ArrayList<ArrayList<RecyclerView.ViewHolder>> additionsList = new ArrayList<>();
    private final ArrayList<ArrayList<MoveInfo>> movesList = new ArrayList<>();
    private final ArrayList<ArrayList<ChangeInfo>> changesList = new ArrayList<>();

    private final ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> changeAnimations = new ArrayList<>();

    public static class MoveInfo {
        public RecyclerView.ViewHolder holder;
        public int fromX, fromY, toX, toY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    public static class ChangeInfo {
        public RecyclerView.ViewHolder oldHolder, newHolder;
        public int fromX, fromY, toX, toY;

        ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                   int fromX, int fromY, int toX, int toY) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    public BaseItemAnimator() {
        setSupportsChangeAnimations(true);
    }

    public void setLinearLayoutManager(boolean linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    public boolean isLinearLayoutManager() {
        return linearLayoutManager;
    }

    public long getLinearAddDuration() {
        return getAddDuration();
    }

    public long getGridAddDuration() {
        return getAddDuration();
    }

    public long getLinearRemoveDuration() {
        return getRemoveDuration();
    }

    public long getGridRemoveDuration() {
        return getRemoveDuration();
    }

    public TimeInterpolator getLinearAddInterpolator() {
        return DEFAULT_INTERPOLATOR;
    }

    public TimeInterpolator getGridAddInterpolator() {
        return DEFAULT_INTERPOLATOR;
    }

    public TimeInterpolator getLinearRemoveInterpolator() {
        return DEFAULT_INTERPOLATOR;
    }

    public TimeInterpolator getGridRemoveInterpolator() {
        return DEFAULT_INTERPOLATOR;
    }

    /**
     * Starts the addition; it must end through an AddAnimateListener.
     */
    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    /**
     * Starts the removal; it must end through a RemoveAnimateListener.
     */
    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    /**
     * Puts an added item in the state its addition starts from.
     */
    protected abstract void prepareForAddAnimation(RecyclerView.ViewHolder holder);

    /**
     * The change animations still running, by holder.
     */
    public List<RecyclerView.ViewHolder> pendingChanges() {
        return changeAnimations;
    }

    /**
     * The move animations still running, by holder.
     */
    public List<RecyclerView.ViewHolder> pendingMoves() {
        return moveAnimations;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        prepareForAddAnimation(holder);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        endAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        if (deltaX != 0) {
            view.setTranslationX(-deltaX);
        }
        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }
        pendingMoveInfos.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromX, int fromY, int toX, int toY) {
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        float prevTranslationX = oldHolder.itemView.getTranslationX();
        float prevTranslationY = oldHolder.itemView.getTranslationY();
        float prevAlpha = oldHolder.itemView.getAlpha();
        endAnimation(oldHolder);
        int deltaX = (int) (toX - fromX - prevTranslationX);
        int deltaY = (int) (toY - fromY - prevTranslationY);
        oldHolder.itemView.setTranslationX(prevTranslationX);
        oldHolder.itemView.setTranslationY(prevTranslationY);
        oldHolder.itemView.setAlpha(prevAlpha);
        if (newHolder != null) {
            endAnimation(newHolder);
            newHolder.itemView.setTranslationX(-deltaX);
            newHolder.itemView.setTranslationY(-deltaY);
            newHolder.itemView.setAlpha(0);
        }
        pendingChangeInfos.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));
        return true;
    }

    @Override
    public void runPendingAnimations() {
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoveInfos.isEmpty();
        boolean changesPending = !pendingChangeInfos.isEmpty();
        boolean additionsPending = !pendingAdditions.isEmpty();
        if (!removalsPending && !movesPending && !additionsPending && !changesPending) {
            return;
        }
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            removeAnimations.add(holder);
            animateRemoveImpl(holder);
        }
        pendingRemovals.clear();
        long removeDuration = removalsPending ? getRemoveDuration() : 0;
        if (movesPending) {
            ArrayList<MoveInfo> moves = new ArrayList<>(pendingMoveInfos);
            movesList.add(moves);
            pendingMoveInfos.clear();
            QueueTask mover = new QueueTask(this, moves);
            if (removalsPending) {
                moves.get(0).holder.itemView.postOnAnimationDelayed(mover, removeDuration);
            } else {
                mover.run();
            }
        }
        if (changesPending) {
            ArrayList<ChangeInfo> changes = new ArrayList<>(pendingChangeInfos);
            changesList.add(changes);
            pendingChangeInfos.clear();
            ResultTask changer = new ResultTask(this, changes);
            if (removalsPending) {
                changes.get(0).oldHolder.itemView.postOnAnimationDelayed(changer, removeDuration);
            } else {
                changer.run();
            }
        }
        if (additionsPending) {
            ArrayList<RecyclerView.ViewHolder> additions = new ArrayList<>(pendingAdditions);
            additionsList.add(additions);
            pendingAdditions.clear();
            ListenerTask adder = new ListenerTask(this, additions);
            if (removalsPending || movesPending || changesPending) {
                long moveDuration = movesPending ? getMoveDuration() : 0;
                long changeDuration = changesPending ? getChangeDuration() : 0;
                long totalDelay = removeDuration + Math.max(moveDuration, changeDuration);
                additions.get(0).itemView.postOnAnimationDelayed(adder, totalDelay);
            } else {
                adder.run();
            }
        }
    }

    /**
     * Runs the queued additions.
     */
    static void runListeners(BaseItemAnimator owner, ArrayList<RecyclerView.ViewHolder> additions) {
        for (RecyclerView.ViewHolder holder : additions) {
            owner.addAnimations.add(holder);
            owner.animateAddImpl(holder);
        }
        additions.clear();
        owner.additionsList.remove(additions);
    }

    /**
     * Runs the queued moves.
     */
    static void runQueued(BaseItemAnimator owner, ArrayList<MoveInfo> moves) {
        for (MoveInfo move : moves) {
            owner.animateMoveImpl(move.holder, move.fromX, move.fromY, move.toX, move.toY);
        }
        moves.clear();
        owner.movesList.remove(moves);
    }

    /**
     * Runs the queued changes.
     */
    static void runResults(BaseItemAnimator owner, ArrayList<ChangeInfo> changes) {
        for (ChangeInfo change : changes) {
            owner.animateChangeImpl(change);
        }
        changes.clear();
        owner.changesList.remove(changes);
    }

    private void animateMoveImpl(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        if (deltaX != 0) {
            view.animate().translationX(0);
        }
        if (deltaY != 0) {
            view.animate().translationY(0);
        }
        ViewPropertyAnimator animation = view.animate();
        moveAnimations.add(holder);
        running = true;
        animation.setDuration(getMoveDuration())
                .setListener(new MoveAnimatorListener(this, holder, deltaX, view, deltaY, animation))
                .start();
    }

    private void animateChangeImpl(ChangeInfo changeInfo) {
        RecyclerView.ViewHolder holder = changeInfo.oldHolder;
        View view = holder == null ? null : holder.itemView;
        RecyclerView.ViewHolder newHolder = changeInfo.newHolder;
        View newView = newHolder != null ? newHolder.itemView : null;
        if (view != null) {
            ViewPropertyAnimator oldViewAnim = view.animate().setDuration(getChangeDuration());
            changeAnimations.add(changeInfo.oldHolder);
            oldViewAnim.translationX(changeInfo.toX - changeInfo.fromX);
            oldViewAnim.translationY(changeInfo.toY - changeInfo.fromY);
            oldViewAnim.alpha(0).setListener(new ChangeOldHolderListener(this, changeInfo, oldViewAnim, view)).start();
        }
        if (newView != null) {
            ViewPropertyAnimator newViewAnimation = newView.animate();
            changeAnimations.add(changeInfo.newHolder);
            newViewAnimation.translationX(0).translationY(0).setDuration(getChangeDuration()).alpha(1)
                    .setListener(new ChangeNewHolderListener(this, changeInfo, newViewAnimation, newView)).start();
        }
    }

    /**
     * Ends an addition started by animateAddImpl.
     */
    public class AddAnimateListener extends AnimatorListenerAdapter {
        private final RecyclerView.ViewHolder holder;

        public AddAnimateListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            dispatchAddStarting(holder);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            ViewResetUtils.resetView(holder.itemView);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            holder.itemView.animate().setListener(null);
            ViewResetUtils.resetView(holder.itemView);
            dispatchAddFinished(holder);
            addAnimations.remove(holder);
            dispatchFinishedWhenDone();
        }
    }

    /**
     * Ends a removal started by animateRemoveImpl.
     */
    public class RemoveAnimateListener extends AnimatorListenerAdapter {
        private final RecyclerView.ViewHolder holder;

        public RemoveAnimateListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            dispatchRemoveStarting(holder);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            ViewResetUtils.resetView(holder.itemView);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            holder.itemView.animate().setListener(null);
            ViewResetUtils.resetView(holder.itemView);
            dispatchRemoveFinished(holder);
            removeAnimations.remove(holder);
            dispatchFinishedWhenDone();
        }
    }

    private void endChangeAnimation(List<ChangeInfo> infoList, RecyclerView.ViewHolder item) {
        for (int i = infoList.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = infoList.get(i);
            if (endChangeAnimationIfNecessary(changeInfo, item)) {
                if (changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                    infoList.remove(changeInfo);
                }
            }
        }
    }

    private void endChangeAnimationIfNecessary(ChangeInfo changeInfo) {
        if (changeInfo.oldHolder != null) {
            endChangeAnimationIfNecessary(changeInfo, changeInfo.oldHolder);
        }
        if (changeInfo.newHolder != null) {
            endChangeAnimationIfNecessary(changeInfo, changeInfo.newHolder);
        }
    }

    private boolean endChangeAnimationIfNecessary(ChangeInfo changeInfo, RecyclerView.ViewHolder item) {
        boolean oldItem = false;
        if (changeInfo.newHolder == item) {
            changeInfo.newHolder = null;
        } else if (changeInfo.oldHolder == item) {
            changeInfo.oldHolder = null;
            oldItem = true;
        } else {
            return false;
        }
        item.itemView.setAlpha(1);
        item.itemView.setTranslationX(0);
        item.itemView.setTranslationY(0);
        dispatchChangeFinished(item, oldItem);
        return true;
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder item) {
        View view = item.itemView;
        view.animate().cancel();
        for (int i = pendingMoveInfos.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = pendingMoveInfos.get(i);
            if (moveInfo.holder == item) {
                view.setTranslationY(0);
                view.setTranslationX(0);
                dispatchMoveFinished(item);
                pendingMoveInfos.remove(i);
            }
        }
        endChangeAnimation(pendingChangeInfos, item);
        if (pendingRemovals.remove(item)) {
            ViewResetUtils.resetView(view);
            dispatchRemoveFinished(item);
        }
        if (pendingAdditions.remove(item)) {
            ViewResetUtils.resetView(view);
            dispatchAddFinished(item);
        }
        for (int i = changesList.size() - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> changes = changesList.get(i);
            endChangeAnimation(changes, item);
            if (changes.isEmpty()) {
                changesList.remove(i);
            }
        }
        for (int i = movesList.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = movesList.get(i);
            for (int j = moves.size() - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                if (moveInfo.holder == item) {
                    view.setTranslationY(0);
                    view.setTranslationX(0);
                    dispatchMoveFinished(item);
                    moves.remove(j);
                    if (moves.isEmpty()) {
                        movesList.remove(i);
                    }
                    break;
                }
            }
        }
        for (int i = additionsList.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> additions = additionsList.get(i);
            if (additions.remove(item)) {
                ViewResetUtils.resetView(view);
                dispatchAddFinished(item);
                if (additions.isEmpty()) {
                    additionsList.remove(i);
                }
            }
        }
        removeAnimations.remove(item);
        addAnimations.remove(item);
        changeAnimations.remove(item);
        moveAnimations.remove(item);
        dispatchFinishedWhenDone();
    }

    @Override
    public boolean isRunning() {
        return running
                || !pendingAdditions.isEmpty()
                || !pendingChangeInfos.isEmpty()
                || !pendingMoveInfos.isEmpty()
                || !pendingRemovals.isEmpty()
                || !moveAnimations.isEmpty()
                || !removeAnimations.isEmpty()
                || !addAnimations.isEmpty()
                || !changeAnimations.isEmpty()
                || !movesList.isEmpty()
                || !additionsList.isEmpty()
                || !changesList.isEmpty();
    }

    /**
     * Tells the RecyclerView once nothing is pending or running any more.
     */
    public void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimations() {
        for (int i = pendingMoveInfos.size() - 1; i >= 0; i--) {
            MoveInfo item = pendingMoveInfos.get(i);
            View view = item.holder.itemView;
            view.setTranslationY(0);
            view.setTranslationX(0);
            dispatchMoveFinished(item.holder);
            pendingMoveInfos.remove(i);
        }
        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            dispatchRemoveFinished(pendingRemovals.get(i));
            pendingRemovals.remove(i);
        }
        for (int i = pendingAdditions.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = pendingAdditions.get(i);
            ViewResetUtils.resetView(item.itemView);
            dispatchAddFinished(item);
            pendingAdditions.remove(i);
        }
        for (int i = pendingChangeInfos.size() - 1; i >= 0; i--) {
            endChangeAnimationIfNecessary(pendingChangeInfos.get(i));
        }
        pendingChangeInfos.clear();
        running = false;
        if (!isRunning()) {
            return;
        }
        for (int i = movesList.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = movesList.get(i);
            for (int j = moves.size() - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                View view = moveInfo.holder.itemView;
                view.setTranslationY(0);
                view.setTranslationX(0);
                dispatchMoveFinished(moveInfo.holder);
                moves.remove(j);
                if (moves.isEmpty()) {
                    movesList.remove(moves);
                }
            }
        }
        for (int i = additionsList.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> additions = additionsList.get(i);
            for (int j = additions.size() - 1; j >= 0; j--) {
                RecyclerView.ViewHolder item = additions.get(j);
                ViewResetUtils.resetView(item.itemView);
                dispatchAddFinished(item);
                additions.remove(j);
                if (additions.isEmpty()) {
                    additionsList.remove(additions);
                }
            }
        }
        for (int i = changesList.size() - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> changes = changesList.get(i);
            for (int j = changes.size() - 1; j >= 0; j--) {
                endChangeAnimationIfNecessary(changes.get(j));
                if (changes.isEmpty()) {
                    changesList.remove(changes);
                }
            }
        }
        cancelAll(removeAnimations);
        cancelAll(moveAnimations);
        cancelAll(addAnimations);
        cancelAll(changeAnimations);
        dispatchAnimationsFinished();
    }

    private static void cancelAll(List<RecyclerView.ViewHolder> viewHolders) {
        for (int i = viewHolders.size() - 1; i >= 0; i--) {
            viewHolders.get(i).itemView.animate().cancel();
        }
    }
}
