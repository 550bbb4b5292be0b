/*
 * Process-wide map from string tags to integers; putCached replaces any earlier value for a tag,
 * getCached returns null for unknown tags, and clearCache empties it.
 */
package app.memo;

import java.util.HashMap;

public class IntCache {

    public static Integer CODE_ONE=1;
    public static Integer CODE_TWO=2;
    private static final HashMap<String,Integer> cache=new HashMap<>();

    public static void putCached(String tag,Integer userName){
        cache.put(tag,userName);
    }

    public static Integer getCached(String tag){
        return cache.get(tag);
    }

    public static void clearCache(){
        cache.clear();
    }

}
