/*
 * Builds analytics events for the search screen as key/value bundles and posts them through
 * AthenaTracker, with most events tagged with the scene and source given to the constructor. Show
 * events are collected in two steps: the per-area show methods record each area once, and the
 * matching no-argument overloads later join the recorded areas with commas and post a single view
 * event. The static methods take the scene as an argument and need no instance. The last three
 * static methods send custom events to the Branch SDK instance instead, and only when that
 * instance is non-null.
 */
package com.transsion.xlauncher.search.report;

import android.text.TextUtils;

import com.transsion.xlauncher.branch.BranchHelper;

import analytics.AthenaTracker;
import analytics.BundleBuilder;

import io.branch.search.AnalyticsEvent;
import io.branch.search.BranchNavigatorClient;
import io.branch.search.Linkable;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchReportHelper implements Serializable {
    /**
     * Scene codes; curScene and curSource default to the same value as SEARCH_SCENE until the
     * constructor replaces them.
     */
    public static String SEARCH_SCENE = "1";
    public static String AZ_SCENE = "2";
    /**
     * Result type codes, "1" to "4"; branchResultError hard-codes the same value as
     * TYPE_RESULT_ERROR.
     */
    public static String TYPE_RESULT_OK = "1";
    public static String TYPE_RESULT_ERROR = "2";
    public static String TYPE_RESULT_EMPTY = "3";
    public static String TYPE_RESULT_REQUEST_CANCEL = "4";
    private String curScene = "1";
    private String curSource = "1";
    /**
     * Areas recorded as shown, kept in first-report order with no duplicates; nothing in this
     * class clears either list.
     */
    private ArrayList<String> mouldShows = new ArrayList<>();
    private ArrayList<String> resultShows = new ArrayList<>();

    public SearchReportHelper(String scene, String source) {
        this.curScene = scene;
        this.curSource = source;
    }

    public void searchResultClickReport(String area) {
        BundleBuilder paramsBuilder = BundleBuilder.create()
                .putString("SCENE", curScene)
                .putString("SOURCE", curSource)
                .putString("AREA", area);
        AthenaTracker.postRawEvent("search_result_click_new", paramsBuilder.getBundle());
    }

    // 表单点击
    public void mouldClickReport(String area) {
        BundleBuilder paramsBuilder = BundleBuilder.create()
                .putString("SCENE", curScene)
                .putString("SOURCE", curSource)
                .putString("AREA", area);
        AthenaTracker.postRawEvent("search_click_new", paramsBuilder.getBundle());
    }

    public void searchResultShowReport(String area) {
        // contains is a linear scan, and it keeps each area at most once in the joined string.
        if (resultShows.contains(area)) {
            return;
        }
        resultShows.add(area);
    }

    public void mouldShowReport(String area) {
        if (mouldShows.contains(area)) {
            return;
        }
        mouldShows.add(area);
    }

    public void mouldShowReport() {
        StringBuilder builder = new StringBuilder();
        // Joins the areas with commas and no comma after the last one, for example "a", "b", "c"
        // gives "a,b,c".
        for (int i = 0; i < mouldShows.size(); i++) {
            builder.append(mouldShows.get(i));
            if (i != mouldShows.size() - 1) {
                builder.append(",");
            }
        }
        // With nothing recorded the string is empty and no event is posted; a later call posts the
        // same areas again, because the list is kept.
        if (!TextUtils.isEmpty(builder.toString())) {
            BundleBuilder paramsBuilder = BundleBuilder.create()
                    .putString("SCENE", curScene)
                    .putString("SOURCE", curSource)
                    .putString("area_array", builder.toString());
            AthenaTracker.postRawEvent("search_view", paramsBuilder.getBundle());
        }
    }

    public void searchResultShowReport() {
        StringBuilder builder = new StringBuilder();
        // Uses the same comma join as mouldShowReport(), but reads resultShows.
        for (int i = 0; i < resultShows.size(); i++) {
            builder.append(resultShows.get(i));
            if (i != resultShows.size() - 1) {
                builder.append(",");
            }
        }
        // Skipped while no result area has been recorded.
        if (!TextUtils.isEmpty(builder.toString())) {
            BundleBuilder paramsBuilder = BundleBuilder.create()
                    .putString("SCENE", curScene)
                    .putString("SOURCE", curSource)
                    .putString("area_array", builder.toString());
            AthenaTracker.postRawEvent("search_result_view_new", paramsBuilder.getBundle());
        }
    }

    public void branchResultReportFail(String type, String moduleName) {
        // SOURCE carries the module name instead of curSource, and CONTENT is always an empty
        // string.
        BundleBuilder builder = BundleBuilder.create()
                .putString("SCENE", curScene)
                .putString("SOURCE", moduleName)
                .putString("CONTENT", "")
                .putString("TYPE", type);
        AthenaTracker.postRawEvent("search_branch_content_fill_error", builder.getBundle());
    }

    public void branchResultError(String scene, String source, String msg) {
        // Uses the scene and source passed in rather than the fields; "" + msg turns a null
        // message into the text "null".
        BundleBuilder builder = BundleBuilder.create()
                .putString("SCENE", scene)
                .putString("SOURCE", source)
                .putString("TYPE", "2")
                .putString("CONTENT", "" + msg);
        AthenaTracker.postRawEvent("search_branch_content_fill_error", builder.getBundle());
    }

    public void SdkEmpty() {
        // The event is posted with an empty bundle.
        BundleBuilder builder = BundleBuilder.create();
        AthenaTracker.postRawEvent("search_branch_SDK_emp", builder.getBundle());
    }

    public void branchResultReport(String moduleName, int count) {
        // CNT is sent as an int, unlike the other fields, which are strings.
        BundleBuilder builder = BundleBuilder.create()
                .putString("SCENE", curScene)
                .putString("SOURCE", moduleName)
                .putInt("CNT", count);
        AthenaTracker.postRawEvent("search_branch_content_fill", builder.getBundle());
    }


    public void branchPersonalOpen() {
        // TYPE is "1" when BranchHelper.isPersonalOpen() is true and "0" otherwise.
        BundleBuilder builder = BundleBuilder.create()
                .putString("TYPE", BranchHelper.isPersonalOpen() ? "1" : "0");
        AthenaTracker.postRawEvent("search_personalization", builder.getBundle());
    }

    public void branchRequestReport(String moduleName) {
        BundleBuilder paramsBuilder = BundleBuilder.create()
                .putString("SCENE", curScene)
                .putString("SOURCE", moduleName);
        AthenaTracker.postRawEvent("search_branch_content_req", paramsBuilder.getBundle());
    }


    public static void branchRequestReport(String scene, String moduleName) {
        // Static form of the method above, with the same event name but an explicit scene.
        BundleBuilder paramsBuilder = BundleBuilder.create()
                .putString("SCENE", scene)
                .putString("SOURCE", moduleName);
        AthenaTracker.postRawEvent("search_branch_content_req", paramsBuilder.getBundle());
    }

    public static void branchResultReport(String scene, String moduleName, int count) {
        // Posts to "search_branch_content_fill_error", whereas the instance overload with a count
        // posts "search_branch_content_fill".
        BundleBuilder builder = BundleBuilder.create()
                .putString("SCENE", scene)
                .putString("SOURCE", moduleName)
                .putInt("CNT", count);
        AthenaTracker.postRawEvent("search_branch_content_fill_error", builder.getBundle());
    }

    public static void branchResultReport(String scene, String moduleName, String type, int count) {
        // Same event as the three-argument overload, with an added TYPE field.
        BundleBuilder builder = BundleBuilder.create()
                .putString("SCENE", scene)
                .putString("SOURCE", moduleName)
                .putString("TYPE", type)
                .putInt("CNT", count);
        AthenaTracker.postRawEvent("search_branch_content_fill_error", builder.getBundle());
    }


    /**
     * Does nothing when BranchNavigatorClient.getSdkInstance() returns null. Each enabled switch sends its own event, so both may
     * be sent.
     */
    public static void BranchUserPresentReport() {
        if (BranchNavigatorClient.getSdkInstance() == null) {
            return;
        }
        if (BranchHelper.sSearchState) {
            // The SDK instance is fetched again for each block instead of being reused from the
            // null check.
            Linkable branchSearch = BranchNavigatorClient.getSdkInstance();
            AnalyticsEvent event = AnalyticsEvent.createCustomEvent();
            event.put("ENTER_GLOBAL_SEARCH", "UNLOCK_SCREEN");
            branchSearch.trackEvent(event);
        }
        if (BranchHelper.sAzState) {
            Linkable branchSearch = BranchNavigatorClient.getSdkInstance();
            AnalyticsEvent event = AnalyticsEvent.createCustomEvent();
            event.put("ENTER_DRAWER", "UNLOCK_SCREEN");
            branchSearch.trackEvent(event);
        }

    }


    public static void BranchAzResumeReport() {
        // Any event sent here needs BranchHelper.sAzState as well as a non-null SDK instance.
        if (BranchNavigatorClient.getSdkInstance() == null) {
            return;
        }
        if (BranchHelper.sAzState) {
            Linkable branchSearch = BranchNavigatorClient.getSdkInstance();
            AnalyticsEvent event = AnalyticsEvent.createCustomEvent();
            event.put("ENTER_DRAWER", "RETURN");
            branchSearch.trackEvent(event);
        }
    }

    /**
     * Unlike the other two methods, this one sends regardless of BranchHelper.sAzState.
     */
    public static void BranchAzIntoReport() {
        if (BranchNavigatorClient.getSdkInstance() == null) {
            return;
        }
        // Sends ENTER_DRAWER with SWIPE_UP every time the SDK instance exists.
        Linkable branchSearch = BranchNavigatorClient.getSdkInstance();
        AnalyticsEvent event = AnalyticsEvent.createCustomEvent();
        event.put("ENTER_DRAWER", "SWIPE_UP");
        branchSearch.trackEvent(event);
    }
}
