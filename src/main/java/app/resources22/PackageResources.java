/*
 * Looks up resources by name in whichever package PackageNames.activePackage names.
 * getResourceFromContext builds that package's Resources and hands them to resolveResource, which
 * turns a type name into a value of the matching Java type. When the active package differs from
 * the default, integers, arrays and booleans are read from string resources and parsed. The two
 * list helpers read named arrays and collect their strings.
 */
package app.resources22;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;

import app.log.UtilLog;

import java.util.ArrayList;

public class PackageResources {

    private static final String TYPE_DRAWABLE = "drawable";
    private static final String TYPE_XML = "xml";
    private static final String TYPE_INTEGER = "integer";
    private static final String TYPE_ARRAY = "array";
    private static final String TYPE_STRING = "string";
    private static final String TYPE_BOOL = "bool";

    private static final int ELEM_DRAWABLE = 0;
    private static final int ELEM_XML = 1;
    private static final int ELEM_INTEGER = 2;
    private static final int ELEM_ARRAY = 3;
    private static final int ELEM_STRING = 4;
    private static final int ELEM_BOOL = 5;

    private static boolean isCustomPackage(){
        if(PackageNames.activePackage.equals(PackageNames.defaultPackage)){
            return false;
        }
        return true;
    }

    /**
     * Returns null when a context for the active package cannot be created, for example when that
     * package is not installed.
     */
    public static Resources getPackageResources(Context context){
        Resources r;
        try{
            Context c = context.createPackageContext(PackageNames.activePackage, Context.CONTEXT_IGNORE_SECURITY);
            r = c.getResources();
        }catch (Exception e){
            r = null;
        }
        return r;
    }

    public static Object getResourceFromContext(String key, String resType, Context ctx){
        Resources res = getPackageResources(ctx);
        Object object = null;
        if(res != null){
            object = resolveResource(res, key, resType);
        }
        return object;
    }

    /**
     * Yields a Drawable, XmlResourceParser, Integer, String[] or TypedArray, Boolean, or String,
     * and yields null for an unknown name, an unsupported type, or any exception, which is logged.
     */
    public static Object resolveResource(Resources res, String key, String resType){
        Object object = null;

        try{
            boolean isCustomPackage = PackageResources.isCustomPackage();

            String type = resType;

            // a custom package stores integers, arrays and booleans as strings
            if(isCustomPackage && (type.equals(TYPE_INTEGER) || type.equals(TYPE_ARRAY) || type.equals(TYPE_BOOL))){
                type = TYPE_STRING;
            }

            // The lookup uses the possibly rewritten type, while the switch below uses the
            // caller's resType, so an integer request in a custom package finds a string id and
            // parses it.
            int resId = res.getIdentifier(key,type,PackageNames.activePackage);
            if(resId != 0){
                // Stays -1 for an unrecognised type, so neither case matches and the result is
                // null.
                int iType = -1;
                switch (resType){
                    case TYPE_DRAWABLE:
                        iType = ELEM_DRAWABLE;
                        break;
                    case TYPE_XML:
                        iType = ELEM_XML;
                        break;
                    case TYPE_INTEGER:
                        iType = ELEM_INTEGER;
                        break;
                    case TYPE_ARRAY:
                        iType = ELEM_ARRAY;
                        break;
                    case TYPE_STRING:
                        iType = ELEM_STRING;
                        break;
                    case TYPE_BOOL:
                        iType = ELEM_BOOL;
                        break;
                    default:
                        break;
                }

                switch (iType){
                    case ELEM_DRAWABLE:
                        object = res.getDrawable(resId);
                        break;
                    case ELEM_XML:
                        object = res.getXml(resId);
                        break;
                    case ELEM_INTEGER:
                        if(isCustomPackage){
                            String vStr = res.getString(resId);
                            // Spaces are stripped before parsing, so " 12 " becomes 12;
                            // non-numeric text throws, is logged, and returns null.
                            vStr = vStr.replaceAll(" ","");
                            int value = Integer.parseInt(vStr);
                            object = value;
                        }else {
                            object = res.getInteger(resId);
                        }
                        break;
                    case ELEM_ARRAY:
                        if(isCustomPackage){
                            String vStr = res.getString(resId);
                            String[] value = null;
                            if(!TextUtils.isEmpty(vStr)){
                                // Colon-separated text such as "a : b:c" becomes ["a","b","c"]; an
                                // empty string leaves the result null.
                                vStr = vStr.replaceAll(" ","");
                                value = vStr.split(":");
                            }
                            object = value;
                        }else {
                            // A TypedArray must be recycled by whoever receives it, as the list
                            // helpers below do.
                            TypedArray value = res.obtainTypedArray(resId);
                            object = value;
                        }
                        break;
                    case ELEM_BOOL:
                        if(isCustomPackage){
                            String vStr = res.getString(resId);
                            vStr = vStr.replaceAll(" ","");
                            // Only "true", ignoring case, gives true; any other text gives false.
                            boolean value = Boolean.parseBoolean(vStr);
                            object = value;
                        }else {
                            object = res.getBoolean(resId);
                        }
                        break;
                    case ELEM_STRING:
                        object = res.getString(resId);
                        break;
                    default:
                        break;
                }
            }

        }catch (Exception e){
            UtilLog.error("getResObject '" + key + "' error:" + e);
        }
        return object;
    }

    /**
     * Only a TypedArray result is read, so in a custom package, where resolveResource returns
     * String[], this returns an empty list.
     */
    public static ArrayList<String> getBuildInTopBgPreviews(Context context, Resources resources){
        ArrayList<String> list = new ArrayList<>();
        if(resources != null){
            Object o =  PackageResources.resolveResource(resources, "build_in_top_bg_preview", TYPE_ARRAY);
            if(o != null && o instanceof TypedArray) {
                TypedArray array = (TypedArray) o;
                int length = array.length();
                if(length > 0){
                    for (int i = 0; i < length; i++){
                        list.add(array.getString(i));
                    }
                }
                // Releases the TypedArray after its strings are copied; it must not be used
                // afterwards.
                array.recycle();
            }
        }
        return list;
    }

    /**
     * Mirrors the preview reader but reads the thumbnail array, with the same empty result when a
     * custom package is active.
     */
    public static ArrayList<String> getBuildInTopBgThumbnails(Context context, Resources resources){
        ArrayList<String> list = new ArrayList<>();
        if(resources != null){
            Object o = PackageResources.resolveResource(resources, "build_in_top_bg_thumbnail", TYPE_ARRAY);
            if(o != null && o instanceof TypedArray) {
                TypedArray array = (TypedArray) o;
                int length = array.length();
                if(length > 0){
                    for (int i = 0; i < length; i++){
                        list.add(array.getString(i));
                    }
                }
                array.recycle();
            }
        }
        return list;
    }
}
