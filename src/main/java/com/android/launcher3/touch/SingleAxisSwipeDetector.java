package com.android.launcher3.touch;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Detects a drag along one axis. Once the finger moves past the touch slop in an allowed
 * direction, the listener hears the start, every move with the displacement along the axis (and
 * across it) since the drag started, and the end with the velocity in pixels per millisecond.
 */
public class SingleAxisSwipeDetector {

    public static final int DIRECTION_POSITIVE = 1 << 0;
    public static final int DIRECTION_NEGATIVE = 1 << 1;
    public static final int DIRECTION_BOTH = DIRECTION_NEGATIVE | DIRECTION_POSITIVE;

    /**
     * Reads a move along the axis and across it, in screen coordinates. The positive direction
     * is up, or left: a negative displacement along the axis.
     */
    public abstract static class Direction {
        public abstract float extractDirection(PointF delta);

        public abstract float extractOrthogonalDirection(PointF delta);

        boolean isPositive(float displacement) {
            return displacement < 0;
        }
    }

    public static final Direction VERTICAL = new Direction() {
        @Override
        public float extractDirection(PointF delta) {
            return delta.y;
        }

        @Override
        public float extractOrthogonalDirection(PointF delta) {
            return delta.x;
        }
    };

    public static final Direction HORIZONTAL = new Direction() {
        @Override
        public float extractDirection(PointF delta) {
            return delta.x;
        }

        @Override
        public float extractOrthogonalDirection(PointF delta) {
            return delta.y;
        }
    };

    public interface Listener {
        /** The drag started; startDisplacement is how far it had moved to pass the slop. */
        void onDragStart(boolean start, float startDisplacement);

        boolean onDrag(float displacement, float orthogonalDisplacement, MotionEvent event);

        /** velocity is in pixels per millisecond along the axis, in screen coordinates. */
        void onDragEnd(float velocity);
    }

    private enum ScrollState {
        IDLE, DRAGGING, SETTLING
    }

    private final Listener listener;
    private final Direction direction;
    private final float touchSlop;
    private final boolean ignoreSlopWhenSettling;
    private final PointF downPos = new PointF();
    private final PointF lastPos = new PointF();
    private VelocityTracker velocityTracker;
    private ScrollState state = ScrollState.IDLE;
    private int scrollDirections;
    private int activePointerId = -1;
    private float startDisplacement;

    public SingleAxisSwipeDetector(ViewConfiguration config, Listener listener,
            Direction direction, boolean ignoreSlopWhenSettling) {
        this.touchSlop = config.getScaledTouchSlop();
        this.listener = listener;
        this.direction = direction;
        this.ignoreSlopWhenSettling = ignoreSlopWhenSettling;
    }

    /** Sets the directions a drag may start in (DIRECTION_*). */
    public void setDetectableScrollConditions(int scrollDirectionFlags, boolean ignoreSlop) {
        scrollDirections = scrollDirectionFlags;
    }

    public boolean isIdleState() {
        return state == ScrollState.IDLE;
    }

    public boolean isSettlingState() {
        return state == ScrollState.SETTLING;
    }

    public boolean isDraggingState() {
        return state == ScrollState.DRAGGING;
    }

    public boolean isDraggingOrSettling() {
        return state == ScrollState.DRAGGING || state == ScrollState.SETTLING;
    }

    /** The caller has finished settling the drag it was told the end of. */
    public void finishedScrolling() {
        state = ScrollState.IDLE;
    }

    /** Whether a move by delta from the down point starts a drag. */
    protected boolean shouldScrollStart(PointF delta) {
        float along = direction.extractDirection(delta);
        if (Math.abs(along) < touchSlop
                || Math.abs(along) < Math.abs(direction.extractOrthogonalDirection(delta))) {
            return false;
        }
        boolean positive = direction.isPositive(along);
        return ((scrollDirections & DIRECTION_POSITIVE) != 0 && positive)
                || ((scrollDirections & DIRECTION_NEGATIVE) != 0 && !positive);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        if (action == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                downPos.set(ev.getX(), ev.getY());
                lastPos.set(downPos);
                if (state == ScrollState.SETTLING && ignoreSlopWhenSettling) {
                    startDrag(0);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int index = ev.getActionIndex();
                if (ev.getPointerId(index) == activePointerId) {
                    int newIndex = index == 0 ? 1 : 0;
                    // The other finger takes over; the down point moves so the drag doesn't jump.
                    downPos.set(ev.getX(newIndex) - (lastPos.x - downPos.x),
                            ev.getY(newIndex) - (lastPos.y - downPos.y));
                    lastPos.set(ev.getX(newIndex), ev.getY(newIndex));
                    activePointerId = ev.getPointerId(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index == -1) {
                    break;
                }
                lastPos.set(ev.getX(index), ev.getY(index));
                PointF delta = new PointF(lastPos.x - downPos.x, lastPos.y - downPos.y);
                if (state != ScrollState.DRAGGING && shouldScrollStart(delta)) {
                    startDrag(direction.extractDirection(delta));
                }
                if (state == ScrollState.DRAGGING) {
                    listener.onDrag(direction.extractDirection(delta) - startDisplacement,
                            direction.extractOrthogonalDirection(delta), ev);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (state == ScrollState.DRAGGING) {
                    velocityTracker.computeCurrentVelocity(1);
                    PointF velocity = new PointF(velocityTracker.getXVelocity(activePointerId),
                            velocityTracker.getYVelocity(activePointerId));
                    state = ScrollState.SETTLING;
                    listener.onDragEnd(direction.extractDirection(velocity));
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    private void startDrag(float displacement) {
        boolean wasSettling = state == ScrollState.SETTLING;
        state = ScrollState.DRAGGING;
        // The slop is taken off, so the first reported displacement starts at zero.
        startDisplacement = wasSettling ? 0 : displacement;
        listener.onDragStart(!wasSettling, startDisplacement);
    }
}
