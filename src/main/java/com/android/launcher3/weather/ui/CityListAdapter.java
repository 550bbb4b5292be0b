/*
 * Backs a searchable city list built from CityDatabase.getAllCities output, drawing header rows
 * and city rows with separate layouts. The adapter keeps the full list and a currently shown list,
 * and getCount, getItem and getItemViewType read only the shown one. The filter builds a new shown
 * list of the cities whose names contain the typed text, each group preceded by its page header.
 * publishResults swaps that list in and refreshes the view.
 */
package com.android.launcher3.weather.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.launcher3.weather.model.CityInfo;
import com.transsion.itel.launcher.R;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter implements Filterable{
    private LayoutInflater mInflater;
    private ArrayList<CityInfo> mCityList;
    private ArrayList<CityInfo> mFilterCityList;

    // NOTE: mFilterCityList can be null, use with caution
    public CityListAdapter(Context context, ArrayList<CityInfo> dataList) {
        // Both fields start as the same list object, so until a filter runs, the shown list is the
        // full list.
        mInflater = LayoutInflater.from(context);
        mCityList = dataList;
        mFilterCityList = dataList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast on a recycled convertView matches because getViewTypeCount and getItemViewType
        // make the list reuse views only within the same type. A null item takes the city layout
        // and keeps whatever text the reused view had.
        CityInfo info = getItem(position);
        if (info != null && info.getType() == 0) {
            HeaderViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.city_item_head, null);
                viewHolder = new HeaderViewHolder();
                viewHolder.nameView = convertView.findViewById(R.id.head_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (HeaderViewHolder) convertView.getTag();
            }
            viewHolder.nameView.setText(info.getPage());
        } else {
            CityViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.city_item_info, null);
                viewHolder = new CityViewHolder();
                viewHolder.nameView = convertView.findViewById(R.id.city_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CityViewHolder) convertView.getTag();
            }
            if (info != null) {
                // The city row shows cityName, the same field the filter matches.
                viewHolder.nameView.setText(info.getCityName());
            }
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence cs) {
                FilterResults filterResults = new FilterResults();
                // An empty query hands back the full list itself rather than a copy.
                if (TextUtils.isEmpty(cs)) { // No filter implemented we return all the list
                    filterResults.values = mCityList;
                    filterResults.count = mCityList.size();
                } else { // We perform filtering operation
                    // Matching is case-insensitive, because both sides are upper-cased using the
                    // default locale.
                    String keyword = cs.toString().toUpperCase();
                    ArrayList<CityInfo> destList = new ArrayList<CityInfo>();
                    // Previously visited item; a matching city adds it first when it is a header
                    CityInfo headerInfo = null;

                    // headerInfo holds the last item not skipped. Every header replaces it, but a
                    // later city replaces it only when it matches. So a page's header is added
                    // just before its first matching city and never again, and pages without
                    // matches add nothing. Example with "BE": header B, Bangkok, Berlin, Bern
                    // yields header B, Berlin, Bern.
                    if (mCityList != null && !mCityList.isEmpty()) {
                        for (CityInfo info : mCityList) {
                            // Only the first item reaches this branch; if it is a matching city,
                            // it is added without a header.
                            if (headerInfo == null) {
                                if (info.getType() != 0 && info.getCityName().toUpperCase().contains(keyword)) {
                                    destList.add(info);
                                }
                            } else if (info.getType() != 0) {
                                if (!info.getCityName().toUpperCase().contains(keyword)) { // city not match, ignore
                                    continue;
                                }
                                if (headerInfo.getType() == 0) {
                                    destList.add(headerInfo);
                                }
                                destList.add(info);
                            }
                            headerInfo = info;
                        }
                    }
                    filterResults.values = destList;
                    filterResults.count = destList.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The shown list becomes the result even when it is empty; zero matches invalidate
                // the data set instead of signalling a change.
                mFilterCityList = (ArrayList<CityInfo>) filterResults.values;
                if (filterResults.count > 0) {
                    notifyDataSetChanged(); // Notify the List that the DataSet has changed...
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The two types are CityInfo types 0 and 1, which getItemViewType returns directly, so
        // every type value must stay below this count.
        return 2;
    }

    @Override
    public CityInfo getItem(int position) {
        return mFilterCityList != null ? mFilterCityList.get(position) : null;
    }

    @Override
    public int getCount() {
        return mFilterCityList != null ? mFilterCityList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 appears only when there is no shown list, and in that case getCount is 0.
        return mFilterCityList != null ? mFilterCityList.get(position).getType() : -1;
    }

    private class CityViewHolder {
        public TextView nameView;
    }

    private class HeaderViewHolder {
        public TextView nameView;
    }
}
