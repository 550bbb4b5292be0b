/*
 * Builds the theme settings list from preference values and shows the religion picker dialog.
 * onCreateView reads the theme-update flag and the stored religion index, then makes four rows
 * whose type numbers tell ThemeSettingsAdapter how to draw each one. The static helpers take the
 * fragment as a parameter so listener objects can open the religion dialog and rename the religion
 * row after a choice. The open dialog is kept in a field so onDestroyView can dismiss it.
 */
package com.transsion.theme.local.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.diy.ui.ThemeInfo;
import com.transsion.theme.diy.ui.ThemeSettingsAdapter;

import com.transsion.theme.common.dialog.PromptAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment {
    private RecyclerView listView;
    private PromptAlertDialog dialog;
    private ThemeSettingsAdapter settingsAdapter;
    /**
     * Set to the stored religion index each time the religion dialog opens, and used as its
     * preselected entry.
     */
    int religionId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.theme_setting_fragment_layout, container, false);
        this.listView = (RecyclerView) contentView.findViewById(R.id.theme_setting_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.listView.setLayoutManager(layoutManager);
        // Theme updates count as accepted when no preference has been stored yet.
        boolean current=(boolean)ThemeUtils.getPreferenceValue(this.getActivity(), "xTheme_pref","isAcceptThemeUpdate", true);
        // This local religion index is used only to label the row; the field of the same name is
        // filled by showReligionDialog.
        int religionId=(int)ThemeUtils.getPreferenceValue(this.getActivity(),"xTheme_pref","religion_id",DEFAULT_RELIGION_INDEX);
        ArrayList<ThemeInfo> itemInfos=new ArrayList<>();
        ThemeInfo autoUpdateItem=new ThemeInfo();
        // Type 1 row: on/off switch for accepting theme updates, with current as its initial
        // state.
        autoUpdateItem.setType(1);
        autoUpdateItem.setPath(this.getResources().getString(R.string.accept_theme_update));
        autoUpdateItem.setUsing(current);
        autoUpdateItem.setSelection(new ThemeUpdateSwitchListener(this));
        itemInfos.add(autoUpdateItem);
        ThemeInfo sub=new ThemeInfo();
        // Type 3 row: the religion picker. Its name is the entry of R.array.religion_names at the
        // stored index, which must be within that array or the lookup throws.
        sub.setType(3);
        sub.setPath(this.getResources().getString(R.string.religion_names));
        sub.setName(this.getResources().getStringArray(R.array.religion_names)[religionId]);
        sub.setHolder(new SettingsActionListener(this));
        itemInfos.add(sub);
        ThemeInfo item=new ThemeInfo();
        // Type 2 row: user feedback, handled by FeedbackEmailListener.
        item.setType(2);
        item.setPath(this.getResources().getString(R.string.theme_user_feedback));
        item.setHolder(new FeedbackEmailListener(this));
        itemInfos.add(item);
        ThemeInfo version=new ThemeInfo();
        // Type 4 row: version text with no listener, made of the version label and a fixed version
        // number.
        version.setType(4);
        version.setPath(this.getResources().getString(R.string.current_theme_version)+" 3.4.04.06");
        itemInfos.add(version);
        this.settingsAdapter=new ThemeSettingsAdapter(this.getActivity(),itemInfos);
        listView.setAdapter(settingsAdapter);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the religion dialog if it is still open when the view goes away.
        if(this.dialog!=null && this.dialog.isShowing()){
            this.dialog.dismiss();
        }
    }

    static void showReligionDialog(SettingsFragment fragment){
        // Does nothing when the fragment is not attached to an activity.
        if(fragment.getActivity()!=null) {
            fragment.religionId=(int)ThemeUtils.getPreferenceValue(fragment.getActivity(),"xTheme_pref","religion_id",DEFAULT_RELIGION_INDEX);
            PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(fragment.getActivity(), 0);
            builder.setTitle(R.string.religion_names);
            // Preselects the stored entry, for example index 0 (the default) checks the first name
            // in the list.
            builder.setSingleChoiceItems(fragment.getResources().getStringArray(R.array.religion_names), fragment.religionId,new ChoiceClickListener(fragment));
            builder.setPositiveButton(android.R.string.ok, new ReligionSaveListener(fragment));
            builder.setNegativeButton(android.R.string.cancel, null);
            fragment.dialog=builder.create();
            fragment.dialog.show();
        }
    }

    /**
     * Renames only the first type 3 row to the array entry at index and redraws the list; index
     * must be a valid position in that array.
     */
    static void updateReligionName(SettingsFragment fragment,int index){
        List<ThemeInfo> infoList=fragment.settingsAdapter.getItems();
        for(ThemeInfo info:infoList){
            if(info.getType()== 3){//宗教项
                info.setName(fragment.getResources().getStringArray(R.array.religion_names)[index]);
                fragment.settingsAdapter.notifyDataSetChanged();//刷新列表
                break;
            }
        }
    }

    /**
     * 默认宗教索引
     */
    public static final int DEFAULT_RELIGION_INDEX=0;

}
