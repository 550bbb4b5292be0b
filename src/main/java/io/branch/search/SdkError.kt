/*
 * Defines the closed set of errors the SDK reports, each carrying a readable message. Most
 * variants are singleton objects with fixed text, and two classes carry a message supplied at
 * runtime. The companion turns internal failures into these values. One overload maps each
 * ApiError error type to its own variant, and the other maps LocalSearchException subclasses, with
 * UnknownError as the fallback for anything else.
 */
package io.branch.search

import io.branch.search.internal.ApiError
import io.branch.search.internal.ApiError.ErrorType.*

sealed class SdkError(open val message: String) {
    // Generic errors
    object OptedOut : SdkError("OptedOut")
    object UnknownError : SdkError("Unknown")
    object EmptyQuery : SdkError("EmptyQuery")
    object EmptySuggestions : SdkError("EmptySuggestions")
    // This class and CustomServerError below pass their message through unchanged. They are not
    // data classes, so two instances with the same text are not equal.
    class CustomMessageError(override val message: String) : SdkError(message)
    class CustomServerError(override val message: String) : SdkError(message)

    // Errors coming from ApiError.ErrorType
    object GenericError : SdkError("An unknown error occurred.")
    object BadRequest : SdkError("Bad request.")
    object IllegalArguments : SdkError("Illegal arguments.")
    object Unauthorized : SdkError("Unauthorized request.")
    object NoRegionalSupport : SdkError("No regional support.")
    object OptedOutOfTracking : SdkError("Cannot do a network request, the user is opted out of tracking")
    // NoInternetPermission and NoConnectivity share the same text, so callers must compare the
    // variant, not the message, to tell them apart.
    object NoInternetPermission : SdkError("Poor network connectivity. Please try again later. Please make sure app has internet access permission")
    object NoConnectivity : SdkError("Poor network connectivity. Please try again later. Please make sure app has internet access permission")
    object InternalServerError : SdkError("Unable to process your request now. An internal error happened. Please try later.")
    object PostProcessingFailed : SdkError("Failed during post processing.")
    object RequestTimedOut : SdkError(
        "Request to Branch server timed out. Please check your connection or try again later."
    )

    object RequestCanceled : SdkError(
        "Request was canceled due to new requests being scheduled before it could be completed."
    )

    // Open Errors
    object UnableToOpenApp : SdkError("Unable to open the destination application or its fallback url.")
    object UnableToOpenWebUrl : SdkError("Unable to open the web url associated with the app.")
    object UnableToOpenStore : SdkError("Unable to open the Google Play Store for the app.")
    object UnknownOpenError : SdkError("An unknown error happened. Unable to open the app.")

    companion object {
        // The when has no else branch, so as an expression it must cover null and every ErrorType
        // value; any new constant needs its own case here.
        internal fun fromLocalError(localError: ApiError): SdkError {
            return when (localError.errorType) {
                // A missing error type yields UnknownError ("Unknown"), which differs from
                // GenericError, the result for an explicit UNKNOWN_ERR.
                null -> UnknownError
                UNKNOWN_ERR -> GenericError
                BAD_REQUEST_ERR -> BadRequest
                ILLEGAL_ARGS_ERR -> IllegalArguments
                UNAUTHORIZED_ERR -> Unauthorized
                NOT_SUPPORTED_ERROR -> NoRegionalSupport
                NO_INTERNET_PERMISSION_ERR -> NoInternetPermission
                BRANCH_NO_CONNECTIVITY_ERR -> NoConnectivity
                INTERNAL_SERVER_ERR -> InternalServerError
                OPTED_OUT_OF_TRACKING -> OptedOutOfTracking
                POST_PROCESSING_ERR -> PostProcessingFailed
                REQUEST_TIMED_OUT_ERR -> RequestTimedOut
                REQUEST_CANCELED -> RequestCanceled
                ROUTING_ERR_UNABLE_TO_OPEN_APP -> UnableToOpenApp
                ROUTING_ERR_UNABLE_TO_OPEN_WEB_URL -> UnableToOpenWebUrl
                ROUTING_ERR_UNABLE_TO_OPEN_PS -> UnableToOpenStore
                ROUTING_ERR_UNABLE_TO_COMPLETE_ACTION -> UnknownOpenError
            }
        }

        // Subclasses are checked in order. MessageException and EmptyDetailedException keep their
        // detail text, and any subclass not listed becomes UnknownError.
        internal fun fromLocalError(localError: LocalSearchException): SdkError {
            return when (localError) {
                is LocalSearchException.UnauthorizedException -> OptedOut
                is LocalSearchException.CancelledException -> RequestCanceled
                is LocalSearchException.FailedException -> UnknownError
                is LocalSearchException.TimeoutException -> EmptyQuery
                is LocalSearchException.MessageException -> CustomMessageError(localError.detail)
                is LocalSearchException.EmptyDetailedException -> CustomServerError(localError.detail)
                else -> UnknownError
            }
        }
    }
}
