/*
 * Reads cached entertainment-center rows for one position type and game type from the push
 * provider, turns each into a ProgramData and filters the list. Depending on the load mode it then
 * calls the matching online loader on PushHelperDiscovery, passing whether the cache came up
 * empty. When the filtered cache holds entries, the list is also posted to the helper's callback
 * handler right away; when it is empty, nothing is posted from here.
 */
package com.transsion.xlauncher.push;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Message;
import android.util.Log;

import com.transsion.xlauncher.push.bean.ProgramData;

import java.util.ArrayList;

import app.util.CommonUtils;
import app.launcher.common.LauncherUtils;
import app.log.AppLog;

class LoadDiscoveryTask implements Runnable {

    final PushHelperDiscovery helper;
    /**
     * Selects both the postionType row filter and the branch after loading: 4, 8 and 12 pick the
     * hot games, banner and recommend loaders, with message codes 3, 2 and 4.
     */
    final int loadMode;
    final int gameType;
    /**
     * Handed to LauncherUtils.filterValidPrograms; it has no effect on the query.
     */
    final boolean forceRefresh;
    final String category;
    final int limit;

    LoadDiscoveryTask(PushHelperDiscovery helper, int loadMode, int gameType, boolean forceRefresh,
        String category, int limit) {
        this.helper = helper;
        this.loadMode = loadMode;
        this.gameType = gameType;
        this.forceRefresh = forceRefresh;
        this.category = category;
        this.limit = limit;
    }

    @Override
    public void run() {
        ContentResolver resolver = helper.context.getContentResolver();
        ArrayList<ProgramData> list = null;
        Cursor cursor = null;
        try {
            // Both filter values are bound as strings, so loadMode 8 and gameType 1 give selection
            // args "8" and "1". No sort order is given, so rows come in the database's own order.
            cursor = resolver.query(PushProvider.ENTERTAIN_URI,
                    (String[]) null,
                    "postionType =? and gameType =?", new String[]{
                            String.valueOf(loadMode),
                            String.valueOf(gameType)}, (String) null);

            if (cursor == null) {
                // Without a cursor nothing further is loaded.
                return;
            }
            // Sized to the row count as a capacity hint; it stays null if the query throws, which
            // is handled after the finally block.
            list = new ArrayList<>(cursor.getCount());

            // The index is discarded, but the call still throws if the column is absent, ending
            // the whole load through the outer catch before any row is read.
            cursor.getColumnIndexOrThrow("_id");
            int buttonSwitch = cursor.getColumnIndexOrThrow("buttonSwitch");
            int smallRoutineDevId = cursor.getColumnIndexOrThrow("smallRoutineDevId");
            int showLoading = cursor.getColumnIndexOrThrow("showLoading");
            int insideVersion = cursor.getColumnIndexOrThrow("insideVersion");
            int openedBy = cursor.getColumnIndexOrThrow("openedBy");
            int pushid = cursor.getColumnIndexOrThrow("pushid");
            int isForce = cursor.getColumnIndexOrThrow("isForce");
            int smallRoutineName = cursor.getColumnIndexOrThrow("smallRoutineName");
            int traceId = cursor.getColumnIndexOrThrow("traceId");
            int internalPayment = cursor.getColumnIndexOrThrow("internalPayment");
            int smallRoutineIcon = cursor.getColumnIndexOrThrow("smallRoutineIcon");
            int openMode = cursor.getColumnIndexOrThrow("openMode");
            int algoExpeIds = cursor.getColumnIndexOrThrow("algoExpeIds");
            int validStart2 = cursor.getColumnIndexOrThrow("validStart");
            int validEnd = cursor.getColumnIndexOrThrow("validEnd");
            int smallRoutineBanner = cursor.getColumnIndexOrThrow("smallRoutineBanner");
            int weight = cursor.getColumnIndexOrThrow("weight");
            int url = cursor.getColumnIndexOrThrow("url");
            int smallRoutineSecondType = cursor.getColumnIndexOrThrow("smallRoutineSecondType");
            int smallRoutineDescription = cursor.getColumnIndexOrThrow("smallRoutineDescription");
            int sdkVersion = cursor.getColumnIndexOrThrow("sdkVersion");
            int smallRoutineFirstType = cursor.getColumnIndexOrThrow("smallRoutineFirstType");
            int smallRoutineImage = cursor.getColumnIndexOrThrow("smallRoutineImage");
            int smallRoutineGame = cursor.getColumnIndexOrThrow("smallRoutineGame");
            int recommendationImage = cursor.getColumnIndexOrThrow("recommendationImage");
            int md5 = cursor.getColumnIndexOrThrow("md5");
            int deepLink = cursor.getColumnIndexOrThrow("deepLink");
            int status = cursor.getColumnIndexOrThrow("status");
            // Like _id, these two lookups only confirm that the columns exist.
            cursor.getColumnIndexOrThrow("gameType");
            cursor.getColumnIndexOrThrow("postionType");

            while (cursor.moveToNext()) {
                // A row that fails to load is logged and skipped.
                try {
                    // Read once so the same value is both logged and stored.
                    String deepLink2 = cursor.getString(deepLink);
                    AppLog.debug("loadData from db:" + deepLink2);
                    // Fields come partly from the builder and partly from the setters called
                    // afterwards; the pushid column goes to setId.
                    ProgramData data = new ProgramData(
                            (new ProgramData.Builder())
                                    .setValidStart(cursor.getLong(validStart2))
                                    .setValidEnd(cursor.getLong(validEnd))
                                    .setButtonSwitch(cursor.getString(buttonSwitch))
                                    .setShowLoading(cursor.getInt(showLoading))
                                    .setOpendBy(cursor.getInt(openedBy))
                                    .setAlgoExpeIds(cursor.getString(algoExpeIds))
                                    .setUrl(cursor.getString(url))
                                    .setSdkVersion(cursor.getInt(sdkVersion))
                                    .setMd5(cursor.getString(md5))
                                    .setDeepLink(deepLink2)
                                    .setSmallRoutineGame(cursor.getString(smallRoutineGame)));

                    data.setId(cursor.getInt(pushid));
                    data.setSmallRoutineDevId(cursor.getInt(smallRoutineDevId));
                    data.setInsideVersion(cursor.getInt(insideVersion));
                    data.setIsForce(cursor.getInt(isForce));
                    data.setSmallRoutineName(cursor.getString(smallRoutineName));
                    data.setTraceId(cursor.getString(traceId));
                    data.setInternalPayment(cursor.getInt(internalPayment));
                    data.setSmallRoutineIcon(cursor.getString(smallRoutineIcon));
                    data.setOpenMode(cursor.getInt(openMode));
                    data.setSmallRoutineBanner(cursor.getString(smallRoutineBanner));
                    data.setWeight(cursor.getInt(weight));
                    data.setSmallRoutineSecondType(cursor.getInt(smallRoutineSecondType));
                    data.setSmallRoutineDescription(cursor.getString(smallRoutineDescription));
                    data.setSmallRoutineFirstType(cursor.getInt(smallRoutineFirstType));
                    data.setSmallRoutineImage(cursor.getString(smallRoutineImage));
                    data.setStatus(cursor.getInt(status));
                    data.setRecommendationImage(cursor.getString(recommendationImage));
                    list.add(data);
                } catch (Exception e) {
                    Log.e("PushHelper--",
                            "PushHelperDiscovery loadCachedData e: " + e
                                    .getMessage());
                }
            }
        } catch (Exception e) {
            // Query or column errors end loading; rows read so far are kept.
        } finally {
            PushHelperDiscovery.closeQuietly(cursor);
        }

        // A null list means the query threw before the list existed; replacing it with an empty
        // list lets the rest run as for an empty cache.
        if (list == null) {
            list = new ArrayList<>();
        }

        // Filtering happens before the emptiness test, so a cache whose rows are all filtered out
        // counts as empty and triggers the online load.
        LauncherUtils.filterValidPrograms(list, forceRefresh);
        boolean needOnline = false;
        if (!list.isEmpty()) {
            AppLog.debug(
                    "PushHelper--PushHelperDiscovery--》 loadDiscoveryData-db list.size >0");
        } else {
            AppLog.debug(
                    "PushHelper--PushHelperDiscovery--》 loadDiscoveryData-db list.size <=0 need load on line");
            needOnline = true;
        }

        int whatmsg;
        // Every mapped mode calls its online loader whether or not the cache was empty; needOnline
        // tells the loader which case it is. For example, loadMode 4 with three valid cached rows
        // calls the hot games loader with needOnline false and posts code 3.
        switch (loadMode) {
            case 4:
                whatmsg = 3;
                PushHelperDiscovery.loadDiscoveryHotGamesOnline(helper, category, limit, needOnline);
                break;
            case 8:
                PushHelperDiscovery.loadDiscoveryBannerGamesOnLine(helper, category, limit, needOnline);
                whatmsg = 2;
                break;

            case 12:
                helper.loadRecommendForUPushOnline(category, limit, needOnline);
                whatmsg = 4;
                break;

            default:
                // Any other mode calls no loader; if the cache had rows they are still posted,
                // with code -1.
                whatmsg = -1;
        }

        // The message carries the filtered list itself as obj.
        if (!needOnline) {
            Message msg = helper.callbackHandler.obtainMessage(whatmsg);
            msg.obj = list;
            AppLog.debug(
                    CommonUtils.newBuilderWithString("PushHelper--PushHelperDiscovery.loadDiscoveryData()--list.size()->").append(list.size()).toString());
            helper.callbackHandler.sendMessage(msg);
        }

    }
}
