/*
 * Assigns launcher items to folder categories, each an int code that getCategoryName turns into a
 * localized title and getCategoryByTitle turns back. startLoading runs loadCategories on a
 * background thread, which asks the PackageManager which activities answer a fixed series of
 * intents and records a category per package in packageCategories. getCategoryFromIntent then
 * checks an item's intent action, then that table, then a chain of substring rules on the
 * component name. lookupCategoryByName is a separate route that reads a name-to-category table
 * from a config resource and caches it the first time it is called.
 */
package com.transsion.xlauncher.folder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.util.CloudFolderUtils;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import app.config.AppEnvironment;
import app.config.LauncherFlags;
import app.config.ResourceConfigReader;
import app.launcher.util.TraceLog;

import java.util.HashMap;
import java.util.List;

/**
 * The class load application category info by package intent.
 * It loads most of category infos,but can't load all category info of application.
 */
public class AppCategory {
    private final static String ACTION_LAUNCH_INFO = "android.intent.action.MAIN";
    public static boolean enabled = true;
    /**
     * Null until the first lookupCategoryByName call, which always stores a map, possibly empty,
     * so the config resource is read at most once per process.
     */
    private static HashMap<String, Integer> categoryByName = null;
    /**
     * Package-name to category table. The AppCategoryLoader constructor creates it and the loader
     * thread fills it. getCategoryFromIntent reads it whenever the intent has a component, so
     * startLoading must have been called first.
     */
    private static HashMap<String, Integer> packageCategories;

    /**
     * Probes run in a fixed order and loadCategoryByIntent never overwrites a package, so the
     * first probe that matches decides. For example, a package that answers both DIAL (3, tools)
     * and APP_CONTACTS (1, social) stays at 3. The codes passed here follow getCategoryName: 1
     * social, 2 media, 3 tools, 7 rarely used.
     */
    static void loadCategories(Context context) {
        Logger.logInfo("AppCategory loadAppCategoryByIntent start...");
        TraceLog.beginTrace("loadAppCategoryByIntent");

        //the first category
        Intent home = new Intent(ACTION_LAUNCH_INFO);
        home.addCategory("android.intent.category.DESK_DOCK");
        loadCategoryByIntent(context, home, 3);

        //the second category
        Intent dial = new Intent("android.intent.action.DIAL");
        loadCategoryByIntent(context, dial, 3);

        //the third category
        Intent contact = new Intent("android.intent.action.MAIN");
        contact.addCategory("android.intent.category.APP_CONTACTS");
        loadCategoryByIntent(context, contact, 1);

        //the fourth category
        Intent calendar = new Intent("android.intent.action.MAIN");
        calendar.addCategory("android.intent.category.APP_CALENDAR");
        loadCategoryByIntent(context, calendar, 3);

        //the fifth category
        Intent sms = new Intent("android.intent.action.MAIN");
        sms.addCategory("android.intent.category.APP_MESSAGING");
        loadCategoryByIntent(context, sms, 1);

        //the sixth category
        Intent openDocument = new Intent("android.intent.action.OPEN_DOCUMENT");
        openDocument.addCategory("android.intent.category.DEFAULT");
        loadCategoryByIntent(context, openDocument, 3);

        //the seventh category
        Intent openable = new Intent(ACTION_LAUNCH_INFO);
        openable.addCategory("android.intent.category.OPENABLE");
        loadCategoryByIntent(context, openable, 3);

        //the eighth category
        Intent categoryHome = new Intent(ACTION_LAUNCH_INFO);
        categoryHome.addCategory("android.intent.category.HOME");
        // Activities that answer the HOME category are filed under 7, the rarely-used category.
        loadCategoryByIntent(context, categoryHome, 7);

        //the ninth category
        Intent gallery = new Intent(ACTION_LAUNCH_INFO);
        gallery.addCategory("android.intent.category.APP_GALLERY");
        loadCategoryByIntent(context, gallery, 2);

        //the tenth category
        Intent soundRecorder = new Intent("android.provider.MediaStore.RECORD_SOUND");
        soundRecorder.addCategory("android.intent.category.DEFAULT");
        loadCategoryByIntent(context, soundRecorder, 2);

        // Closes the trace that was opened under the same name at the start of this method.
        TraceLog.endTrace("loadAppCategoryByIntent", null);
        Logger.logInfo("AppCategory loadAppCategoryByIntent end...");
    }

    /**
     * Empties the table but keeps the same map instance, so readers never see null afterwards. The
     * categoryByName cache is not affected.
     */
    public static void clearCache(){
        if (packageCategories != null) {
            packageCategories.clear();
        }
    }

    /**
     * Inverse of getCategoryName, found by comparing the title with each localized string in turn;
     * the first equal string wins. A title equal to category_media gives 2, and any unmatched
     * title gives -2. The folder_hint_text string maps to 0 here, while getCategoryName returns
     * that same string for -2, -6 and unknown codes.
     */
    public static int getCategoryByTitle(String title, Context context) {
        if (TextUtils.equals(title, context.getString(R.string.hotseat_other))) {
            return -3;
        } else if (TextUtils.equals(title, context.getString(R.string.folder_hint_text))) {
            return 0;
        } else if (TextUtils.equals(title, context.getString(R.string.category_social))) {
            return 1;
        } else if (TextUtils.equals(title, context.getString(R.string.category_media))) {
            return 2;
        } else if (TextUtils.equals(title, context.getString(R.string.category_toos))) {
            return 3;
        } else if (TextUtils.equals(title, context.getString(R.string.category_funs_casuals))) {
            return 4;
        } else if (TextUtils.equals(title, context.getString(R.string.category_news_books))) {
            return 5;
        } else if (TextUtils.equals(title, context.getString(R.string.category_shopping))) {
            return 6;
        } else if (TextUtils.equals(title, context.getString(R.string.category_rarely_used))) {
            return 7;
        } else if (TextUtils.equals(title, context.getString(R.string.category_LifeStyle))) {
            return 8;
        } else if (TextUtils.equals(title, context.getString(R.string.category_Xui_Tools))) {
            return 9;
        } else if (TextUtils.equals(title, context.getString(R.string.category_Google_Tools))) {
            return 10;
        } else if (TextUtils.equals(title, context.getString(R.string.folder_name))) {
            return -4;
        } else if (TextUtils.equals(title, context.getString(R.string.category_games))) {
            return -5;
        } else {
            return -2;
        }
    }
    public static Integer lookupCategoryByName(String name, Context context) {
        if (categoryByName == null) {
            boolean iconConsistentSupport = LauncherFlags.iconConsistentSupport;
            HashMap<String, Integer> tempCategoryByName = new HashMap<String, Integer>();
            // The config reader may return either a TypedArray or a String[]. Both are read as
            // flat pairs: the category code first, then the name.
            Object categoryResource = ResourceConfigReader.getResObject(context, "itel_launcher_app_category", "array");
            if (categoryResource != null) {
                if (categoryResource instanceof TypedArray) {
                    TypedArray categoryArray = (TypedArray) categoryResource;
                    final int length = categoryArray.length();

                    //package category library has data.covert string array to table,speed-up search
                    if (length > 0) {
                        int type;
                        // Steps by two over (type, name) pairs. For example, the entries {"4",
                        // "x.y"} store x.y → 4. In the TypedArray branch, a type entry that cannot
                        // be read as an int defaults to 0.
                        for (int index = 0; index < length; index += 2) {
                            type = categoryArray.getInt(index, 0);
                            tempCategoryByName.put(categoryArray.getString(index + 1), type);
                        }
                    }
                    // A TypedArray must be recycled once it has been read and must not be used
                    // after that.
                    categoryArray.recycle();
                } else if (categoryResource instanceof String[]) {
                    String[] categoryStrs = (String[]) categoryResource;
                    int categoryStrSize = categoryStrs.length;
                    if (categoryStrSize > 0) {
                        int type;
                        for (int index = 0; index < categoryStrSize; index += 2) {
                            // A non-numeric type string throws NumberFormatException out of this
                            // method before categoryByName is assigned. The next call then tries
                            // the resource again.
                            type = Integer.parseInt(categoryStrs[index]);
                            tempCategoryByName.put(categoryStrs[index + 1], type);
                        }
                    }
                }
            }
            // Assigned even when empty, so a missing or empty resource is not looked up again.
            categoryByName = tempCategoryByName;
        }
        // Returns null for an empty name, an empty table, or an unknown name. Callers that unbox
        // the result into an int must check for null first.
        if (categoryByName != null && !categoryByName.isEmpty() && !TextUtils.isEmpty(name)) {
            return categoryByName.get(name);
        } else {
            return null;
        }
    }

    /**
     * Sets itemInfo.cateoryType and returns true on the first rule that matches. Rules run in this
     * order: call or sendto action, then the preloaded package table, then substring rules on the
     * component. Returns false, and leaves cateoryType untouched, when the intent is null, has no
     * component, or no rule matches.
     */
    public static boolean getCategoryFromIntent(ItemInfo itemInfo, Context context){
        Intent intent = itemInfo.getIntent();
        if(intent == null){
            return false;
        }

        if(intent.getAction() != null) {
            String action = intent.getAction();
            // Call and sendto shortcuts are filed as social before any component check, even when
            // they carry a component.
            if (action.equals(Intent.ACTION_CALL) || action.equals(Intent.ACTION_SENDTO)) {
                itemInfo.cateoryType = 1;
                return true;
            }
        }

        if(itemInfo.getIntent().getComponent() != null) {
            String packageName = itemInfo.getIntent().getComponent().getPackageName();
            // The table built from intent probes takes priority over every name rule below.
            if (packageCategories.get(packageName) != null) {
                int packageType = packageCategories.get(packageName);
                Logger.logInfo(new StringBuilder().append("AppCategory>getCategoryFromIntent success...pkg:").append(packageName)
                        .append(", set category ").append(getCategoryName(packageType, context)).toString());
                itemInfo.cateoryType = packageType;
                return true;
            }

            // The flattened form is "package/class", lower-cased, so the rules below match
            // fragments of either the package or the class without regard to case. The first rule
            // instead tests the raw package name as written.
            String componentName = itemInfo.getIntent().getComponent().flattenToString().toLowerCase();
            Logger.logDebug("toLowerCase getCategoryFromIntent component:" + componentName);
            if (itemInfo.getIntent().getComponent().getPackageName().contains(".google.")) {
                itemInfo.cateoryType = 10;
                return true;
            }else if(componentName.startsWith("com.transsion.")){
                itemInfo.cateoryType = 9;
                return true;
            }else if(componentName.contains("smarthome") || componentName.contains("vtalk") || componentName.contains("weibo")){
                itemInfo.cateoryType = 1;
                return true;
            }else if(componentName.contains("shop")){
                itemInfo.cateoryType = 6;
                return true;
            }else if(componentName.contains("game") || componentName.contains("com.mihoyo") || componentName.contains(".snake.") || componentName.contains(".jieji.")
                    || componentName.contains("com.disney.") || componentName.contains("com.konami.") || componentName.contains("fruitninja")
                    || componentName.contains("fruitsamurai") || componentName.contains("corncrow") || componentName.contains("droidhen")
                    || componentName.contains("osaris") || componentName.contains("galapagossoft") || componentName.contains("outfit7")
                    || componentName.contains("com.rovio") || componentName.contains("com.cmge") || componentName.contains("com.cnvcs")
                    || componentName.contains("popcap") || componentName.contains("swiftapps") || componentName.contains("com.gamayun.")
                    || componentName.contains("org.anddev") || componentName.contains("fruitlinlink")|| componentName.contains("zendroid")
                    || componentName.contains("mario") || componentName.contains("realarcade") || componentName.contains("piano")
                    || componentName.contains("chess") || componentName.contains("feelingtouch") || componentName.contains("elextech")
                    || componentName.contains("fingersoft") || componentName.contains("madelephantstudios") || componentName.contains("jogaloca")
                    || componentName.contains("com.duowan.") || componentName.contains("catstudio") || componentName.contains("doudizhu")
                    || componentName.contains("com.tencent.tmgp") || componentName.contains("com2us") || componentName.contains("sportybet")
                    || componentName.contains("superballs") || componentName.contains("poker") || componentName.contains("com.swing")
                    || componentName.contains("miniworld") || componentName.contains("simulator") || componentName.contains(".huiyiyou.")
                    || componentName.contains("bubbleshooter") || componentName.contains("jumpingzoo") || componentName.contains("com.higgs.")) {
                itemInfo.cateoryType = 4;
                return true;
            }else if(componentName.contains("video") || componentName.contains("radio") || componentName.endsWith(".fm") || componentName.contains("player")
                    || componentName.contains("photo") || componentName.contains("gallery") || componentName.contains("music")
                    || (componentName.contains("media") && !componentName.contains("com.mediatek")) || componentName.contains("camera")
                    || componentName.contains("recorder") || componentName.contains("movie")){
                Logger.logInfo("AppCategory>getCategoryFromIntent pkg contains video set to MEDIA! pkg:" + packageName);
                itemInfo.cateoryType = 2;
                return true;
            }else if(componentName.contains("weather") || componentName.contains("alarm") || componentName.contains("mycenter") || componentName.contains("assistant")
                    || componentName.contains("wallet") || componentName.contains("map") || componentName.contains("life") || componentName.contains("o2o")
                    || componentName.contains("com.ganji.")){
                itemInfo.cateoryType = 8;
                return true;
            }else if(componentName.contains("reader") || (componentName.contains("book") && !componentName.contains("notebook")) || componentName.contains("news")
                    || componentName.contains("reading") || componentName.contains("homework") || componentName.contains("com.opeyes")
                    || componentName.contains("manual") || componentName.contains("eagleee") || componentName.contains("net.csdn.")){
                itemInfo.cateoryType = 5;
                return true;
            }else if(componentName.contains("theme") || componentName.contains("faceid") || componentName.contains("faceunlock") || componentName.contains("calendar")
                    || componentName.contains("silkenmermaid") || componentName.contains("secure") || componentName.contains("flashlight")
                    || componentName.contains("clock") || componentName.contains("transfer") || componentName.contains("lockscreen")
                    || componentName.contains("note") || componentName.contains("intelligence") || componentName.contains("safe")
                    || componentName.contains("appstore") || componentName.contains("toolbox") || componentName.contains("calculator")
                    || componentName.contains("calculate") || componentName.contains("fileexplorer") || componentName.contains("filemanager")
                    || componentName.contains("voiceassist") || componentName.contains("scanner") || componentName.contains("security")
                    || componentName.contains("control") || componentName.contains("compass") || componentName.contains("market") || componentName.contains("cloud")
                    || componentName.contains("mirror") || componentName.contains("battery") || componentName.contains("browser")
                    || componentName.contains("systemmanager") || componentName.contains("keyguard") || componentName.contains("router")
                    || componentName.contains(".vpn.") || componentName.contains("inputmethod") || componentName.contains("netdisk")
                    || componentName.contains("mobi.thinkchange") || componentName.contains("com.qihoo.") || componentName.contains("com.baidu.")
                    || componentName.contains(".measure") || componentName.contains("wordsearch")) {
                itemInfo.cateoryType = 3;
                return true;
            }else if(componentName.contains("com.huawei.") || componentName.contains("com.xiaomi") || componentName.contains("com.miui.")
                    || componentName.contains("com.qiku.") || componentName.contains("com.yulong") || componentName.contains("com.meizu.")
                    || componentName.contains("com.vivo.") || componentName.contains("account") || componentName.contains(".ota")
                    || componentName.contains("backup") || componentName.contains("bugreport") || componentName.contains("feedback")
                    || componentName.contains("update")){
                itemInfo.cateoryType = 7;
                return true;
            }
        }

        return false;
    }

    /**
     * Passes an empty title, so code -6 falls back to folder_hint_text here.
     */
    public static String getCategoryName(int type, Context context) {
       return getCategoryName(type, context, "");

    }

    /**
     * Maps a category code to its localized title. Any code without a case, 0 included, returns
     * folder_hint_text. Codes 12 and -6 are the only ones whose result depends on more than the
     * code.
     */
    public static String getCategoryName(int type, Context context, String categoryTitle) {
        switch (type){
            case 1:
                return context.getString(R.string.category_social);
            case 2:
                return context.getString(R.string.category_media);
            case 3:
                return context.getString(R.string.category_toos);
            case 4:
                return context.getString(R.string.category_funs_casuals);
            case 5:
                return context.getString(R.string.category_news_books);
            case 6:
                return context.getString(R.string.category_shopping);
            case 8:
                return context.getString(R.string.category_LifeStyle);
            case 7:
                return context.getString(R.string.category_rarely_used);

            case 9:
                return context.getString(R.string.category_Xui_Tools);
            case 10:
                return context.getString(R.string.category_Google_Tools);

            case 12:
                // The game-folder title has three variants: one chosen by
                // CloudFolderUtils.isRussianBuild() combined with a brand test, another by that
                // flag alone, and a default.
                if(CloudFolderUtils.isRussianBuild()){
                    boolean isInfin = false;
                    try {
                         // Compares the lower-cased, trimmed Build.BRAND with a fixed brand
                         // string. Any exception, such as a null BRAND, leaves isInfin false,
                         // which selects the non-brand variant.
                         isInfin = TextUtils.equals(Build.BRAND.toLowerCase().trim(), "infinix");
                    } catch (Exception e) {
                        // ignore
                    }
                    if (isInfin) {
                        return context.getString(R.string.dialog_file_folder_title_game_infinix_ru);
                    }
                    return context.getString(R.string.dialog_file_folder_title_game_ru);
                }
                return context.getString(R.string.dialog_file_folder_title_game);
            case 13:
                return context.getString(R.string.dialog_file_folder_title_app);



            case -5:
                return  context.getString(R.string.category_games);


            case 11:
                return context.getString(R.string.category_launcher_push);

            case -2:
                return context.getString(R.string.folder_hint_text);


            // categoryTitle is expected to hold a resource id as a decimal string, resolved
            // against AppEnvironment.getPackageResources. In these cases the method logs where an
            // exception was thrown and returns folder_hint_text: an empty title, a non-numeric
            // title, a missing id, or null resources.
            case -6:
                try {
                    if (!TextUtils.isEmpty(categoryTitle)) {
                        int titleId = Integer.parseInt(categoryTitle);
                        Resources resources = AppEnvironment.getPackageResources(context);
                        if (resources !=null) {
                            return resources.getString(titleId);
                        }
                    }
                }catch (Exception e) {
                    Logger.logError("getNameByCategory CATEORYTYPE_DEFINE_SPECIAL loadTitle error:" + e);
                }
                return context.getString(R.string.folder_hint_text);
            case -4:
                return context.getString(R.string.folder_name);
            case -3:
                return context.getString(R.string.hotseat_other);
            case -1:
                return context.getString(R.string.category_Google_Tools);
            default:
                return context.getString(R.string.folder_hint_text);
        }
    }

    /**
     * The loader is constructed on the caller's thread, so packageCategories exists before this
     * returns, even though it is still being filled. The returned thread can be joined to wait
     * until loading is complete.
     */
    public static Thread startLoading(final Context context) {
        Thread loadingThread = new Thread(new AppCategoryLoader(context), "AppCategory");
        loadingThread.start();
        return loadingThread;

    }
    private static void loadCategoryByIntent(Context context, Intent intent, int category) {
        final PackageManager manager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities whose filters include CATEGORY_DEFAULT, so
        // activities that lack it are not categorized by this probe.
        final List<ResolveInfo> apps = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (apps == null || apps.size() == 0) {
            Logger.logInfo("AppCategory>loadCategoryByIntent not found :" + intent);
            return;
        }

        for (ResolveInfo info : apps) {
            ActivityInfo activity = info.activityInfo;
            if (activity != null) {
                final String pack = activity.packageName;
                // Skips resolve entries with no package name, so an empty key is never stored in
                // the table.
                if (pack != null && !pack.equals("")) {
                    // The first category recorded for a package is kept. Later probes only log the
                    // conflict, which is what makes the probe order in loadCategories a priority
                    // order.
                    if (!packageCategories.containsKey(pack)) {
                        Logger.logInfo(new StringBuilder().append("AppCategory>loadCategoryByIntent success pkg:").append(pack)
                                        .append(",set to ").append(getCategoryName(category , context)).toString());
                        packageCategories.put(pack, category);
                        //add cache
                    } else {
                        Logger.logInfo(new StringBuilder().append("AppCategory>loadCategoryByIntent already set category..pkg:").append(pack)
                                .append(",category:").append(getCategoryName(packageCategories.get(pack), context)).append(",try set to :").append(getCategoryName(category, context)).toString());
                    }
                }
            }
        }
    }

    /**
     * Runnable that loadCategories runs on the thread created by startLoading. Its constructor
     * creates the shared table on the calling thread.
     */
    private static class AppCategoryLoader implements Runnable {
        private Context context;
        public AppCategoryLoader(Context context) {
            if (packageCategories == null) {
                packageCategories = new HashMap<String, Integer>();
            }
            this.context = context;
        }

        @Override
        public void run() {
            // Makes sure the table exists on the loader thread as well before loadCategories
            // writes to it.
            if (packageCategories == null) {
                packageCategories = new HashMap<String, Integer>();
            }
            AppCategory.loadCategories(this.context);
        }
    }
}
