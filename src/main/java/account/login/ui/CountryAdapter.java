/*
 * RecyclerView adapter for the country list. Each row shows the display name and, unless hideCode
 * is set, the +code; the radio button reflects the row's isSelected flag. Clicking either the row
 * or the radio button passes its Country to the attached listener. selectCountry marks rows by
 * code and name and remembers the choice as a code#name string; setCountries copies a new list and
 * reapplies the selection before redrawing. Rows are changed in place, so the selection lives in
 * the Country objects themselves.
 */
package account.login.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.model.data.CountryData;

import app.util.CommonUtils;

import java.util.ArrayList;

public class CountryAdapter extends RecyclerView.Adapter {
    public ArrayList<CountryData.Country> countries;
    public Context context;
    public OnCountrySelectedListener listener;
    public BidiFormatter bidiFormatter;
    /**
     * When true, rows hide the code view but keep its space, because INVISIBLE is used.
     */
    public boolean hideCode = false;
    /**
     * Last requested selection in code#name form; setCountries falls back to it when no incoming
     * row is flagged.
     */
    public String selectedCc;

    public interface OnCountrySelectedListener {

    }

    public CountryAdapter(Context context, ArrayList<CountryData.Country> countries) {
        this.context = context;
        this.countries = countries;
        this.bidiFormatter = BidiFormatter.getInstance();
    }

    public void selectCountry(String cc, String name) {
        // With both code and name empty nothing changes, and the existing isSelected flags stay.
        if(!TextUtils.isEmpty(cc) || !TextUtils.isEmpty(name)) {
            selectedCc = CommonUtils.concat(cc, "#", name);
            if(!TextUtils.isEmpty(cc) ){
                for(int i = 0; i < countries.size(); i++) {
                    // Codes shared by several countries also need a matching name
                    if("1".equals(cc) || "7".equals(cc)) {
                        countries.get(i).isSelected = cc.equals(countries.get(i).code) && (TextUtils.equals(name, countries.get(i).displayName) || TextUtils.equals(name, countries.get(i).country));
                    } else {
                        countries.get(i).isSelected = cc.equals(countries.get(i).code);
                    }
                }
            } else if (name != null) {
                String nameEn = CountryData.getEnName(context, name, countries);
                if (!TextUtils.isEmpty(nameEn)) {
                    name = nameEn;
                }
                for (int i = 0; i < countries.size(); i++) {
                    countries.get(i).isSelected = name.equals(countries.get(i).country);
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setCountries(ArrayList<CountryData.Country> list) {
        // The adapter keeps its own ArrayList, so later additions or removals in the caller's list
        // do not reach it; list must be non-null.
        countries = new ArrayList<>();
        countries.addAll(list);
        String selectedCodeCountry = null;
        if(countries != null) {
            for(int i = 0; i < countries.size(); i++) {
                // A row already flagged in the incoming list wins over the remembered selectedCc.
                if(countries.get(i).isSelected) {
                    selectedCodeCountry = countries.get(i).code + "#" + countries.get(i).country;
                    break;
                }
            }
        }
        if (selectedCodeCountry == null) {
            selectedCodeCountry = this.selectedCc;
        }
        CommonUtils.logDebugConcat("setCountries selectedCc = ", selectedCodeCountry, "com.palm.id.log");
        if(selectedCodeCountry != null) {
            // Example: "44#" splits to one part and does not start with #, so selectCountry("44",
            // "") runs; "#X" splits to "" and "X", so selectCountry("", "X") matches by name.
            String[] splitCountry = selectedCodeCountry.split("#");
            if (splitCountry.length == 2) {
                selectCountry(splitCountry[0], splitCountry[1]);
            } else if (splitCountry.length == 1) {
                if (selectedCodeCountry.startsWith("#")) {
                    selectCountry("", splitCountry[0]);
                } else {
                    selectCountry(splitCountry[0], "");
                }
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return countries != null ? countries.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CountryViewHolder viewHolder = ((CountryViewHolder) holder);
        CountryData.Country country = countries.get(position);
        viewHolder.nameView.setText(country.displayName);
        if (this.hideCode) {
            viewHolder.codeView.setVisibility(View.INVISIBLE);
        } else {
            // Wrapping as left-to-right keeps the plus sign before the digits in right-to-left
            // layouts.
            viewHolder.codeView.setText(this.bidiFormatter.unicodeWrap(
                    CommonUtils.newBuilderWithString("+").append(country.code).toString(),
                    TextDirectionHeuristics.LTR));
            viewHolder.codeView.setVisibility(View.VISIBLE);
        }

        if(country.isSelected) {
            viewHolder.radioButton.setChecked(true);
        } else {
            viewHolder.radioButton.setChecked(false);
        }

        // Listeners are created on every bind, so each points at the Country now shown in this
        // reused holder.
        viewHolder.radioButton.setOnClickListener(new CountryClickListener(this, country));
        viewHolder.itemView.setOnClickListener(new CountryItemClickListener(this, country));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CountryViewHolder(
                LayoutInflater.from(this.context).inflate(com.transsion.itel.launcher.R.layout.xn_item_country, viewGroup, false));
    }

    public static class CountryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView codeView;
        public RadioButton radioButton;
        public CountryViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            codeView = itemView.findViewById(R.id.code);
            radioButton = itemView.findViewById(androidx.appcompat.R.id.radio);
            RelativeLayout rly = itemView.findViewById(com.bumptech.glide.R.id.content);
        }
    }

}
