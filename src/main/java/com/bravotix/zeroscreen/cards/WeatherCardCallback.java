package com.bravotix.zeroscreen.cards;

import app.card.WeatherDataModel;

/**
 * The weather card that waits for the weather model's location fix (WeatherDataModel.initLocation).
 */
public class WeatherCardCallback implements WeatherDataModel.WeatherRefreshCallback {
    public final WeatherCardView weatherCardView;

    public WeatherCardCallback(WeatherCardView weatherCardView) {
        this.weatherCardView = weatherCardView;
    }
}
