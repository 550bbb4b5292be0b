/*
 * Contract for the source of request parameter values. Setters record paging and feed state,
 * getParameterValue turns a parameter name into text for token replacement, and two getters expose
 * the partner API and secret keys.
 */
package app.recommend.mapping;

import android.content.Context;

import java.util.List;

public interface ParameterProvider {

    void setContext(Context context);

    /**
     * Called by ParameterMatcher with the name taken from a parameter_name_end token.
     */
    String getParameterValue(String name);

    String getApiKeyValue();

    String getSecretKey();

    void setBefore(String before);

    void setLastNewsId(String lastNewsId);

    void setLatitude(float latitude);

    void setLongitude(float longitude);

    void setMicrosoftPage(int page);

    void setNavbarId(int navbarId);

    void setNavbarIds(List<Long> navbarIds);

    void setPage(int page);

    void setPlacementId(String placementId);

    void setPullType(int pullType);

    void setRecommendedType(int recommendedType);

    void setRefreshCount(int refreshCount);

    void setReturnValue(String returnValue);

    void setReturnValueFirst(String returnValueFirst);

    void setReturnValueLast(String returnValueLast);

    void setSince(String since);

    void setSupportMedia(String supportMedia);

    void setUpLoadCount(int upLoadCount);

    void setUserLanguage(String userLanguage);

    void setViewTag(String viewTag);
}
