package com.transsion.xuanniao.account.model.data;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.transsion.itel.launcher.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

/**
 * The country list of the phone number inputs: each country's calling code, English name and
 * name in the user's language. The server's list is cached; until there is one, the list is made
 * from the calling codes that ship in res/raw/xn_country_codes.json (region to code).
 */
public class CountryData implements Serializable {

    public ArrayList<Country> countries;
    /** When the list was fetched, and how long it stays valid, in milliseconds. */
    public long baseTime;
    public long validity;

    public static class Country implements Serializable {
        /** The calling code without "+", e.g. "86". */
        public String code;
        /** The English name. */
        public String country;
        public String displayName;
        /** The language the list was fetched in; the cached list is kept under it. */
        public String language;
        public boolean isSelected;
    }

    public static CountryData makeCountryData(Context context) {
        CountryData data = new CountryData();
        data.countries = new ArrayList<>();
        try (InputStream in = context.getResources().openRawResource(R.raw.xn_country_codes)) {
            byte[] bytes = new byte[in.available()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            JSONObject codes = new JSONObject(new String(bytes, 0, n, StandardCharsets.UTF_8));
            Iterator<String> regions = codes.keys();
            while (regions.hasNext()) {
                String region = regions.next();
                Locale locale = new Locale("", region);
                Country country = new Country();
                country.code = codes.getString(region);
                country.country = locale.getDisplayCountry(Locale.ENGLISH);
                country.displayName = locale.getDisplayCountry();
                data.countries.add(country);
            }
        } catch (Exception e) {
            return data;
        }
        Collections.sort(data.countries, (a, b) -> a.displayName.compareToIgnoreCase(b.displayName));
        return data;
    }

    /** The calling code of the country the phone is in (SIM, then network, then locale), or "". */
    public static String getCountryCode(Context context, ArrayList<Country> countries) {
        String region = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            region = tm.getSimCountryIso();
            if (TextUtils.isEmpty(region)) {
                region = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        if (TextUtils.isEmpty(region) || countries == null) {
            return "";
        }
        String name = new Locale("", region.toUpperCase(Locale.ROOT)).getDisplayCountry(Locale.ENGLISH);
        for (Country country : countries) {
            if (name.equals(country.country)) {
                return country.code;
            }
        }
        return "";
    }

    /** The calling code of the country with this English or local name, or "". */
    public static String getCode(Context context, String name, ArrayList<Country> countries) {
        Country country = find(name, countries);
        return country != null ? country.code : "";
    }

    /** The English name of the country with this English or local name, or "". */
    public static String getEnName(Context context, String name, ArrayList<Country> countries) {
        Country country = find(name, countries);
        return country != null ? country.country : "";
    }

    private static Country find(String name, ArrayList<Country> countries) {
        if (TextUtils.isEmpty(name) || countries == null) {
            return null;
        }
        for (Country country : countries) {
            if (name.equals(country.country) || name.equals(country.displayName)) {
                return country;
            }
        }
        return null;
    }
}
