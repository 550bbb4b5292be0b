/*
 * Passes a fixed "RecommendAppModel -- " prefix and the given tag to CommonUtils.logConcatStrings.
 */
package com.transsion.xlauncher.distribution.recommend;

import app.util.CommonUtils;

public class RecommendLog {
    public static void logRecommend(String tag){
        CommonUtils.logConcatStrings("RecommendAppModel -- ",tag);
    }
}
