/*
 * A RemoteViews subclass that records click handlers as its own SuperOnClickResponse actions
 * instead of native ones, and ships them to the host inside a wrapper RemoteViews. build() and
 * wrapperRemoteViews() serialize the actions through SuperActionHandler into one Bundle. That
 * Bundle holds a byte array under KEY_SUPER_ACTIONS with view ids, per-action random keys and
 * flags, plus each action's PendingIntent array under its own key. The wrapper inflates
 * super_remote_hook_view_layout, passes the Bundle to the root group's setSuperActionData method
 * and adds the real views as a child. On the receiving side SuperActionHandler.createFromBundle
 * rebuilds the actions and reattaches their intents, and each action's apply() installs a click
 * listener that hands the intents to the handlers in the static registry.
 */
package com.transsion.remote.view;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;
import android.util.SizeF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.transsion.itel.launcher.R;
import com.transsion.remote.utils.KolunRemoteLog;
import com.transsion.remote.utils.ParcelUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SuperRemoteViews extends RemoteViews {
    private static final String TAG = "SuperRemoteViews";
    public static final String KEY_SUPER_ACTIONS = "key_super_actions";
    /**
     * Actions added by the setSuper... methods; null until the first one is added, and build()
     * skips wrapping while it is null or empty.
     */
    private ArrayList<SuperOnClickResponse> mSuperActions;
    /**
     * Process-wide registry read by every action's click listener; a ConcurrentHashMap, so
     * iterating it during a click does not fail if a handler is registered at the same time.
     */
    private static Map<String, SuperInteractionHandler> sInteractionHandlerList = new ConcurrentHashMap<>();
    /**
     * Wrapper produced by the latest build() call; it holds this view as its child.
     */
    private RemoteViews hookRemotes;


    private void addSuperAction(final SuperOnClickResponse action) {
        if (mSuperActions == null) {
            mSuperActions = new ArrayList<>();
        }
        mSuperActions.add(action);
    }

    /**
     * One click binding of a view id to the PendingIntents fired on click. Only the id, the random
     * key and the flag go through the parcel; the intents travel separately in a Bundle under
     * mIntentId.
     */
    private static class SuperOnClickResponse extends SuperAction
    {
        private int viewId;
        private PendingIntent[] pendingIntent;
        private boolean mByWidgetQuickStep = false;
        private String mIntentId = "";
        private SuperOnClickResponse(int viewId, PendingIntent[] pendingIntent)
        {
            this.pendingIntent = pendingIntent;
            this.viewId = viewId;
            // The random key gives each action its own Bundle key, linking its parcelled record to
            // its intent array.
            this.mIntentId = UUID.randomUUID().toString();
        }
        public SuperOnClickResponse(int viewId, boolean byWidgetQuick, PendingIntent[] pendingIntent)
        {
            this(viewId, pendingIntent);
            this.mByWidgetQuickStep = byWidgetQuick;
        }

        /**
         * True only on API 29+ when RemoteResponse declares a getLaunchOptions(View) method; a
         * missing method is logged and yields false, and executePendingIntent then dispatches
         * nothing.
         */
        @SuppressLint("BlockedPrivateApi")
        private boolean isLauncher()
        {
            Method method = null;
            try {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    method = RemoteViews.RemoteResponse.class.getDeclaredMethod("getLaunchOptions", View.class);
                }

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return method != null;
        }

        /**
         * Wraps each intent in a RemoteResponse and offers it to every registered handler; handler
         * return values are ignored. Below API 29, or with no registered handlers, a click does
         * nothing.
         */
        private void executePendingIntent(View view){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                for (PendingIntent pdIntent : pendingIntent) {
                    RemoteViews.RemoteResponse response = RemoteResponse.fromPendingIntent(pdIntent);
                    if (response == null)
                        continue;
                    if (!isLauncher())
                        continue;
                    for (SuperInteractionHandler entry : sInteractionHandlerList.values()) {
                        entry.onInteraction(view, pdIntent, response);
                    }
                }
            }
        }

        @Override
        public void apply(View root, ViewGroup rootParent) {
            // An id absent from the inflated tree is ignored, leaving the layout untouched.
            View target = root.findViewById(viewId);
            if (target == null)
                return ;
            if (pendingIntent != null && pendingIntent.length > 0){
                target.setOnClickListener(v ->
                        {
                            KolunRemoteLog.i(TAG, "SuperOnClickResponse:" + pendingIntent);
                            executePendingIntent(v);
                        }
                );
            }
            // The tag is set to true under super_remote_widget_host_view whether or not a click
            // listener was installed.
            if (mByWidgetQuickStep){
                target.setTag(R.id.super_remote_widget_host_view, true);
            }
        }

        /**
         * Record layout: viewId, mIntentId, then the flag only on API 29+. The Parcel constructor
         * reads in the same order, so writer and reader must fall on the same side of that version
         * check. The PendingIntents are not written here.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(viewId);
            dest.writeString(mIntentId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                dest.writeBoolean(mByWidgetQuickStep);
            }
        }

        /**
         * Leaves pendingIntent null, so until createFromBundle fills it, apply() installs no click
         * listener.
         */
        protected SuperOnClickResponse(Parcel in) {
            this.viewId = in.readInt();
            this.mIntentId = in.readString();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                this.mByWidgetQuickStep = in.readBoolean();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }
        public static final Creator<SuperOnClickResponse> CREATOR = new Creator<SuperOnClickResponse>() {
            @Override
            public SuperOnClickResponse createFromParcel(Parcel in) {
                return new SuperOnClickResponse(in);
            }

            @Override
            public SuperOnClickResponse[] newArray(int size) {
                return new SuperOnClickResponse[size];
            }
        };

        @Override
        public int getActionType() {
            // Type tag that SuperActionHandler writes ahead of each record and checks on read; any
            // other tag makes the reader store null for that slot.
            return 10;
        }

        /**
         * Stores the intent array under this action's UUID key; nothing is stored when the array
         * is null.
         */
        public void saveIntent2Bundle(Bundle bundle)
        {
            if (pendingIntent != null){
                bundle.putParcelableArray(mIntentId, pendingIntent);
            }
        }

        /**
         * Copies the array found under mIntentId into a new PendingIntent array; entries that are
         * not PendingIntents stay null, and an empty array keeps the current intents.
         */
        public void createFromBundle(Bundle bundle){
            Parcelable[] intents = bundle.getParcelableArray(mIntentId);
            if (intents.length > 0){
                pendingIntent = new PendingIntent[intents.length];
                for(int i = 0; i < intents.length; i ++){
                    if (intents[i] instanceof PendingIntent){
                        pendingIntent[i] = (PendingIntent)intents[i];
                    }
                }
            }
        }
    }


    /**
     * Parcelable holder for the action list, used to turn it into bytes for a Bundle and back.
     */
    public static class SuperActionHandler implements Parcelable{
        private ArrayList<SuperOnClickResponse> mSuperActions;

        public SuperActionHandler (ArrayList<SuperOnClickResponse> actions)
        {
            this.mSuperActions = actions;
        }

        private SuperOnClickResponse getActionFromParcel(Parcel parcel)
        {
            int tag = parcel.readInt();
            if (tag != 10) {
                return null;
            }
            return new SuperOnClickResponse(parcel);
        }

        /**
         * Rewinds to the start, so the parcel must contain only this handler's data, as built from
         * parcel2Bytes. Format: a count, then a type tag and a record for each action. A count of
         * zero or less leaves mSuperActions null.
         */
        private void readActionsFromParcel(Parcel parcel) {
            parcel.setDataPosition(0);
            int count = parcel.readInt();
            if (count > 0) {
                mSuperActions = new ArrayList<>(count);
                for (int i=0; i<count; i++) {
                    mSuperActions.add(getActionFromParcel(parcel));
                }
            }
        }

        /**
         * Writes the count, then a tag and a record for each action; a null list is written as
         * count 0.
         */
        private void writeActionsToParcel(Parcel parcel, int flags) {
            int count = 0;
            if (mSuperActions != null) {
                count = mSuperActions.size();
            }
            parcel.writeInt(count);
            for (int i = 0; i < count; i++) {
                SuperAction a = mSuperActions.get(i);
                parcel.writeInt(a.getActionType());
                a.writeToParcel(parcel, flags);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public ArrayList<SuperOnClickResponse> getSuperActions()
        {
            return mSuperActions;
        }

        /**
         * Puts the parcelled handler under key and each action's intents under its own UUID key
         * into the same Bundle; createFromBundle needs that same Bundle to restore the intents.
         */
        public void insertHandlerToBundle(String key, Bundle bundle){
            bundle.putByteArray(key, ParcelUtil.parcel2Bytes(this));
            if (mSuperActions != null){
                for (SuperOnClickResponse action: mSuperActions){
                    action.saveIntent2Bundle(bundle);
                }
            }
        }

        public void insertIntent2Action(Bundle bundle)
        {

            if (mSuperActions != null){
                for (SuperOnClickResponse action: mSuperActions){
                    action.createFromBundle(bundle);
                }
            }
        }

        /**
         * Reverses insertHandlerToBundle: unparcels the byte array under key, then fills each
         * action's intents from the Bundle. Returns null when the key is absent or the bytes yield
         * no handler.
         */
        public static SuperActionHandler createFromBundle(String key, Bundle bundle) {
            byte[] data = bundle.getByteArray(key);
            if (data != null)
            {
                SuperActionHandler handler = ParcelUtil.getParcelableInByteArray(data, CREATOR);
                if (handler == null)
                    return null;
                handler.insertIntent2Action(bundle);
                return handler;
            }
            return null;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            writeActionsToParcel( dest, flags);
        }

        protected SuperActionHandler(Parcel in) {
            readActionsFromParcel(in);
        }

        public static final Creator<SuperActionHandler> CREATOR = new Creator<SuperActionHandler>() {
            @Override
            public SuperActionHandler createFromParcel(Parcel in) {
                return new SuperActionHandler(in);
            }

            @Override
            public SuperActionHandler[] newArray(int size) {
                return new SuperActionHandler[size];
            }
        };
    }

    /**
     * Rebuilds through the RemoteViews(Parcel) constructor; mSuperActions is not written by this
     * class's parcel, so it comes back null.
     */
    public static final Parcelable.Creator<SuperRemoteViews> CREATOR = new Parcelable.Creator<SuperRemoteViews>() {
        @Override
        public SuperRemoteViews createFromParcel(Parcel source) {
            return new SuperRemoteViews(source);
        }

        @Override
        public SuperRemoteViews[] newArray(int size) {
            return new SuperRemoteViews[size];
        }
    };

    /**
     * Pairs a view id with the intent read out of a native click action.
     */
    private static class OnClickResponseInfo
    {
        public int viewId;
        public PendingIntent pendingIntent;
        public OnClickResponseInfo(int viewId, PendingIntent intent)
        {
            this.viewId = viewId;
            this.pendingIntent = intent;
        }
    }



    /**
     * Reads the framework's private mActions list by reflection. For each action whose class is
     * RemoteViews$SetOnClickResponse, it takes the view id from the action's unique key and the
     * PendingIntent from its response's mPendingIntent field. Any reflection failure is logged,
     * and the entries found so far are returned.
     */
    private static List<OnClickResponseInfo> findAllClickActions(RemoteViews remoteViews)
    {
        List<OnClickResponseInfo> responseInfos = new ArrayList<>();
        try {
            Field mActions = RemoteViews.class.getDeclaredField("mActions");
            mActions.setAccessible(true);
            ArrayList<Object> actionList = (ArrayList<Object>) mActions.get(remoteViews);

            for(Object action: actionList)
            {
                if (action.getClass().getName().equals("android.widget.RemoteViews$SetOnClickResponse"))
                {
                    Field mResponse = action.getClass().getDeclaredField("mResponse");
                    mResponse.setAccessible(true);
                    Object response = mResponse.get(action);
                    int viewId = -1;
                    try {
                        Method getUniqueKey = action.getClass().getMethod("getUniqueKey");
                        Object key = getUniqueKey.invoke(action);
                        if (key instanceof String)
                        {
                            // The id is the second '_'-separated token of the key: a key "a_42_b"
                            // gives viewId 42.
                            viewId = Integer.parseInt(((String)key).split("_")[1]);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // An id that cannot be parsed ends the whole scan, not just this action.
                    if (viewId == -1)
                        break;
                    Field mPendingIntent = response.getClass().getDeclaredField("mPendingIntent");
                    mPendingIntent.setAccessible(true);

                    PendingIntent pendingIntent = (PendingIntent) mPendingIntent.get(response);
                    responseInfos.add(new OnClickResponseInfo(viewId, pendingIntent));

                }
            }

        } catch (Exception e ){
            e.printStackTrace();
        }
        return responseInfos;
    }

    /**
     *
     * 在 remoteviews 之中查找 SetOnClickResponse，并转换为 SuperOnClickResponse
     */
    private static ArrayList<SuperOnClickResponse> handleOnClickActions(RemoteViews remoteViews){
        ArrayList<SuperOnClickResponse> superResponses = new ArrayList<>();
        List<OnClickResponseInfo> onClickResponseInfos = findAllClickActions(remoteViews);

        if (onClickResponseInfos.size() == 0)
            return superResponses;
        try {
            for(OnClickResponseInfo info: onClickResponseInfos){
                superResponses.add(new SuperOnClickResponse(info.viewId, true, new PendingIntent[]{info.pendingIntent}));
            }
        } catch (Exception e ){
            e.printStackTrace();
        }
        return superResponses;
    }

    /**
     * Keyed by the handler's class string, so registering a second instance of the same class
     * replaces the first.
     */
    public static void registerSuperInteractionHandler(SuperInteractionHandler handler)
    {
        String className = handler.getClass().toString();
        sInteractionHandlerList.put(className, handler);
    }

    /**
     * Starts the intent sender with options.first as the fill-in intent and options.second as
     * activity options, with no flag changes. Any exception, including one from a null options
     * pair or a cancelled intent, returns false.
     */
    public static boolean startPendingIntent(View view, PendingIntent pendingIntent, Pair<Intent, ActivityOptions> options){
        try {
            view.getContext().startIntentSender(pendingIntent.getIntentSender(), options.first, 0, 0, 0, options.second.toBundle());
            return true;
        } catch (Exception e){
            return false;
        }
    }

    @Override
    public View apply(Context context, ViewGroup parent) {

        return super.apply(context, parent);
    }

    /**
     * Returns this unchanged when there are no super actions. Otherwise it returns a new wrapper
     * whose root group receives the action Bundle and holds this view as its child. The wrapper,
     * not this object, must then go to the host, since the actions are not in this object's
     * parcel.
     */
    @SuppressLint("RemoteViewLayout")
    public RemoteViews build()
    {
        if (mSuperActions != null && mSuperActions.size() > 0) {
            Bundle bundle = new Bundle();
            SuperActionHandler handler = new SuperActionHandler(mSuperActions);
            handler.insertHandlerToBundle(SuperRemoteViews.KEY_SUPER_ACTIONS, bundle);
            hookRemotes = new RemoteViews(getPackage(), R.layout.super_remote_hook_view_layout);

            //将点击事件数据传给 hook 布局的根 view
            hookRemotes.setBundle(R.id.super_remote_hook_root_group,
                    "setSuperActionData", bundle);

            hookRemotes.addView(R.id.super_remote_hook_root_group, this);
            return hookRemotes;
        } else {
            return this;
        }
    }

    public SuperRemoteViews(String packageName, int layoutId) {
        super(packageName, layoutId);
    }

    public static RemoteViews wrapperRemoteViews(Context context, RemoteViews remoteViews)
    {
        return wrapperRemoteViews(context, remoteViews, null);
    }

    /**
     * 用于 Hook的 RemoteViews 生成
     * 自动查找 native的PendingIntent，并生成
     * @param context Context
     * @param remoteViews 需要显示的实际RemoteViews
     * @param data 额外数据，随 Hook 的 RemoteViews 一起传递
     * @return RemoteView
     *
     */
    @SuppressLint("RemoteViewLayout")
    public static RemoteViews wrapperRemoteViews(Context context, RemoteViews remoteViews, Bundle data){
        // Always returns a wrapper, even when no click actions are found. A non-null data Bundle
        // is passed along as is, so the KEY_SUPER_ACTIONS entry and the intent entries are written
        // into the caller's Bundle.
        RemoteViews hookRemoteViews = new RemoteViews(context.getPackageName(), R.layout.super_remote_hook_view_layout);
        Bundle hookData = data != null ? data : new Bundle();
        // Native click actions are converted with the quick-step flag set; the native actions also
        // remain in remoteViews.
        ArrayList<SuperOnClickResponse> superOnClickResponses = handleOnClickActions(remoteViews);
        if (superOnClickResponses.size() > 0)
        {
            KolunRemoteLog.i(TAG, "wrapperRemoteViews fill size " + superOnClickResponses.size());
            SuperActionHandler handler = new SuperActionHandler(superOnClickResponses);
            handler.insertHandlerToBundle(SuperRemoteViews.KEY_SUPER_ACTIONS, hookData);
        }
        hookRemoteViews.setBundle(R.id.super_remote_hook_root_group,
                "setSuperActionData", hookData);

        hookRemoteViews.addView(R.id.super_remote_hook_root_group, remoteViews);
        return hookRemoteViews;
    }


    /**
     * Turns plain setOnClickPendingIntent calls into super actions; setNativeClickPendingIntent
     * keeps the framework behaviour.
     */
    @Override
    public void setOnClickPendingIntent(int viewId, PendingIntent pendingIntent) {
        this.setSuperClickPendingIntent(viewId, pendingIntent);
    }

    public void setOnClickPendingIntent(int viewId, PendingIntent pendingIntent, PendingIntent extendPendingIntent) {
        this.setSuperClickPendingIntent(viewId, pendingIntent, extendPendingIntent);
    }

    public void setNativeClickPendingIntent(int viewId, PendingIntent pendingIntent){
        super.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * Each call appends a new action, even for an id that is already bound.
     */
    public void setSuperClickPendingIntent(@IdRes int viewId, PendingIntent ... pendingIntents)
    {
        addSuperAction(new SuperOnClickResponse(viewId, pendingIntents));
    }

    public void setSuperClickPendingIntentByWidgetQuickStep(@IdRes int viewId, PendingIntent ... pendingIntents)
    {
        addSuperAction(new SuperOnClickResponse(viewId, true, pendingIntents));
    }
    public SuperRemoteViews(RemoteViews landscape, RemoteViews portrait) {
        super(landscape, portrait);
    }
    @RequiresApi(api = Build.VERSION_CODES.S)
    public SuperRemoteViews(@NonNull Map<SizeF, RemoteViews> sizeFRemoteViewsMap) {
        super(sizeFRemoteViewsMap);
    }
    @RequiresApi(api = Build.VERSION_CODES.S)
    public SuperRemoteViews(@NonNull String packageName, int layoutId, int viewId) {
        super(packageName, layoutId, viewId);
    }
    @RequiresApi(api = Build.VERSION_CODES.P)
    public SuperRemoteViews(RemoteViews views) {
        super(views);
    }
    public SuperRemoteViews(Parcel in) {
        super(in);
    }

    /**
     * Every registered handler receives every click from every SuperOnClickResponse;
     * executePendingIntent does not read the boolean result.
     */
    public interface SuperInteractionHandler
    {
        /**
         * 点击 SuperOnClickResponse 绑定的 view 时回调
         * @param view view
         * @param pendingIntent pendingIntent
         * @param response response
         * @return boolean
         */
        boolean onInteraction(View view, PendingIntent pendingIntent, RemoteResponse response);
    }


}
