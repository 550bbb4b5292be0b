/*
 * Styles a weather card in two parts after the base pass: today's block, and a future-forecast
 * container whose children are each styled as one forecast item. Each part sizes its icon through
 * the grid helper with true, applies image alpha values 217 and 204, and styles its text views
 * with setTextStyleByViewId. View IDs are looked up by name from the view's context.
 */
package com.transsion.telrinex.cardtemplate.stylist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.transsion.telrinex.cardtemplate.engine.resource.ResourceManager;

public class WeatherCardStylist extends TelrinexCardStylist {
    @Override
    public void style(Context context, View view) {
        super.style(context, view);
        styleTodayTemperature(context, view);
        styleFutureTemperatures(context, view);
    }

    private void styleTodayTemperature(Context context, View view) {
        Context mContext = view.getContext();
        int weather_today_icon_id = ResourceManager.getResIdByName(mContext, "weather_today_icon");
        int weather_today_low_temperature_id = ResourceManager.getResIdByName(mContext, "weather_today_low_temperature");
        int weather_today_low_temperature_unit_id = ResourceManager.getResIdByName(mContext, "weather_today_low_temperature_unit");
        int weather_today_high_temperature_id = ResourceManager.getResIdByName(mContext, "weather_today_high_temperature");
        int weather_today_high_temperature_unit_id = ResourceManager.getResIdByName(mContext, "weather_today_high_temperature_unit");
        int weather_today_location_date_id = ResourceManager.getResIdByName(mContext, "weather_today_location_date");
        styleIcon(context, view, weather_today_icon_id);
        // Today's high temperature uses 0 while the low value and both units use 2, which styles
        // the high reading apart from the rest. The location-date line uses 1 and 4.
        setTextStyleByViewId(context, view, weather_today_low_temperature_id, 2, 1);
        setTextStyleByViewId(context, view, weather_today_low_temperature_unit_id, 2, 1);
        setTextStyleByViewId(context, view, weather_today_high_temperature_id, 0, 1);
        setTextStyleByViewId(context, view, weather_today_high_temperature_unit_id, 2, 1);
        setTextStyleByViewId(context, view, weather_today_location_date_id, 1, 4);
    }

    private void styleFutureTemperatures(Context context, View view) {
        Context mContext = view.getContext();
        int weather_future_container_id = ResourceManager.getResIdByName(mContext, "weather_future_container");
        int weather_future_title_id = ResourceManager.getResIdByName(mContext, "weather_future_title");
        // The lambda captures the passed context, so every forecast child is styled with it, while
        // IDs still come from each child's own context.
        styleAllChildViewInLayout(view, weather_future_container_id, childView -> styleFutureItem(context, childView));
        // The title sits outside the repeated children, so it is styled once, after them.
        setTextStyleByViewId(context, view, weather_future_title_id, 0, 4);
    }

    private void styleFutureItem(Context context, View view) {
        // IDs are resolved again for every child, because this method runs once per item in the
        // container.
        Context mContext = view.getContext();
        int weather_future_icon_id = ResourceManager.getResIdByName(mContext, "weather_future_icon");
        int weather_future_date_id = ResourceManager.getResIdByName(mContext, "weather_future_date");
        int weather_future_low_temperature_id = ResourceManager.getResIdByName(mContext, "weather_future_low_temperature");
        int weather_future_low_temperature_unit_id = ResourceManager.getResIdByName(mContext, "weather_future_low_temperature_unit");
        int weather_future_high_temperature_id = ResourceManager.getResIdByName(mContext, "weather_future_high_temperature");
        int weather_future_high_temperature_unit_id = ResourceManager.getResIdByName(mContext, "weather_future_high_temperature_unit");
        styleIcon(context, view, weather_future_icon_id);
        // Every text in a forecast item gets the same values, 1 and 4, unlike the mixed values in
        // today's block.
        setTextStyleByViewId(context, view, weather_future_date_id, 1, 4);
        setTextStyleByViewId(context, view, weather_future_low_temperature_id, 1, 4);
        setTextStyleByViewId(context, view, weather_future_low_temperature_unit_id, 1, 4);
        setTextStyleByViewId(context, view, weather_future_high_temperature_id, 1, 4);
        setTextStyleByViewId(context, view, weather_future_high_temperature_unit_id, 1, 4);
    }

    private void styleIcon(Context context, View view, int weatherIconId) {
        View child = view.findViewById(weatherIconId);
        if (child instanceof ImageView) {
            CardStyleResHelper.configureIconGridSize(context, (ImageView) child, true);
        }
        // This call runs even when the child is missing or is not an ImageView; only the sizing
        // step is guarded.
        setImageAlphaColor(context, view, weatherIconId, 217, 204);
    }
}
