/*
 * Keeps the hot, recommended, featured and game program lists and a flash-app list in memory,
 * along with grid size constants. Each getter returns the live list and creates a new empty one if
 * the field is null. Each setter refills the existing list in place instead of replacing it, so a
 * reference handed out earlier, for example to an adapter, sees the new items. ItemInfo is a
 * separate immutable holder of an item's id, type, name, URL and position.
 */
package app.recommend.data;

import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.push.bean.ProgramData;

import app.flash.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

public class ProgramStore extends StoreBase {
    /**
     * Read once when the class initializes: 3 columns with the flag on, 5 with it off. A later
     * change to the flag does not affect it.
     */
    public static final int SPAN_COUNT = FeatureFlags.getEnabled() ? 3 : 5;
    /**
     * Both constants read the flag but come out the same either way: 5 and 16.
     */
    public static final int PREVIEW_COUNT = FeatureFlags.getEnabled() ? 5 : 5;
    public static final int LIMIT = FeatureFlags.getEnabled() ? 16 : 16;

    /**
     * Package-private, so other classes in this package can reach the lists directly and bypass
     * the getters.
     */
    List<ProgramData> hotList = new ArrayList<>();
    List<ProgramData> recommendList = new ArrayList<>();
    List<ProgramData> featuredList = new ArrayList<>();
    List<ProgramData> gameList = new ArrayList<>();
    private List<FlashApp> flashAppList = new ArrayList<>();

    /**
     * Never returns null; a null field is replaced by a new empty list that is kept.
     */
    public List<ProgramData> getRecommendList() {
        if (recommendList == null) {
            recommendList = new ArrayList<>();
        }
        return recommendList;
    }

    public List<ProgramData> getGameList() {
        if (gameList == null) {
            gameList = new ArrayList<>();
        }
        return gameList;
    }

    public List<ProgramData> getHotList() {
        if (hotList == null) {
            hotList = new ArrayList<>();
        }
        return hotList;
    }

    public List<ProgramData> getFeaturedList() {
        if (featuredList == null) {
            featuredList = new ArrayList<>();
        }
        return featuredList;
    }

    public List<FlashApp> getFlashAppList() {
        if (flashAppList == null) {
            flashAppList = new ArrayList<>();
        }
        return flashAppList;
    }

    /**
     * Copies the elements into the stored list, so later changes to `data` do not reach the store.
     * Passing the store's own list back in leaves it empty, because clear runs before addAll.
     */
    public void setRecommendList(List<ProgramData> data) {
        if (!recommendList.isEmpty()) {
            recommendList.clear();
        }
        recommendList.addAll(data);
    }

    public void setGameList(List<ProgramData> data) {
        if (!gameList.isEmpty()) {
            gameList.clear();
        }
        gameList.addAll(data);
    }

    public void setHotList(List<ProgramData> data) {
        if (!hotList.isEmpty()) {
            hotList.clear();
        }
        hotList.addAll(data);
    }

    public void setFeaturedList(List<ProgramData> data) {
        if (!featuredList.isEmpty()) {
            featuredList.clear();
        }
        featuredList.addAll(data);
    }

    public void setFlashAppList(List<FlashApp> data) {
        if (!flashAppList.isEmpty()) {
            flashAppList.clear();
        }
        flashAppList.addAll(data);
    }

    /**
     * Every field is final and only getters are exposed, so an instance cannot change after
     * construction.
     */
    public static class ItemInfo {
        private final int type;
        private final String id;
        private final String name;
        private final String url;
        private final int position;

        // the first argument is not stored
        public ItemInfo(String key, String id, int type, String name, String url, int position) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.url = url;
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getId() {
            return id;
        }
    }
}
