/*
 * A Glide cache key for a URL string, normalised by Uri.encode so that equal encoded forms share
 * disk cache entries, equality and hash.
 */
package push.gateway;

import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public class UrlCacheKey implements Key {

    private final String url;
    private volatile byte[] keyBytes;
    private URL cachedUrl;

    public UrlCacheKey(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("url must be can not null or empty");
        }
        // The listed characters, % included, stay as they are, so an existing %20 is kept while a
        // space becomes %20; "a b" and "a%20b" therefore make equal keys.
        this.url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The bytes are computed once in Glide's Key.CHARSET and reused; a race between threads
        // only recomputes the same value.
        if (keyBytes == null) {
            keyBytes = url.getBytes(CHARSET);
        }
        messageDigest.update(keyBytes);
    }

    public URL toUrl() throws MalformedURLException {
        if (cachedUrl == null) {
            cachedUrl = new URL(url);
        }
        return cachedUrl;
    }

    @Override
    public String toString() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UrlCacheKey) {
            return url.equals(((UrlCacheKey) o).url);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

}
