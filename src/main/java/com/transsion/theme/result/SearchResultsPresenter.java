/*
 * Runs paged online resource searches and reports the parsed results or an error to a weakly held
 * SearchResultsView. The constructor stamps the presenter with a page id made from the current
 * time in milliseconds, and every search request carries that id. loadMore cancels requests tagged
 * with the search URL plus that id. destroy clears the view and cancels requests tagged with the
 * bare search URL.
 */
package com.transsion.theme.result;

import android.content.Context;

import com.transsion.theme.common.utils.HttpUtils;
import com.transsion.theme.parser.DataListener;
import com.transsion.theme.parser.ServerManager;
import com.transsion.theme.parser.ThemeDataParser;
import app.http.client.AppHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SearchResultsPresenter implements SearchResultsContract {

    /**
     * Weak, so a pending response never keeps the view alive; getView returns null once it is gone
     * or after destroy.
     */
    private WeakReference<SearchResultsView> view;
    private ServerManager repository;
    private String page_id;

    public SearchResultsPresenter(SearchResultsView view, Context context) {
        this.view = new WeakReference<>(view);
        this.repository = new ServerManager(context);
        // The decimal string of the creation time in milliseconds gives each presenter its own
        // request tag suffix.
        this.page_id = "" + System.currentTimeMillis();
    }

    @Override
    public void destroy() {
        if(view != null) {
            view.clear();
            view = null;
        }
        AppHolder.getInstance().cancelByTag(HttpUtils.getSearchResourceUrl());
    }

    // cancels the pending search request tagged with this presenter's page id
    @Override
    public void loadMore() {
        AppHolder.getInstance().cancelByTag(HttpUtils.getSearchResourceUrl() + page_id);
    }

    @Override
    public void search(final String category, final String text, final int page, final int size) {
        DataListener listener = new DataListener() {
            @Override
            public void onTotal(int total) {
                // A callback through onTotal is reported to the view as a search error rather than
                // as a count.
                if(getView() != null) {
                    getView().showError();
                }
            }

            @Override
            public void onDescription(String json_result) {
                // A new parser is created per response because total and page count are read from
                // it after parsing.
                ThemeDataParser parser = new ThemeDataParser();
                ArrayList<SearchResultItem> items = parser.parseSearchResources(json_result);
                if(getView() != null) {
                    getView().showResults(items, parser.getTotal(), parser.getPageCount());
                }
            }
        };
        if(repository != null) {
            // page_id goes with the request so it can be cancelled through loadMore's tag.
            repository.querySearchResourceList(category, text, page, size, page_id, listener);
        }
    }

    public SearchResultsView getView() {
        SearchResultsView mView = null;
        if(view != null) {
            mView = view.get();
        }
        return mView;
    }
}
