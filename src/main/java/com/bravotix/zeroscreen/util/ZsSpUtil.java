/*
 * Provides static key-value storage for the zero-screen code over two SharedPreferences files. The
 * first is a private file, opened lazily and cached in a static field. The second is a
 * cross-process file, reached only through SpHelper. Every getter returns the caller's default (or
 * 0, "", false) for a null or empty key without touching storage, and every put method does
 * nothing for such a key. The string writers also drop empty values. Writes to the private file
 * use apply, so they are queued rather than committed before return. The constants are key names
 * plus a default card subscription string.
 */
package com.bravotix.zeroscreen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.launcher.util.AppHelper;
import app.launcher.util.ItelUtils;
import app.util.CommonUtils;
import com.transsion.xlauncher.library.sharecontent.SpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZsSpUtil {
  //zeroscreen Sp的名字
  public static final String ZEROSCREEN_SP_FILE_NAME = "zeroscreen_sp_file_name";
  //跨进程使用的 Sp的名字
  public static final String ZEROSCREEN_SP_FILE_NAME_PROCESS = "zeroscreen_sp_file_name_process";

  /**
   * Filled by getZsSp on first use and returned from then on. Every helper here reads it only
   * through getZsSp, so it stays null until the first read or write.
   */
  public static SharedPreferences zsSharedPreferences;

  /**
   * Sp 保存或读取数据所用的 Key
   */
  public static final String HIOS_SMART_SCENES_TOP_ENABLE_CONFIG = "hios_smart_scenes_top_enable_config";

  public static final String BG_PATH_RES_START = "configRes:";
  public static final String SELECTED_RES_NAME_DEFAULT = "zs_top_bg_preview_new_1";

  public static final String ZS_KEY_WEATHER_CURRENT_CITY = "zs_key_weather_current_city";   //天气的城市
  public static final String ZS_KEY_WEATHER_CURRENT_TEMP = "zs_key_weather_current_temp";   //当前的温度
  public static final String ZS_KEY_WEATHER_CURRENT_CODE = "zs_key_weather_current_code";   //当前天气的CODE
  public static final String ZS_KEY_WEATHER_TODAY_CODE = "zs_key_weather_today_code";
  public static final String ZS_KEY_WEATHER_TOMORROW_CODE = "zs_key_weather_tomorrow_code";
  public static final String ZS_KEY_WEATHER_AFTER_CODE = "zs_key_weather_after_code";

  public static final String ZS_KEY_WEATHER_TODAY_TEMP_MIN = "zs_key_weather_today_temp_min";
  public static final String ZS_KEY_WEATHER_TOMORROW_TEMP_MIN = "zs_key_weather_tomorrow_temp_min";
  public static final String ZS_KEY_WEATHER_AFTER_TEMP_MIN = "zs_key_weather_after_temp_min";

  public static final String ZS_KEY_WEATHER_TODAY_TEMP_MAX = "zs_key_weather_today_temp_max";
  public static final String ZS_KEY_WEATHER_TOMORROW_TEMP_MAX = "zs_key_weather_tomorrow_temp_max";
  public static final String ZS_KEY_WEATHER_AFTER_TEMP_MAX = "zs_key_weather_after_temp_max";


  public static final String ZS_KEY_WEATHER_CURRENT_TEMP_MIN = "zs_key_weather_current_temp_min";
  public static final String ZS_KEY_WEATHER_CURRENT_TEMP_MAX = "zs_key_weather_current_temp_max";

  public static final String ZS_KEY_FIRST_LOAD_WEATHER = "zs_key_first_load_weather";

  //问候语相关的 Key
  public static final String ZS_KEY_GREETING_TYPENAME_SET = "zs_key_greeting_typename_set";
  public static final String ZS_KEY_GREETING_SOUL_VERSION = "zs_key_greeting_soul_version";
  public static final String ZS_KEY_GREETING_HOLIDAY_SHOWED = "zs_key_greeting_holiday_showed";
  public static final String ZS_KEY_GREETING_TIME = "zs_key_greeting_time";

  //本地存储游戏卡片开关状态的Sp
  public static final String ZS_GAMECARD_SWITCH_KEY = "zs_gamecard_switch_key";
  //本地存储是否开启 应用推广开关的Sp
  public static final String ZS_RECOMMENDATION_SWITCH_KEY = "zs_recommendation_switch_key";
  //本地存储是否开启 主题 开关的Sp
  public static final String ZS_SUBJECT_SWITCH_KEY = "zs_subject_switch_key";

  //Sharp 新闻卡片开关
  public static final String ZS_SHARP_NEWS_SWITCH_KEY = "zs_sharp_news_switch_key";
  //Sharp 新闻开关是否打开
  public static final String ZS_SHARP_NEWS_SWITCH_OPEN_KEY = "zs_sharp_news_switch_open_key";

  /**
   * sharp news icon enable or not
   */
  public static final String ZS_KEY_SHARPNEWS_ICON_ENABLE = "zs_key_sharpnews_icon_enable";

  //sharpNews 用来存储标记对话框上次出现时间的key
  public static final String ZS_KEY_SHARPNEWS_DIALOG_REMIND_SUCC_TIME = "zs_key_sharpnews_dialog_remind_succ_time";

  //sharpNews 用来存储对话框出现次数的key
  public static final String ZS_KEY_SHARPNEWS_DIALOG_REMIND_TIMES = "zs_key_sharpnews_dialog_remind_times";

  //普通对话框是否已显示
  public static final String ZS_KEY_SMART_NORMAL_DIALOG_SHOW = "zs_key_smart_normal_dialog_show";

  //版本更新对话框
  public static final String ZS_KEY_SMART_UPDATE_DIALOG_SHOW = "zs_key_smart_update_dialog_show";

  //手机大师
  public static final String ZS_PHONEMASTER_CARD_ENABLE = "zs_phonemaster_card_enable";

  public static final String ZS_KEY_FEEDS_NAVIGATION_CONFIG = "zs_key_feeds_navigation_config";//Feeds 导航配置
  public static final String ZS_KEY_FEEDS_NAVIGATION_SUCC_TIME = "zs_key_feeds_navigation_succ_time";//Feeds 导航成功获取的时间戳

  public static final String ZS_KEY_SUBSCRIBE_CARDS_ID_SORTED = "zs_key_subscribe_cards_id_sorted";//记录订阅卡片ID

  //gp卡片 对应关系
  public static final String ZS_SP_KEY_CARD_ID_NAME = "zs_sp_key_card_id_name_gp";//记录gp卡片ID

  public static final String ZS_KEY_APP_PROMOTION_CARD_SHOW = "zs_key_app_promotion_card_show";//应用推广卡片是否显示

  //hotApps 添加的新应用打开的开关是否保存
  public static final String ZS_HOT_APPS_ADD_CONFIG = "zs_hot_apps_add_config";

  public static final String ZS_SP_KEY_HEADLINE = "zs_sp_key_headline";
  public static final String ZS_SP_KEY_HEADLINE_BG = "zs_sp_key_headline_background";
  public static final String ZS_SP_KEY_HEADLINE_CHANGED = "zs_sp_key_headline_changed";
  public static final String ZS_SP_KEY_HEADLINE_BG_COLOR = "zs_sp_key_headline_bg_color";
  //热新闻 卡片用户切换
  public static final String ZS_SP_KEY_HOT_NEWS_ENABLE = "zs_sp_key_hot_news_enable";
  //热新闻 卡片数据缓存
  public static final String ZS_SP_KEY_HOT_NEWS = "zs_sp_key_hot_news";
  //游戏推荐卡片内容
  public static final String ZS_GAME_RECOMMEND_CARD_CONTENT_KEY = "zs_game_recommend_card_content_key";
  //热点应用卡片开关
  public static final String ZS_HOT_APPS_SWITCH_KEY = "zs_hot_apps_switch_key";
  //点击新闻时上报的参数
  public static final String ZS_SP_KEY_CLICK_NEWS_PARAMS = "zs_sp_key_click_news_params";


  //默认的Feeds卡片订阅顺序
  public static final String ZS_DEFAULT_CARD_SUBSCRIBE = "[{\"id\":1001},{\"id\":1008},{\"id\":1002},{\"id\":9000}]#[{\"id\":16},{\"id\":12},{\"id\":18}]";

  /**
   * Gets a context from ItelUtils.getStorageContext for this file name and opens the same-named
   * file in MODE_PRIVATE. Later calls return the cached instance without asking for a context
   * again.
   */
  public static SharedPreferences getZsSp(){
    if (null != zsSharedPreferences) return zsSharedPreferences;
    // Stores the opened instance in the static cache and returns it in one expression.
    return zsSharedPreferences = ItelUtils.getStorageContext(AppHelper.getAppContext(),
               ZEROSCREEN_SP_FILE_NAME)
               .getSharedPreferences(ZEROSCREEN_SP_FILE_NAME, Context.MODE_PRIVATE);
  }

  /**
   * Returns 0 both for a missing entry and for an empty key, so callers cannot tell an absent
   * value from a stored 0.
   */
  public static int getInt(String key) {
    if (!TextUtils.isEmpty(key)) {
      return getZsSp().getInt(key, 0);
    }
    return 0;
  }
  /**
   * For example, getInt("", 5) returns 5 without opening the preferences file at all.
   */
  public static int getInt(String key, int def) {
    if (!TextUtils.isEmpty(key)) {
      return getZsSp().getInt(key, def);
    }
    return def;
  }


  /**
   * Returns "" for an empty key and for an absent entry.
   */
  public static String getString(String key) {
    if (!TextUtils.isEmpty(key)) {
      return getZsSp().getString(key, "");
    }
    return "";
  }

  /**
   * defValue may be null. It is then returned as null for an empty key or a missing entry.
   */
  public static String getString(String key, String defValue) {
    if (!TextUtils.isEmpty(key)) {
      return getZsSp().getString(key, defValue);
    }
    return defValue;
  }

  /**
   * Returns false for an empty key or a missing entry, the same result as a stored false.
   */
  public static boolean getBoolean(String key) {
    if (!TextUtils.isEmpty(key)) {
      return getZsSp().getBoolean(key, false);
    }
    return false;
  }

  public static boolean getBoolean(String key, boolean def) {
    if (!TextUtils.isEmpty(key)) {
      return getZsSp().getBoolean(key, def);
    }
    return def;
  }

  /**
   * Returns 0f for an empty key or a missing entry.
   */
  public static float getFloat(String key) {
    if (!TextUtils.isEmpty(key)) {
      return getZsSp().getFloat(key, 0);
    }
    return 0;
  }

  public static float getFloat(String key, float def) {
    if (!TextUtils.isEmpty(key)) {
      return getZsSp().getFloat(key, def);
    }
    return def;
  }

  /**
   * A missing entry reads as 0, so a stored timestamp of 0 and no timestamp look the same.
   */
  public static long getLong(String key) {
    if (!TextUtils.isEmpty(key)) {
      return getZsSp().getLong(key, 0);
    }
    return 0;
  }

  public static long getLong(String key, long def) {
    if (!TextUtils.isEmpty(key)) {
      return getZsSp().getLong(key, def);
    }
    return def;
  }

  /**
   * Returns def itself, not a copy, when the key is empty or no set is stored.
   */
  public static Set<String> getStringSet(String key, Set<String> def) {
    if (!TextUtils.isEmpty(key)) {
      return getZsSp().getStringSet(key, def);
    }
    return def;
  }

  /**
   * Because the write uses apply, later reads through the same cached instance see the new value
   * at once, while the disk write happens afterwards.
   */
  public static void putIntApply(String key, int value) {
    if (!TextUtils.isEmpty(key)) {
      getZsSp().edit().putInt(key, value).apply();
    }
  }

  public static void putLongApply(String key, long value) {
    if (!TextUtils.isEmpty(key)) {
      getZsSp().edit().putLong(key, value).apply();
    }
  }

  /**
   * Values are stored as float, so reads must use getFloat; a getInt on this key is not the same
   * entry type.
   */
  public static void putFloatApply(String key, float value) {
    if (!TextUtils.isEmpty(key)) {
      getZsSp().edit().putFloat(key, value).apply();
    }
  }

  public static void putBooleanApply(String key, boolean value) {
    if (!TextUtils.isEmpty(key)) {
      getZsSp().edit().putBoolean(key, value).apply();
    }
  }

  /**
   * An empty or null value is dropped, so this cannot clear a string. For example,
   * putStringApply(k, "") leaves the old value, and getString(k) still returns it. To clear the
   * entry, use removeApply.
   */
  public static void putStringApply(String key, String value) {
    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
      getZsSp().edit().putString(key, value).apply();
    }
  }

  /**
   * Unlike putStringApply, the set has no emptiness check, so an empty set is stored as given.
   */
  public static void putStringSetApply(String key, Set<String> set) {
    if (!TextUtils.isEmpty(key) ) {
      getZsSp().edit().putStringSet(key, set).apply();
    }
  }

  /**
   * Unlike the put methods, this has no key check; the key goes to the editor as passed.
   */
  public static void removeApply(String key) {
    getZsSp().edit().remove(key).apply();
  }

  /**
   * Queues all removals on one editor and writes them with one apply. Null or empty entries are
   * skipped, but keys itself must not be null or the loop fails.
   */
  public static void removeApply(List<String> keys) {
    SharedPreferences.Editor editor = getZsSp().edit();
    for (String key : keys) {
      if (!TextUtils.isEmpty(key)) {
        // Editor methods return the same editor, so reassigning here has the same effect as
        // chaining calls.
        editor = editor.remove(key);
      }
    }
    editor.apply();
  }

  /**
   * Removes every entry in the private zero-screen file, including keys written by other features.
   * The cross-process file is left as it is.
   */
  public static void clearApply() {
    getZsSp().edit().clear().apply();
  }

  /**
   * Skips entries with an empty key and writes the batch with one apply. A null Integer value
   * would fail when unboxed for putInt, so map values must be non-null.
   */
  public static void putIntApply(HashMap<String, Integer> hashMap) {
    SharedPreferences.Editor editor = getZsSp().edit();
    for (Map.Entry<String, Integer> entry : hashMap.entrySet()) {
      if (!TextUtils.isEmpty(entry.getKey())) {
        editor = editor.putInt(entry.getKey(), entry.getValue());
      }
    }
    editor.apply();
  }

  /**
   * Writes an entry only when both key and value are non-empty, the same rule as the single-key
   * putStringApply. The whole batch goes through one apply.
   */
  public static void putStringApply(HashMap<String, String> hashMap) {
    SharedPreferences.Editor editor = getZsSp().edit();
    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
      if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
        editor = editor.putString(entry.getKey(), entry.getValue());
      }
    }
    editor.apply();
  }

  /**
   * Errors from registering are logged under ZeroScreenTAG and not rethrown. SharedPreferences
   * holds listeners weakly, so the caller must keep its own reference for callbacks to keep
   * arriving. Only changes to the private file are reported, not the cross-process one.
   */
  public static void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
    try {
      getZsSp().registerOnSharedPreferenceChangeListener(listener);
    } catch (Exception e) {
      CommonUtils.zLogErrorException("registerOnSharedPreferenceChangeListener Exception: ", e, "ZeroScreenTAG");
    }
  }

  /**
   * Use the same listener instance that was registered. Errors are logged and swallowed, as in
   * registration.
   */
  public static void unRegisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
    try {
      getZsSp().unregisterOnSharedPreferenceChangeListener(listener);
    } catch (Exception e) {
      CommonUtils.zLogErrorException("unRegisterOnSharedPreferenceChangeListener Exception: ", e, "ZeroScreenTAG");
    }
  }

  /** 跨进程使用的 Sp方式 */
  public static int getIntProcess(String key, int def) {
    // Reads the cross-process file through SpHelper with the application context on each call,
    // never through the cached private instance. An empty key returns def without calling
    // SpHelper.
    if (!TextUtils.isEmpty(key)) {
      return SpHelper.getInt(AppHelper.getAppContext(), ZEROSCREEN_SP_FILE_NAME_PROCESS, key, def);
    }
    return def;
  }

  /**
   * Uses the same empty-key rule and cross-process file as getIntProcess, for float values.
   */
  public static float getFloatProcess(String key, float def) {
    if (!TextUtils.isEmpty(key)) {
      return SpHelper.getFloat(AppHelper.getAppContext(), ZEROSCREEN_SP_FILE_NAME_PROCESS, key, def);
    }
    return def;
  }

  /**
   * Returns def for an empty key. Otherwise SpHelper reads the flag from the cross-process file.
   */
  public static boolean getBooleanProcess(String key, boolean def) {
    if (!TextUtils.isEmpty(key)) {
      return SpHelper.getBoolean(AppHelper.getAppContext(), ZEROSCREEN_SP_FILE_NAME_PROCESS, key, def);
    }
    return def;
  }

  /**
   * Returns def for an empty key, as the other process getters do.
   */
  public static long getLongProcess(String key, long def) {
    if (!TextUtils.isEmpty(key)) {
      return SpHelper.getLong(AppHelper.getAppContext(), ZEROSCREEN_SP_FILE_NAME_PROCESS, key, def);
    }
    return def;
  }

  /**
   * Returns def, which may be null, for an empty key.
   */
  public static String getStringProcess(String key, String def) {
    if (!TextUtils.isEmpty(key)) {
      return SpHelper.getString(AppHelper.getAppContext(), ZEROSCREEN_SP_FILE_NAME_PROCESS, key, def);
    }
    return def;
  }

  /**
   * Writes to the cross-process file through SpHelper, not the cached private file. A getInt on
   * the same key therefore does not see this value; read it back with getIntProcess.
   */
  public static void putIntApplyProcess(String key, int value) {
    if (!TextUtils.isEmpty(key)) {
      SpHelper.putInt(AppHelper.getAppContext(), ZEROSCREEN_SP_FILE_NAME_PROCESS, key, value);
    }
  }

  /**
   * Has the same empty-key guard and target file as putIntApplyProcess.
   */
  public static void putLongApplyProcess(String key, long value) {
    if (!TextUtils.isEmpty(key)) {
      SpHelper.putLong(AppHelper.getAppContext(), ZEROSCREEN_SP_FILE_NAME_PROCESS, key, value);
    }
  }

  /**
   * Float writes to the cross-process file; read them back with getFloatProcess.
   */
  public static void putFloatApplyProcess(String key, float value) {
    if (!TextUtils.isEmpty(key)) {
      SpHelper.putFloat(AppHelper.getAppContext(), ZEROSCREEN_SP_FILE_NAME_PROCESS, key, value);
    }
  }

  /**
   * Skips an empty key; otherwise SpHelper writes the flag to the cross-process file.
   */
  public static void putBooleanApplyProcess(String key, boolean value) {
    if (!TextUtils.isEmpty(key)) {
      SpHelper.putBoolean(AppHelper.getAppContext(), ZEROSCREEN_SP_FILE_NAME_PROCESS, key, value);
    }
  }

  /**
   * Drops an empty value as well as an empty key, the same as putStringApply, so this cannot clear
   * a cross-process string.
   */
  public static void putStringApplyProcess(String key, String value) {
    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
      SpHelper.putString(AppHelper.getAppContext(), ZEROSCREEN_SP_FILE_NAME_PROCESS, key, value);
    }
  }

  /**
   * Passes the key to SpHelper without the emptiness check that the other process methods make.
   */
  public static void removeApplyProcess(String key) {
    SpHelper.removeValue(AppHelper.getAppContext(), ZEROSCREEN_SP_FILE_NAME_PROCESS, key);
  }

}
