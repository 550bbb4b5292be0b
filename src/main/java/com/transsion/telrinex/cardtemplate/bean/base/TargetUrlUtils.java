/*
 * Turns a configured target url into a card template web link or deeplink by keeping only its URI
 * path and appending it to a fixed scheme, host and cardtemplate segment. Input without "://"
 * first gets an https prefix so that it parses with a host. Error deeplinks put an error type
 * number in place of the path.
 */
package com.transsion.telrinex.cardtemplate.bean.base;

import java.net.URI;

public class TargetUrlUtils {

  public static final String CARD_ACTION_SCHEME = "http";
  public static final String CARD_ACTION_HOST = "cardweb.example";

  public static final String CARD_DEEPLINK_SCHEME = "app";
  public static final String CARD_DEEPLINK_HOST = "cardapp.example";
  public static final String CARD_DEEPLINK_SCHEME_ERROR = "apperror";
  public static final String CARD_DEEPLINK_HOST_ERROR = "cardapp.example";

  public static final String MODULE_TEMPLATECARD = "cardtemplate";

  public static final String WEB_URL_PREFIX = "https://";

  public static final String KEY_TARGET_PACKAGENAME = "packageName";
  public static final String HOST_PACKAGENAME = "com.transsion.telrinex.assistant";

  public static final String KEY_TARGET_URL = "targetUrl";
  // params for targetUrl

  public static final int ERROR_TYPE_APP_UNINSTALL = 1;
  public static final int ERROR_TYPE_APP_VERSION_INVALID = 2;
  public static final int ERROR_TYPE_APP_DEEPLINK_NOTEXIST = 3;
  public static final int ERROR_TYPE_URI_NULL = 4;

  /**
   * 将后台配置的targeturl 跳转为 web 可识别的  url类型
   */
  public static String redirectWebUrL(String url) {
    URI uri = URI.create(url != null && url.contains("://") ? url : formatUrl(url));
    String scheme = uri.getScheme();
    String path = uri.getPath();
    System.out.println("scheme:" + scheme + "," + path);
    URI _uri = URI.create(CARD_ACTION_SCHEME + "://" + CARD_ACTION_HOST + "/" + MODULE_TEMPLATECARD + path);
    return _uri.toString();
  }

  /**
   * Maps the path of the target url onto the card template deeplink.
   */
  public static String redirectDeeplinkUri(String url) {
    if (url == null || !url.contains("://")) {
      url = formatUrl(url);
    }
    URI uri = URI.create(url);
    String scheme = uri.getScheme();
    String path = uri.getPath();
    System.out.println("scheme:" + scheme + "," + path);
    URI _uri = URI.create(CARD_DEEPLINK_SCHEME + "://" + CARD_DEEPLINK_HOST + "/" + MODULE_TEMPLATECARD + path);
    return _uri.toString();
  }

  public static String getDeeplinkErrorUri(int error_type) {
    URI _uri = URI.create(CARD_DEEPLINK_SCHEME_ERROR + "://" + CARD_DEEPLINK_HOST_ERROR + "/" + MODULE_TEMPLATECARD + "/" + error_type);
    return _uri.toString();
  }


  /**
   * Prefixes the url with "https://" unless it already starts with it.
   */
  private static String formatUrl(String url) {
    if (url == null || !url.startsWith(WEB_URL_PREFIX)) {
      url = WEB_URL_PREFIX + url;
    }
    return url;
  }


}
