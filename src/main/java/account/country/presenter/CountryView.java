/*
 * Lets the country presenter hand a loaded country list to its screen for display.
 */
package account.country.presenter;

import com.transsion.xuanniao.account.model.data.CountryData;

import app.mvp.BaseView;

import java.util.ArrayList;

public interface CountryView extends BaseView {

    void showCountries(ArrayList<CountryData.Country> countries);

}
