package com.transsion.xlauncher.launcherpush.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherModel;
import com.google.gson.Gson;
import com.transsion.xlauncher.launcherpush.bean.PushIconInfo;
import com.transsion.xlauncher.push.bean.Item;

/**
 * The pushed icons on the desktop. A pushed icon's shortcut intent opens the push's deep link and
 * carries the whole push in its extras, so the push can be read back from a stored shortcut.
 */
public class PushIconModel {
    private static final String EXTRA_PUSH_ID = "launcher_push_id";
    private static final String EXTRA_ITEM = "launcher_push_item";
    private static final String EXTRA_VALID_START = "launcher_push_valid_start";
    private static final String EXTRA_VALID_END = "launcher_push_valid_end";
    private static final String EXTRA_DEEP_LINK = "launcher_push_deep_link";

    private LauncherModel model;

    public void bindModel(LauncherModel model) {
        this.model = model;
    }

    /** Whether the desktop already holds a shortcut of this push. */
    public boolean isIconLoaded(PushIconInfo info) {
        if (model == null) {
            return false;
        }
        synchronized (LauncherModel.sBgDataModel) {
            for (ItemInfo item : LauncherModel.sBgDataModel.itemsIdMap) {
                Intent intent = item.getIntent();
                if (intent != null && intent.hasExtra(EXTRA_PUSH_ID)
                        && intent.getIntExtra(EXTRA_PUSH_ID, 0) == info.getPushId()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Intent createIntent(int pushId, Item item, long validStart, long validEnd, String deepLink) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!TextUtils.isEmpty(deepLink)) {
            intent.setData(Uri.parse(deepLink));
        }
        intent.putExtra(EXTRA_PUSH_ID, pushId);
        intent.putExtra(EXTRA_ITEM, new Gson().toJson(item));
        intent.putExtra(EXTRA_VALID_START, validStart);
        intent.putExtra(EXTRA_VALID_END, validEnd);
        intent.putExtra(EXTRA_DEEP_LINK, deepLink);
        return intent;
    }

    /** The push a shortcut intent carries, or null when the intent is not a pushed icon's. */
    public static PushIconInfo createInfoFromIntent(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PUSH_ID)) {
            return null;
        }
        Item item = new Gson().fromJson(intent.getStringExtra(EXTRA_ITEM), Item.class);
        return new PushIconInfo(context, item, intent.getLongExtra(EXTRA_VALID_START, 0),
                intent.getLongExtra(EXTRA_VALID_END, 0), intent.getIntExtra(EXTRA_PUSH_ID, 0),
                intent.getStringExtra(EXTRA_DEEP_LINK));
    }
}
