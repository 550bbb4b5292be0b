/*
 * Keeps one eagerly created AuthConfig, reachable through its nested holder, whose only visible
 * setting is the SDK name.
 */
package account.auth;

import java.util.HashMap;

public class AuthConfig {
    public String sdkName = "palmid";

    public AuthConfig() {
        new HashMap<>();
    }

    public static class SingletonHolder {
        public static AuthConfig instance = new AuthConfig();
    }
}
