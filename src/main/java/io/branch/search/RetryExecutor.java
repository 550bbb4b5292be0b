package io.branch.search;

/**
 * Runs an action again after a pause when it throws, a given number of extra times.
 */
public final class RetryExecutor {

    private RetryExecutor() {
    }

    public static void runWithRetry(int retries, long delayMillis, Runnable action) {
        for (int attempt = 0; ; attempt++) {
            try {
                action.run();
                return;
            } catch (RuntimeException e) {
                if (attempt >= retries) {
                    throw e;
                }
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }
}
