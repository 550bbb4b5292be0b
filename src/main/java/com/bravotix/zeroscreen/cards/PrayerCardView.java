/*
 * Shows a card of four consecutive prayer times and highlights the current one; each row has a
 * formatted time, an icon and a name. initView builds the row views and lookup tables, and
 * bindView fills them from a PrayerBean held by the card model. That model comes from the shared
 * proxy under card id 1009, or is passed to the constructor. Entering the card asks the model's
 * connectServer for fresh data, while updateView and onRefresh rebind whatever the model already
 * holds. lastPos carries the highlighted row between binds, so only one row keeps the background.
 */
package com.bravotix.zeroscreen.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotix.zeroscreen.base.BaseCardView;
import com.bravotix.zeroscreen.base.BaseDataModel;
import com.bravotix.zeroscreen.bean.PrayerBean;
import com.bravotix.zeroscreen.main.ZeroScreenProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.util.ZLog;

import com.transsion.itel.launcher.R;
import app.home.res.model.PrayerDataModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class PrayerCardView extends BaseSmartCardView implements ICardAction {

    public static final long PRAYER_REQUEST_FREQUENCY = 3000;
    private long lastTime;
    private LinearLayout item1;
    private LinearLayout item2;
    private LinearLayout item3;
    private LinearLayout item4;
    private int[] icons;
    /**
     * 根据配置表string-array获取相应名称
     */
    private String[] prayers;
    private TextView time1;
    private TextView time2;
    private TextView time3;
    private TextView time4;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private TextView name1;
    private TextView name2;
    private TextView name3;
    private TextView name4;
    /**
     * Row index highlighted by the previous bind; -1, set in initView, means no row is highlighted
     * yet.
     */
    private int lastPos;
    private List<LinearLayout> itemList;
    private List<TextView> timeList;
    private List<ImageView> ivList;
    private List<TextView> nameList;
    private NumberFormat mNumberFormat;
    private PrayerDataModel dataModel;

    /**
     * Card id 1009 goes to the base class and is also the key used to look up this card's model.
     * If the proxy is not set up yet, dataModel stays null, and every later rebind that checks for
     * null skips.
     */
    public PrayerCardView(Context context) {
        super(context, 1009);
        ZeroScreenProxy sZeroScreenManager = ZeroScreenProxyImpl.sZeroScreenManager;
        if (sZeroScreenManager != null) {
            dataModel = (PrayerDataModel) sZeroScreenManager.getCardModel(1009);
        }
    }

    /**
     * Replaces any model found by the proxy with the given one and binds at once. This relies on
     * initView having already filled the view lists.
     */
    public PrayerCardView(Context context, BaseDataModel dataModel) {
        this(context);
        this.dataModel = (PrayerDataModel) dataModel;
        bindView((PrayerBean) this.dataModel.getData());
    }

    /**
     * An invalid bean leaves the current rows untouched. Otherwise rows 0..3 show entries
     * start..start+3; with six icons, start can be at most 2. Example: the previous highlight was
     * row 2 and currentPos is 0, so row 2's background is cleared and row 0's is set.
     */
    private void bindView(PrayerBean prayerBean) {
        if (prayerBean.isInvalid()) {
            return;
        }
        int currentPos = prayerBean.getCurrentPos();
        int start = prayerBean.getStart();
        if (lastPos >= 0) {
            itemList.get(lastPos).setBackgroundResource(0);
        }
        itemList.get(currentPos).setBackgroundResource(R.drawable.prayer_item_bg);
        lastPos = currentPos;
        for (int i = 0; i < 4; i++) {
            List<String> alarmStrings = prayerBean.getAlarmStrings();
            // A time is set only when the list has an entry at i + start. With fewer entries, the
            // remaining rows keep their old text while their icon and name still change.
            if (alarmStrings != null && alarmStrings.size() > 0 && (i + start) < alarmStrings.size()) {
                timeList.get(i).setText(formatTimeToNumber(alarmStrings.get(i + start)));
            }
            ivList.get(i).setImageResource(icons[i + start]);
            nameList.get(i).setText(prayers[i + start]);
        }
    }

    /**
     * Pads both parts to two digits with the locale's number format, so "5:3" becomes "05:03".
     * Empty input returns "". A bad part stops the build midway: "7:xx" and "7" both return "07:",
     * because the colon is appended before the second part is parsed.
     */
    private String formatTimeToNumber(String alarmString) {
        StringBuilder b = new StringBuilder();
        try {
            if (!TextUtils.isEmpty(alarmString)) {
                String[] split = alarmString.split(":");
                b.append(mNumberFormat.format(Long.parseLong(split[0])));
                b.append(":");
                b.append(mNumberFormat.format(Long.parseLong(split[1])));
            }
        } catch (Exception e) {
            ZLog.d("PrayerDataModel", "Exception=" + e);
        }
        return b.toString();
    }

    @Override
    public void onEnter() {
        if (dataModel != null) {
            // Binds the bean returned by the model's connectServer, unlike updateView and
            // onRefresh, which use its cached getData.
            bindView((PrayerBean) dataModel.connectServer());
        }
    }

    @Override
    public void onExit() {

    }

    @Override
    public void ignore() {
        ignoreToday(BaseCardView.SMART_SCENE_PRAYER_IGNORE_DAY);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void updateView(Object data) {
        bindView((PrayerBean) data);
    }

    @Override
    public void updateView() {
        if (dataModel != null) {
            bindView((PrayerBean) dataModel.getData());
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public Drawable getIcon() {
        return mContext.getDrawable(R.drawable.ic_cardtop_pray);
    }

    @Override
    public String getTitle() {
        return getResources().getText(R.string.zs_schedules).toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onCancelClick(String key) {

    }

    @Override
    public void onConfirmClick(String key) {

    }

    @Override
    public void onLoadSpChangeData(String key) {

    }

    @Override
    public void initView() {
        // Resets the highlight, so the first bind clears no earlier row.
        lastPos = -1;
        // Six icons in prayer order. Their order must match the muslims_prayers string array,
        // since both are read at the same index.
        icons = new int[]{
                R.drawable.ic_pray_1_fajr,
                R.drawable.ic_pray_2_sunrise,
                R.drawable.ic_pray_3_dhuhr,
                R.drawable.ic_pray_4_asr,
                R.drawable.ic_pray_5_maghrib,
                R.drawable.ic_pray_6_isha};
        prayers = mContext.getResources().getStringArray(R.array.muslims_prayers);
        LayoutInflater.from(mContext).inflate(R.layout.prayer_view, this);
        item1 = findViewById(R.id.prayer_item_1);
        time1 = item1.findViewById(R.id.prayer_item_time);
        iv1 = item1.findViewById(R.id.prayer_item_icon);
        name1 = item1.findViewById(R.id.prayer_item_name);
        item2 = findViewById(R.id.prayer_item_2);
        time2 = item2.findViewById(R.id.prayer_item_time);
        iv2 = item2.findViewById(R.id.prayer_item_icon);
        name2 = item2.findViewById(R.id.prayer_item_name);
        item3 = findViewById(R.id.prayer_item_3);
        time3 = item3.findViewById(R.id.prayer_item_time);
        iv3 = item3.findViewById(R.id.prayer_item_icon);
        name3 = item3.findViewById(R.id.prayer_item_name);
        item4 = findViewById(R.id.prayer_item_4);
        time4 = item4.findViewById(R.id.prayer_item_time);
        iv4 = item4.findViewById(R.id.prayer_item_icon);
        name4 = item4.findViewById(R.id.prayer_item_name);
        // The lists are what bindView indexes by row number 0..3, so the add order must follow
        // item 1 to 4.
        itemList = new ArrayList<>();
        timeList = new ArrayList<>();
        ivList = new ArrayList<>();
        nameList = new ArrayList<>();
        itemList.add(item1);
        itemList.add(item2);
        itemList.add(item3);
        itemList.add(item4);
        timeList.add(time1);
        timeList.add(time2);
        timeList.add(time3);
        timeList.add(time4);
        ivList.add(iv1);
        ivList.add(iv2);
        ivList.add(iv3);
        ivList.add(iv4);
        nameList.add(name1);
        nameList.add(name2);
        nameList.add(name3);
        nameList.add(name4);
        mNumberFormat = NumberFormat.getNumberInstance();
        // Two minimum integer digits give the leading zero in times such as "05".
        mNumberFormat.setMinimumIntegerDigits(2);
    }

    @Override
    public void onRefresh() {
        if (dataModel != null) {
            bindView((PrayerBean) dataModel.getData());
        }
    }

}
