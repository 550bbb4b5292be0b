package com.transsion.theme.data.presenter;

import java.util.ArrayList;

/**
 * The presenter of a theme kept on the device: it has nothing to recommend.
 */
public class LocalThemePresenter extends BasePresenterImpl {

    @Override
    public void onListLoaded(String tag, ArrayList<String> excludedNames, int count) {
    }

    @Override
    public void onListFailed(String author, ArrayList<String> excludedNames, int count) {
    }
}
