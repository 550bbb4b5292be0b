/*
 * Binds a placement id and ad type code 2 to AdxBaseLoader, and inherits all request and callback
 * behaviour unchanged.
 */
package adx.loader;

import adx.loader.base.AdxBaseLoader;
import app.ad.callback.ExtendedAdCallback;

public class AdxBannerLoader extends AdxBaseLoader implements ExtendedAdCallback {

    public AdxBannerLoader(String pmid) {
        super(pmid, 2);
    }

}
