/*
 * Gives each BranchJobPolicy a small case number through arrays indexed by ordinal.
 * NO_TASK_WHEN_OFFLINE maps to 1, APP_IS_DOZE_EXEMPT maps to 2, and every other constant stays 0.
 * Both arrays hold the same mapping.
 */
package io.branch.search;

/**
 * Maps BranchJobPolicy values to switch case indices.
 */
public final class BranchJobPolicyMap {
    /**
     * The array is sized to the enum count, so every constant's ordinal is a valid index.
     */
    public static final int[] $SwitchMap$io$branch$search$BranchJobPolicy = new int[BranchJobPolicy.values().length];
    public static final int[] $SwitchMap$io$branch$search$BranchJobPolicy$;

    static {
        BranchJobPolicy noTaskWhenOffline = BranchJobPolicy.NO_TASK_WHEN_OFFLINE;
        $SwitchMap$io$branch$search$BranchJobPolicy[noTaskWhenOffline.ordinal()] = 1;
        BranchJobPolicy dozeExempt = BranchJobPolicy.APP_IS_DOZE_EXEMPT;
        $SwitchMap$io$branch$search$BranchJobPolicy[dozeExempt.ordinal()] = 2;
        $SwitchMap$io$branch$search$BranchJobPolicy$ = new int[BranchJobPolicy.values().length];
        $SwitchMap$io$branch$search$BranchJobPolicy$[noTaskWhenOffline.ordinal()] = 1;
        $SwitchMap$io$branch$search$BranchJobPolicy$[dozeExempt.ordinal()] = 2;
    }
}
