/*
 * Returns a new list that keeps the non-null items of the input in order, or an empty list when
 * the input is null.
 */
package ads.core.filter;

import app.ad.image.AdItem;

import java.util.ArrayList;
import java.util.List;

public class NativeAdFilter {
    public static List<AdItem> filter(List<AdItem> results) {
        List<AdItem> list = new ArrayList<>();
        if (results != null) {
            for (AdItem tadNativeInfo : results) {
                if (tadNativeInfo != null) {
                    list.add(tadNativeInfo);
                }
            }
        }
        return list;
    }
}
