package com.transsion.uiengine.theme.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.transsion.uiengine.theme.plugin.XThemeAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the launcher apps with their icons in the current theme on a worker thread, and tells the
 * listener on the main thread as each batch and then the whole list is ready.
 */
public class AllApps {
    private static final int BATCH = 12;

    public interface DiyDataListener {
        void updateIconList();

        void loadFinish();
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AppInfos> mDatas = Collections.synchronizedList(new ArrayList<AppInfos>());
    private DiyDataListener mListener;
    private volatile boolean mLoadFinish;
    private volatile boolean mStopped;
    private volatile boolean mUpdateData;
    private volatile Thread mTask;

    public AllApps(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setDiyDataListener(DiyDataListener listener) {
        mListener = listener;
    }

    public List<AppInfos> getDatas() {
        synchronized (mDatas) {
            return new ArrayList<>(mDatas);
        }
    }

    public boolean loadfinish() {
        return mLoadFinish;
    }

    public void setUpdateDataState(boolean update) {
        mUpdateData = update;
    }

    public void stopTask() {
        mStopped = true;
        if (mTask != null) {
            mTask.interrupt();
        }
    }

    public void loadDatas() {
        mLoadFinish = false;
        mStopped = false;
        mTask = new Thread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, "TM-AllApps");
        synchronized (mDatas) {
            mDatas.clear();
        }
        mTask.start();
    }

    private void load() {
        PackageManager pm = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        int count = 0;
        for (ResolveInfo ri : list) {
            if (mStopped || Thread.currentThread() != mTask) {
                return;
            }
            ActivityInfo ai = ri.activityInfo;
            AppInfos info = new AppInfos();
            info.packageName = ai.packageName;
            info.className = ai.name;
            info.info = ai;
            CharSequence label = ri.loadLabel(pm);
            info.appName = label == null ? ai.name : label.toString();
            info.icon = getFullResIcon(ai);
            info.icon_bitmap = XThemeAgent.getInstance().getThemeIcon(mContext, new ComponentName(ai.packageName, ai.name));
            synchronized (mDatas) {
                if (Thread.currentThread() != mTask) {
                    return;
                }
                mDatas.add(info);
            }
            if (++count % BATCH == 0) {
                post(false);
            }
        }
        post(true);
    }

    private void post(final boolean finished) {
        mUpdateData = true;
        if (finished) {
            mLoadFinish = true;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStopped || mListener == null) {
                    return;
                }
                if (mUpdateData) {
                    mListener.updateIconList();
                }
                if (finished) {
                    mListener.loadFinish();
                }
            }
        });
    }

    public Drawable getFullResIcon(ActivityInfo info) {
        if (info == null) {
            return null;
        }
        return info.loadIcon(mContext.getPackageManager());
    }
}
