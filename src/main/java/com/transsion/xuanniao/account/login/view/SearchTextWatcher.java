/*
 * Reacts to each edit of the country search field. It shows the clear icon only when the text
 * holds non-whitespace, and once the activity's adapter exists it refilters the countries and
 * updates the empty view, the same way showCountries does.
 */
package com.transsion.xuanniao.account.login.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.model.data.CountryData;

import java.util.ArrayList;

public class SearchTextWatcher implements TextWatcher {

    public final CountrySelectActivity activity;
    public final ImageView clearButton;

    public SearchTextWatcher(CountrySelectActivity activity,
                             ImageView clearButton) {
        this.activity = activity;
        this.clearButton = clearButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Text made only of spaces counts as empty: "  " trims to length 0 and hides the clear
        // icon.
        if (count >= 0 && s.toString().trim().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }

        // Before the first showCountries call there is no adapter, so filtering is skipped;
        // showCountries applies the current text when the data arrives.
        if (activity.adapter!=null) {
            ArrayList<CountryData.Country> countries = activity.filterCountries(s.toString());
            activity.adapter.setCountries(countries);
            // A null result, meaning no data, shows the empty view just as an empty match list
            // does.
            boolean isEmptyList = countries==null || countries.isEmpty();
            activity.findViewById(R.id.emptyL).setVisibility(isEmptyList ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
