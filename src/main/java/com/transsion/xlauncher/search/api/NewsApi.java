package com.transsion.xlauncher.search.api;

import com.bravotix.zeroscreen.bean.HotNewsConfigBean;
import com.bravotix.zeroscreen.bean.NavigationResponseBean;
import com.transsion.xlauncher.common.net.bean.BaseBean;
import com.transsion.xlauncher.search.net.bean.FeedsNewsBean;
import com.transsion.xlauncher.search.net.bean.NewsConfigBean;

import io.reactivex.rxjava3.core.n;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit endpoints that return RxJava streams wrapped in BaseBean. The first three carry the
 * domain_feeds header and the config call carries domain_news.
 */
public interface NewsApi {

    @POST("/multifeedapi/content/navigation/list")
    @Headers(value = {"domain:domain_feeds"})
    n<BaseBean<NavigationResponseBean.DataBean>> getNavigation(@Body RequestBody requestBody);

    @POST("/multifeedapi/content/topic/location/list")
    @Headers(value = {"domain:domain_feeds"})
    n<BaseBean<HotNewsConfigBean.DataBean>> getHotNewsTopics(@Body RequestBody requestBody);

    @POST("/multifeedapi/content/recommendation")
    @Headers(value = {"domain:domain_feeds"})
    n<BaseBean<FeedsNewsBean>> getFeeds(@Body RequestBody requestBody);

    /**
     * Unlike the other calls, which post a raw body, this one is form-encoded and sends channelId
     * as a field.
     */
    @FormUrlEncoded
    @POST("/newsAggreg/api/multiSource")
    @Headers(value = {"domain:domain_news"})
    n<BaseBean<NewsConfigBean>> getNewsConfig(@Field("channelId") String channelId);
}
