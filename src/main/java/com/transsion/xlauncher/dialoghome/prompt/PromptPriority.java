package com.transsion.xlauncher.dialoghome.prompt;

/**
 * Compared in ascending order by PriorityComparator, so HIDE_PROMPT (100) is tried before
 * UPDATE_PROMPT (102).
 */
public enum PromptPriority {
    //The lower the value, the higher the priority
    HIDE_PROMPT(100),
    RATING_PROMPT(101),
    UPDATE_PROMPT(102);

    public final int priority;

    PromptPriority(int value) {
        priority = value;
    }

}
