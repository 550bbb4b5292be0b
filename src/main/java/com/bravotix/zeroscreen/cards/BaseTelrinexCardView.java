/*
 * Abstract card with a "more" popup menu. Clicking the menu button asks the subclass to refill
 * popupList, turns each entry into a menu item and shows the menu. Choosing an item maps its title
 * back to its list index and passes that index to onClickPendingIntent. The open menu is held in
 * mLauPopMenu and dismissed when an item is chosen, on cancelDialog, and when the card becomes
 * INVISIBLE. Card data reaches the subclass's updateView(Object) only on the first
 * updateView(data, position) call.
 */
package com.bravotix.zeroscreen.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravotix.zeroscreen.base.BaseCardView;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.widget.PopupMenuHelper.PopupMenuWrapper;

import java.util.List;

public abstract class BaseTelrinexCardView extends BaseCardView
        implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    private boolean loaded;

    public BaseTelrinexCardView(Context context) {
        this(context, null);
    }

    /**
     * Unlike BaseSmartCardView, this id constructor does not set isEnter.
     */
    public BaseTelrinexCardView(Context context, int id) {
        this(context, null);
        this.id = id;
    }

    public BaseTelrinexCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTelrinexCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void cancelDialog() {
        super.cancelDialog();
        if (null != mLauPopMenu) {
            mLauPopMenu.dismiss();
        }
    }

    /**
     * 判断卡片数据更新成功
     */
    protected boolean isUpdated() {
        return loaded;
    }


    /**
     * @param data     卡片数据
     */
    public void updateView(Object data, int position) {
        ZLog.i("setListPosition:", id + "*****" + position);
        positionInList = position;
        if (!isUpdated()) {
            loaded = true;
            updateView(data);
        }
    }


    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only INVISIBLE dismisses the menu; any other visibility value leaves it open.
        if (visibility == INVISIBLE && null != mLauPopMenu) {
            mLauPopMenu.dismiss();
        }
    }

    /**
     * 更新View（仅执行一次）
     */
    protected abstract void updateView(Object data);

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_zs_menu_more) {
            // The list is cleared before each rebuild so that entries from earlier clicks do not
            // pile up.
            popupList.clear();
            addTelrinexMenuPopList();
            PopupMenuWrapper menu = new PopupMenuWrapper(v.getContext(), v, mIsRtl);
            for (String title : (List<String>) this.popupList) {
                menu.getMenu().add(title);
            }
            menu.setItemClickListener(this);
            mLauPopMenu = menu;
            setPopMenuItemColor();
            mLauPopMenu.show();
        }
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String title = item.getTitle().toString();
        // indexOf returns the first match, so duplicate titles resolve to the earliest entry. A
        // title that is not in the list yields -1.
        int position = popupList.indexOf(title);
        onClickPendingIntent(position);
        if (null != mLauPopMenu) {
            mLauPopMenu.dismiss();
        }
        return true;
    }

    /**
     * 添加自己的PopMenuList
     */
    protected abstract void addTelrinexMenuPopList();

    /**
     * 添加PopMenuList点击事件
     */
    protected abstract void onClickPendingIntent(int position);

    public void reportClickEvent(String bufferString) {
        // Only AssistantCardView instances report, under the "assistant" tag. For every other
        // subclass the call does nothing.
        if (this instanceof AssistantCardView) {
            ZSAthenaImpl.reportAthenaMoreClick("assistant", bufferString);

        }
    }
}
