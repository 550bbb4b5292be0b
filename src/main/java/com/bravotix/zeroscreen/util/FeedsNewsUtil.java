package com.bravotix.zeroscreen.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.bean.AthenaParamsBean;
import com.bravotix.zeroscreen.data_report.ReporterConstants;
import com.bravotix.zeroscreen.data_report.ZSDataReportAnalytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * News helpers shared by the feeds screens: the link that opens an article, and the real-time
 * reports of hot news shown and clicked.
 */
public final class FeedsNewsUtil {
    private static final String TAG = "FeedsNewsUtil";

    private FeedsNewsUtil() {
    }

    /** The news as reported with a request: id and content provider of each. */
    public static String getVideoJson(List<ArticlesNewBean> list) {
        JSONArray array = new JSONArray();
        try {
            for (ArticlesNewBean bean : list) {
                JSONObject object = new JSONObject();
                object.put("newsid", bean.getNewsId());
                object.put("cp", bean.getContentProvider());
                array.put(object);
            }
        } catch (Exception e) {
            ZLog.e(TAG, "getVideoJson " + e);
        }
        return array.toString();
    }

    /** Opens the article in the screen's news detail page, with what its reports need. */
    public static Intent getNewsIntent(Context context, String url, String title, String shareUrl, String entrance,
                                       String newsId, String summary, AthenaParamsBean params) {
        Intent intent = new Intent(Intent.ACTION_VIEW, URIUtils.getNewsDetailUri(newsId, "", url, shareUrl, url,
                "", "", title, "", entrance, 0));
        intent.setPackage(context.getPackageName());
        intent.putExtra("summary", summary);
        intent.putExtra(Constants.ATHENAPARAMSKEY, params);
        return intent;
    }

    public static void reportAthenaNewsClickRtForHot(String newsId, String feedFrom) {
        Bundle bundle = hotBundle(feedFrom);
        bundle.putString("newsid", newsId);
        bundle.putString("results", "success");
        ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_newscard_cl_rt", bundle);
    }

    /** The ids of the hot news shown, comma separated. */
    public static void reportAthenaNewsPVRTForHot(String newsIds, String feedFrom) {
        Bundle bundle = hotBundle(feedFrom);
        bundle.putString("newsid", newsIds);
        ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_new_newscard_rt", bundle);
    }

    private static Bundle hotBundle(String feedFrom) {
        Bundle bundle = new Bundle();
        bundle.putString("module", "hotnews");
        bundle.putString("feedfrom", feedFrom);
        bundle.putString("channel", "zs");
        bundle.putString("country", Utils.country());
        return bundle;
    }
}
