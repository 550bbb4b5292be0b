/*
 * Holds a client's permission scopes parsed from JSON and turns the enabled ones into a request
 * map.
 */
package d.a.a.a.scope;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AuthScopes {
    public final String clientIdHolder;
    public final List<ScopeItem> scopes;

    public AuthScopes(String clientIdHolder, List<ScopeItem> scopes) {
        this.clientIdHolder = clientIdHolder;
        this.scopes = scopes;
    }

    public Map<String, Object> toScopeMap()
    {
        Map<String, Object> data = new HashMap<>();
        if (scopes != null)
        {
            for (ScopeItem item : scopes)
            {
                // Disabled items are left out rather than sent as false, so every value in the map
                // is true; duplicate scope strings collapse into one key.
                if (item.enabled)
                {
                    data.put(item.scope, item.enabled);
                }
            }
        }
        return data;
    }

    public static class ScopeItem {
        public String title;
        public String scope;
        public boolean required;
        public boolean enabled = true;

        /**
         * A missing or mistyped key stops parsing there: earlier fields stay set, later ones keep
         * their defaults (null or false), and enabled stays true.
         */
        public ScopeItem(JSONObject obj) {
            try {
                this.title = obj.getString("title");
                this.scope = obj.getString("scope");
                this.required = obj.getBoolean("required");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
