/*
 * Shows a searchable list of countries for the user to pick from. onCreate binds a
 * CountryPresenter to this activity as its view, asks the presenter's repository to load country
 * data, and puts a search field in the action bar. Each time showCountries runs, it builds the
 * list from presenter.getCountries(), filtered by the current search text, rather than from its
 * argument. The list and adapter are created on the first call and only refilled on later calls.
 * SearchTextWatcher calls the same filterCountries on every edit. The intent extras "notShowCode",
 * "countryCode" and "countryName" choose the hint, whether codes are hidden and which entry is
 * preselected.
 */
package com.transsion.xuanniao.account.login.view;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.model.data.CountryData;

import account.country.presenter.CountryListCallback;
import account.country.presenter.CountryPresenter;
import account.country.presenter.CountryView;
import account.login.ui.CountryAdapter;
import account.login.ui.CountrySelectListener;
import account.login.ui.CountryScrollRunnable;
import app.account.data.CountryDataProvider;
import app.account.data.CountryDataLoader;
import app.overscroll.ListViewHelper;

import java.util.ArrayList;

public class CountrySelectActivity extends BaseActivity implements CountryView {

    /**
     * Stays null until the first showCountries call; SearchTextWatcher checks it so edits made
     * before the data arrives do not filter anything.
     */
    public CountryAdapter adapter;
    public CountryPresenter presenter;
    /**
     * Set in onCreate and read by ClearSearchListener and showCountries, so it must exist before
     * either one runs.
     */
    public AutoCompleteTextView searchInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_activity_country_select);

        presenter = new CountryPresenter();
        // The view link is set before loading starts so a load callback can reach this activity;
        // onDestroy clears it again.
        presenter.view = this;

        CountryDataProvider dataProvider = presenter.countryRepo;
        CountrySelectActivity activity = presenter.getActivity();
        CountryListCallback callback = new CountryListCallback(presenter, presenter.getActivity(), CountryData.class);
        dataProvider.loadCountryData(activity, callback);

        // The second argument is the mask: only the custom view is switched on, and the title and
        // home icon are switched off.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        getActionBar().setCustomView(R.layout.os_actionbar_title_search_layout);

        // This lookup only works after setCustomView, because the search field lives inside that
        // custom layout.
        searchInput = getActionBar().getCustomView().findViewById(R.id.text_search);
        ImageView search = getActionBar().getCustomView().findViewById(R.id.img_search_icon);
        if (search != null) {
            search.setImageResource(R.drawable.xn_icon_search);
        }
        ImageView clearSearch = getActionBar().getCustomView().findViewById(R.id.img_delete_all);
        // When codes are hidden, the hint drops the code wording; both the hint and the adapter
        // read the same "notShowCode" extra.
        if (getIntent().getBooleanExtra("notShowCode", false)) {
            searchInput.setHint(getString(R.string.xn_country_region_hint));
        } else {
            searchInput.setHint(getString(R.string.xn_country_hint));
        }
        // valueOf("END") resolves to TruncateAt.END, so long queries are cut off with an ellipsis
        // at the end.
        searchInput.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        // The watcher gets the clear icon so it can show the icon only while the field holds
        // non-blank text.
        searchInput.addTextChangedListener(new SearchTextWatcher(this, clearSearch));
        clearSearch.setOnClickListener(new ClearSearchListener(this));

    }

    @Override
    public void showCountries(ArrayList<CountryData.Country> countries) {

        // The current search text is reapplied here, so data that arrives after the user has typed
        // is still shown filtered. The result is null while the presenter has no countries.
        ArrayList<CountryData.Country> allCountries = filterCountries(searchInput.getEditableText().toString());

        // The RecyclerView is set up only once; later deliveries just swap the adapter's list.
        if (adapter == null) {
            RecyclerView recyclerView = findViewById(R.id.listView2);
            adapter = new CountryAdapter(this, allCountries);
            boolean hideCode = getIntent().getBooleanExtra("notShowCode", false);
            adapter.hideCode = hideCode;
            String countryCode = getIntent().getStringExtra("countryCode");
            String countryName = getIntent().getStringExtra("countryName");
            // Marks the entry the caller passed in as already chosen.
            adapter.selectCountry(countryCode, countryName);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            adapter.listener = new CountrySelectListener(this);

            // CountryScrollRunnable is posted to run 50 ms later instead of running right away.
            recyclerView.postDelayed(new CountryScrollRunnable(this, recyclerView), 50);
            ListViewHelper.setUpOverScroll(recyclerView, 0);
        } else {
            adapter.setCountries(allCountries);
        }

        // The empty view covers both cases: no data yet, and a query that matches nothing.
        boolean isEmptyList = allCountries==null || allCountries.isEmpty();
        findViewById(R.id.emptyL).setVisibility(isEmptyList ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            // Detaching the view keeps later presenter callbacks from reaching a destroyed
            // activity.
            presenter.view = null;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes the screen, and the event is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns null when the presenter has no list, and the presenter's own list when the query is
     * empty. Otherwise it returns a new list of entries whose displayName, country or code
     * contains the query as a case-insensitive substring. For example, "ind" matches a displayName
     * of "India" because both sides are lowercased. The query is not trimmed, so a leading space
     * stays part of the search.
     */
    public final ArrayList<CountryData.Country> filterCountries(String name) {

        // Built before the null check; it is returned only on the filtering path.
        final ArrayList<CountryData.Country> countries = new ArrayList<>();

        if (presenter.getCountries() == null) {
            return null;
        }

        if (TextUtils.isEmpty(name)) {
            return presenter.getCountries();
        } else {
            for (CountryData.Country country : presenter.getCountries()) {
                if (country.displayName.toLowerCase().contains(name.toLowerCase())
                        || country.country.toLowerCase().contains(name.toLowerCase())
                        || country.code.toLowerCase().contains(name.toLowerCase())
                ) {
                    countries.add(country);
                }
            }
        }

        return countries;
    }

    /**
     * The activity itself serves as the Context that CountryView asks for.
     */
    @Override
    public Context getContext() {
        return this;
    }

}
