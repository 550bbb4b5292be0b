/*
 * A vertical letter index strip. It draws its letters in equal rows down its height and turns each
 * touch Y position into a letter index. On a press, or on a move onto a different row, it moves
 * the listener's host list to the position stored for that letter. When drawing, a non-empty
 * highlight set takes precedence over the single selected index. Every touch event empties that
 * set, so the touched letter shows instead.
 */
package com.android.launcher3.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.transsion.itel.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BladeView extends View {
    private String[] defaultLetters = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private Paint paint;
    /**
     * Letters drawn in the highlight colour while this list is non-empty; it replaces
     * selectedIndex as the marker.
     */
    private ArrayList<String> highlightLetters;
    private List<String> letters;
    private int letterSize;
    private int normalColor;
    private int highlightColor;
    /**
     * -1 means nothing is selected yet.
     */
    private int selectedIndex;
    private OnLetterClickListener itemClickListener;

    public BladeView(Context context) {
        this(context, null);
    }

    public BladeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BladeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        letters = Arrays.asList(defaultLetters);
        selectedIndex = -1;
        paint = new Paint();
        letterSize = context.getResources().getDimensionPixelSize(R.dimen.letter_size);
        normalColor = Color.parseColor("#ff2f2f2f");
        highlightColor = Color.parseColor("#3399ff");

        paint.setTextSize(letterSize);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
    }

    private void scrollToLetter(int index) {
        if (null != itemClickListener) {
            String letter = letters.get(index);
            // Any registered listener that is not a ListScrollListener makes this cast throw a
            // ClassCastException.
            ListScrollListener listener = (ListScrollListener) itemClickListener;
            // Jump the list to the first position recorded for this letter, if any
            if (listener.host.letterPositions.get(letter) != null) {
                listener.host.listView.setSelection((Integer) listener.host.letterPositions.get(letter));
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldSelectedIndex = selectedIndex;
        // The row is the touch's share of the height, truncated. For example, with height 540, 27
        // letters and y 45, 45/540*27 = 2.25, which gives 2, the letter "B". A y just above the
        // view, such as -5, also truncates to 0.
        int newSelectedIndex = (int) (y / getHeight() * (float) letters.size());
        // Clearing the highlights on any touch lets onDraw fall back to selectedIndex.
        if (highlightLetters != null && !highlightLetters.isEmpty()) {
            highlightLetters.clear();
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                if (newSelectedIndex > -1 && newSelectedIndex < letters.size()) {
                    scrollToLetter(newSelectedIndex);
                    selectedIndex = newSelectedIndex;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // Acting only on a row change avoids calling setSelection again for every move
                // event within one letter.
                if (oldSelectedIndex != newSelectedIndex) {
                    if (newSelectedIndex > -1 && newSelectedIndex < letters.size()) {
                        scrollToLetter(newSelectedIndex);
                        selectedIndex = newSelectedIndex;
                        invalidate();
                    }
                }
                break;
            default:
        }

        // Consuming every event keeps the whole gesture, including moves and the up event, coming
        // to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // This uses integer division, so leftover pixels stay unused at the bottom. For example,
        // 545/27 gives 20, leaving 5 px. setLetters never accepts an empty list, so the divisor is
        // never zero.
        int singleHeight = height / letters.size();

        for (int i = 0; i < letters.size(); ++i) {
            this.paint.setColor(this.normalColor);
            if (highlightLetters != null && !highlightLetters.isEmpty()) {
                if (highlightLetters.contains(letters.get(i))) {
                    paint.setColor(highlightColor);
                }
            } else if (i == this.selectedIndex) {
                this.paint.setColor(this.highlightColor);
            }
            float xPos = width / 2 - this.paint.measureText(letters.get(i)) / 2.0F;
            // ascent is negative, so -ascent+descent is the glyph height. The row's spare space is
            // halved, and subtracting ascent moves the baseline down so the text sits centred in
            // its row.
            float yPos = (float) (i * singleHeight) + ((float) singleHeight - (-paint.ascent() + paint.descent())) / 2.0F - paint.ascent();
            canvas.drawText(this.letters.get(i), xPos, yPos, this.paint);
        }

    }

    public void setHighLightLetters(ArrayList<String> l) {
        // The list is copied so that later edits to the caller's list have no effect. A null
        // argument throws here.
        highlightLetters = new ArrayList<>(l);
        invalidate();
    }

    /**
     * A null or empty list is ignored and the current letters are kept. No redraw is requested.
     */
    public void setLetters(ArrayList<String> l) {
        if (null != l && !l.isEmpty()) {
            letters = new ArrayList<>(l);
        }
    }

    public void setOnItemClickListener(OnLetterClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * This is a marker type with no methods; scrollToLetter casts it to reach the host list.
     */
    public interface OnLetterClickListener {

    }
}
