/*
 * Turns local package rows and their app shortcuts into SearchItem results for the UI. Shortcuts
 * are first grouped by package name and user serial number, so each entity finds its own with one
 * map lookup. Each entity's serial number is then turned into a UserHandle, and entities whose
 * user no longer resolves are dropped. Only the first three items get shortcut links, at most
 * three each, and only links whose linking validates. The shared VirtualRequest hands out ranks
 * through nextRank, which is called in build order for links and items alike.
 */
package io.branch.search;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import io.branch.search.internal.SearchEntity;
import io.branch.search.internal.SearchItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class converts local package entities and their shortcuts
 * into UI-facing models: {@link ParcelableResult} and {@link SearchItem}.
 */
public class LocalSearchResultFactory {

    public static List<SearchItem> createResults(
            Context context,
            List<LocalPackageEntity> entities,
            List<LocalShortcut> shortcuts,
            VirtualRequest resultInfo,
            String containerType,
            String entityType) {

        // Process:
        // (1) Resolve UserManager; required to produce the User Handle from the Serial Number.
        // (2) Group the shortcuts by package name and user id.
        // (3) For each entity, resolve the user handle, and create a SearchItem.
        // (4) The first 3 items receive up to 3 shortcut links each, if their linking is valid.

        final UserManager userManager = context.getSystemService(UserManager.class);
        final List<SearchItem> results = new ArrayList<>();
        final Map<Pair<String, Long>, List<LocalShortcut>> packageUserNameMap =
                groupByPackageAndUser(shortcuts);
        for (final LocalPackageEntity entity : entities) {
            // Rows store serial numbers, not handles; a null handle means the user is not found,
            // and that entity is skipped without taking a rank.
            final UserHandle userHandle = userManager.getUserForSerialNumber(entity.userId);
            if (userHandle == null) {
                continue;
            }
            final List<SearchEntity> links = new ArrayList<>();
            final String key = entity.packageName;
            // The lookup key must be built exactly as groupByPackageAndUser builds it, from
            // package name and user serial number.
            final List<LocalShortcut> localShortcuts = packageUserNameMap.get(new Pair<>(key, entity.userId));
            // results.size() counts only items already added, so the fourth item kept (size 3)
            // gets no links, even if an earlier entity was skipped for a missing user.
            if (results.size() < 3 && localShortcuts != null) {
                for (final LocalShortcut localShortcut : localShortcuts) {
                    // Caps links at three; shortcuts that fail validation don't count, so later
                    // shortcuts can still fill the slots.
                    if (links.size() >= 3) {
                        break;
                    }
                    try {
                        final JSONObject shortcutJson = new JSONObject();
                        shortcutJson.put("entity_id", localShortcut.getKey());
                        shortcutJson.put("name", localShortcut.name);
                        shortcutJson.put("linking", localShortcut.toLinkingJson());
                        shortcutJson.put("container_type", containerType);
                        shortcutJson.put("entity_type", entityType);
                        // Each shortcut uses up a rank from nextRank even when its linking then
                        // fails validation.
                        final ParcelableResult parcelableResult = new ParcelableResult(shortcutJson, "local_search",
                                resultInfo.requestId,
                                resultInfo.nextRank(),
                                entity.originalName,
                                entity.packageName,
                                userHandle,
                                ResultSource.LOCAL_SEARCH_LINK, "");
                        resultInfo.putEmptyExtras(parcelableResult);

                        if (parcelableResult.validateLinking(resultInfo)) {
                            links.add(parcelableResult);
                        }
                    } catch (JSONException ignored) {
                        // A JSON error drops only this shortcut; the loop goes on to the next one.
                        BranchLog.logException("RoomLocalSearchResultFactory.createResults",
                                ignored);
                    }
                }
            }

            // A user-given relabel takes precedence over the installed app name.
            String resultName = entity.relabeledName;
            if (resultName == null) {
                resultName = entity.originalName;
            }

            // Generate SearchItem
            SearchItem item = new SearchItem(resultInfo.analyticsSource,
                    resultInfo.requestId,
                    resultInfo.nextRank(),
                    entity.packageName,
                    userHandle,
                    resultName,
                    null,
                    null,
                    null,
                    null,
                    links,
                    ResultSource.LOCAL_SEARCH_LINK,
                    "room",
                    containerType,
                    entityType);

            // Renamed items are flagged in their analytics extras; the rest still get empty
            // extras.
            if (entity.relabeledName != null) {
                resultInfo.putExtras(item, new HashMap<String, String>() {{
                    put("is_renamed", "true");
                }});
            } else {
                resultInfo.putEmptyExtras(item);
            }

            results.add(item);
        }

        return results;
    }

    /**
     * Keeps the input order within each key's list, and that order decides which three shortcuts
     * become links; an empty input gives an empty map.
     */
    public static Map<Pair<String, Long>, List<LocalShortcut>> groupByPackageAndUser(
            final List<LocalShortcut> localShortcuts
    ) {
        final Map<Pair<String, Long>, List<LocalShortcut>> map = new HashMap<>();
        for (LocalShortcut localShortcut : localShortcuts) {
            final Pair<String, Long> key = new Pair<>(localShortcut.packageName, localShortcut.userId);
            if (!map.containsKey(key)) {
                map.put(key, new ArrayList<LocalShortcut>());
            }
            map.get(key).add(localShortcut);
        }
        return map;
    }

}
