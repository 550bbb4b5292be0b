package com.transsion.xlauncher.hide;

import java.util.List;

/**
 * Writes a drawn pattern as the digits of its dots, row by row from 1 to 9, e.g. "1478".
 */
public class PatternEncoder {

    public static String encode(List<LockPatternView.PatternCell> pattern) {
        StringBuilder sb = new StringBuilder(pattern.size());
        for (LockPatternView.PatternCell cell : pattern) {
            sb.append(cell.row * LockPatternView.SIZE + cell.column + 1);
        }
        return sb.toString();
    }
}
