/*
 * A parcelable card record that a providing app hands to a host, holding an id, name, default
 * order, a Bundle of config keys and a list of rendering variants (Views), each with RemoteViews
 * at a given type and size. The host calls apply, which picks a variant through getSuitableViews,
 * stamps the caller's package and uid into the click fill-in intents through reflection on
 * RemoteViews internals, inflates it, scales the size from dp by display density, attaches popup
 * menus to target views through view tags, and keeps a soft reference to the result. The
 * reflection handles are looked up once in the static block, and each method that uses them gives
 * up and returns when the lookup failed. getIcon and getViewResContext use the same handles to
 * read the first variant's source package resources.
 */
package com.transsion.telrinex.koluncard;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RemoteViews;

import androidx.annotation.IdRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.telrinex.cardtemplate.R;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

/**
 * 用于表示桌面服务使用的卡片对象.
 * TelrinexCard 信息 服务方在展示每张卡片时传递给桌面服务，桌面服务根据传递的信息管理卡片.
 * 每张卡片有一个默认的id，该id满足 TelrinexCard.cardId ==  TelrinexCard.getConfigId()
 */

@SuppressWarnings({"unused", "Convert2Diamond"})
public class TelrinexCard implements Parcelable {

    /**
     * 卡片ID，如果是卡片组，则ID为组内第一张卡
     */

    public final int cardId;
    /**
     * 卡片名称
     */
    public final String name;
    /**
     * 卡片在列表默认位置
     */
    public final int  order;
    /**
     * 卡片信息bundle
     */
    public final Bundle bundle;

    // Id 0 means no card; the constructor doc requires real cards to use a nonzero id. It still
    // carries @CardId, so getAllCardId includes 0 in its result.
    @CardId public static final int NONE_CARD             = 0x0000;//invalid LAUNCHER

    // Single-card ids stay below FIRST_CARD_SET_ID, so getMainCardId returns each of them
    // unchanged.
    @CardId public static final int NEWS_CARD             = 0x0001;//新闻 OTA
    @CardId public static final int SCHEDULE_CARD         = 0x0002;//日程  OTA
    @CardId public static final int HEALTH_CARD           = 0x0003;//运动  OTA
    @CardId public static final int ALARM_CARD            = 0x0004;//闹钟  OTA
    @CardId public static final int WEATHER_CARD          = 0x0005;//天气  OTA
    @CardId public static final int USAGE_STATS_CARD      = 0x0006;//USAGE GMS
    @CardId public static final int MUSIC_CARD            = 0x0007;//音乐 NOT OTA
    @CardId public static final int MORNING_CARD          = 0x0008;//早安 GMS
    @CardId public static final int MISS_MESSAGE_CARD     = 0x0009;//未接 GMS
    @CardId public static final int CALLS_AND_DATA_USAGE_CARD = 0x000a;//数据 GMS
    @CardId public static final int SHORTCUT_CARD         = 0x000b;//快捷 GMS
    @CardId public static final int TIME_REMINDER_CARD    = 0x000c;//提醒 OTA
    @CardId public static final int VIDEO_CARD            = 0x000d;//视频  不可见
    @CardId public static final int LATE_NIGHT_CARD       = 0x000e;//晚安  不可见
    @CardId public static final int TRAVEL_WEATHER_CARD   = 0x000f;//出门 -> 天气
    @CardId public static final int MOVER_CARD            = 0x0010;//换机搬家 提示卡片
    @CardId public static final int EXCHANGE_CARD         = 0x0011;//换机搬家 入口
    @CardId public static final int SKILL_CARD            = 0x0012;//ALL IN ONE AI

    // These ids have no @CardId annotation, so getAllCardId leaves them out.
    public static final int UNDEFINE_CARD_1       = 0x1001;
    public static final int UNDEFINE_CARD_2       = 0x1002;
    public static final int UNDEFINE_CARD_3       = 0x1003;
    public static final int UNDEFINE_CARD_4       = 0x1004;
    public static final int UNDEFINE_CARD_5       = 0x1005;
    public static final int UNDEFINE_CARD_6       = 0x1006;
    public static final int UNDEFINE_CARD_7       = 0x1007;
    public static final int UNDEFINE_CARD_8       = 0x1008;
    public static final int UNDEFINE_CARD_9       = 0x1009;

    // Ids from here up form card sets, each a block of MAX_CARD_NUM_IN_SET (100) ids. For example
    // BIRTHDAY_CARD = 0x2000 + 100 * 1 = 8192 + 100 = 8292, and cards in that set may use 8292 to
    // 8391.
    public static final int FIRST_CARD_SET_ID     = 0x2000;
    public static final int MAX_CARD_NUM_IN_SET   = 0x0064;//100

    // Each set constant is the first id of its block; getMainCardId maps any id inside a block
    // back to that first id.
    @CardId public static final int FLIGHT_CARD           = FIRST_CARD_SET_ID + MAX_CARD_NUM_IN_SET * 0;//航旅
    @CardId public static final int BIRTHDAY_CARD         = FIRST_CARD_SET_ID + MAX_CARD_NUM_IN_SET * 1;//生日
    @CardId public static final int LOAN_CARD             = FIRST_CARD_SET_ID + MAX_CARD_NUM_IN_SET * 2;//借款
    @CardId public static final int MEMORY_GALLERY_CARD   = FIRST_CARD_SET_ID + MAX_CARD_NUM_IN_SET * 3;//回忆
    @CardId public static final int TRAVEL_ALARM_CARD     = FIRST_CARD_SET_ID + MAX_CARD_NUM_IN_SET * 4;//出门 -> 闹钟 MOTA
    @CardId public static final int LOGISTICS_CARD        = FIRST_CARD_SET_ID + MAX_CARD_NUM_IN_SET * 5;//物流
    @CardId public static final int WALLET_CARD           = FIRST_CARD_SET_ID + MAX_CARD_NUM_IN_SET * 6;//理财
    @CardId public static final int BROWSER_CARD          = FIRST_CARD_SET_ID + MAX_CARD_NUM_IN_SET * 7;//高频网站 algo

    // Stored in mMenuType and read by addPopMenu: POP_MENU binds through PopupClickBinder, and any
    // other value binds through ClickListenerBinder.
    public interface MenuType {
        /**
         * 旧的方式，展示PopupMenu
         */
        int POP_MENU = 0;

        /**
         * 新的方式，展示ListPopupWindow
         */
        int POP_WINDOW_DEFAULT = 1;
    }

    public static final String ACTION_UPDATE_CARD = "com.transsion.telrinex.card.UPDATE_CARD";

    // Extras added to click fill-in intents by cookRemoteViews and startIntentSenderUnchecked; an
    // intent that already has PARAM_PACKAGE counts as already stamped.
    public static final String PARAM_UID          = "calling_uid";
    public static final String PARAM_PACKAGE      = "calling_package";
    // Bundle keys read by getRootId and getGradientId, which both return -1 when the key is
    // absent.
    public static final String KEY_ROOT_ID        = "key_root_id";
    public static final String KEY_GRADIENT_CONTAINER_ID = "key_gradient_container_id";
    private static final String HOT_PRIORITY = "hot_priority";
    private static final String KEY_SMART_CARD    = "key_smart_card";

    public interface ShapeType {

        /**
         * 未定义
         */
        int UNDEFINE = -1;

        /**
         * 横向影响较大
         */
        int LANDSCAPE = 0;
        /**
         * 横向与纵向影响相等
         */
        int LANDSCAPE_LIMIT_HEIGHT = 1;
        /**
         * 纵向影响较大，wrap content
         */
        int WRAP_CONTENT = 2;
        /**
         * 纵向影响较大, match parent
         */
        int MATCH_PARENT = 3;
    }

    // Rendering variants in insertion order; most accessors guard the list with
    // synchronized(this), and getSuitableViews returns the first exact match it finds in this
    // order.
    private ArrayList<Views> mViewsList = new ArrayList<>();
    private int mPopupMenuRes = -1;
    // Defaults to the list-popup-window menu style; addPopMenu reads it each time menus are bound.
    private int mMenuType = MenuType.POP_WINDOW_DEFAULT;
    // Soft reference to the last view apply built successfully; the collector may clear it, so
    // readers get null once it is gone.
    private SoftReference<View> mViewCache = null;

    /**
     * cardId 当前卡片的贯序ID，MUST非零有效数
     * order 卡片在框架内的默认位置
     * name 名称
     * bundle 信息
     */
    public TelrinexCard(int cardId, int order, String name, Bundle bundle) {
        // getHotPriority, cancelHot and setHotPriority accept a null bundle; every other bundle
        // accessor needs a non-null one.
        this.cardId = cardId;
        this.name = name;
        this.order = order;
        this.bundle = bundle;
    }

    // Reflection handles into RemoteViews and Context internals, set once by the static block
    // below; any of them can stay null when a lookup fails.
    private static Class<?> sClickResponseClass;
    private static Field sFieldActions;
    private static Field sFieldFillIntent;
    private static Field sFieldResponse;
    private static Field sFieldAApplication;
    private static Method sMethodCreateApplicationContext;

    static {
        // The lookups run in sequence inside one try, so a failing lookup skips every later one
        // and leaves those handles null; setAccessible only runs for handles found before the
        // failure.
        try {
            sFieldActions = RemoteViews.class.getDeclaredField("mActions");
            sFieldAApplication = RemoteViews.class.getDeclaredField("mApplication");
            sMethodCreateApplicationContext = Context.class.getDeclaredMethod("createApplicationContext",
                    ApplicationInfo.class, Integer.TYPE);
            sFieldActions.setAccessible(true);
            sFieldAApplication.setAccessible(true);
            sMethodCreateApplicationContext.setAccessible(true);
            // The click-response action class is named by string; the type of its mResponse field
            // is then used to find mFillIntent, so that inner class is never named directly.
            sClickResponseClass = Class.forName("android.widget.RemoteViews$SetOnClickResponse");
            sFieldResponse = sClickResponseClass.getDeclaredField("mResponse");
            sFieldFillIntent = sFieldResponse.getType().getDeclaredField("mFillIntent");
            sFieldResponse.setAccessible(true);
            sFieldFillIntent.setAccessible(true);
        } catch (NoSuchFieldException | NoSuchMethodException | ClassNotFoundException e) {
            // The failure is only logged; callers check their own handles for null before using
            // them.
            Log.w(TelrinexCard.TAG, "Failed to reflect remoteView " + e);
        }
    }

    // Walks the RemoteViews action list, and for each click-response action takes its fill-in
    // intent (creating one if missing), adds the caller package and uid, and writes it back. It
    // returns when the context, the RemoteViews or a needed handle is null.
    private void cookRemoteViews(Context context, RemoteViews remoteViews) {
        if (context == null || remoteViews == null
                || sFieldResponse == null || sFieldFillIntent == null || sFieldActions == null) {
            return;
        }
        try {
            List<?> actions = (List<?>) sFieldActions.get(remoteViews);
            if (actions == null) {
                return;
            }
            for (Object action : actions) {
                if (!sClickResponseClass.isInstance(action)) {
                    continue;
                }
                Object response = sFieldResponse.get(action);
                if (response == null) {
                    continue;
                }
                Intent fillInIntent = (Intent) sFieldFillIntent.get(response);

                if (fillInIntent == null) {
                    fillInIntent = new Intent();
                }

                // This returns from the whole method, not only this action: the first intent that
                // already carries PARAM_PACKAGE marks the RemoteViews as already processed, so
                // repeated apply calls do not stamp it again.
                if (fillInIntent.hasExtra(PARAM_PACKAGE)) {
                    return;//cooked
                }
                fillInIntent.putExtra(PARAM_PACKAGE, context.getPackageName());
                fillInIntent.putExtra(PARAM_UID, Process.myUid());
                // Writing the intent back matters when a new Intent was made above, because the
                // action had no fill-in intent before.
                sFieldFillIntent.set(response, fillInIntent);
            }
        } catch (Exception e) {
            // Any reflection failure stops the walk, so actions before the failure keep their
            // stamped extras and later ones get none.
            Log.w(TAG, "Failed to cook remoteView " + e);
        }
    }


    // Reads fields in the same order writeToParcel writes them: cardId, order, name, bundle, then
    // the Views list. It uses this class's loader so Views and CardPopupMenu entries can be
    // rebuilt.
    public TelrinexCard(Parcel parcel) {
        cardId = parcel.readInt();
        order = parcel.readInt();
        name = parcel.readString();
        bundle = parcel.readBundle(getClass().getClassLoader());
        parcel.readList(mViewsList, getClass().getClassLoader());
    }

    public static final Creator<TelrinexCard> CREATOR = new Creator<TelrinexCard>() {
        @Override
        public TelrinexCard createFromParcel(Parcel parcel) {
            return new TelrinexCard(parcel);
        }

        @Override
        public TelrinexCard[] newArray(int size) {
            return new TelrinexCard[size];
        }
    };

    /**
     * 获取所有的定义好的类型
     *
     * @return 非重复的注解列表
     */
    public static List<Integer> getAllCardId() {
        // getFields returns public fields only, and getInt ignores its argument for static fields.
        // The CardId annotation must be kept at runtime for isAnnotationPresent to see it. The
        // list order follows getFields, which does not guarantee declaration order.
        Field[] declaredFields = TelrinexCard.class.getFields();
        List<Integer> cardIds = new ArrayList<Integer>();
        for (Field field : declaredFields) {
            if (field.isAnnotationPresent(CardId.class)) {
                try {
                    cardIds.add(field.getInt(TelrinexCard.class));
                } catch (IllegalAccessException e) {
                    Log.w(TAG, "getAllCardId error");
                }
            }
        }
        return cardIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // One rendering variant of a card. findViews treats type -1 on a stored variant as matching
    // any requested type, and getRatio treats a width or height of -1 as unknown.
    public static class Views implements Parcelable {
        /**
         * 当前类型
         */
        public final int type;
        public final int width;
        public final int height;
        public final Bundle bundle;
        public final RemoteViews remoteViews;
        /**
         * Menu entries for this variant only; apply binds them to views found inside the inflated
         * layout.
         */
        public final ArrayList<CardPopupMenu> cardPopupMenuList = new ArrayList<>();

        public Views(int viewType, int width, int height, Bundle bundle, RemoteViews remoteViews) {
            this.type = viewType;
            this.width = width;
            this.height = height;
            this.bundle = bundle;
            this.remoteViews = remoteViews;
        }

        /**
         * Looks for the first entry with the same target view id and removes it only when its
         * label is also equal. Adding (id A, "Delete") twice leaves one entry at the end of the
         * list, while adding (A, "Share") after (A, "Delete") keeps both, so one view can hold
         * several entries.
         */
        public void addPopupMenu(int targetViewId, String label, PendingIntent pendingIntent) {
            CardPopupMenu cardPopupMenu = new CardPopupMenu(targetViewId, label, pendingIntent);
            CardPopupMenu oldMenuItem = null;
            for (CardPopupMenu temp : cardPopupMenuList) {
                if (temp.targetViewId == targetViewId) {
                    oldMenuItem = temp;
                    break;
                }
            }

            if (oldMenuItem != null && TextUtils.equals(oldMenuItem.label, cardPopupMenu.label)) {
                cardPopupMenuList.remove(oldMenuItem);
            }

            cardPopupMenuList.add(cardPopupMenu);
        }

        @NonNull
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("{ ")
                    .append(type)
                    .append(" [")
                    .append(width)
                    .append(", ")
                    .append(height)
                    .append(" ").append(bundle)
                    .append(" ").append(remoteViews)
                    .append(" ");

            if (!cardPopupMenuList.isEmpty()) {
                builder.append("PopupMenu: ");
                cardPopupMenuList.forEach(item -> builder.append(item.toString()).append(" "));
            }

            return builder.append("}")
                    .toString();
        }

        /**
         * Returns height / width, or 0 when the width is 0 or either side is -1. For example 100 x
         * 150 gives 1.5; getSuitableViews compares this with the requested ratio.
         */
        public float getRatio() {
            if (width != 0 && width != -1 && height != -1) {
                return (float) (height * 1.0 / width);
            }
            return 0f;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public static final Creator<Views> CREATOR = new Creator<Views>() {
            @Override
            public Views createFromParcel(Parcel parcel) {
                return new Views(parcel);
            }

            @Override
            public Views[] newArray(int size) {
                return new Views[size];
            }
        };

        /**
         * Reads in the order writeToParcel below writes: type, width, height, bundle, RemoteViews,
         * then the menu list.
         */
        public Views(Parcel parcel) {
            type = parcel.readInt();
            width = parcel.readInt();
            height = parcel.readInt();
            bundle = parcel.readBundle(getClass().getClassLoader());
            remoteViews = parcel.readParcelable(RemoteViews.class.getClassLoader());
            parcel.readList(cardPopupMenuList, getClass().getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int writeFlag) {
            parcel.writeInt(type);
            parcel.writeInt(width);
            parcel.writeInt(height);
            parcel.writeBundle(bundle);
            parcel.writeParcelable(remoteViews, writeFlag);
            parcel.writeList(cardPopupMenuList);
        }
    }

    // One popup-menu entry: the view id it attaches to, the label shown and the PendingIntent
    // fired when it is chosen.
    public static class CardPopupMenu implements Parcelable {
        @Keep
        public final int targetViewId;
        @Keep
        public final String label;
        @Keep
        public final PendingIntent pendingIntent;

        public CardPopupMenu(int targetViewId, String label, PendingIntent pendingIntent) {
            this.targetViewId = targetViewId;
            this.label = label;
            this.pendingIntent = pendingIntent;
        }

        @NonNull
        @Override
        public String toString() {
            // The view id is printed in hex to match how resource ids usually look in logs.
            return new StringBuilder("{ ")
                    .append(String.format("0x%x", targetViewId))
                    .append(" ").append(label).append(" }").toString();
        }

        public static final Creator<CardPopupMenu> CREATOR = new Creator<CardPopupMenu>() {
            @Override
            public CardPopupMenu createFromParcel(Parcel parcel) {
                return new CardPopupMenu(parcel);
            }

            @Override
            public CardPopupMenu[] newArray(int size) {
                return new CardPopupMenu[size];
            }
        };

        public CardPopupMenu(Parcel parcel) {
            targetViewId = parcel.readInt();
            label = parcel.readString();
            // The null-tolerant PendingIntent helpers pair with writePendingIntentOrNullToParcel
            // in writeToParcel, so an entry without an intent round-trips as null.
            pendingIntent = PendingIntent.readPendingIntentOrNullFromParcel(parcel);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(targetViewId);
            parcel.writeString(label);
            PendingIntent.writePendingIntentOrNullToParcel(pendingIntent, parcel);
        }
    }

    // Calls the hidden createApplicationContext with CONTEXT_RESTRICTED to get a context whose
    // resources belong to the app described by applicationInfo. It returns null when the info is
    // null or the call throws, including a null method handle.
    private Context getContextForResources(Context context, ApplicationInfo applicationInfo) {
        if (applicationInfo == null) {
            Log.w(TAG, "Failed to create resource context applicationInfo is null");
            return null;
        }
        Context resources = null;
        try {
            resources = (Context) sMethodCreateApplicationContext.invoke(context, applicationInfo,
                    Context.CONTEXT_RESTRICTED);
        } catch (Exception e) {
            Log.e(TAG, "Failed to create resource context " + e);
        }
        return resources;
    }

    // Reads the RemoteViews' stored ApplicationInfo through reflection; the NullPointerException
    // catch covers a null handle or null RemoteViews, and then the result is null.
    private Context getResourceContext(Context context, RemoteViews remoteViews) {
        if (context == null) {
            return null;
        }
        Context resources = null;
        try {
            resources = getContextForResources(context, (ApplicationInfo) sFieldAApplication.get(remoteViews));
        } catch (IllegalAccessException | NullPointerException e) {
            Log.e(TAG, "Failed to create resource context " + e);
        }
        return resources;
    }

    // Fires the PendingIntent with a fill-in intent carrying this process's uid and package, the
    // same extras cookRemoteViews adds, so the receiver can tell who triggered it. It logs
    // failures and never throws them.
    private void startIntentSenderUnchecked(Context context, PendingIntent pendingIntent) {
        try {
            Intent intent = new Intent();
            intent.putExtra(TelrinexCard.PARAM_UID, Process.myUid());
            intent.putExtra(TelrinexCard.PARAM_PACKAGE, context.getPackageName());
            context.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "Cannot send pending intent: ", e);
        } catch (Exception e) {
            Log.e(TAG, "Cannot send pending intent due to " + "unknown exception: ", e);
        }
    }

    /**
     * 默认实现为startIntentSender
     * 如果使用了支持该行为，请重写此方法。
     *
     * @param view             view
     * @param cardPopupMenu    菜单item
     * @param menuItemCompat   item
     * @return boolean
     */
    public boolean onPopupMenuItemClick(@NonNull View view, @NonNull CardPopupMenu cardPopupMenu,
                                        @NonNull MenuItem menuItemCompat) {
        // Default menu action: fire the entry's PendingIntent and report the click as handled.
        startIntentSenderUnchecked(view.getContext(), cardPopupMenu.pendingIntent);
        return true;
    }


    // Appends without checking for an equal type and size; use replaceViews to swap an existing
    // variant.
    public void addViews(@NonNull Views views) {
        synchronized (this) {
            mViewsList.add(views);
        }
    }

    // Needs an exact width and height match. The type matches when it equals wanted or when the
    // stored type is -1, so wanted = -1 only finds variants stored with type -1.
    public Views findViews(int wanted, int width, int height) {
        synchronized (this) {
            for (final Views item : mViewsList) {
                if ((item.type == wanted || item.type == -1) && (width == item.width) && (height == item.height)) {
                    return item;
                }
            }
            return null;
        }
    }

    public void clearViews() {
        synchronized (this) {
            mViewsList.clear();
        }
    }

    public int getGradientId() {
        return bundle.getInt(KEY_GRADIENT_CONTAINER_ID, -1);
    }

    public int getRootId() {
        return bundle.getInt(KEY_ROOT_ID, -1);
    }

    /**
     * 热卡优先级，数值越小优先级越高
     * 当 < 0时，说明卡片不该展示为热卡
     *
     * @return 0 highest
     */
    public int getHotPriority() {
        // Falls back to UNDEFINE_PRIORITY (-1) when the key is missing or the bundle is null.
        return bundle != null ? bundle.getInt(HOT_PRIORITY, UNDEFINE_PRIORITY) : UNDEFINE_PRIORITY;
    }

    public boolean isHot() {
        // Compares only against -1, the value cancelHot writes.
        return getHotPriority() != UNDEFINE_PRIORITY;
    }

    public void cancelHot() {
        // Writes -1 instead of removing the key, so getConfigMajorPriority, which falls back to
        // the hot priority, also sees -1 when it has no value of its own.
        if (bundle != null) {
            bundle.putInt(HOT_PRIORITY, UNDEFINE_PRIORITY);
        }
    }

    public void setHotPriority(int hotPriority) {
        if (bundle != null) {
            bundle.putInt(HOT_PRIORITY, hotPriority);
        }
    }

    public String getConfigSlot() {
        // The literal is returned whenever the bundle has no config_slot entry.
        return bundle.getString("config_slot", "T_0M_0M");
    }

    public void setConfigSlot(String configSlot) {
        bundle.putString("config_slot", configSlot);
    }

    /**
     * 当id不满足getConfigId()==getCardId()的时候，
     * configId 传入 cardId
     *
     * @param cardId 桌面的cardId
     * @return configId
     */
    public int getConfigId(int cardId) {
        // Falls back to the given id, so a card whose own cardId differs from the host's id can
        // still resolve a config id.
        return bundle.getInt("config_id", cardId);
    }

    public int getConfigId() {
        // With no config_id entry this returns cardId, which keeps cardId == getConfigId() until
        // setConfigId is called.
        return bundle.getInt("config_id", cardId);
    }

    public void setConfigId(int configId) {
        bundle.putInt("config_id", configId);
    }

    /**
     * major_priority 该字段标识 cardId 的大优先级;
     * 对于小卡片该字段用于同大小卡片的优先级排序；对于大卡片该字段用于在大卡排序
     * 当cardId未设置改字段时，major_priority的默认值为hot_priority
     */
    public int getConfigMajorPriority() {
        // The fallback is read on each call, so with no major_priority entry this follows later
        // setHotPriority or cancelHot changes.
        return bundle.getInt("major_priority", getHotPriority());
    }

    public void setConfigMajorPriority(int major_priority) {
        bundle.putInt("major_priority", major_priority);
    }

    /**
     * def_priority 指示当前 cardId 在框架内默认位置，未设置时为 order；
     * 对于小卡片该字段影响卡片在同优先级下的排序，数值越小越前；
     * 对于大卡区，该字段用于定义默认位置，数值越小越前
     */
    public int getConfigDefPriority() {
        // Falls back to the constructor's order when def_priority is absent.
        return bundle.getInt("def_priority", order);
    }


    public void setConfigDefPriority(int def_priority) {
        bundle.putInt("def_priority", def_priority);
    }

    /**
     * 三方卡片标记是否为智能卡片，智能卡片将上浮到顶部
     */
    public boolean isSmartCard() {
        // Cards count as smart unless the bundle explicitly stores false.
        return bundle.getBoolean(KEY_SMART_CARD, true);
    }

    public void setIsSmartCard(boolean isSmartCard) {
        bundle.putBoolean(KEY_SMART_CARD, isSmartCard);
    }

    public void setPopupMenuRes(int id) {
        mPopupMenuRes = id;
    }

    public void setMenuType(int type) {
        mMenuType = type;
    }

    /**
     * @param context   context
     * @param viewGroup viewGroup
     * @param width     width
     * @param height    height
     * @return View
     */
    public View apply(Context context, ViewGroup viewGroup, int width, int height) {
        // Every apply overload ends in the six-argument version, using -1 for an unspecified type,
        // width or height.
        return apply(context, viewGroup, -1, width, height, true);
    }

    public View apply(Context context, ViewGroup viewGroup) {
        // Passes through apply(context, viewGroup, -1, true), which ends with type, width and
        // height all -1 and popup menus on.
        return apply(context, viewGroup, -1);
    }

    public View apply(Context context, ViewGroup viewGroup, int type, boolean withPopMenu) {
        return apply(context, viewGroup, type, -1, -1, withPopMenu);
    }

    /**
     * 获取指定类型卡片的view，默认带弹出菜单
     */
    public View apply(Context context, ViewGroup viewGroup, int type) {
        return apply(context, viewGroup, type, true);
    }

    public View apply(Context context, ViewGroup viewGroup, int width, int height, boolean withPopMenu) {
        return apply(context, viewGroup, -1, width, height, withPopMenu);
    }

    /**
     * 获取当前卡片的view，不限定类型与大小
     */
    public View apply(Context context, ViewGroup viewGroup, boolean withPopMenu) {
        // Goes through the width/height overload, which ends with type, width and height all -1.
        return apply(context, viewGroup, -1, -1, withPopMenu);
    }

    /**
     * @param context    context
     * @param viewGroup  viewGroup
     * @param type       当前类型
     * @param width      width ,-1采用radio来适配
     * @param height     height,-1采用radio来适配
     * @param withPopMenu withPopMenu
     * @return View
     */
    public View apply(Context context, ViewGroup viewGroup, int type, int width, int height, boolean withPopMenu) {
        Log.d(TAG, "apply view cardId = " + cardId);
        if (context == null || viewGroup == null) {
            return null;
        }
        // Returns null when no variant fits; see getSuitableViews for the matching rules.
        Views views = getSuitableViews(type, width, height);
        if (views == null) {
            return null;
        }
        RemoteViews remoteViews = views.remoteViews;
        if (remoteViews == null) {
            Log.w(TAG, new StringBuilder("cardId: ")
                    .append(cardId)
                    .append(" remoteview is null")
                    .toString());
            return null;
        }
        View view = null;
        try {
            // Stamping happens before inflation so the inflated click handlers carry the caller's
            // package and uid.
            cookRemoteViews(context, remoteViews);
            view = views.remoteViews.apply(context, viewGroup);
        } catch (Resources.NotFoundException | InflateException exception) {
            Log.d(TAG, "warning in apply maybe assistant is disabled or not exist" + exception);
        }
        if (view == null) {
            return null;
        }
        // This runs after inflation: when the service is reported unavailable the new view is
        // dropped and the last cached view (or null) is returned.
        if (!TelrinexCardManager.isServiceAvailable(context)) {
            Log.d(TAG, "assistant package not found");
            return mViewCache == null ? null : mViewCache.get();
        }
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are taken as dp and rounded to pixels; for example width 100 at density 2.625
        // gives 262.5 + 0.5 = 263. A size of -1 keeps the layout's own value.
        if (width != -1) {
            params.width = (int) (width * density + 0.5);
        }
        if (height != -1) {
            params.height = (int) (height * density + 0.5);
        }
        view.setLayoutParams(params);

        if (!views.cardPopupMenuList.isEmpty()) {
            addPopMenu(context, views, view, withPopMenu);
        }
        // The cache only changes on this full success path.
        mViewCache = new SoftReference<>(view);
        return view;
    }

    // Groups menu entries by target view id, with each list also stored as a tag on its target
    // view, then binds one click handler per target. With withPopMenu false, or no target view
    // found, the map stays empty and nothing is bound.
    private void addPopMenu(Context context, Views views, View finalView, boolean withPopMenu) {

        HashMap<Integer, ArrayList<CardPopupMenu>> menusHashMap = new HashMap<>();

        views.cardPopupMenuList.forEach(cardPopupMenu -> {
            ArrayList<CardPopupMenu> list = findPopupClickItems(finalView,
                    cardPopupMenu.targetViewId, withPopMenu);
            if (list == null) {
                return;
            }
            list.add(cardPopupMenu);
            menusHashMap.put(cardPopupMenu.targetViewId, list);
        });

        if (menusHashMap.isEmpty()) {
            return;
        }

        if (!withPopMenu) {
            return;
        }
        if (mMenuType == MenuType.POP_MENU) {
            // The popup style is looked up by name in the host app's package; getIdentifier
            // returns 0 when no such style exists.
            int majorId = context.getResources().getIdentifier("OsPopupMenuStyle", "style", context.getPackageName());
            menusHashMap.forEach(new PopupClickBinder(this, majorId, context));
        } else {
            int compatStyle = context.getResources().getIdentifier("OsListPopupWindowStyle", "style",
                    context.getPackageName());
            Log.d(TAG, "inflate listPopupMenuStyleId: " + compatStyle);
            // When the host app defines no list-popup style, the style bundled with this library
            // is used instead.
            if (compatStyle <= 0) {
                compatStyle = R.style.OsListPopupWindowStyle;
                Log.d(TAG, "sdk listPopupMenuStyleId: " + compatStyle);
            }
            menusHashMap.forEach(new ClickListenerBinder(this, context, compatStyle));
        }
    }

    // Returns the menu list kept in the target view's tag, creating and storing a new one when
    // there is none. It returns null when menus are off or the view id is not in the layout, so
    // that entry is skipped.
    private static ArrayList<CardPopupMenu> findPopupClickItems(View finalView, @IdRes
            int targetViewId, boolean withPopMenu) {
        if (!withPopMenu) {
            return null;
        }
        View targetView = finalView.findViewById(targetViewId);
        if (targetView == null) {
            Log.w(TAG, "findPopupClickItems: not found targetViewId:" + targetViewId);
            return null;
        }
        ArrayList<CardPopupMenu> cardPopupMenus;
        Object mTag = targetView.getTag(R.id.tag_telrinex_card_pop_menu);
        // A tag of any other type is replaced by a fresh list, so the tag slot always ends up
        // holding an ArrayList.
        if (mTag == null || !(mTag instanceof ArrayList)) {
            cardPopupMenus = new ArrayList<>();
        } else {
            cardPopupMenus = (ArrayList<CardPopupMenu>) mTag;
        }
        targetView.setTag(R.id.tag_telrinex_card_pop_menu, cardPopupMenus);
        return cardPopupMenus;
    }

    public View getViewCache() {
        return mViewCache != null ? mViewCache.get() : null;
    }


    // Maps a set member to the first id of its 100-id block. For example cardId 8397: (8397 -
    // 8192) / 100 = 2, 2 * 100 + 8192 = 8392, which is LOAN_CARD.
    public int getMainCardId() {
        if (cardId < FIRST_CARD_SET_ID) {
            return cardId;
        }
        return (cardId - FIRST_CARD_SET_ID) / MAX_CARD_NUM_IN_SET * MAX_CARD_NUM_IN_SET + FIRST_CARD_SET_ID;
    }

    public Views getSuitableViews(int wanted) {
        return getSuitableViews(wanted, -1, -1);
    }

    public Views getSuitableViews(int width, int height) {
        return getSuitableViews(-1, width, height);
    }

    /**
     * @param wanted 指定特定类型
     * @param width      指定特定大小
     * @param height     指定特定大小
     * @return 匹配得当的views
     */
    public Views getSuitableViews(final int wanted, int width, int height) {
        // Scans variants in list order, skipping other types unless wanted is -1. It returns at
        // once on an exact size, on a matching height when width is -1, on a matching width when
        // height is -1, or on the first suitable variant when both are -1.
        synchronized (this) {
            Views mostRatioMatchingView = null;
            for (final Views item : mViewsList) {
                if (wanted != -1 && wanted != item.type) {
                    continue;
                }
                if ((height == item.height && width == item.width)
                        || (width == -1 && height == item.height)
                        || (height == -1 && width == item.width)
                        || (width == -1 && height == -1)) {
                    return item;
                }

                // Otherwise it compares aspect ratios: the requested height / width (0 when width
                // is 0) against the variant's getRatio. Both must share the same integer part; for
                // a request of 100 x 150 (1.5), a 200 x 300 variant (1.5) qualifies and a 100 x
                // 250 variant (2.5) does not.
                float ratio = width != 0 ? (float) (height * 1.0 / width) : 0;
                float viewRatio = item.getRatio();
                if (((int) ratio) != ((int) viewRatio)) {
                    continue;
                }
                if (Math.abs(ratio - viewRatio) < 1) {
                    // The last qualifying variant in the list wins, not the closest one.
                    mostRatioMatchingView = item;
                }
            }
            return mostRatioMatchingView;
        }
    }

    // Uses only the first variant's entries and returns that variant's own list object, not a
    // copy.
    public List<CardPopupMenu> getPopupMenuList() {
        if (mViewsList.isEmpty()) {
            return null;
        }
        final Views views = mViewsList.get(0);
        if (views == null) {
            return null;
        } else {
            return views.cardPopupMenuList;
        }
    }

    public void onPopupListItemClick(@NonNull ArrayList<CardPopupMenu> cardPopupMenuItems,
                                     AdapterView<?> adapter, View view, int index, long id) {
        // The index picks the entry from the list shown in the popup; after firing it, every open
        // popup is closed.
        startIntentSenderUnchecked(view.getContext(), cardPopupMenuItems.get(index).pendingIntent);
        PopMenuHelper.closeAllPopMenu();
    }

    /**
     * @param convertView convertView
     * @return 返回用来替换convertView类型的views
     */
    public Views replaceViews(Views convertView) {
        // Returns the argument unchanged.
        return convertView;
    }

    /**
     * 替换同类型同大小的views，未找到时根据register决定是否添加
     *
     * @param convertView 新的views
     * @param register 添加注册
     */
    public void replaceViews(Views convertView, boolean register) {
        // Finds the stored variant with findViews' matching rules. A replacement goes to the end
        // of the list, which changes which variant getSuitableViews meets first. With register
        // false and no match, the new variant is dropped.
        if (convertView == null) {
            return;
        }
        synchronized (this) {
            // findViews takes the same monitor again; Java monitors are reentrant, so this does
            // not deadlock.
            Views existingView = findViews(convertView.type, convertView.width, convertView.height);
            if (existingView != null) {
                mViewsList.remove(existingView);
                mViewsList.add(convertView);
            }else if (register){
                mViewsList.add(convertView);
            }
        }
    }

    public Views removeViews(int wanted, int width, int height) {
        synchronized (this) {
            // Uses findViews' matching, so a stored type -1 variant can be removed under any
            // requested type.
            Views existingView = findViews(wanted, width, height);
            if (existingView != null) {
                mViewsList.remove(existingView);
                return existingView;
            }

            return null;
        }
    }

    private static class ViewsStringAppender implements Consumer<Views> {

        private final StringBuilder mBuilder;

        ViewsStringAppender(StringBuilder builder) {
            mBuilder = builder;
        }

        @Override
        public void accept(Views views) {
            mBuilder.append(views.toString()).append(" ");
        }
    }

    // A new list holding the same Views objects, filled under the lock so concurrent adds or
    // removes cannot change it during the copy.
    public ArrayList<Views> getViewsList() {
        ArrayList<Views> arrayList = new ArrayList<>();
        synchronized (this) {
            mViewsList.forEach(new AddViewsConsumer(arrayList));
        }
        return arrayList;
    }

    private static class AddViewsConsumer implements Consumer<Views> {

        private final ArrayList<Views> mArrayList;

        AddViewsConsumer(ArrayList<Views> arrayList) {
            mArrayList = arrayList;
        }

        @Override
        public void accept(Views views) {
            mArrayList.add(views);
        }
    }

    @NonNull
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder("TelrinexCard { ")
                .append(cardId)
                .append(" ").append(name).append(" ");

        synchronized (this) {
            if (!mViewsList.isEmpty()) {
                builder.append("Views:");
                mViewsList.forEach(new ViewsStringAppender(builder));
            }
        }

        return builder.append(" }").toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Must write in the order the Parcel constructor reads. mPopupMenuRes, mMenuType and
        // mViewCache are not written, so a rebuilt card starts with their defaults.
        synchronized (this) {
            parcel.writeInt(cardId);
            parcel.writeInt(order);
            parcel.writeString(name);
            parcel.writeBundle(bundle);
            parcel.writeList(mViewsList);
        }
    }

    // Marks a card with no hot priority; it is both the default and the value cancelHot writes.
    private static final int UNDEFINE_PRIORITY = -1;
    private static final String TAG = "TelrinexCard";


    // Returns a resource context for the app that built the first variant's RemoteViews. It
    // returns null when the action-list handle is missing or there are no variants.
    @Nullable
    public Context getViewResContext(Context context) {
        if (sFieldActions == null) {
            return null;
        }

        if (mViewsList.isEmpty()) {
            return null;
        }

        Views views = mViewsList.get(0);

        if (views == null) {
            return null;
        }
        return getResourceContext(context, views.remoteViews);
    }

    /**
     * Extract the drawable icon set by setImageResource on the card's
     * card_icon view
     *
     * @param context Context
     * @return Drawable icon
     */
    public Drawable getIcon(Context context) {

        // Finds the card_icon view id in the RemoteViews' source package, then writes each
        // RemoteViews action to a scratch Parcel and reads its first fields back to find a
        // setImageResource call on that view.
        if (sFieldActions == null) {
            return null;
        }

        if (mViewsList.isEmpty()) {
            return null;
        }

        Views views = mViewsList.get(0);

        if (views == null) {
            return null;
        }

        RemoteViews remoteViews = views.remoteViews;

        Context resourceContext = getResourceContext(context, remoteViews);

        if (resourceContext == null) {
            return null;
        }

        int id = resourceContext.getResources()
                .getIdentifier("card_icon", "id", resourceContext.getPackageName());
        if (id < 0) {
            Log.e(TAG, "Can't find icon view id");
            return null;
        }

        // One Parcel is reused for every action, reset to position 0 before each write and read,
        // and recycled in finally whichever way the method exits.
        Parcel parcel = Parcel.obtain();

        try {
            List<?> remoteviewActions = (ArrayList<?>) sFieldActions.get(remoteViews);
            if (remoteviewActions == null || remoteviewActions.isEmpty()) {
                return null;
            }
            for (Object action : remoteviewActions) {
                // The cast and writeToParcel sit outside the inner try, so a failure there ends
                // the whole search through the outer catch.
                Parcelable actionParcelable = (Parcelable) action;
                parcel.setDataPosition(0);
                actionParcelable.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                try {
                    int actionType = parcel.readInt();
                    // The first int read is compared with the card_icon view id; any other action
                    // is skipped.
                    if (actionType == id) {
                        int actionNameLength = parcel.readInt();
                        // Rewinding to offset 4 lets readByteArray read the length again, since it
                        // expects the length just before the bytes.
                        parcel.setDataPosition(4);
                        byte[] actionName = new byte[actionNameLength];
                        parcel.readByteArray(actionName);
                        //the last byte is padded
                        parcel.readByte();
                        if ("setImageResource".equals(new String(actionName, "utf-8"))) {
                            // One int is skipped, and the next int is taken as the image resource
                            // id, resolved in the source app's resources.
                            parcel.readInt();
                            int imageID = parcel.readInt();
                            return resourceContext.getResources().getDrawable(imageID);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure on one action is logged and the loop moves on to the next
                    // action.
                    Log.e(TAG, "This action is not the target " + e);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't get icon " + e);
        } finally {
            parcel.recycle();
        }
        return null;
    }


}
