/*
 * Fills a country name and dialing code pair on screens whose layout holds the country row, and
 * lets the user change it through a picker. A subclass calls initViews after setting its content
 * view. A stored choice is shown as it is; otherwise detectCountry matches the SIM's mobile
 * country code, or failing that the default locale, against a table read from an asset. Tapping
 * the row starts the picker; a returned code that differs from the stored one is saved and shown,
 * and onCountrySelected is called. A granted phone-state permission reruns detection when nothing
 * is stored.
 */
package com.transsion.tudcui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.tudcui.TudcResourceIds;
import com.transsion.tudcui.activity.login.phonesel.PinnedSectionListActivity;
import com.transsion.tudcui.utils.TudcPrefs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CountryActivity extends BaseActivity {
    private RelativeLayout countryLayout;
    private TextView countryText;
    private TextView countryCodeText;
    /**
     * Built by loadMccData: one maps the mobile country code to "country|code" text, the other
     * maps the country name to its code; both are null until that method first runs.
     */
    private HashMap<String, String> mccCountryMap;
    private HashMap<String, String> countryCodeMap;

    /**
     * Called only after the picker returns a code different from the stored one, once the views
     * and preferences hold the new pair.
     */
    protected abstract void onCountrySelected(String country, String countryCode);

    private void detectCountry() {
        String countryMcc = DeviceInfo.getIMSI();
        Log.d("CountryActivity", "CountryIMSI: imsi present = " + (countryMcc != null && countryMcc.length() > 0));
        // Loaded before branching because both lookups read the maps.
        loadMccData();
        if (countryMcc != null && countryMcc.length() > 0) {
            // The first three digits of an IMSI are the mobile country code.
            countryMcc = countryMcc.substring(0, 3);
            // Map keys are unique, so at most one entry matches this scan.
            Iterator<Map.Entry<String, String>> it = mccCountryMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (countryMcc.equals(entry.getKey().toString())) {
                    String value = entry.getValue().toString();
                    // Splits at the first "|": "A|12" gives country "A" and code "12".
                    int position = value.indexOf("|");
                    String country = value.substring(0, position);
                    String code = value.substring(position + 1);
                    countryText.setText(country);
                    countryCodeText.setText(code);
                    // 用于保存自动匹配后的国籍码以及国籍
                    TudcPrefs.saveCountry(this, country);
                    TudcPrefs.saveCountryCode(this, code);
                }
            }
        } else {
            Locale locale = Locale.getDefault();
            // English display names are used so they can match the table's country names; "Name
            // (Extra)" is cut to "Name".
            String country = locale.getDisplayCountry(Locale.US);
            if (country.contains("(")) {
                country = country.split("\\(")[0].trim();
            }
            if ("russia".equalsIgnoreCase(country)) {
                country = "Russian Federation";
            }
            // With no table entry, the views and stored values stay unchanged.
            String code = countryCodeMap.get(country);
            if (code != null) {
                countryText.setText(country);
                countryCodeText.setText(code);
                // 用于保存自动匹配后的国籍码以及国籍
                TudcPrefs.saveCountry(this, country);
                TudcPrefs.saveCountryCode(this, code);
            }
        }
    }

    /**
     * Reads the whole mcc2mnc.txt asset in 4 KiB chunks and decodes it with the default charset
     * (UTF-8 on Android). It parses the text as a JSON array of objects with mcc, cn and pcc
     * fields. Each successful call replaces both maps, and any failure is only logged.
     */
    public void loadMccData() {
        AssetManager assetManager = getAssets();
        try {
            InputStream inputStream = assetManager.open("mcc2mnc.txt");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte buf[] = new byte[4 * 1024];
            int len = -1;
            while ((len = inputStream.read(buf, 0, buf.length)) > 0) {
                baos.write(buf, 0, len);
            }
            String jsonList = new String(baos.toByteArray());
            mccCountryMap = new HashMap<>();
            countryCodeMap = new HashMap<>();
            JSONArray array = new JSONArray(jsonList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Missing fields become empty strings; for a repeated mcc or country, the later
                // entry wins.
                String country = object.optString("cn", "");
                String code = object.optString("pcc", "");
                String key = object.optString("mcc", "");
                mccCountryMap.put(key, country + "|" + code);
                countryCodeMap.put(country, code);
            }
        } catch (Exception e) {
            Log.e("CountryActivity", "generateData: e = " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Needs the layout set first, since the views are looked up here; a stored country takes
     * precedence over detection.
     */
    protected void initViews() {
        countryLayout = (RelativeLayout) findViewById(TudcResourceIds.country_and_contryCode);  // country
        countryText = (TextView) findViewById(TudcResourceIds.login_country);    //国籍
        countryCodeText = (TextView) findViewById(TudcResourceIds.login_countryCode); //国籍码

        // International code
        countryLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),
                        PinnedSectionListActivity.class);
                // Request code 2 is the one onActivityResult accepts.
                startActivityForResult(intent, 2);
            }
        });

        if (!TudcPrefs.hasSavedCountry(this)) {
            detectCountry();
        } else {
            countryText.setText(TudcPrefs.getCountry(this));
            countryCodeText.setText(TudcPrefs.getCountryCode(this));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked: detection reruns whenever phone-state access is granted
        // and no country is stored.
        if (ContextCompat.checkSelfPermission(CoreUtil.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (!TudcPrefs.hasSavedCountry(this)) {
                detectCountry();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 2) {
            String country = data.getStringExtra("country");
            String countryCode = data.getStringExtra("countryCode");
            String existCode = TudcPrefs.getCountryCode(getApplicationContext());
            // Picking the code already stored leaves everything unchanged, including the password
            // field, and the hook is not called.
            if (!existCode.equals(countryCode)) {
                TudcPrefs.saveCountry(getApplicationContext(), country);
                TudcPrefs.saveCountryCode(getApplicationContext(), countryCode);
                if (country != null) {
                    countryText.setText(country);
                    countryCodeText.setText(countryCode);

                    // clear pwd data.
                    EditText etPassword = (EditText) findViewById(TudcResourceIds.et_password);
                    if (null != etPassword) {
                        etPassword.setText("");
                    }

                    onCountrySelected(country, countryCode);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
