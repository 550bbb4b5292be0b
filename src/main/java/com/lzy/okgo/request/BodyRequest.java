/*
 * Collects a request body through chainable setters that return the subclass type, and j() turns
 * the stored state into one RequestBody when called. j() takes the first match in a fixed order:
 * an explicit requestBody, then json with mediaType, then bytes with mediaType, else a body that
 * RequestUtils builds from k and isMultipart. Setters only store values, so the order of setter
 * calls matters only through this priority.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpParams;

import app.net.http.utils.RequestUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** ================================================
 *  Function：RequestBody 请求体的封装，可以用于 PUT，POST，DELETE
 * ================================================
 */
public abstract class BodyRequest<T extends BodyRequest<T>> extends BaseRequest<T> {

    protected MediaType mediaType;
    protected String json;
    protected byte[] bytes;
    protected RequestBody requestBody;
    /**
     * Read only in the fallback branch of j(), when no explicit body, JSON or bytes applies.
     */
    protected boolean isMultipart = false;

    public BodyRequest(String url) {
        super(url);
    }

    /**
     * 上传普通的RequestBody，一般设置了上传的数据是 String，File，byte[]，InputStream，比较原始的请求方式
     */
    @SuppressWarnings("unchecked")
    public T requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return (T) this;
    }

    /** 上传 JSON */
    @SuppressWarnings("unchecked")
    public T jsonBody(String json) {
        this.json = json;
        this.mediaType = HttpParams.MEDIA_TYPE_JSON;
        return (T) this;
    }

    /**
     * Same effect as jsonBody.
     */
    public T G(String json) {
        return jsonBody(json);
    }

    /** 上传字符串 */
    public T F(String text) {
        // Goes through requestBody(), so this plain-text body has top priority in j() and wins
        // over any JSON set before or after it.
        return requestBody(RequestBody.create(HttpParams.MEDIA_TYPE_PLAIN, text));
    }

    @Override
    public RequestBody j() {
        RequestBody requestBody = null;
        if (this.requestBody != null) {
            //优先级最高，适用于自定义RequestBody
            requestBody = this.requestBody;
        } else if (json != null && mediaType != null) {
            requestBody = RequestBody.create(mediaType, json);
        } else if (bytes != null && mediaType != null) {
            requestBody = RequestBody.create(mediaType, bytes);
        } else {
            //没有单独上传的参数对象，就取公共参数中的上传对象
            requestBody = RequestUtils.generateRequestBody(k, isMultipart);
        }
        return requestBody;
    }
}
