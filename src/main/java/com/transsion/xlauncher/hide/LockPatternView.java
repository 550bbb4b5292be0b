package com.transsion.xlauncher.hide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A 3x3 grid of dots that the user connects with one stroke. Each dot joins the pattern once; the
 * listener hears the start, every added dot and the finished pattern.
 */
public class LockPatternView extends View {
    public static final int SIZE = 3;

    public enum DisplayMode {
        Correct,
        Wrong
    }

    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<PatternCell> pattern);

        void onPatternDetected(List<PatternCell> pattern);
    }

    /**
     * One dot of the grid; the same instance stands for a position everywhere.
     */
    public static final class PatternCell {
        private static final PatternCell[][] CELLS = new PatternCell[SIZE][SIZE];

        static {
            for (int r = 0; r < SIZE; r++) {
                for (int c = 0; c < SIZE; c++) {
                    CELLS[r][c] = new PatternCell(r, c);
                }
            }
        }

        public final int row;
        public final int column;

        private PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static PatternCell of(int row, int column) {
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    private final ArrayList<PatternCell> pattern = new ArrayList<>(SIZE * SIZE);
    private final boolean[][] drawn = new boolean[SIZE][SIZE];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private PatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean inProgress;
    private boolean tactileFeedback;
    private float touchX = -1;
    private float touchY = -1;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    public List<PatternCell> getPattern() {
        return Collections.unmodifiableList(new ArrayList<>(pattern));
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : drawn) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        inProgress = false;
        invalidate();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /**
     * The dot whose hit circle (a third of the cell) holds the point, or null.
     */
    PatternCell hitCell(float x, float y) {
        float cw = cellWidth();
        float ch = cellHeight();
        if (cw <= 0 || ch <= 0) {
            return null;
        }
        int column = (int) ((x - getPaddingLeft()) / cw);
        int row = (int) ((y - getPaddingTop()) / ch);
        if (column < 0 || column >= SIZE || row < 0 || row >= SIZE) {
            return null;
        }
        float radius = Math.min(cw, ch) / 3f;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        return dx * dx + dy * dy <= radius * radius ? PatternCell.of(row, column) : null;
    }

    private void addCell(PatternCell cell) {
        if (drawn[cell.row][cell.column]) {
            return;
        }
        // A dot passed over on the straight line between two added dots joins first.
        if (!pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row;
            int dc = cell.column - last.column;
            if ((Math.abs(dr) == 2 || dr == 0) && (Math.abs(dc) == 2 || dc == 0)) {
                PatternCell middle = PatternCell.of(last.row + dr / 2, last.column + dc / 2);
                if (!drawn[middle.row][middle.column]) {
                    drawn[middle.row][middle.column] = true;
                    pattern.add(middle);
                }
            }
        }
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            listener.onPatternCellAdded(getPattern());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                PatternCell first = hitCell(x, y);
                if (first != null) {
                    addCell(first);
                }
                touchX = x;
                touchY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        PatternCell h = hitCell(event.getHistoricalX(i), event.getHistoricalY(i));
                        if (h != null) {
                            addCell(h);
                        }
                    }
                    PatternCell cell = hitCell(x, y);
                    if (cell != null) {
                        addCell(cell);
                    }
                    touchX = x;
                    touchY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    if (pattern.isEmpty()) {
                        if (listener != null) {
                            listener.onPatternCleared();
                        }
                    } else if (listener != null) {
                        listener.onPatternDetected(getPattern());
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    clearPattern();
                    if (listener != null) {
                        listener.onPatternCleared();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int activeColor = displayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE;
        float radius = Math.min(cellWidth(), cellHeight()) / 10f;
        pathPaint.setColor(activeColor);
        pathPaint.setStrokeWidth(radius / 2f);
        if (!pattern.isEmpty()) {
            path.reset();
            PatternCell start = pattern.get(0);
            path.moveTo(centerX(start.column), centerY(start.row));
            for (int i = 1; i < pattern.size(); i++) {
                PatternCell c = pattern.get(i);
                path.lineTo(centerX(c.column), centerY(c.row));
            }
            if (inProgress) {
                path.lineTo(touchX, touchY);
            }
            canvas.drawPath(path, pathPaint);
        }
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                dotPaint.setColor(drawn[r][c] ? activeColor : Color.LTGRAY);
                canvas.drawCircle(centerX(c), centerY(r), drawn[r][c] ? radius * 1.5f : radius, dotPaint);
            }
        }
    }
}
