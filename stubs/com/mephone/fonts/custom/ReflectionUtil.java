/*
 * Stand-in for the font app's entry class. The theme store hosts the font app (the package in
 * FontPluginConfig.fontPackageName) by loading this class through that package's class loader and
 * adding the views it hands out; the font app itself can't be had. This plain stand-in lists the
 * fonts it holds; a tap applies one, which it keeps in its own preferences ("applied").
 */
package com.mephone.fonts.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class ReflectionUtil {
    /** The fonts the stand-in holds, by the name the system knows them under. */
    public static final String[] FONTS = {"sans-serif", "serif", "monospace"};

    private final Context context;
    private final SharedPreferences prefs;
    private ArrayAdapter<String> adapter;

    public ReflectionUtil(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("font_app", Context.MODE_PRIVATE);
    }

    /** The fonts on the device, each applied by a tap. */
    public View getLocalView() {
        return fontList();
    }

    /** The font store's list; the stand-in offers the same fonts. */
    public View getOnLineView() {
        return fontList();
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private View fontList() {
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, FONTS) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((android.widget.TextView) view).setTypeface(Typeface.create(FONTS[position], Typeface.NORMAL));
                return view;
            }
        };
        list.setAdapter(adapter);
        String applied = prefs.getString("applied", FONTS[0]);
        for (int i = 0; i < FONTS.length; i++) {
            if (FONTS[i].equals(applied)) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener((parent, view, position, id) ->
                prefs.edit().putString("applied", FONTS[position]).apply());
        return list;
    }
}
