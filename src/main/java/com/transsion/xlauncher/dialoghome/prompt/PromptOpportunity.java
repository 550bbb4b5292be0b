package com.transsion.xlauncher.dialoghome.prompt;

/**
 * the prompt-opportunity is when the behaviors are triggered by which operations.
 */
public enum PromptOpportunity {
    /**
     * when the host-activity's lifecycle onStart() is called
     */
    ON_HOST_START,
    /**
     * when the host-activity's lifecycle onResume() is called
     */
    ON_HOST_RESUME,
    /** Shown at once by its owner, not queued. */
    ON_HOST_IMMEDIATELY
}
