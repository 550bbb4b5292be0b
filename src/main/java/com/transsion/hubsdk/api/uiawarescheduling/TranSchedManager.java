package com.transsion.hubsdk.api.uiawarescheduling;

/**
 * The vendor's UI-aware scheduler, which boosts the threads an app tags. The device here has no
 * such scheduler (a plain stand-in for a device service): tagging and untagging are refused.
 */
public class TranSchedManager {

    /** Asks the scheduler to favour the thread for the package; false when not done. */
    public boolean setTranSchedUxTagsByName(int tid, String packageName) {
        return false;
    }

    public boolean cancelTranSchedUxTags(int tid) {
        return false;
    }
}
