package io.branch.search.internal;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error of the search api. It is a JSONObject, so it travels where a response would
 * ("error_type" and "message"), and callers tell it apart with instanceof.
 */
public class ApiError extends JSONObject {

    /**
     * The kinds of errors. A server error body without a known kind has none.
     */
    public enum ErrorType {
        UNKNOWN_ERR("An unknown error occurred."),
        BAD_REQUEST_ERR("Bad request."),
        ILLEGAL_ARGS_ERR("Illegal arguments."),
        UNAUTHORIZED_ERR("Unauthorized request."),
        NOT_SUPPORTED_ERROR("No regional support."),
        NO_INTERNET_PERMISSION_ERR("The app has no internet permission."),
        BRANCH_NO_CONNECTIVITY_ERR("Poor network connectivity."),
        INTERNAL_SERVER_ERR("An internal server error happened."),
        OPTED_OUT_OF_TRACKING("The user is opted out of tracking."),
        POST_PROCESSING_ERR("Failed during post processing."),
        REQUEST_TIMED_OUT_ERR("The request timed out."),
        REQUEST_CANCELED("The request was canceled."),
        ROUTING_ERR_UNABLE_TO_OPEN_APP("Unable to open the app."),
        ROUTING_ERR_UNABLE_TO_OPEN_WEB_URL("Unable to open the web url."),
        ROUTING_ERR_UNABLE_TO_OPEN_PS("Unable to open the app store."),
        ROUTING_ERR_UNABLE_TO_COMPLETE_ACTION("Unable to complete the action.");

        public final String description;

        ErrorType(String description) {
            this.description = description;
        }

        /**
         * The kind of error an HTTP status of 400 or above stands for.
         */
        public static ErrorType fromStatusCode(int code) {
            switch (code) {
                case 400:
                    return BAD_REQUEST_ERR;
                case 401:
                case 403:
                    return UNAUTHORIZED_ERR;
                case 404:
                case 451:
                    return NOT_SUPPORTED_ERROR;
                case 408:
                    return REQUEST_TIMED_OUT_ERR;
                default:
                    return code >= 500 ? INTERNAL_SERVER_ERR : UNKNOWN_ERR;
            }
        }
    }

    @Nullable
    private final ErrorType errorType;
    private final String description;

    public ApiError(ErrorType errorType) {
        this.errorType = errorType;
        this.description = errorType.description;
        fill();
    }

    /**
     * An error the server described: its "message" is the description.
     */
    public ApiError(JSONObject details) {
        this.errorType = null;
        String message = details.optString("message");
        this.description = message.isEmpty() ? details.toString() : message;
        fill();
    }

    private void fill() {
        try {
            putOpt("error_type", errorType == null ? null : errorType.name());
            put("message", description);
        } catch (JSONException ignored) {
            // both values are plain strings
        }
    }

    @Nullable
    public ErrorType getErrorType() {
        return errorType;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return errorType == null ? description : errorType.name() + ": " + description;
    }
}
