/*
 * Binds an SMS search result into a shared card row and turns message timestamps into short
 * relative labels. bindView acts only when the item is an SmsInfo and the holder is an
 * AppCardAdapter.CardViewHolder. It resets the row's visibility and icon size, lets the adapter
 * (when one is set) fill the SMS-specific parts, then writes highlighted text and a click handler.
 * formatMessageTime is called from bindView with the card's context. It picks a localized "now", a
 * localized "yesterday", a time of day, a short date, or a date with the year.
 * getCardNameAndDrawableId supplies the card header's string and icon resources.
 */
package com.transsion.xlauncher.search.view;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.search.adapter.AppCardAdapter;
import com.transsion.xlauncher.search.bean.SmsInfo;
import common.core.log.util.LogUtils;
import common.lib.ui.widget.toast.ToastUtils;

import java.util.Calendar;
import java.util.Date;

public class SaResultSMSCardView extends SaResultCardView {

    public SaResultSMSCardView(Context context) {
        this(context, null);
    }

    public SaResultSMSCardView(Context context, AttributeSet attrs) {
        super(context, attrs, 3, null);
    }

    /**
     * Formats the message time for display.
     */
    private static String formatMessageTime(Context context, long timestamp) {
        // Both instants are read as Calendar fields in the device's default time zone, so "same
        // day" and "same year" follow the calendar rather than 24-hour windows: 23:59 yesterday
        // and 00:01 today count as different days.
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timestamp);

        Calendar now = Calendar.getInstance();
        now.setTime(new Date());

        int formatFlags;
        if (date.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            // Different year, show "Jan 12, 2012"
            formatFlags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        } else if (date.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            // This branch is reached only within the same year, so Dec 31 against Jan 1 falls to
            // the year branch above and shows a full date. For example, with now on day 100, a
            // message on day 99 gives 1 and "yesterday", while day 97 gives 3 and a short date.
            if (now.get(Calendar.DAY_OF_YEAR) - date.get(Calendar.DAY_OF_YEAR) == 1) {
                return context.getString(R.string.launcher_search_sms_yesterday);
            }
            // Same year, show "Jan 12"
            formatFlags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE;
        } else if (now.getTimeInMillis() - date.getTimeInMillis() < 60000) {
            return context.getString(R.string.launcher_search_sms_now);
        } else {
            // Same day, show time (11:20 am)
            formatFlags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME;
        }

        // FORMAT_ABBREV_ALL shortens month and weekday names, and the output follows the device
        // locale and its 12/24-hour setting.
        return DateUtils.formatDateTime(context, timestamp, formatFlags);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, final MessageInfo item) {
        if ((item instanceof SmsInfo) && holder instanceof AppCardAdapter.CardViewHolder) {
            final SmsInfo smsInfo = (SmsInfo) item;
            AppCardAdapter.CardViewHolder viewHolder = (AppCardAdapter.CardViewHolder) holder;
            // Rows are recycled across items, so every visibility is set explicitly on each bind:
            // the extra view and badge are hidden, and the subtitle and time are shown.
            viewHolder.extraView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = viewHolder.iconView.getLayoutParams();
            // Height and width get the same pixel size, which makes the icon square.
            layoutParams.height = layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.search_img_size);
            viewHolder.subtitleView.setVisibility(View.VISIBLE);
            viewHolder.timeView.setVisibility(View.VISIBLE);
            viewHolder.badgeView.setVisibility(View.GONE);

            // The adapter is optional; without it, the SMS-specific binding done by bindSmsItem is
            // skipped and only the text set below is applied.
            if (adapter != null) {
                adapter.bindSmsItem(viewHolder, smsInfo);
            }

            viewHolder.titleView.setText(highlightText(null,
                smsInfo.getInput().toString()));

            // The subtitle is written on both branches, so a recycled row never keeps the previous
            // item's subtitle.
            if (smsInfo.hasInput()) {
                SpannableString spannableString = highlightText(null,
                    smsInfo.getInput().toString());
                viewHolder.subtitleView.setText(spannableString);
            } else {
                viewHolder.subtitleView.setText("\u200Enull\u200E");
            }
            try {
                long date = Long.parseLong(null);
                String timeString = formatMessageTime(context, date);
                viewHolder.timeView.setText(timeString);
            } catch (Exception dateE) {
                LogUtils.v("handleHint :", dateE);
            }

            viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                                                          @Override
                                                          public void onClick(View view) {
                                                              final long id;
                                                              try {
                                                                  id = Long.parseLong(null);
                                                              } catch (Exception lignore) {
                                                                  Log.d("SaAdapterResult", "Long.parseLong(Id) error!!!");
                                                                  return;
                                                              }

                                                              Intent intent = new Intent(Intent.ACTION_VIEW);
                                                              if (id > 0) {
                                                                  intent.setData(ContentUris.withAppendedId(Uri.parse("content://mms-sms/conversations"), id));
                                                              }
                                                              try {
                                                                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                  context.startActivity(intent);
                                                              } catch (ActivityNotFoundException e) {
                                                                  try {
                                                                      intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:null"));
                                                                      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                      context.startActivity(intent);
                                                                  } catch (ActivityNotFoundException e1) {
                                                                      ToastUtils.show(context, R.string.activity_not_found, Toast.LENGTH_LONG);
                                                                  }
                                                              }
                                                          }
                                                      }
            );
        }

    }

    /**
     * Returns the header's title string first and its icon drawable second.
     */
    @Override
    protected int[] getCardNameAndDrawableId() {
        return new int[]{R.string.launcher_search_title_sms, R.drawable.zs_ic_message};
    }

}
