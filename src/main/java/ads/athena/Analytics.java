/*
 * Builds Athena event parameters and sends them through the AthenaReporter singleton under one
 * tid: 1020 or 1070, depending on ScreenUtils.disabledFlag. EventBuilder fills a Bundle whose keys
 * mix upper and lower case, so callers must pick the setter whose key the receiver expects. report
 * passes the finished bundle on unchanged. The static helpers turn scenes, switches and sources
 * into the string values these events carry.
 */
package ads.athena;

import android.os.Bundle;

import com.admob.icon.ads.config.IconAdScene;

import icon.ads.controller.IconAdController;
import app.systembar.ScreenUtils;

public class Analytics {
    private static final int athenaTid = ScreenUtils.disabledFlag ? 1020 : 1070;

    public static EventBuilder newEventBuilder() {
        return new EventBuilder();
    }

    public static void report(String eventName, Bundle bundle) {
        // Nothing is sent while AthenaReporter has no sink; with log-only mode on, the event is
        // only logged.
        AthenaReporter.getInstance().report(athenaTid, eventName, bundle);
    }

    /**
     * Maps zs, search and folder to their distribute names; any other scene is reported as
     * "preload".
     */
    public static String sceneName(IconAdScene scene) {
        switch (scene) {
            case zs:
                return "ZS_distribute";
            case search:
                return "search_distribute";
            case folder:
                return "file_distribute";
            default:
                return "preload";
        }
    }

    /** The TYPE parameter of a report for a switch: "1" when on, "0" when off. */
    public static String toTypeParam(boolean enabled) {
        return enabled ? "1" : "0";
    }

    /**
     * Depends on whether icon ads are enabled at call time. When enabled, local gives "open" and
     * otherwise "iconads"; when disabled, local gives "gplink" and otherwise "close".
     */
    public static String sourceName(boolean local) {
        if (IconAdController.getInstance().isEnabled()) {
            return local ? "open" : "iconads";
        } else {
            return local ? "gplink" : "close";
        }
    }

    /**
     * Each setter writes one key into the same Bundle and returns this; build returns that Bundle
     * itself, not a copy, so one builder should serve one event.
     */
    public static class EventBuilder {
        private final Bundle bundle;

        EventBuilder() {
            this.bundle = new Bundle();
        }

        public Bundle build() {
            return bundle;
        }

        public EventBuilder setClType(String type) {
            bundle.putString("CLTYPE", type);
            return this;
        }

        public EventBuilder setCode(String code) {
            bundle.putString("CODE", code);
            return this;
        }

        /**
         * setCount writes lowercase "cnt" while setCountTotal writes "CNT"; Bundle keys are
         * case-sensitive, so these are separate fields.
         */
        public EventBuilder setCount(int count) {
            bundle.putInt("cnt", count);
            return this;
        }

        public EventBuilder setCountTotal(int count) {
            bundle.putInt("CNT", count);
            return this;
        }

        public EventBuilder setCountDelay(int delay) {
            bundle.putInt("CNTDELAY", delay);
            return this;
        }

        public EventBuilder setItemId(String itemId) {
            bundle.putString("ITEMID", itemId);
            return this;
        }

        public EventBuilder setItemName(String itemName) {
            bundle.putString("ITEMNAME", itemName);
            return this;
        }

        /**
         * setScene stores an int under "scene", while setSceneName stores a string under "SCENE".
         */
        public EventBuilder setScene(int scene) {
            bundle.putInt("scene", scene);
            return this;
        }

        public EventBuilder setSceneCode(String sceneCode) {
            bundle.putString("SCENECODE", sceneCode);
            return this;
        }

        public EventBuilder setSceneName(String sceneName) {
            bundle.putString("SCENE", sceneName);
            return this;
        }

        public EventBuilder setStatus(int status) {
            bundle.putInt("status", status);
            return this;
        }

        public EventBuilder setSid(String sid) {
            bundle.putString("sid", sid);
            return this;
        }

        public EventBuilder setSource(String source) {
            bundle.putString("SOURCE", source);
            return this;
        }

        /**
         * setType stores an int under "type", while setTypeName stores a string under "TYPE".
         */
        public EventBuilder setType(int type) {
            bundle.putInt("type", type);
            return this;
        }

        public EventBuilder setTypeName(String typeName) {
            bundle.putString("TYPE", typeName);
            return this;
        }
    }
}
