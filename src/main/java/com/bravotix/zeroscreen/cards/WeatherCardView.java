/*
 * Weather card whose only work is inflating weather_card_view into itself; its lifecycle,
 * preference, dialog and permission callbacks all have empty bodies. Its single-context and model
 * constructors both end in the base constructor that takes a numeric argument, and the attribute
 * constructors go straight to the matching base ones.
 */
package com.bravotix.zeroscreen.cards;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.bravotix.zeroscreen.base.BaseCardView;
import com.bravotix.zeroscreen.base.BaseDataModel;

import com.transsion.itel.launcher.R;
public class WeatherCardView extends BaseCardView implements ICardAction {

    public WeatherCardView(Context context) {
        super(context, 1005);
    }

    public WeatherCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Chains to the single-context constructor; the model argument is not stored or used.
     */
    public WeatherCardView(Context context, BaseDataModel model) {
        this(context);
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
    public void onShow() {

    }

    @Override
    public void cancelDialog() {

    }

    /**
     * Returns a constant false, so callers always treat the weather data version as current.
     */
    public boolean isOldWeatherDataVersion() {
        return false;
    }

    @Override
    public void onLoadSpChangeData(String key) {

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfirmClick(String tag) {

    }

    @Override
    public void onCancelClick(String tag) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void initView() {
        // Inflates with the card as root, so the layout becomes the card's child.
        View.inflate(mContext, R.layout.weather_card_view, this);
    }

    /** The weather model has a location fix: the card refreshes. */
    public void onLocationLoaded() {
        // Routes through onRefresh, so any refresh work placed there also runs on each location
        // fix.
        onRefresh();
    }
}
