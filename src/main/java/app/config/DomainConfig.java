/*
 * Maps the keys domain_news and domain_feeds to base addresses, filled lazily on the first
 * getDomain call. A configured news server address, when present, serves both keys; otherwise
 * testMode picks between the test and production pairs. The map is built only once, so the choice
 * made on that first call holds for the rest of the process.
 */
package app.config;

import com.transsion.xlauncher.search.config.NewsServerAddress;
import com.transsion.xlauncher.setting.LauncherPrefs;

import java.util.HashMap;

public class DomainConfig {
    public final static Boolean testMode = LauncherPrefs.retrofitTestEnabled;
    private static HashMap<String ,String >urlMap;

    public static String getDomain(String key){
        if (urlMap==null){
            initDomains();
        }
        // Any key other than the two filled in returns null.
        return urlMap.get(key);
    }

    private static void  initDomains(){
        if (urlMap==null){
            urlMap= new HashMap<>();
            // The search.news.server setting names the address of both services.
            String server = NewsServerAddress.get();
            if (server != null) {
                urlMap.put("domain_news", server);
                urlMap.put("domain_feeds", server);
            } else if (testMode){
                urlMap.put("domain_news", "https://test-news.vendor.example");
                urlMap.put("domain_feeds", "http://test-feeds.vendor.example");
            }else{
                urlMap.put("domain_news", "https://news.vendor.example");
                urlMap.put("domain_feeds", "https://feeds.vendor.example");
            }
        }
    }
}
