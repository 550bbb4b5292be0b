/*
 * Provides an EditText that rejects any insertion of two or more UTF-16 units if it holds a unit
 * outside a fixed allowed set, reverting to the text from before that edit. beforeTextChanged
 * snapshots the text, onTextChanged tests the inserted range with containsEmoji and on a hit
 * restores the snapshot. The restoring flag makes the listener ignore the change its own setText
 * causes.
 */
package com.transsion.tudcui.customview;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ContainsEmojiEditText extends AppCompatEditText {

    private String textBefore;
    private int selectionBefore;
    private boolean restoring;

    public ContainsEmojiEditText(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWatcher();
    }

    public ContainsEmojiEditText(Context context) {
        super(context);
        setupWatcher();
    }
    /**
     * 判断是否有emoji表情字符
     *
     * @param source 被检测的字符串
     * @return true：有表情字符 false：没有
     */
    public static boolean containsEmoji(String source) {
        // Scans unit by unit and returns at the first disallowed one; an empty string returns
        // false and a null one throws NullPointerException.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // 如果不能匹配,则该字符是Emoji表情
            if (!isAllowedChar(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Characters outside the Basic Multilingual Plane, which include most emoji, arrive as
     * surrogate pairs whose halves lie in 0xD800–0xDFFF, a range none of these tests admit; for
     * example "a" followed by such an emoji is three units and containsEmoji returns true at index
     * 1. Units below 0x20 other than 0x0, tab, line feed and carriage return, plus 0xFFFE and
     * 0xFFFF, are rejected as well.
     */
    private static boolean isAllowedChar(char codePoint) {
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    private void setupWatcher() {

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            // Skipped while restoring so the snapshot keeps the text from before
                            // the rejected edit instead of being overwritten by the restore
                            // itself.
                            if (!restoring) {

                                // save current text
                                selectionBefore = getSelectionEnd();
                                textBefore = s.toString();

                            }

                    };

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!restoring) {
                    try {
                        // Only multi-unit insertions are checked; an emoji outside the BMP is a
                        // surrogate pair, so count is 2 and it is caught, while single units pass
                        // unchecked.
                        if (count >= 2) {
                            // check inserted chars

                            CharSequence source = s.subSequence(start, start + count);
                            boolean hasEmoji = containsEmoji(source.toString());

                            if (hasEmoji) {
                                // Set before setText because setText re-enters this listener
                                // synchronously; that nested onTextChanged takes the else branch
                                // and clears the flag again.
                                restoring = true;

                                setText(textBefore);

                                Editable text = getText();
                                if (text instanceof Spannable) {
                                    Spannable spannable = text;
                                    // The cursor goes to the end of the restored text, not back to
                                    // selectionBefore.
                                    Selection.setSelection(spannable, spannable.length());

                                }

                            }
                        }
                    } catch (Exception exception) {
                        // A failure is printed and swallowed, so it does not reach whatever
                        // triggered the edit.
                        exception.printStackTrace();
                    }
                } else {
                    restoring = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
