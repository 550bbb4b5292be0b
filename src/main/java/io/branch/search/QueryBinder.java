/*
 * Resolves named binding placeholders into string values. splitAndResolve splits a comma-separated
 * list and passes each name to a subclass's resolveBinding. DeviceBindings answers device-wide
 * names from the SDK singleton: literals prefixed "c:", advertising id, location, debug flag, user
 * serial number and connectivity. Any other name falls back to a JSON map, filled once from the
 * module registry and config. Each request-specific subclass first checks its own names, such as
 * the query and request id, and passes every other name up to DeviceBindings.
 */
package io.branch.search;

import android.content.Context;
import android.os.UserManager;
import android.text.TextUtils;

import io.branch.search.internal.BranchAppStoreRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used for binding substitutions.
 */
public abstract class QueryBinder {
    /**
     * Null or empty input gives an empty array. Names are not trimmed, so "a, b" resolves " b"
     * with its leading space. Each output slot matches its input position.
     */
    public String[] splitAndResolve(String bindings) {
        String[] bindingsArr = TextUtils.isEmpty(bindings) ? new String[0] : bindings.split(",");
        String[] results = new String[bindingsArr.length];
        for (int i = 0; i < bindingsArr.length; i++) {
            results[i] = resolveBinding(bindingsArr[i]);
        }
        return results;
    }

    /**
     * The default always throws; a subclass that supports repeated bindings must override it.
     */
    public List<String[]> resolveRepeated(String command) {
        throw new IllegalStateException(this.getClass().getSimpleName() + " does not support repeated bindings");
    }

    public abstract String resolveBinding(String binding);

    public static class DeviceBindings extends QueryBinder {

        /**
         * These are the names DeviceBindings answers from device state before it falls back to the
         * JSON map.
         */
        public static List<String> supportedKeys = Arrays.asList(
                "user_id",
                "debug_mode",
                "is_connected",
                "connected_network_types",
                "is_network_metered",
                "gaid",
                "user_latitude",
                "user_longitude"
        );

        /**
         * The cache fields latitude, longitude and gaid are filled on first lookup. A null value
         * means not yet found, so an unavailable value is looked up again on every call.
         */
        public String latitude;
        public String longitude;
        public String gaid;

        /**
         * Fallback values filled by initializeOnce, read for any name the branches in
         * resolveBinding don't match.
         */
        public final JSONObject jsonBindings;
        public final boolean debugMode;
        public boolean initialized = false;

        public DeviceBindings() {
            this.jsonBindings = new JSONObject();
            // The flag is read once at construction, so later flag changes don't reach this
            // instance.
            this.debugMode = DefaultsHolder.defaultInstance.isEnabled(FlagSource.Flag.DEBUG_INFO_IN_LOCAL_RESULT_NAMES);
        }

        @Override
        public String resolveBinding(String binding) {
            // The prefix marks a literal and is matched case-sensitively, e.g. "c:42" resolves to
            // "42"; names below match ignoring case.
            if (binding.startsWith("c:")) {
                return binding.substring(2);
            }

            if ("gaid".equalsIgnoreCase(binding)) {
                return getGaid();
            } else if ("user_latitude".equalsIgnoreCase(binding)) {
                return getLatitude();
            } else if ("user_longitude".equalsIgnoreCase(binding)) {
                return getLongitude();
            } else if ("debug_mode".equalsIgnoreCase(binding)) {
                return debugMode ? "1" : "0";
            } else if ("user_id".equalsIgnoreCase(binding)) {
                final UserManager userManager = (UserManager)
                        SdkInstance.getInstance().getContext().getSystemService(Context.USER_SERVICE);
                // Returns the serial number of the calling process's user, the same kind of number
                // local rows store.
                return String.valueOf(userManager.getSerialNumberForUser(android.os.Process.myUserHandle()));
            } else {
                // Reached only for names not matched above; the connectivity names return inside
                // this block, and any other name falls through to the JSON map.
                final ConnectivityMonitor connectivityMonitor = SdkInstance.getInstance().connectivityMonitor;
                if ("is_connected".equalsIgnoreCase(binding)) {
                    return connectivityMonitor.isConnected() ? "1" : "0";
                } else if ("is_network_metered".equalsIgnoreCase(binding)) {
                    return connectivityMonitor.isMetered() ? "1" : "0";
                } else if ("connected_network_types".equalsIgnoreCase(binding)) {
                    final Set<Integer> transports = connectivityMonitor.getActiveTransportTypes();
                    final StringBuilder transportsBuilder = new StringBuilder();
                    // Transport numbers other than the four cases below add nothing to the list.
                    for (Integer transport : transports) {
                        switch (transport) {
                            case 0:
                                transportsBuilder.append("cellular,");
                            break;
                            case 1:
                                transportsBuilder.append("wifi,");
                            break;
                            case 2:
                                transportsBuilder.append("bluetooth,");
                            break;
                            case 3:
                                transportsBuilder.append("ethernet,");
                            break;
                        }
                    }
                    int l = transportsBuilder.length();
                    // Drops the trailing comma: transports 1 and 3 build "wifi,ethernet," and
                    // return "wifi,ethernet", while no transports return "". The order follows the
                    // set's iteration order.
                    return l > 0 ? transportsBuilder.substring(0, l - 1) : transportsBuilder.toString();
                }
            }

            // The map is filled only once a name actually needs it.
            initializeOnce();

            // isNull is true for a missing key and for a JSON null, so both resolve to null rather
            // than throwing.
            if (jsonBindings.isNull(binding)) {
                return null;
            }

            try {
                return jsonBindings.get(binding).toString();
            } catch (JSONException e) {
                throw new IllegalStateException("Unknown binding: " + binding);
            }
        }

        public void initializeOnce() {
            final SdkInstance sdk = SdkInstance.getInstance();
            // If the SDK instance is not available yet, nothing is filled and initialized stays
            // false, so a later call tries again. Module registry bindings are put before the
            // config fills the same object.
            if (!initialized && sdk != null) {
                sdk.getModuleRegistry().putBindings(jsonBindings);
                sdk.getConfig().fillBindings(jsonBindings, new AppEnvironment(sdk.getContext()), sdk.getRemoteConfiguration());
                initialized = true;
            }
        }

        public final String getGaid() {
            if (gaid == null) {
                gaid = SdkInstance.getInstance().getConfig().getGaid();
            }
            return gaid;
        }

        public final String getLatitude() {
            if (latitude == null) {
                final double lat = SdkInstance.getInstance().getModuleRegistry().getLatitude();
                // A latitude of exactly 0.0 counts as unknown and gives null, so the registry is
                // asked again next time.
                latitude = Double.compare(lat, 0.0) != 0 ? String.valueOf(lat) : null;
            }
            return latitude;
        }

        public final String getLongitude() {
            if (longitude == null) {
                final double lon = SdkInstance.getInstance().getModuleRegistry().getLongitude();
                longitude = Double.compare(lon, 0.0) != 0 ? String.valueOf(lon) : null;
            }
            return longitude;
        }
    }

    /**
     * Adds query_user_id, taken from a ZeroStateRequest, and request_id on top of the device
     * bindings.
     */
    public static class UserIdBindings extends DeviceBindings {
        public final VirtualRequest resultInfo;
        public final ZeroStateRequest userIdSource;

        public UserIdBindings(VirtualRequest resultInfo) {
            // Leaves userIdSource null; only the two-argument constructor supplies a source for
            // query_user_id.
            this(resultInfo, null);
        }

        public UserIdBindings(VirtualRequest resultInfo, ZeroStateRequest userIdSource) {
            this.userIdSource = userIdSource;
            this.resultInfo = resultInfo;
        }

        @Override
        public String resolveBinding(String binding) {
            if ("query_user_id".equalsIgnoreCase(binding)) {
                // A null value from the source resolves to null rather than the text "null".
                Long userId = userIdSource.getValue();
                return userId != null ? userId.toString() : null;
            } else if ("request_id".equalsIgnoreCase(binding)) {
                return resultInfo.requestId;
            } else {
                return super.resolveBinding(binding);
            }
        }
    }

    public static class RequestBindings extends DeviceBindings {
        public final LocalSearchRequest request;
        public final VirtualRequest resultInfo;

        public RequestBindings(LocalSearchRequest request, VirtualRequest resultInfo) {
            super();
            this.request = request;
            this.resultInfo = resultInfo;
        }

        @Override
        public String resolveBinding(String binding) {
            // user_query gives the normalized query; user_query_raw gives the query as typed.
            if ("user_query".equalsIgnoreCase(binding)) {
                return request.getNormalizedQuery();
            } else if ("user_query_raw".equalsIgnoreCase(binding)) {
                return request.getQuery();
            } else if ("request_id".equalsIgnoreCase(binding)) {
                return resultInfo.requestId;
            } else {
                return super.resolveBinding(binding);
            }
        }
    }

    /**
     * Resolves the same names as RequestBindings, but reads them from an app store request.
     */
    public static class AppStoreRequestBindings extends DeviceBindings {
        public final BranchAppStoreRequest appStoreRequest;
        public final VirtualRequest resultInfo;

        public AppStoreRequestBindings(BranchAppStoreRequest appStoreRequest, VirtualRequest resultInfo) {
            super();
            this.appStoreRequest = appStoreRequest;
            this.resultInfo = resultInfo;
        }

        @Override
        public String resolveBinding(String binding) {
            if ("user_query".equalsIgnoreCase(binding)) {
                return appStoreRequest.getNormalizedQuery();
            } else if ("user_query_raw".equalsIgnoreCase(binding)) {
                return appStoreRequest.getQuery();
            } else if ("request_id".equalsIgnoreCase(binding)) {
                return resultInfo.requestId;
            } else {
                return super.resolveBinding(binding);
            }
        }
    }

    /**
     * Adds nothing: it resolves only device bindings and names in the JSON map.
     */
    public static class EmptyBindings extends DeviceBindings {
    }
}
