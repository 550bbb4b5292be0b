/*
 * Declares four POST calls for search news, each returning an Observable of a BaseBean-wrapped
 * payload. The three feed calls send a RequestBody built by the caller unchanged. The config call
 * sends only a channel id as a form field. The domain key annotation chooses which host a request
 * goes to.
 */
package com.transsion.xlauncher.search.api;

import com.bravotix.zeroscreen.bean.HotNewsConfigBean;
import com.bravotix.zeroscreen.bean.NavigationResponseBean;
import com.transsion.xlauncher.common.net.bean.BaseBean;
import com.transsion.xlauncher.search.net.bean.FeedsNewsBean;
import com.transsion.xlauncher.search.net.bean.NewsConfigBean;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import shared.core.search.module.base.net.annotation.DomainKeyAnnotation;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit endpoints that return RxJava streams wrapped in BaseBean. The first three carry the
 * domain_feeds key and the config call carries domain_news.
 */
public interface NewsApi {

    /**
     * The leading slash resolves the path against the host root, so any path segment in the base
     * URL is dropped.
     */
    @POST("/multifeedapi/content/navigation/list")
    @DomainKeyAnnotation(domainKey = "domain_feeds")
    Observable<BaseBean<NavigationResponseBean.DataBean>> getNavigation(@Body RequestBody requestBody);

    /**
     * Asks for hot news topics and takes back a HotNewsConfigBean.DataBean payload.
     */
    @POST("/multifeedapi/content/topic/location/list")
    @DomainKeyAnnotation(domainKey = "domain_feeds")
    Observable<BaseBean<HotNewsConfigBean.DataBean>> getHotNewsTopics(@Body RequestBody requestBody);

    /**
     * Asks for recommended feed items, which come back as a FeedsNewsBean.
     */
    @POST("/multifeedapi/content/recommendation")
    @DomainKeyAnnotation(domainKey = "domain_feeds")
    Observable<BaseBean<FeedsNewsBean>> getFeeds(@Body RequestBody requestBody);

    @FormUrlEncoded
    @POST("/newsAggreg/api/multiSource")
    @DomainKeyAnnotation(domainKey = "domain_news")
    Observable<BaseBean<NewsConfigBean>> getNewsConfig(@Field("channelId") String channelId);
}
