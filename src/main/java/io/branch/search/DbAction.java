/*
 * Fetches and parses a bundle of database actions. load completes the request and posts it,
 * blocking, on the local-content channel, then parses the reply; loadFromJson parses a reply
 * already in hand. BundleResult turns each element of "actions" into one of five action types
 * chosen by its "action" string. An ApiError reply or a JSONException yields the shared
 * errorResult. The nested classes mirror the JSON shapes: updates and creates carry SQL
 * statements, named queries, phase-grouped setup/teardown queries and version maps.
 */
package io.branch.search;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.branch.search.internal.ApiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbAction {

    /**
     * This single instance is returned for every failure. Its request id is "error", it has no
     * actions, and it uses the default refresh wait.
     */
    public static final BundleResult errorResult = new BundleResult("error");

    @NonNull
    public static Map<String, String> toMap(final JSONObject jsonObject) {
        return jsonObjectToMap(jsonObject);
    }

    @NonNull
    public static Map<String, String> jsonObjectToMap(@Nullable final JSONObject jsonObject) {
        Map<String, String> map = new HashMap<>();
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    map.put(key, jsonObject.getString(key));
                } catch (JSONException e) {
                    BranchLog.logException("BRANCH_BundlerLoader.jsonObjectToMap", e);
                }
            }
        }
        return map;
    }

    public BundleResult load(SdkInstance engine, JSONObject request) throws InterruptedException {
        // This parses the configured bundle URL and rebuilds it into a string unchanged.
        String url = Uri.parse(engine.getConfig().getBundleUrl()).buildUpon().build().toString();
        // The request object is mutated in place: module data is added first, then the config
        // applies its fields using the app environment and remote configuration.
        engine.getModuleRegistry().addTo(request);
        engine.getConfig().applyTo(request, new AppEnvironment(engine.getContext()), engine.getRemoteConfiguration());
        // This call blocks the calling thread until the server replies, which is why load declares
        // InterruptedException.
        JSONObject response = NetworkInterface.postBlocking(url, request.toString(), RequestChannel.LOCAL_CONTENT,
                engine, BranchAnalytics.getAnalyticsWindowId());
        // An error reply arrives as an ApiError, a JSONObject subtype, so it is detected by type
        // rather than by its contents.
        if (response instanceof ApiError) {
            new StringBuilder().append("(bundle) load: got BranchSearchError. ")
                    .append(((ApiError) response).getMessage());
            return errorResult;
        }
        try {
            BundleResult result = new BundleResult(response);
            new StringBuilder().append("(bundle) load: SUCCESS - got ").append(result.actions.size()).append(" items.");
            return result;
        } catch (JSONException e) {
            BranchLog.logException("BRANCH_BundlerLoader.load", e);
            return errorResult;
        }
    }

    public BundleResult loadFromJson(JSONObject response) {
        if (response instanceof ApiError) {
            new StringBuilder().append("(bundle) load: got BranchSearchError. ")
                    .append(((ApiError) response).getMessage());
            return errorResult;
        }
        try {
            BundleResult result = new BundleResult(response);
            new StringBuilder().append("(bundle) load: SUCCESS - got ").append(result.actions.size()).append(" items.");
            return result;
        } catch (JSONException e) {
            BranchLog.logException("BRANCH_BundlerLoader.loadFromJson", e);
            return errorResult;
        }
    }

    public interface BundleAction {}

    /**
     * Holds image-loading queries for one database. "db" and "image_queries" are required, and
     * "bucket_size" defaults to 10 when absent.
     */
    public static class ImagePreload implements BundleAction {
        @NonNull public String db;
        @NonNull
        public List<ImageQuery> queries = new ArrayList<>();
        public Integer bucketSize;
        public ImagePreload(JSONObject jsonObject) throws JSONException {
            db = jsonObject.getString("db");
            bucketSize = jsonObject.optInt("bucket_size", 10);
            JSONObject queryJson = jsonObject.getJSONObject("image_queries");
            Iterator<String> keys = queryJson.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                // Each key of "image_queries" becomes the query's name, and its value supplies the
                // query text and binds.
                queries.add(new ImageQuery(name, queryJson.getJSONObject(name)));
            }
        }
    }

    public static class ImageQuery {
        public String name;
        public String query;
        public String binds;

        public ImageQuery(final String name, final JSONObject jsonObject) throws JSONException {
            this.name = name;
            this.query = jsonObject.getString("query");
            // A missing or JSON-null "binds" becomes an empty string, so binds is never null.
            if (jsonObject.isNull("binds")) {
                binds = "";
            } else {
                binds = jsonObject.getString("binds");
            }
        }
    }

    public static class UpdateAction implements BundleAction {
        public String db;
        @NonNull
        public List<SqlStatement> statements = new ArrayList<>();
        @NonNull
        public List<ImageQuery> setQueries = new ArrayList<>();
        @NonNull
        public List<PhaseStatements> setupTeardownQueries = new ArrayList<>();
        @NonNull
        public Map<String, String> setVersions = new HashMap<>();
        /**
         * The no-argument form leaves all lists and maps empty; CreateAction relies on it and
         * fills in only its own fields.
         */
        public UpdateAction() {}
        public UpdateAction(JSONObject jsonObject) throws JSONException {
            db = jsonObject.getString("db");
            // "stmts" is required and each element becomes one SqlStatement in array order. A
            // missing array throws JSONException and fails the whole bundle.
            JSONArray stmts = jsonObject.getJSONArray("stmts");
            for (int j = 0; j < stmts.length(); j++) {
                JSONObject statement = stmts.getJSONObject(j);
                statements.add(new SqlStatement(statement));
            }
            JSONObject jsonSetVersions = jsonObject.optJSONObject("set_versions");
            // An absent "set_versions" gives an empty map, because toMap on null returns an empty
            // map.
            setVersions = DbAction.toMap(jsonSetVersions);

            JSONObject teardownSetup = jsonObject.optJSONObject("set_setup_teardown_queries");
            if (teardownSetup != null) {
                Iterator<String> keys = teardownSetup.keys();
                while(keys.hasNext()) {
                    String phase = keys.next();
                    // Each key of the setup/teardown object is a phase name, and its value must
                    // contain a "statements" array.
                    setupTeardownQueries.add(new PhaseStatements(phase, teardownSetup.getJSONObject(phase)));
                }
            }

            JSONObject jsonSetQueries = jsonObject.optJSONObject("set_queries");
            if (jsonSetQueries == null) {
                // "set_queries" is the last optional section, so returning early here skips
                // nothing else.
                return;
            }
            Iterator<String> keys = jsonSetQueries.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                setQueries.add(new ImageQuery(name, jsonSetQueries.getJSONObject(name)));
            }
        }
    }

    public static class StatementQuery {
        @NonNull public final String query;
        @NonNull public final String phase;
        public final int order;
        @NonNull public final String binds;
        @NonNull public final Boolean repeatBinds;

        /**
         * "query", "phase" and "order" are required. Missing or null binds become "", and
         * "repeat_binds" defaults to false.
         */
        public StatementQuery(final JSONObject jsonObject) throws JSONException {
            this.query = jsonObject.getString("query");
            this.phase = jsonObject.getString("phase");
            this.order = jsonObject.getInt("order");
            if (jsonObject.isNull("binds")) {
                this.binds = "";
            } else {
                this.binds = jsonObject.getString("binds");
            }
            this.repeatBinds = jsonObject.optBoolean("repeat_binds", false);
        }
    }

    public static class PhaseStatements {

        @NonNull
        public String phase;

        @NonNull
        public List<StatementQuery> statements;

        /**
         * The phase name comes from the enclosing JSON key, separately from each statement's own
         * "phase" field.
         */
        public PhaseStatements(String phase, JSONObject jsonObject) throws JSONException {
            this.phase = phase;
            JSONArray statementsJson = jsonObject.getJSONArray("statements");
            List<StatementQuery> statementQueries = new ArrayList<>();
            for (int i = 0; i < statementsJson.length(); i++) {
                JSONObject queryJson = statementsJson.getJSONObject(i);
                statementQueries.add(new StatementQuery(queryJson));
            }
            this.statements = statementQueries;
        }
    }

    public static class SqlStatement {
        @Nullable public String statement;
        @NonNull public List<List<Object>> values = new ArrayList<>();

        public SqlStatement(JSONObject jsonObject) throws JSONException {
            statement = jsonObject.getString("stmt");
            JSONArray jsonArray;
            // When "values" is absent, one empty row is substituted, so the statement still
            // carries exactly one binding list. An explicit empty "values" array instead leaves
            // the list with no rows.
            if (!jsonObject.has("values")) {
                jsonArray = new JSONArray();
                jsonArray.put(new JSONArray());
            } else {
                jsonArray = jsonObject.getJSONArray("values");
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray values = jsonArray.getJSONArray(i);
                List<Object> statementValues = new ArrayList<>();
                if (values.length() != 0) {
                    for (int j = 0; j < values.length(); j++) {
                        // JSON null is stored as Java null rather than the org.json null sentinel.
                        // For example [[1,"a"],[null]] becomes rows [1, "a"] and [null].
                        Object value = values.isNull(j) ? null : values.get(j);
                        statementValues.add(value);
                    }
                }
                this.values.add(statementValues);
            }
        }
    }

    public static class DeleteAction implements BundleAction {
        public String db;
        public DeleteAction(final JSONObject jsonObject) throws JSONException {
            this.db = jsonObject.getString("db");
        }
    }

    public static class ClearImages implements BundleAction {}

    public static class CreateAction extends UpdateAction {
        @NonNull
        public Set<DatabaseTable> localReplicas = new HashSet<>();
        @Nullable
        public String deleteDb;
        /**
         * This calls the no-argument UpdateAction constructor, so statements, set queries and
         * setup/teardown queries stay empty; only db, delete_db, replicas and versions are read.
         */
        public CreateAction(JSONObject jsonObject) throws JSONException {
            db = jsonObject.getString("db");
            deleteDb = Util.optStringOrEmpty(jsonObject, "delete_db");
            JSONArray replicaArray = jsonObject.getJSONArray("local_replicas_whitelist");
            for (int i = 0; i < replicaArray.length(); i++) {
                // Every name must match a DatabaseTable constant exactly, or Enum.valueOf throws
                // IllegalArgumentException. Duplicate names collapse in the set.
                DatabaseTable replica = DatabaseTable.valueOf(replicaArray.getString(i));
                localReplicas.add(replica);
            }
            JSONObject jsonSetVersions = jsonObject.optJSONObject("set_versions");
            setVersions = DbAction.toMap(jsonSetVersions);
        }
    }

    public static class BundleResult {
        @NonNull
        public final String requestId;

        @NonNull
        public List<BundleAction> actions = new ArrayList<>();
        /**
         * The default is 86,400,000 ms, which is 24 hours. It is used when the response omits
         * "min_refresh_wait_millis" and by the error constructor.
         */
        public int refreshWaitMillis = 86400000;

        public BundleResult(@NonNull String requestId) {
            this.requestId = requestId;
        }

        public BundleResult(JSONObject bundleResponse) throws JSONException, IllegalStateException {
            // "actions" is required. A missing "request_id" falls back to "error", the same id
            // errorResult uses.
            JSONArray actionsJson = bundleResponse.getJSONArray("actions");
            requestId = bundleResponse.optString("request_id", "error");
            refreshWaitMillis = bundleResponse.optInt("min_refresh_wait_millis", 86400000);
            for (int i = 0; i < actionsJson.length(); i++) {
                JSONObject actionJso = actionsJson.getJSONObject(i);
                switch (actionJso.optString("action")) {
                    case "DELETE":
                        actions.add(new DeleteAction(actionJso));
                        break;
                    case "CREATE":
                        actions.add(new CreateAction(actionJso));
                        break;
                    case "CLEAR_IMAGES":
                        actions.add(new ClearImages());
                        break;
                    case "UPDATE":
                        actions.add(new UpdateAction(actionJso));
                        break;
                    case "IMAGE_PRELOAD":
                        actions.add(new ImagePreload(actionJso));
                        break;
                    default:
                        // An action with a missing or unrecognised "action" string (optString
                        // gives "") aborts parsing of the whole bundle.
                        throw new IllegalStateException("Unexpected value: " + actionJso.optString("action"));
                }
            }
        }
    }
}
