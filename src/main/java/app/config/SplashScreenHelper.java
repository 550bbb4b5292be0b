/*
 * Chooses the splash screen style for apps launched from the launcher. loadSplashBlacklist fills a
 * static list of package names from the "config_splashscreen_blacklist" array resource. It must
 * run before applySplashStyle; otherwise the list is empty and almost every launch gets style 1.
 * applySplashStyle takes a name from the launching view, and applySplashStyleForPackage sets style
 * 0 for blacklisted names on Tiramisu and style 1 otherwise. On the exact S release it sets the
 * style through a reflected setSplashscreenStyle method; on Tiramisu it uses the public setter.
 */
package app.config;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;

import app.launcher.ActivityOptionsHolder;
import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppWidgetHostView;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.android.systemui.shared.recents.model.Task;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SplashScreenHelper {

    private static Method setSplashScreenStyleMethod = null;

    static List<String> splashBlacklist = new ArrayList();

    public static void loadSplashBlacklist(Context context) {
        try {
            // Loads only while the list is empty, so a configuration that yields no entries is
            // read again on every call. Entries for "com.smartlife.nebula" are always left out.
            if (splashBlacklist.size() == 0 && context != null) {
                Object blackApk = ResourceConfigReader.getResObject(context, "config_splashscreen_blacklist", "array");
                if (blackApk != null) {
                    String apkName;
                    if (blackApk instanceof TypedArray) {
                        TypedArray array = ((TypedArray) blackApk);
                        int arrayLen = array.length();
                        if (arrayLen > 0) {
                            for (int i = 0; i < arrayLen; i++) {
                                apkName = array.getString(i);
                                if (!"com.smartlife.nebula".equals(apkName)) {
                                    splashBlacklist.add(apkName);
                                }
                            }
                        }
                        // The TypedArray from obtainTypedArray is recycled once its strings have
                        // been copied.
                        array.recycle();
                    } else if (blackApk instanceof String[]) {
                        String[] arrayLen = ((String[]) blackApk);
                        if (arrayLen.length > 0) {
                            for (String s : arrayLen) {
                                if (!"com.smartlife.nebula".equals(s)) {
                                    splashBlacklist.add(s);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("getSplashScreenItemConfig error:", e);
        }
    }

    private static void invokeSetSplashStyle(ActivityOptions options, int style) {
        try {
            if (setSplashScreenStyleMethod == null) {
                // The reflected method is looked up once and reused. If the lookup or the call
                // fails, the error is logged and no style is set.
                setSplashScreenStyleMethod = ActivityOptions.class.getDeclaredMethod("setSplashscreenStyle", int.class);
                setSplashScreenStyleMethod.setAccessible(true);
            }
            setSplashScreenStyleMethod.invoke(options, style);
        } catch (Exception e) {
            CommonUtils.logErrorException("setSplashscreenStyle error = ", e);
        }
    }

    public static void applySplashStyle(View v, ActivityOptionsHolder options) {
        try {
            // Any other view type leaves the name as "". Since "" is contained in every string,
            // that name takes the blacklisted branch below.
            String pckg="";
            if(v instanceof LauncherAppWidgetHostView){
                LauncherAppWidgetHostView view = (LauncherAppWidgetHostView) v;
                ComponentName name = view.getAppWidgetInfo().provider;
                // Widgets supply the provider's class name rather than its package name, and that
                // name is matched as a substring below.
                pckg= name.getClassName();
            }else if(v instanceof BubbleTextView){
                 BubbleTextView bubbleTextView = (BubbleTextView) v;
                ItemInfo info = (ItemInfo) bubbleTextView.getTag();
                pckg=info.getTargetComponent().getPackageName();
              }else if(v instanceof TaskView){
                TaskView taskView= (TaskView) v;
                Task task=taskView.getTask();
                 if(task!=null){
                    Task.TaskKey taskKey=task.key;
                    pckg=taskKey.getPackageName();
                }
            }
            applySplashStyleForPackage(pckg, options.options);
        } catch (Exception e) {
            CommonUtils.logErrorException("setSplashscreenStyle error:", e);
        }
    }

    private static void applySplashStyleForPackage(String packageName, ActivityOptions options) {
        if (options != null) {
            try {
                // Matching is a substring search over the list's toString form. For example,
                // "[com.a.b, com.c.d]" also contains "com.a", so partial names match too.
                if (splashBlacklist.toString().contains(packageName)) {
                    if (ItelUtils.isAndroidTiramisu) {
                        options.setSplashScreenStyle(0);
                    }
                } else if (ItelUtils.isAndroidSExact) {
                    invokeSetSplashStyle(options, 1);
                } else if (ItelUtils.isAndroidTiramisu) {
                    options.setSplashScreenStyle(1);
                }
            } catch (Exception e) {
                CommonUtils.logErrorException("setSplashscreenStyle error:", e);
            }
        }
    }
}
