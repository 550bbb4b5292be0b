package io.branch.search;

/**
 * Base of the search errors. Unless overridden, the message is always the concrete class's simple
 * name.
 */
public abstract class LocalSearchException extends Exception {

    public static final class EmptyDetailedException extends DetailedException {
        protected EmptyDetailedException() {
            // Passes a null detail, so describe() ends with ": null".
            super(null);
        }

    }

    public static final class CancelledException extends LocalSearchException {}

    public static final class FailedException extends LocalSearchException {}

    public static final class UnauthorizedException extends LocalSearchException {}

    public static final class TimeoutException extends LocalSearchException {}

    /**
     * An exception that also contains a detailed message that will be appended to its main message.
     */
    public static class DetailedException extends LocalSearchException {
        public final String detail;

        public DetailedException(String detail) {
            this.detail = detail;
        }

        @Override
        public String describe() {
            // For example, MessageException("bad input").describe() gives "MessageException: bad
            // input".
            return super.describe() + ": " + detail;
        }
    }

    public static final class MessageException extends DetailedException {
        public MessageException(String message) {
            super(message);
        }
    }


    /**
     * Returns the exception message.
     * @return the message.
     */
    @Override
    public String getMessage() {
        return getClass().getSimpleName();
    }

    /**
     * Returns an extended description of the exception.
     * @return the exception description.
     */
    public String describe() {
        return getMessage();
    }

}
