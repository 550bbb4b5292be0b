/*
 * Inflates a fixed hint layout without attaching it and adds no state or behaviour of its own.
 */
package com.transsion.theme.search.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.itel.launcher.R;

public class HintFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hint, container, false);
    }
}
