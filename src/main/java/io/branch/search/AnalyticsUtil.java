/*
 * Builds analytics JSON payloads and checks upload reports. The add*Value helpers tag each value
 * with the entity's unique key and the payload kind, then pass it to validateAndPut.
 * validateAndPut rejects null, empty, negative or unsupported values and logs the rejection
 * instead of throwing. loadValues and loadAll copy store maps into one JSON object under suffixed
 * keys. isReportValid and isEmptyReport inspect a report map whose only expected keys are
 * "api_calls" and "failures".
 */
package io.branch.search;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.branch.search.internal.AnalyticsEntity;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsUtil {
    public static boolean enabled = BooleanConstants.falseValue;

    /**
     * The body is empty, so any message passed here is discarded.
     */
    public static void logDebug(@NonNull final String msg) {
    }

    /**
     * The source tag becomes the entity key plus ".getClickJson". It appears in the error log when
     * validation fails, so a rejected value can be traced to its payload kind.
     */
    public static void addClickValue(@NonNull final AnalyticsEntity entity, @NonNull final JSONObject json, @NonNull final String key, @NonNull final Object value) {
        validateAndPut(entity.getUniqueKey() + ".getClickJson", json, key, value);
    }

    public static void addImpressionValue(@NonNull final AnalyticsEntity entity, @NonNull final JSONObject json, @NonNull final String key, @NonNull final Object value) {
        validateAndPut(entity.getUniqueKey() + ".getImpressionJson", json, key, value);
    }

    public static void addParseValue(@NonNull final AnalyticsEntity entity, @NonNull final JSONObject json, @NonNull final String key, @NonNull final Object value) {
        validateAndPut(entity.getUniqueKey() + ".getParseJson", json, key, value);
    }

    public static void addRemovalValue(@NonNull final AnalyticsEntity entity, @NonNull final JSONObject json, @NonNull final String key, @NonNull final Object value) {
        validateAndPut(entity.getUniqueKey() + ".getRemovalJson", json, key, value);
    }

    /**
     * This exempts exactly one negative number, and only for the key "result_id". For example
     * ("result_id", -1234) returns true, while ("result_id", -1) and ("rank", -1234) return false.
     */
    public static boolean isIgnoredResultId(@NonNull final String key, final long value) {
        return key.equals("result_id") && value == -1234L;
    }

    /**
     * This adds key/value to json only if the value passes a per-type check. Otherwise it logs
     * under "AnalyticsUtil.loadAnalyticsVal." plus the source, and leaves json untouched for that
     * key. It never throws to the caller.
     */
    public static void validateAndPut(@NonNull final String source, @NonNull final JSONObject json, @NonNull final String key, @NonNull final Object value) {
        try {
            if (value == null) { throw new JSONException("value cannot be null for key: " + key); }
            // Matching is by exact simple class name, so only these boxed types and the two
            // org.json types can pass. Any other class, including a subclass of one of them, falls
            // to the default branch and is rejected.
            switch (value.getClass().getSimpleName()) {
                case "String":
                    if (TextUtils.isEmpty((String)value)) { throw new JSONException("invalid value key: " + key); };
                    break;
                case "Long":
                    if ((long)value < 0 && !isIgnoredResultId(key, (long)value)) { throw new JSONException("invalid value key: " + key); };
                    break;
                case "Integer":
                    // An Integer is widened to long so the same result_id exemption applies. For
                    // example, an Integer -1234 under "result_id" passes, while -5 is rejected.
                    if ((long)((int)value) < 0 && !isIgnoredResultId(key, (long)((int)value))) { throw new JSONException("invalid value key: " + key); };
                    break;
                case "Double":
                    if ((double)value < 0) { throw new JSONException("invalid value key: " + key); };
                    break;
                case "JSONArray":
                    if (((JSONArray)value).length() == 0) { throw new JSONException("invalid value key: " + key); };
                    break;
                case "JSONObject":
                    // An object with no keys counts as empty and is rejected, like an empty array
                    // or an empty string.
                    if (!((JSONObject)value).keys().hasNext()) { throw new JSONException("invalid value key: " + key); };
                    break;
                case "Boolean":
                    break;
                default: throw new JSONException("invalid value type (" + value.getClass().getSimpleName() + ") for key: " + key);
            }
            json.putOpt(key, value);
        } catch (JSONException jse) {
            // This falls back to a message built from the key and value when the exception carries
            // none, so the log line always says what failed.
            String reportableErrMsg = jse.getMessage() != null ? jse.getMessage() : "failed to report value: " + value + ", for key: " + key;
            BranchLog.logError("AnalyticsUtil.loadAnalyticsVal." + source, reportableErrMsg, jse);
        }
    }

    /**
     * The suffix is appended to every key before it is stored. For example, key "count" with
     * suffix "_x" becomes "count_x". Returning inside the lambda skips only the current entry.
     */
    public static void loadValues(@NonNull final JSONObject json, @NonNull final Map<String,?> data, @NonNull final String suffix) {
        data.forEach((key, value) -> {
            try {
                key += suffix;

                if (value instanceof Collection) {
                    // An empty collection is dropped entirely rather than written as an empty
                    // array. A non-empty one is converted to a JSONArray.
                    if (((Collection<?>)value).isEmpty()) { return; }
                    json.putOpt(key, new JSONArray((Collection<?>)value));
                } else if (value instanceof String || value instanceof Integer || value instanceof Long || value instanceof Double || value instanceof JSONArray || value instanceof JSONObject) {
                    json.putOpt(key, value);
                } else {
                    // Values of any other type, including Boolean and null, are logged and
                    // skipped. They are not stored.
                    BranchLog.logInfo("AnalyticsUtil.loadValues", "loadValues() was passed a non-json-compliant structure. Should never happen");
                }
            } catch (JSONException jse) { BranchLog.logException("AnalyticsUtil.loadValues", jse); }
        });
    }

    /**
     * Each store's data is written into the same object in list order, and putOpt replaces
     * existing keys. A later store therefore overwrites an earlier one when their suffixed keys
     * collide.
     */
    public static void loadAll(@NonNull final JSONObject arrivalJson, @NonNull final List<JsonStore<?,?>> stores, @NonNull final String suffix) {
        stores.forEach(store -> loadValues(arrivalJson, store.getData(), suffix));
    }

    /**
     * A report is valid only if it has no keys besides "api_calls" and "failures", every api call
     * maps to the ANALYTICS channel, and every failure source is one of three listed names. An
     * empty map is valid.
     */
    public static boolean isReportValid(@NonNull final Map<String,Collection<JSONObject>> report) {
        if (report.isEmpty()) { return true; }

        Collection<JSONObject> uploadCalls = report.get("api_calls");
        Collection<JSONObject> uploadErrs = report.get("failures");

        // These three checks together reject any extra key. With both expected keys present the
        // size must be at most 2, and with one present at most 1. For example {"api_calls":[...],
        // "other":[...]} has size 2 with one expected key, so it is invalid. Because == binds
        // tighter than ^, the middle test means exactly one of the two keys is present.
        if (uploadCalls != null && uploadErrs != null && report.size() > 2) { return false; }
        if (uploadCalls == null ^ uploadErrs == null && report.size() > 1) { return false; }
        if (uploadCalls == null && uploadErrs == null && report.size() > 0) { return false; }

        boolean areValidUploadCalls = true;
        if (uploadCalls != null) {
            for (JSONObject uploadCall : uploadCalls) {
                String channel = uploadCall.optString("channel");
                // The flag stays false once any call fails, but the loop still visits the
                // remaining entries.
                areValidUploadCalls = areValidUploadCalls && RequestChannel.fromValue(channel) == RequestChannel.ANALYTICS;
            }
        }

        boolean areValidUploadErrs = true;
        if (uploadErrs != null) {
            for (JSONObject uploadErr : uploadErrs) {
                String source = uploadErr.optString("source");
                areValidUploadErrs = areValidUploadErrs && (
                        ("HttpPool.logAndReturnError".equals(source))
                        || ("BRANCH_RawSQLiteDB.update".equals(source))
                        || ("AnalyticsAndRetryInterceptor.intercept".equals(source))
                );
            }
        }

        return areValidUploadCalls && areValidUploadErrs;
    }

    /**
     * A report counts as empty when it holds nothing but "api_calls" and "failures", and no api
     * call is on a scheduled channel. For example {"failures":[...]} alone is empty, but adding
     * any other key makes it non-empty.
     */
    public static boolean isEmptyReport(@NonNull final Map<String,Collection<JSONObject>> report) {
        if (report.isEmpty()) { return true; }

        int statelessPropLength = 0;
        if (report.containsKey("api_calls")) { statelessPropLength++; }
        if (report.containsKey("failures")) { statelessPropLength++; }

        // if there are more than the stateless properties, we must consider it not empty
        if (report.size() > statelessPropLength) { return false; }

        Collection<JSONObject> uploadCalls = report.get("api_calls");
        // if there are any api calls on scheduled channels, then the entire report is not empty
        if (uploadCalls != null) {
            for (JSONObject uploadCall : uploadCalls) {
                if (RequestChannel.fromValue(uploadCall.optString("channel")).isScheduled()) {
                    return false;
                }
            }
        }

        // otherwise the report is considered empty
        return true;
    }
}
