/*
 * Stores chosen cities in a SQLite file named city.db and reads them back as a sectioned list.
 * saveSelectedCity inserts one row per city with a one-character page key. getAllCities reads
 * every row sorted by page and builds header and city entries, plus index maps a list screen can
 * use to jump to a page. Each call opens the database by its full path and closes it in finally,
 * so no connection is shared between calls.
 */
package com.android.launcher3.weather.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.systembar.ScreenUtils;
import com.transsion.launcher.LauncherLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CityDatabase {

    // city.db lives in the data directory when the flag is set, otherwise in the files directory
    public static String getDbPath(Context context) {
        String filePath;
        if (ScreenUtils.useDataDir) {
            filePath = context.getDataDir() + File.separator + "city.db";
        } else {
            filePath = context.getFilesDir() + File.separator + "city.db";
        }
        return filePath;
    }

    /**
     * The page column is the city name's first character, so "Paris" gives "P". An empty or null
     * name throws inside the try, so the error is logged and nothing is inserted. The caller
     * chooses the _id value.
     */
    public static void saveSelectedCity(Context context, SelectedCity city, int id) {
        final String dbPath = getDbPath(context);
        SQLiteDatabase database = null;
        try {
            database = context.openOrCreateDatabase(dbPath, Context.MODE_PRIVATE, null);
            if (database != null) {
                ContentValues values = new ContentValues();
                values.put("city", city.getCity());
                values.put("country", city.getCountry());
                values.put("code", city.getCode());
                values.put("_id", id);
                String page = city.getCity().substring(0, 1);
                values.put("page", page);
                database.insert("city", null, values);
            }
        } catch (Exception e) {
            LauncherLog.error("CityDB -- saveSelectCity error" + e);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Appends to the three caller-supplied collections without clearing them, and keeps whatever
     * was added before any exception. Example: three rows whose sorted pages are A, A, B give
     * [header A, city, city, header B, city]. That yields pages [A, B], pagePostions A→0 and B→3,
     * and pageLasts A→2 and B→4.
     */
    public static ArrayList<CityInfo> getAllCities(Context context, ArrayList<String> pages,
            HashMap<String, Integer> pagePostions, HashMap<String, Integer> pageLasts) {
        final String dbPath = getDbPath(context);
        ArrayList<CityInfo> cityInfos = new ArrayList<CityInfo>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = context.openOrCreateDatabase(dbPath, Context.MODE_PRIVATE, null);
            if (database != null) {
                String pageValue = "";
                // Query and sort by page, then by country
                cursor = database.rawQuery("SELECT * from city order by page asc, country asc", null);
                if (cursor != null) {
                    // position always equals the current size of cityInfos, which is the index the
                    // next entry will take.
                    int position = 0;
                    while (cursor.moveToNext()) {
                        String city = cursor.getString(cursor.getColumnIndex("city"));
                        String country = cursor.getString(cursor.getColumnIndex("country"));
                        String code = cursor.getString(cursor.getColumnIndex("code"));
                        String page = cursor.getString(cursor.getColumnIndex("page"));

                        // A header starts whenever the page differs from the previous row's page.
                        // Rows are sorted by page, so each page gets a single header and a single
                        // entry in pages.
                        if (!pageValue.equals(page)) {
                            CityInfo headerInfo = new CityInfo();
                            headerInfo.setType(0);
                            headerInfo.setPage(page);
                            cityInfos.add(headerInfo);
                            pages.add(page);
                            pagePostions.put(page, position);
                            if (!TextUtils.isEmpty(pageValue)) {
                                // The previous page's last city sits just before this new header,
                                // hence position - 1.
                                pageLasts.put(pageValue, position - 1);
                            }
                            position++;
                            pageValue = page;
                        }

                        CityInfo cityInfo = new CityInfo();
                        cityInfo.setType(1);
                        cityInfo.setCityName(city);
                        cityInfo.setCountry(country);
                        cityInfo.setPageUnused(page);
                        cityInfo.setCode(code);
                        cityInfos.add(cityInfo);
                        position++;
                    }
                    // Records the last page's end. With no rows, pageValue keeps its empty
                    // starting value, so pageLasts gets the empty key mapped to -1.
                    pageLasts.put(pageValue, position - 1);
                }
            }
        } catch (Exception e) {
            LauncherLog.error("CityDB -- getAllCity error" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return cityInfos;
    }
}
