package com.transsion.xlauncher.update;

/**
 * How insistently the server asks to announce an update: not at all, in the settings only, or
 * also when the home screen is entered. A level contains every level below it.
 */
public enum UpdateLevel {
    NONE,
    SETTING_PROMPT,
    ENTER_PROMPT;

    /**
     * The level for the server's reminder value: 1 settings, 2 entering; others none.
     */
    public static UpdateLevel get(int level) {
        return level > 0 && level < values().length ? values()[level] : NONE;
    }

    public boolean contains(UpdateLevel other) {
        return other != NONE && ordinal() >= other.ordinal();
    }
}
