/*
 * Holds hot, new, top and recent ProgramData lists, a FlashApp list, and a pending and a current
 * FlashApp. Each getter recreates its list if the field is null and returns the live list, so
 * callers that modify it change the store. Each setter empties the existing list and copies the
 * given entries into it, keeping the same list object.
 */
package i.g.x.m.data;

import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.push.bean.ProgramData;

import java.util.ArrayList;
import java.util.List;

public class ProgramStore {
    private List<FlashApp> flashApps = new ArrayList<>();

    /**
     * Package-private, so classes in this package can read or replace these lists directly,
     * without the getters' null checks.
     */
    List<ProgramData> hotPrograms = new ArrayList<>();

    List<ProgramData> newPrograms = new ArrayList<>();

    List<ProgramData> topPrograms = new ArrayList<>();

    List<ProgramData> recentPrograms = new ArrayList<ProgramData>();

    private FlashApp pendingApp;

    private FlashApp currentApp;

    public List<ProgramData> getNewPrograms() {
        if (newPrograms == null) {
            newPrograms = new ArrayList<>();
        }

        return newPrograms;
    }

    public List<ProgramData> getRecentPrograms() {
        if (recentPrograms == null) {
            recentPrograms = new ArrayList<>();
        }

        return recentPrograms;
    }

    public List<ProgramData> getHotPrograms() {
        if (hotPrograms == null) {
            hotPrograms = new ArrayList<>();
        }

        return hotPrograms;
    }

    public List<ProgramData> getTopPrograms() {
        if (topPrograms == null) {
            topPrograms = new ArrayList<>();
        }

        return topPrograms;
    }

    public List<FlashApp> getFlashApps() {
        if (flashApps == null) {
            flashApps = new ArrayList<>();
        }

        return flashApps;
    }

    public FlashApp getPendingApp() {
        return pendingApp;
    }

    public FlashApp getCurrentApp() {
        return currentApp;
    }

    /**
     * The argument's entries are copied, not the list kept. Passing the store's own list back
     * clears it first, so it ends up empty.
     */
    public void setNewPrograms(List<ProgramData> smallRoutinesList) {
        if (!newPrograms.isEmpty()) {
            newPrograms.clear();
        }

        newPrograms.addAll(smallRoutinesList);
    }

    public void setRecentPrograms(List<ProgramData> smallRoutinesList) {
        if (!recentPrograms.isEmpty()) {
            recentPrograms.clear();
        }

        recentPrograms.addAll(smallRoutinesList);
    }

    public void setHotPrograms(List<ProgramData> smallRoutinesList) {
        if (!hotPrograms.isEmpty()) {
            hotPrograms.clear();
        }

        hotPrograms.addAll(smallRoutinesList);
    }

    public void setTopPrograms(List<ProgramData> smallRoutinesList) {
        if (!topPrograms.isEmpty()) {
            topPrograms.clear();
        }

        topPrograms.addAll(smallRoutinesList);
    }

    public void setFlashApps(List<FlashApp> flashApps) {
        if (!this.flashApps.isEmpty()) {
            this.flashApps.clear();
        }

        this.flashApps.addAll(flashApps);
    }


    /**
     * Clears the pending app whatever app is passed in.
     */
    public void clearPendingApp(FlashApp app) {
        pendingApp = null;
    }

    public void setCurrentApp(FlashApp app) {
        currentApp = app;
    }
}
