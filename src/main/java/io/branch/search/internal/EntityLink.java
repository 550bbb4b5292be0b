package io.branch.search.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.branch.search.ActivityTarget;
import io.branch.search.BranchConfiguration;
import io.branch.search.SdkInstance;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One way of opening an entity, as the "linking" json of a result names it ("@type"): a shortcut
 * of an app ("shortcut"), an intent uri ("intent"), a web page ("web"), or the first of a group of
 * links that opens ("group").
 */
public abstract class EntityLink implements Parcelable {

    /**
     * Whether the link opened the entity, and how (its json, for the click record).
     */
    public static final class OpenResult {
        public final boolean opened;
        @Nullable
        public final JSONObject source;

        public OpenResult(boolean opened, @Nullable JSONObject source) {
            this.opened = opened;
            this.source = source;
        }

        public static final OpenResult FAILED = new OpenResult(false, null);
    }

    public abstract String getType();

    public abstract JSONObject toJson();

    /**
     * Whether the link opens without being checked first.
     */
    public boolean isLinkable() {
        return false;
    }

    /**
     * Whether the link can open the entity on this device.
     */
    public abstract boolean validate(Context context, SearchEntity entity, BranchConfiguration config);

    public abstract OpenResult open(Context context, SearchEntity entity, ActivityTarget target);

    public static String getLinkSourceName(EntityLink link) {
        return link.getType();
    }

    public static EntityLink from(JSONObject json) throws JSONException {
        String type = json.getString("@type");
        switch (type) {
            case "shortcut":
                return new PrimaryLink(json.getString("id"), json.optBoolean("isDynamic"),
                        json.optLong("user", -1));
            case "intent":
                return new IntentLink(json.getString("uri"));
            case "web":
                return new WebLink(json.getString("url"));
            case "group":
                JSONArray array = json.getJSONArray("links");
                List<EntityLink> links = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    links.add(from(array.getJSONObject(i)));
                }
                return new GroupLink(links);
            default:
                throw new JSONException("Unknown link type " + type);
        }
    }

    /**
     * The links as Parcel.writeTypedList wrote them.
     */
    public static List<EntityLink> readList(Parcel parcel) {
        int size = parcel.readInt();
        List<EntityLink> links = new ArrayList<>(Math.max(size, 0));
        for (int i = 0; i < size; i++) {
            if (parcel.readInt() != 0) {
                links.add(CREATOR.createFromParcel(parcel));
            }
        }
        return links;
    }

    /**
     * Written as its json, so {@link #CREATOR} reads any kind back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson().toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EntityLink> CREATOR = new Creator<EntityLink>() {
        @Override
        public EntityLink createFromParcel(Parcel source) {
            try {
                return from(new JSONObject(source.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public EntityLink[] newArray(int size) {
            return new EntityLink[size];
        }
    };

    /**
     * A shortcut of the entity's app, for the user of serial number {@link #userSerial}.
     */
    public static final class PrimaryLink extends EntityLink {
        public final String shortcutId;
        public final boolean isDynamic;
        public final long userSerial;
        @NonNull
        public final UserHandle userHandle;

        public PrimaryLink(String shortcutId, boolean isDynamic, long userSerial) {
            this.shortcutId = shortcutId;
            this.isDynamic = isDynamic;
            this.userSerial = userSerial;
            UserHandle user = null;
            SdkInstance sdk = SdkInstance.getInstance();
            if (sdk != null && userSerial >= 0) {
                user = sdk.getContext().getSystemService(UserManager.class).getUserForSerialNumber(userSerial);
            }
            this.userHandle = user != null ? user : Process.myUserHandle();
        }

        @Override
        public String getType() {
            return "shortcut";
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("@type", getType());
                json.put("id", shortcutId);
                json.put("isDynamic", isDynamic);
                json.put("user", userSerial);
            } catch (JSONException ignored) {
                // plain values
            }
            return json;
        }

        @Override
        public boolean validate(Context context, SearchEntity entity, BranchConfiguration config) {
            return config.getShortcutQuery().validateShortcut(context, shortcutId, entity.packageName, userHandle);
        }

        @Override
        public OpenResult open(Context context, SearchEntity entity, ActivityTarget target) {
            boolean opened = SdkInstance.getInstance() != null
                    && SdkInstance.getInstance().getConfig().getShortcutQuery()
                    .launchShortcut(context, shortcutId, entity.packageName, userHandle);
            return opened ? new OpenResult(true, toJson()) : OpenResult.FAILED;
        }
    }

    /**
     * An intent, written as its uri (Intent.toUri).
     */
    public static final class IntentLink extends EntityLink {
        public final String uri;

        public IntentLink(String uri) {
            this.uri = uri;
        }

        @Nullable
        private Intent intent() {
            try {
                return Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public String getType() {
            return "intent";
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("@type", getType());
                json.put("uri", uri);
            } catch (JSONException ignored) {
                // plain values
            }
            return json;
        }

        @Override
        public boolean validate(Context context, SearchEntity entity, BranchConfiguration config) {
            Intent intent = intent();
            return intent != null && !config.getActivityTarget()
                    .queryActivities(context, intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
        }

        @Override
        public OpenResult open(Context context, SearchEntity entity, ActivityTarget target) {
            Intent intent = intent();
            if (intent == null) return OpenResult.FAILED;
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                target.launch(context, intent);
                return new OpenResult(true, toJson());
            } catch (Exception e) {
                return OpenResult.FAILED;
            }
        }
    }

    /**
     * A web page, opened in the browser; it needs no check.
     */
    public static final class WebLink extends EntityLink {
        public final String url;

        public WebLink(String url) {
            this.url = url;
        }

        @Override
        public String getType() {
            return "web";
        }

        @Override
        public boolean isLinkable() {
            return true;
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("@type", getType());
                json.put("url", url);
            } catch (JSONException ignored) {
                // plain values
            }
            return json;
        }

        @Override
        public boolean validate(Context context, SearchEntity entity, BranchConfiguration config) {
            return true;
        }

        @Override
        public OpenResult open(Context context, SearchEntity entity, ActivityTarget target) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                target.launch(context, intent);
                return new OpenResult(true, toJson());
            } catch (Exception e) {
                return OpenResult.FAILED;
            }
        }
    }

    /**
     * Links tried in order; the first that opens wins.
     */
    public static final class GroupLink extends EntityLink {
        public final List<EntityLink> links;

        public GroupLink(List<EntityLink> links) {
            this.links = links;
        }

        public List<EntityLink> getLinks() {
            return links;
        }

        @Override
        public String getType() {
            return "group";
        }

        @Override
        public boolean isLinkable() {
            for (EntityLink link : links) {
                if (link.isLinkable()) return true;
            }
            return false;
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            for (EntityLink link : links) {
                array.put(link.toJson());
            }
            try {
                json.put("@type", getType());
                json.put("links", array);
            } catch (JSONException ignored) {
                // plain values
            }
            return json;
        }

        @Override
        public boolean validate(Context context, SearchEntity entity, BranchConfiguration config) {
            for (EntityLink link : links) {
                if (link.validate(context, entity, config)) return true;
            }
            return false;
        }

        @Override
        public OpenResult open(Context context, SearchEntity entity, ActivityTarget target) {
            for (EntityLink link : links) {
                OpenResult result = link.open(context, entity, target);
                if (result.opened) return result;
            }
            return OpenResult.FAILED;
        }
    }
}
