/*
 * Runs a search on every edit of the search box. The trimmed text goes to the view model, and the
 * box then mirrors the model's query. The clear button shows for any non-empty text. Blank input
 * resets the model; other input is passed on for text processing.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.android.launcher3.Utilities;

import app.launcher.util.AppHelper;

class SearchBoxTextWatcher implements TextWatcher {

  final SearchBoxView searchBox;

    SearchBoxTextWatcher(SearchBoxView view) {
        searchBox = view;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        searchBox.viewModel.search(searchBox.getContext(), s.toString().trim());
        searchBox.searchInput = searchBox.viewModel.query;
        // The check uses the untrimmed text, so whitespace-only input still shows the clear button
        // even though the model is reset below.
        searchBox.clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
            searchBox.viewModel.reset();
        } else {
            Context context = searchBox.getContext();
            // Only the exact untrimmed string matches; the length test is a cheap filter before
            // the comparison.
            if (s.length() > 8 && TextUtils.equals(s, "*#*#version")) {
                AppHelper.showToast(context, "ZeroScreen Version is: v5.0.15", Toast.LENGTH_LONG);
            }
            Utilities.processSearchText(s.toString(), searchBox.getContext());
        }
    }


    public void afterTextChanged(Editable s) {
    }

}
