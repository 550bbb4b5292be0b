/*
 * Holds static API settings: an environment code that selects the base host in getBaseUrl, the
 * fixed path of the ad-data query, and a test-mode flag. Both fields are private and no method
 * here assigns them.
 */
package api.config;

public class ApiConfig {
    private static int env = 0;
    private static boolean testMode;

    public static int getEnvironment() {
        return env;
    }


    public static String getAdDataPath() {
        return "/adplatform/trafficdispatch/v1/consumer-not-login/addispatch/query/getAdData";
    }

    public static String getBaseUrl() {
        // Codes 2 and 3 share the mock host, and any code not listed, such as 1, falls through to
        // the default host.
        switch (getEnvironment()) {
            case 0: {
                return "https://api.adplatform.example";
            }
            case 2:
            case 3: {
                return "http://mock.devtools.example/mock/MOCK_PROJECT_ID";
            }
            case 4:
                return "http://api.fat1.adplatform.example";
            default:
                return "http://api.test.adplatform.example";
        }
    }

    public static boolean isTestMode() {
        return testMode;
    }
}
