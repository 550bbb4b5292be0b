/*
 * Receives a city search's outcome: the parsed cities, or a failure.
 */
package com.android.launcher3.weather.model;

import java.util.ArrayList;

public interface CityListCallback {
    public void onCitiesLoaded(ArrayList<SelectedCity> cities);

    public void onFailure();
}
