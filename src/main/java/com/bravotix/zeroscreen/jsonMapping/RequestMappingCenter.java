/*
 * Builds the final request strings for a news source. It pairs an IRequestProvider, which holds
 * paging, navigation and key values, with an IRequestMatcher that applies JSON rules to a request
 * template. The constructor gets both from VersionController and hands the matcher the same
 * provider that this class's setters write to. Callers set the paging state through the setters
 * first, then call getRequestJsonStr.
 */
package com.bravotix.zeroscreen.jsonMapping;

import android.content.Context;

import com.bravotix.zeroscreen.jsonMapping.request.IRequestMatcher;
import com.bravotix.zeroscreen.jsonMapping.request.IRequestProvider;

import java.util.List;

import org.json.JSONObject;

public class RequestMappingCenter {
    private static final String TAG = "RequestMappingCenter";
    private final IRequestProvider mProvider;
    private final IRequestMatcher mRequetMatch;
    private final Context mContext;

    public RequestMappingCenter(Context context) {
        // Keeps the application context instead of the one passed in, so holding it does not pin a
        // shorter-lived context.
        mContext = context.getApplicationContext();
        mProvider = VersionController.getProvider(mContext);
        mRequetMatch = VersionController.getMatch(mContext);
        // The matcher has no null check here or in getRequestJsonStr, so a null from getMatch
        // throws at this line.
        mRequetMatch.setRequestProvider(mProvider);
    }

    /**
     * Returns an empty string when there is no provider, as getSecretKey does.
     */
    public String getApiKeyValue() {
        return mProvider != null ? mProvider.getApiKeyValue() : "";
    }

    /**
     * Sets the rules and then resolves the template, in that order, on a matcher instance shared
     * by every call.
     */
    public String getRequestJsonStr(String requestStr, JSONObject jsonObject) {
        mRequetMatch.setRules(jsonObject);
        return mRequetMatch.getFinalRequest(requestStr);
    }

    public String getSecretKey() {
        return mProvider != null ? mProvider.getSecretKey() : "";
    }

    /**
     * Each setter forwards its value to the provider and does nothing when there is no provider.
     */
    public void setBefore(String before) {
        if (mProvider != null) {
            mProvider.setBefore(before);
        }
    }

    public void setLastNewsId(String lastNewsId) {
        if (mProvider != null) {
            mProvider.setLastNewsId(lastNewsId);
        }
    }

    public void setMicrosoftPage(int microsoftPage) {
        if (mProvider != null) {
            mProvider.setMicrosoftPage(microsoftPage);
        }
    }

    public void setNavbarId(int navbarId) {
        if (mProvider != null) {
            mProvider.setNavbarId(navbarId);
        }
    }

    public void setNavbarIds(List<Long> navbarIds) {
        if (mProvider != null) {
            mProvider.setNavbarIds(navbarIds);
        }
    }

    public void setPage(int page) {
        if (mProvider != null) {
            mProvider.setPage(page);
        }
    }

    public void setPullType(int pullType) {
        if (mProvider != null) {
            mProvider.setPullType(pullType);
        }
    }

    public void setRecommendedType(int recommendedType) {
        if (mProvider != null) {
            mProvider.setRecommendedType(recommendedType);
        }
    }

    public void setRefreshCount(int refreshCount) {
        if (mProvider != null) {
            mProvider.setRefreshCount(refreshCount);
        }
    }

    public void setReturnValue(String returnValue) {
        if (mProvider != null) {
            mProvider.setReturnValue(returnValue);
        }
    }

    public void setReturnValueFirst(String returnValueFirst) {
        if (mProvider != null) {
            mProvider.setReturnValueFirst(returnValueFirst);
        }
    }

    public void setReturnValueLast(String returnValueLast) {
        if (mProvider != null) {
            mProvider.setReturnValueLast(returnValueLast);
        }
    }

    public void setSince(String since) {
        if (mProvider != null) {
            mProvider.setSince(since);
        }
    }

    public void setUpLoadCount(int upLoadCount) {
        if (mProvider != null) {
            mProvider.setUpLoadCount(upLoadCount);
        }
    }

    public void setViewTag(String viewTag) {
        if (mProvider != null) {
            mProvider.setViewTag(viewTag);
        }
    }
}
