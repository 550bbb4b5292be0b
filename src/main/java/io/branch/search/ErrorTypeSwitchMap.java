/*
 * Builds a lookup table that turns each SearchError.ErrorCode constant into a small positive int,
 * so a switch on error codes can branch on a plain number. The table is filled once, when the
 * class is initialized, and is not changed afterwards.
 */
package io.branch.search;

import io.branch.search.internal.SearchError;

public final class ErrorTypeSwitchMap {
    /**
     * The array is indexed by enum ordinal and sized to the number of constants, so it covers
     * every code. A constant that is not assigned below keeps Java's default value of 0.
     */
    public static final int[] $SwitchMap$io$branch$search$internal$SearchError$ErrorCode = new int[SearchError.ErrorCode.values().length];

    static {
        // The numbering starts at 1 and rises by one per listed constant, up to 16. It follows the
        // order of these assignments rather than the ordinal, so 0 can only mean an unlisted code.
        $SwitchMap$io$branch$search$internal$SearchError$ErrorCode[SearchError.ErrorCode.UNKNOWN_ERR.ordinal()] = 1;
        $SwitchMap$io$branch$search$internal$SearchError$ErrorCode[SearchError.ErrorCode.BAD_REQUEST_ERR.ordinal()] = 2;
        $SwitchMap$io$branch$search$internal$SearchError$ErrorCode[SearchError.ErrorCode.ILLEGAL_ARGS_ERR.ordinal()] = 3;
        $SwitchMap$io$branch$search$internal$SearchError$ErrorCode[SearchError.ErrorCode.UNAUTHORIZED_ERR.ordinal()] = 4;
        $SwitchMap$io$branch$search$internal$SearchError$ErrorCode[SearchError.ErrorCode.NOT_SUPPORTED_ERROR.ordinal()] = 5;
        $SwitchMap$io$branch$search$internal$SearchError$ErrorCode[SearchError.ErrorCode.NO_INTERNET_PERMISSION_ERR.ordinal()] = 6;
        $SwitchMap$io$branch$search$internal$SearchError$ErrorCode[SearchError.ErrorCode.BRANCH_NO_CONNECTIVITY_ERR.ordinal()] = 7;
        $SwitchMap$io$branch$search$internal$SearchError$ErrorCode[SearchError.ErrorCode.INTERNAL_SERVER_ERR.ordinal()] = 8;
        $SwitchMap$io$branch$search$internal$SearchError$ErrorCode[SearchError.ErrorCode.OPTED_OUT_OF_TRACKING.ordinal()] = 9;
        $SwitchMap$io$branch$search$internal$SearchError$ErrorCode[SearchError.ErrorCode.POST_PROCESSING_ERR.ordinal()] = 10;
        $SwitchMap$io$branch$search$internal$SearchError$ErrorCode[SearchError.ErrorCode.REQUEST_TIMED_OUT_ERR.ordinal()] = 11;
        $SwitchMap$io$branch$search$internal$SearchError$ErrorCode[SearchError.ErrorCode.REQUEST_CANCELED.ordinal()] = 12;
        $SwitchMap$io$branch$search$internal$SearchError$ErrorCode[SearchError.ErrorCode.ROUTING_ERR_UNABLE_TO_OPEN_APP.ordinal()] = 13;
        $SwitchMap$io$branch$search$internal$SearchError$ErrorCode[SearchError.ErrorCode.ROUTING_ERR_UNABLE_TO_OPEN_WEB_URL.ordinal()] = 14;
        $SwitchMap$io$branch$search$internal$SearchError$ErrorCode[SearchError.ErrorCode.ROUTING_ERR_UNABLE_TO_OPEN_PS.ordinal()] = 15;
        $SwitchMap$io$branch$search$internal$SearchError$ErrorCode[SearchError.ErrorCode.ROUTING_ERR_UNABLE_TO_COMPLETE_ACTION.ordinal()] = 16;
    }
}
