/*
 * Learns which app tends to be opened next and recommends apps, using two SQLite tables: appTable
 * logs each opened app with its open time, and modelTable stores serialized count lists keyed by a
 * string token. getRecommendations calls monitorAndRespond, which refreshes state from the log
 * when needed, records the new transition with updateModel, ranks candidates with predictionModel,
 * then logs the open. The fields previousApp, lastApp and lastTime carry the last two opens
 * between calls, and currentTime must be set before checkModelAvailability runs. Tokens share one
 * column: an app name holds that app's follower counts, "a_b" holds a pair's follower counts, "0"
 * to "23" hold per-hour counts, and "appFreToken" holds overall counts.
 */
package com.welrovan.nagetiveScreenRecommend;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NSRModel {
    /**
     * The methods below each fetch a database from this helper and close it before returning, so
     * no handle is kept across calls.
     */
    private final NSRDatabaseHelper dbHelper;
    /**
     * previousApp and lastApp are the two most recent opens; with the app being opened they form
     * the three-app window that updateModel learns from, and while previousApp is null
     * monitorAndRespond returns an empty list.
     */
    private String previousApp;
    private String lastApp;
    /**
     * Open time of lastApp in milliseconds; its hour becomes the hour token under which the newly
     * opened app is counted.
     */
    private Long lastTime;

    /**
     * Open time of the oldest logged row, loaded by checkModelAvailability; once now minus this
     * exceeds timeLimits, the log is pruned and the model may be rebuilt.
     */
    private Long earliestAppTime;
    /**
     * Milliseconds, compared with differences of Date.getTime() values: 1728000000 ms is 20 days
     * of history before pruning is considered.
     */
    long timeLimits = 1728000000;
    /**
     * 864000000 ms is 10 days: rows older than now minus this are deleted during pruning, and the
     * first row within it starts the rebuilt model.
     */
    long timeLeave = 864000000;
    /**
     * Timestamp of the current call, set by monitorAndRespond before checkModelAvailability reads
     * it; it is null until the first call.
     */
    private Long currentTime;

    /**
     * Immutable pair of app name and count; lists of these, kept in descending count order, are
     * what modelTable stores. It implements Serializable because the lists pass through
     * ObjectOutputStream; a change to this class that alters its default serial form makes stored
     * blobs fail to read, and the readers then treat that token as absent.
     */
    private static class KeyValue<T1, T2> implements Serializable {
        private final T1 key;
        private final T2 value;

        KeyValue(T1 key, T2 value) {
            this.key = key;
            this.value = value;
        }

        T1 getKey() {
            return key;
        }

        T2 getValue() {
            return value;
        }
    }


    public NSRModel(Context context) {
        // Only the database name and version 1 are fixed here; the cursor factory passed to the
        // helper is null.
        dbHelper = new NSRDatabaseHelper(context, "NegetiveScreenRecommend", null, 1);
    }

    // 填充已有应用列表在这里
    private static final Set<String> appSet = new HashSet<>();
    static {
        // Package names in this set are skipped by the first pass of predictionModel, so they can
        // only be suggested when the second pass fills remaining slots; getRecommendations passes
        // this set in.
        appSet.add("com.gallery20");
        appSet.add("com.android.settings");
        appSet.add("com.transsion.camera");
        appSet.add("com.transsion.calculator");
        appSet.add("com.google.android.apps.messaging");
        appSet.add("com.android.vending");
        appSet.add("com.android.chrome");
        appSet.add("com.google.android.apps.photos");
        appSet.add("com.android.contacts");
        appSet.add("com.google.android.googlequicksearchbox");
        appSet.add("com.transsion.xoslauncher");
        appSet.add("com.transsion.deskclock");
        appSet.add("com.android.mms");
        appSet.add("com.transsion.hilauncher");
        appSet.add("com.transsion.filemanagerx");
        appSet.add("com.transsion.phoenix");
    }

    // 对哈希Map进行降序排序, 结果是一个<应用, 频率>的列表
    private List<KeyValue<String, Integer>> sortMapByValueDesc(Map<String, Integer> map) {
        // Copies entries into KeyValue pairs so the counts can be sorted and stored as an ordered
        // list. Example: {a=2, b=5, c=1} becomes [(b,5), (a,2), (c,1)]. Collections.sort is
        // stable, so equal counts keep the map's iteration order, which for a HashMap is
        // unspecified.
        List<KeyValue<String, Integer>> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            list.add(new KeyValue(entry.getKey(), entry.getValue()));
        }
        Collections.sort(list, new Comparator<KeyValue<String, Integer>>() {
            @Override
            public int compare(KeyValue<String, Integer> first, KeyValue<String, Integer> second) {
                // Returning second minus first puts larger counts first.
                return second.getValue() - first.getValue();
            }
        });
        return list;
    }

    /**
     * applist must hold three apps [earlier, previous, new]; the new app is counted as a follower
     * of the previous app, of the earlier_previous pair, in the hour token given by timelist, and
     * in the overall list. Each of the four lists is read, updated in memory and written back as a
     * whole row. The method does no length check of its own; recommendForNextApp checks the sizes
     * first.
     */
    @SuppressLint("Range")
    // 根据应用列表和时间列表更新模型参数, 但不涉及推荐, 相当于训练拟合
    private void updateModel(List<String> applist, Integer timelist) {
        String singleAppToken = applist.get(1);  // 取applist的第2个元素作为第一个 token（单应用token）
        String pairToken = applist.get(0) + "_" + applist.get(1);  // 取applist的第1-2个元素作为第一个 token（双应用token）
        String nextAppToken = applist.get(2);  // 取applist的第3个元素作为第二个 token（下一应用token）

        List<KeyValue<String, Integer>> pairMap = null;
        List<KeyValue<String, Integer>> singleMap = null;
        List<KeyValue<String, Integer>> powerList = null;
        List<KeyValue<String, Integer>> freqList = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();  // 获取可读的数据库对象，准备进行读取数据
        // One query fetches up to four rows: the pair, single and hour tokens are bound as
        // parameters and appFreToken is literal; rows are then told apart only by comparing the
        // token string.
        Cursor cursor = db.rawQuery("select * from modelTable where token = ? or token = ? or token = ? or token = 'appFreToken'",
                new String[]{pairToken, singleAppToken, timelist + ""});  // 从数据库中选择出要处理的应用和时段的频率记录

        // 遍历查询结果
        while(cursor.moveToNext()) {
            String nowToken = cursor.getString(cursor.getColumnIndex("token"));
            if(nowToken.equals(pairToken)) {
                byte[] bytes = cursor.getBlob(cursor.getColumnIndex("map"));
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                try {
                    ObjectInputStream readOBJ = new ObjectInputStream(bais);
                    pairMap = (List<KeyValue<String, Integer>>) readOBJ.readObject();
                    readOBJ.close();
                    bais.close();
                } catch (Exception e) {
                    // A blob that fails to deserialize is printed and the list stays null, so the
                    // code below starts that token over with a single count and overwrites the
                    // stored row.
                    e.printStackTrace();
                }
            }
            else if(nowToken.equals(singleAppToken)) {
                byte[] bytes = cursor.getBlob(cursor.getColumnIndex("map"));
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                try {
                    ObjectInputStream readOBJ = new ObjectInputStream(bais);
                    singleMap = (List<KeyValue<String, Integer>>) readOBJ.readObject();
                    readOBJ.close();
                    bais.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(nowToken.equals(timelist + "")) {
                byte[] bytes = cursor.getBlob(cursor.getColumnIndex("map"));
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                try {
                    ObjectInputStream readOBJ = new ObjectInputStream(bais);
                    powerList = (List<KeyValue<String, Integer>>) readOBJ.readObject();
                    readOBJ.close();
                    bais.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(nowToken.equals("appFreToken")) {
                byte[] bytes = cursor.getBlob(cursor.getColumnIndex("map"));
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                try {
                    ObjectInputStream readOBJ = new ObjectInputStream(bais);
                    freqList = (List<KeyValue<String, Integer>>) readOBJ.readObject();
                    readOBJ.close();
                    bais.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
        // Increment-and-bubble keeps the list sorted in descending order. Example: [(a,3), (b,2),
        // (c,2)] with next app c: c becomes 3, swaps past b since 3 > 2, stops at a since 3 is not
        // > 3, giving [(a,3), (c,3), (b,2)]. An app not found is appended at the end with 1, which
        // stays in order since stored counts are at least 1.
        if(powerList != null) {  // 如果数据库中的时段记录非空
            for(int i=0; i<powerList.size(); i++) {  // 遍历数据库里的时段记录
                if(powerList.get(i).getKey().equals(nextAppToken)) {  // 如果找到了时段信息匹配的记录
                    KeyValue<String, Integer> temp = powerList.get(i);  // 则取出该时段记录, 并用该时段目前的使用频率加1来更新新时段信息（这里最后添加使用频率了）
                    powerList.set(i, new KeyValue<String, Integer>(temp.getKey(), temp.getValue()+1));

                    for(int j=i; j>0; --j) {  // 进行插入排序（将新时段插入到降序排序中的位置）
                        if(powerList.get(j).getValue() > powerList.get(j-1).getValue()) {
                            KeyValue<String, Integer> tempValue = powerList.get(j);
                            powerList.set(j, powerList.get(j-1));
                            powerList.set(j-1, tempValue);
                        } else {
                            break;
                        }
                    }

                    break;
                }
                else if(i == powerList.size()-1) {  // 若找不到匹配,则将数据库时段记录中没有的应用更新进新时段信息
                    powerList.add(new KeyValue<>(nextAppToken, 1));
                    break;
                }
            }
            // A stored list that deserialized as empty makes the loop above run zero times, so
            // this adds the first entry.
            if(powerList.size() < 1) {  // 如果数据库中仍然没有足够的时段记录, 则更新时段信息
                powerList.add(new KeyValue<>(nextAppToken, 1));
            }
        }
        else {  // 如果数据库中的时段记录为空
            powerList = new ArrayList<>();
            powerList.add(new KeyValue<>(nextAppToken, 1));
        }

        // Same increment-and-bubble on the overall frequency list, so the new app's total grows by
        // one on every call.
        if(freqList != null) {
            for(int i=0; i<freqList.size(); i++) {
                if(freqList.get(i).getKey().equals(nextAppToken)) {
                    KeyValue<String, Integer> temp = freqList.get(i);
                    freqList.set(i, new KeyValue<String, Integer>(temp.getKey(), temp.getValue()+1));

                    for(int j=i; j>0; --j) {
                        if(freqList.get(j).getValue() > freqList.get(j-1).getValue()) {
                            KeyValue<String, Integer> tempValue = freqList.get(j);
                            freqList.set(j, freqList.get(j-1));
                            freqList.set(j-1, tempValue);
                        } else {
                            break;
                        }
                    }

                    break;
                }
                else if(i == freqList.size()-1) {
                    freqList.add(new KeyValue<>(nextAppToken, 1));
                    break;
                }
            }
            if(freqList.size() < 1) {
                freqList.add(new KeyValue<>(nextAppToken, 1));
            }
        }
        else {
            freqList = new ArrayList<>();
            freqList.add(new KeyValue<>(nextAppToken, 1));
        }

        // Same update on the list stored under the previous app's own name, counting how often the
        // new app followed it.
        if(singleMap != null) {  // 如果数据库中包含第一个要更新的应用名称,则遍历数据库
            for(int i=0; i<singleMap.size(); i++) {
                if(singleMap.get(i).getKey().equals(nextAppToken)) {  // 若当前应用有跟在另一应用后面打开, 则对该应用进行后续更新
                    KeyValue<String, Integer> temp = singleMap.get(i);  // 更新次数累加
                    singleMap.set(i, new KeyValue<String, Integer>(temp.getKey(), temp.getValue()+1));

                    for(int j=i; j>0; --j) {  // 降序排序重排
                        if(singleMap.get(j).getValue() > singleMap.get(j-1).getValue()) {
                            KeyValue<String, Integer> tempValue = singleMap.get(j);
                            singleMap.set(j, singleMap.get(j-1));
                            singleMap.set(j-1, tempValue);
                        } else {
                            break;
                        }
                    }

                    break;
                }
                else if(i == singleMap.size()-1) {
                    singleMap.add(new KeyValue<String, Integer>(nextAppToken, 1));
                    break;
                }
            }
            if(singleMap.size() == 0) {
                singleMap.add(new KeyValue<String, Integer>(nextAppToken, 1));
            }
        }
        else {  // 若数据库中不存在应用名称匹配项
            singleMap = new ArrayList<>();
            singleMap.add(new KeyValue<String, Integer>(nextAppToken, 1));
        }

        // Same update under the pair token, counting the new app after the two-app sequence.
        if(pairMap != null) {
            for(int i=0; i<pairMap.size(); i++) {
                if(pairMap.get(i).getKey().equals(nextAppToken)) {
                    KeyValue<String, Integer> temp = pairMap.get(i);
                    pairMap.set(i, new KeyValue<String, Integer>(temp.getKey(), temp.getValue()+1));

                    for(int j=i; j>0; --j) {
                        if(pairMap.get(j).getValue() > pairMap.get(j-1).getValue()) {
                            KeyValue<String, Integer> tempValue = pairMap.get(j);
                            pairMap.set(j, pairMap.get(j-1));
                            pairMap.set(j-1, tempValue);
                        } else {
                            break;
                        }
                    }

                    break;
                }
                else if(i == pairMap.size()-1) {
                    pairMap.add(new KeyValue<String, Integer>(nextAppToken, 1));
                    break;
                }
            }
            if(pairMap.size() == 0) {
                pairMap.add(new KeyValue<String, Integer>(nextAppToken, 1));
            }
        }
        else {
            pairMap = new ArrayList<>();
            pairMap.add(new KeyValue<String, Integer>(nextAppToken, 1));
        }

        // All four rows are deleted and reinserted rather than updated in place; the parameters
        // are bound in a different order from the select but name the same tokens.
        db.execSQL("delete from modelTable where token = ? or token = ? or token = ? or token = 'appFreToken'",
                new Object[]{singleAppToken, pairToken, timelist + ""});// 删除要更新的旧记录
        try {
            ContentValues values = new ContentValues();
            values.clear();

            // The hour row is written under timelist, which recommendForNextApp sets to the hour
            // of lastTime, the previous app's open time.
            values.put("token", timelist + "");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(powerList);
            oos.flush();
            values.put("map", baos.toByteArray());

            baos.close();
            oos.close();
            db.insert("modelTable", null, values);
            values.clear();

            values.put("token", "appFreToken");
            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
            ObjectOutputStream oos2 = new ObjectOutputStream(baos2);
            oos2.writeObject(freqList);
            oos2.flush();
            values.put("map", baos2.toByteArray());

            baos2.close();
            oos2.close();
            db.insert("modelTable", null, values);
            values.clear();

            values.put("token", singleAppToken);
            ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
            ObjectOutputStream oos3 = new ObjectOutputStream(baos3);
            oos3.writeObject(singleMap);
            oos3.flush();
            values.put("map", baos3.toByteArray());

            baos3.close();
            oos3.close();
            db.insert("modelTable", null, values);
            values.clear();

            values.put("token", pairToken);
            ByteArrayOutputStream baos4 = new ByteArrayOutputStream();
            ObjectOutputStream oos4 = new ObjectOutputStream(baos4);
            oos4.writeObject(pairMap);
            oos4.flush();
            values.put("map", baos4.toByteArray());

            baos4.close();
            oos4.close();
            // 然后将数据库插入刚才添加的一行
            db.insert("modelTable", null, values);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // 记得关闭数据库
        db.close();


    }

    /**
     * applist holds [previous, new]; the new app's follower list, the pair list, the hour list for
     * timelist and the overall list are loaded and ranked. Returns at most nums names, first-pass
     * picks first; nums below 1 returns an empty list, and any applist length other than 2 throws.
     */
    @SuppressLint("Range")
    // 根据应用列表和时段信息进行推荐
    private List<String> predictionModel(List<String> applist, Integer timelist, Set<String> appSet, int nums) {
        if (applist.size() != 2) {// 检查输入,应该有两个元素
            throw new IllegalArgumentException("the length of applist should be 2.");
        }
        if (nums < 1) {// 检查输入,推荐数量大于等于1
            return new ArrayList<>();
        }


        String singleAppToken = applist.get(1);// 取applist的第2个元素作为第一个 token（单应用token）
        String pairToken = applist.get(0) + "_" + applist.get(1);// 取applist的第1-2个元素作为第一个 token（双应用token）
        List<KeyValue<String, Integer>> pairTransList = null;
        List<KeyValue<String, Integer>> singleTransList = null;
        List<KeyValue<String, Integer>> powerList = null;
        List<KeyValue<String, Integer>> freqList = null;

        // 从数据库中加载模型参数
        SQLiteDatabase db = dbHelper.getReadableDatabase();// 获取可读的数据库对象，准备进行读取数据
        String selectSQL = "select * from modelTable where token = ? or token = ? or token = ? or token = 'appFreToken'";
        // Same four-row query as updateModel; the database is closed right after reading, so
        // ranking works only on in-memory lists.
        Cursor cursor = db.rawQuery(selectSQL, new String[]{pairToken, singleAppToken, timelist + ""});
        while(cursor.moveToNext()) {
            String nowToken = cursor.getString(cursor.getColumnIndex("token"));
            if(nowToken.equals(pairToken)) {
                byte[] bytes = cursor.getBlob(cursor.getColumnIndex("map"));
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                try {
                    ObjectInputStream readOBJ = new ObjectInputStream(bais);
                    pairTransList = (List<KeyValue<String, Integer>>) readOBJ.readObject();
                    readOBJ.close();
                    bais.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(nowToken.equals(singleAppToken)) {
                byte[] bytes = cursor.getBlob(cursor.getColumnIndex("map"));
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                try {
                    ObjectInputStream readOBJ = new ObjectInputStream(bais);
                    singleTransList = (List<KeyValue<String, Integer>>) readOBJ.readObject();
                    readOBJ.close();
                    bais.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(nowToken.equals(timelist + "")) {
                byte[] bytes = cursor.getBlob(cursor.getColumnIndex("map"));
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                try {
                    ObjectInputStream readOBJ = new ObjectInputStream(bais);
                    powerList = (List<KeyValue<String, Integer>>) readOBJ.readObject();
                    readOBJ.close();
                    bais.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(nowToken.equals("appFreToken")) {
                byte[] bytes = cursor.getBlob(cursor.getColumnIndex("map"));
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                try {
                    ObjectInputStream readOBJ = new ObjectInputStream(bais);
                    freqList = (List<KeyValue<String, Integer>>) readOBJ.readObject();
                    readOBJ.close();
                    bais.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
        // 记得关闭数据库
        db.close();

        // 进行排序,获取结果
        // 先从三种不同的策略中各取一个推荐结果
        Set<String> recommands = new HashSet<>();// set用来避免重复的元素
        List<String> recommandList = new ArrayList<>();

        if(pairTransList != null) {  // 如果数据库中存在两个相邻应用的记录
            for(KeyValue<String, Integer> kt : pairTransList) {
                if(appSet.contains(kt.getKey()) || recommands.contains(kt.getKey())) {  // 如果当前应用已经存在
                    continue;
                }
                recommands.add(kt.getKey());
                recommandList.add(kt.getKey());
                break;  // 按顺序读取两个相邻应用中第一个recommend
            }
        }

        if(singleTransList != null && recommands.size() < nums) {  // 如果数据库中存在当前应用的记录

            for(KeyValue<String, Integer> kt : singleTransList) {
                if(appSet.contains(kt.getKey()) || recommands.contains(kt.getKey())) {
                    continue;
                }
                recommands.add(kt.getKey());
                recommandList.add(kt.getKey());
                break;  // 按顺序读取当前应用中第一个recommend
            }
        }

        if(powerList != null && recommands.size() < nums) {  // 如果数据库中存在对应时段的记录
            for(KeyValue<String, Integer> kt : powerList) {
                if(appSet.contains(kt.getKey()) || recommands.contains(kt.getKey())) {
                    continue;
                }
                recommands.add(kt.getKey());
                recommandList.add(kt.getKey());
                break;  // 按顺序读取当前时段中第一个recommend
            }
        }

        if(freqList != null && recommands.size() < nums) {  // 如果数据库中存在任意记录
            int countERem = 0;
            for(KeyValue<String, Integer> kt : freqList) {
                if(appSet.contains(kt.getKey()) || recommands.contains(kt.getKey())) {
                    continue;
                }
                recommands.add(kt.getKey());
                recommandList.add(kt.getKey());
                ++countERem;
                // countERem counts picks from this list, so the loop stops after two picks or once
                // nums is reached, whichever comes first.
                if(recommands.size() < nums && countERem != 2) {
                    continue;
                }
                break;  // 按频率顺序读取数据库中前两个recommend
            }
        }

        // The second pass fills the remaining slots from the pair, single and hour lists in that
        // order, this time without the appSet filter, returning as soon as nums names are chosen;
        // the overall list is not used here.
        if(pairTransList != null && recommands.size() < nums) {
            for(KeyValue<String, Integer> kt : pairTransList) {
                if(recommands.contains(kt.getKey())) {
                    continue;
                }
                recommands.add(kt.getKey());
                recommandList.add(kt.getKey());
                if(recommands.size() < nums) {  // 读取两个相邻应用中剩余的recommend
                    continue;
                }
                return recommandList;
            }
        }

        if(singleTransList != null && recommands.size() < nums) {
            for(KeyValue<String, Integer> kt : singleTransList) {
                if(recommands.contains(kt.getKey())) {
                    continue;
                }
                recommands.add(kt.getKey());
                recommandList.add(kt.getKey());
                if(recommands.size() < nums) {  // 读取当前应用中剩余的recommend
                    continue;
                }
                return recommandList;
            }
        }

        if(powerList != null && recommands.size() < nums) {
            for(KeyValue<String, Integer> kt : powerList) {
                if(recommands.contains(kt.getKey())) {
                    continue;
                }
                recommands.add(kt.getKey());
                recommandList.add(kt.getKey());
                if(recommands.size() < nums) {  // 读取当前时段中剩余的recommend
                    continue;
                }
                return recommandList;
            }
        }

        // Reached when the lists hold fewer distinct candidates than nums, or when no rows were
        // found, in which case the list is empty.
        return recommandList;

    }


    /**
     * Trains, then predicts, on a sliding window: applist is [previous, last, new] and timelist is
     * [hour of last open, current hour]. The triple updates the model under the first hour, and
     * the last two apps with the current hour drive the prediction, so the new app's overall count
     * is already incremented when predictionModel reads it.
     */
    private List<String> recommendForNextApp(List<String> applist, List<Integer> timelist, Set<String> appSet, int nums) {
        if (applist.size() != 3 || timelist.size() != 2) {
            throw new IllegalArgumentException("the lengths of applist and timelist should be 3 and 2.");
        }
        updateModel(applist, timelist.get(0));
        return predictionModel(applist.subList(1, 3), timelist.get(1), appSet, nums);
    }

    /**
     * Reads all appTable rows oldest first and sets earliestAppTime, lastApp, lastTime and, with
     * two or more rows, previousApp; an empty log leaves them all unchanged. currentTime must
     * already be set, since it is unboxed in the age checks below.
     */
    @SuppressLint("Range")
    private void checkModelAvailability() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();  // 获取可读可写的数据库对象
            Cursor cursorA = db.rawQuery("select * from appTable order by appOpenDate asc", null);  // 从数据库中选择出所有记录，并按应用打开时间升序排序
            if(cursorA != null && cursorA.getCount() > 0) {
                List<String> appNames = new ArrayList<>();
                List<Long> openTimes = new ArrayList<>();
                while(cursorA.moveToNext()) {
                    appNames.add(cursorA.getString(cursorA.getColumnIndex("appName")));
                    openTimes.add(cursorA.getLong(cursorA.getColumnIndex("appOpenDate")));
                }
                cursorA.close();  // 关闭游标
                earliestAppTime = openTimes.get(0);
                lastApp = appNames.get(appNames.size()-1);
                lastTime = openTimes.get(openTimes.size()-1);
                if(appNames.size() > 1) {
                    previousApp = appNames.get(appNames.size()-2);
                }

                Cursor cursorM = db.rawQuery("select * from modelTable", null);
                // When the log spans more than timeLimits, rows older than timeLeave are deleted,
                // and the model is rebuilt from the recent rows. Example: rows 25, 15, 9 and 2
                // days old: index 2 is the first within 10 days, the two older rows are deleted,
                // and only two rows remain, so no rebuild happens. If every row is older than
                // timeLeave, the index stays -1 and nothing is rebuilt.
                if(currentTime - earliestAppTime > timeLimits) {
                    int earliestValidIndex = -1;
                    for(int i=0; i<openTimes.size(); ++i) {
                        if(currentTime - openTimes.get(i) <= timeLeave) {
                            earliestValidIndex = i;
                            break;
                        }
                    }
                    // The cutoff is a number computed from currentTime and concatenated into the
                    // SQL text.
                    db.execSQL("delete from appTable where appOpenDate < " + (currentTime-timeLeave));
                    if(earliestValidIndex > 0) {
                        earliestAppTime = openTimes.get(earliestValidIndex);
                        Calendar tempCal = Calendar.getInstance();
                        tempCal.set(Calendar.HOUR_OF_DAY, 23);
                        List<Integer> timeCheck = new ArrayList<>();
                        for(int j=earliestValidIndex; j<openTimes.size(); ++j) {
                            tempCal.setTimeInMillis(openTimes.get(j));
                            // Calendar.HOUR_OF_DAY is the 24-hour field, 0 to 23. For example 15:30
                            // gives 15, so each of the 24 hour tokens receives its own counts.
                            timeCheck.add(tempCal.get(Calendar.HOUR_OF_DAY));
                        }
                        if(timeCheck.size() > 2) {
                            // rebuildModel goes through saveTrainedModel, which empties both
                            // modelTable and appTable before writing, so after a rebuild the log
                            // is empty while the in-memory fields still hold the loaded values.
                            rebuildModel(appNames.subList(earliestValidIndex, appNames.size()), timeCheck);
                        }
                    }
                }
                else if(cursorM.getCount() == 0) {
                    Calendar tempCal = Calendar.getInstance();
                    tempCal.set(Calendar.HOUR_OF_DAY, 23);
                    List<Integer> timeCheck = new ArrayList<>();
                    for(int j=0; j<openTimes.size(); ++j) {
                        tempCal.setTimeInMillis(openTimes.get(j));
                        timeCheck.add(tempCal.get(Calendar.HOUR_OF_DAY));
                    }
                    if(timeCheck.size() > 2) {
                        rebuildModel(appNames, timeCheck);
                    }
                }
                cursorM.close();
            }

            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps currentTime, reloads state from the log when no previous app is known or the oldest
     * loaded time has aged past timeLimits, recommends only when a previous app exists, then
     * shifts the window and logs newApp. Starting from an empty log, the first two calls return an
     * empty list and the third is the first to recommend.
     */
    private List<String> monitorAndRespond(String newApp, Set<String> appSet, int nums) {
        List<String> results;
        currentTime = (new Date()).getTime();
        if(previousApp == null || (earliestAppTime != null && currentTime - earliestAppTime > timeLimits)) {
            checkModelAvailability();
        }
        if(previousApp == null) {
            results = new ArrayList<>();
        }
        else {
            List<String> newAppInfo = new ArrayList<>();
            newAppInfo.add(previousApp);
            newAppInfo.add(lastApp);
            newAppInfo.add(newApp);
            List<Integer> newTimeInfo = new ArrayList<>();
            Calendar tempCal = Calendar.getInstance();
            tempCal.set(Calendar.HOUR_OF_DAY, 23);
            tempCal.setTimeInMillis(lastTime);
            // Hour of the previous open, used as the training hour token; the hour of now, added
            // next, is used for prediction.
            newTimeInfo.add(tempCal.get(Calendar.HOUR_OF_DAY));
            tempCal.setTimeInMillis(currentTime);
            newTimeInfo.add(tempCal.get(Calendar.HOUR_OF_DAY));
            results = recommendForNextApp(newAppInfo, newTimeInfo, appSet, nums);
        }
        // The shift happens after recommending, so the window used above still holds the older
        // apps; the next call sees lastApp as previous and newApp as last.
        previousApp = lastApp;
        lastApp = newApp;
        lastTime = currentTime;

        // 更新数据库中的模型参数
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("appName", newApp);
            // This row is what checkModelAvailability later reads back to restore state and
            // retrain.
            values.put("appOpenDate", currentTime);
            // 然后将数据库插入刚才添加的一行
            db.insert("appTable", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 记得关闭数据库
        db.close();

        return results;
    }

    /**
     * At least three apps are needed because pair transitions start at the third entry, and each
     * app needs a matching hour.
     */
    private void rebuildModel(List<String> applist, List<Integer> timelist) {
        if (applist.size() < 3 || applist.size() != timelist.size()) {// 检查输入,两个列表长度应相同且大于2
            throw new IllegalArgumentException("Invalid input array. lengths of two arrays should be the same and larger than 2.");
        }


        // 训练,获得模型参数
        saveTrainedModel(applist, timelist);


    }

    /**
     * Trains from scratch on an app trace and a parallel list of hours: counts overall frequency,
     * per-hour frequency, followers per app and followers per two-app pair. Each count map is then
     * sorted into a descending list, both tables are cleared, and one row is written per app, per
     * pair, per hour (all 24) and one under appFreToken.
     */
    private void saveTrainedModel(List<String> appTimeTrace, List<Integer> timeSeries) {
        // One bucket per hour, indexed directly by the hour value; an hour outside 0 to 23 in
        // timeSeries throws IndexOutOfBoundsException.
        int powerLim = 24;
        Map<String, Integer> freqMap = new HashMap<>();  // 记录每个应用使用频率的哈希表 Dict<应用, 频率>
        List<Map<String, Integer>> powerMap = new ArrayList<>(powerLim);  // 记录每一小时应用使用频率哈希表的列表 List(Dict<应用, 频率>)
        Map<String, Map<String, Integer>> singleTrans = new HashMap<>();  // 记录某个应用在[某个应用]的下一个应用中占比的哈希表 Dict<某个应用, Dict<某个应用的下一个应用, 次数>>
        Map<String, Map<String, Integer>> pairTrans = new HashMap<>();  // 记录某两个应用在[它们]的下一个应用中占比的哈希表 Dict<某两个应用, Dict<它们的下一个应用, 次数>>

        for(int i=0; i<powerLim; ++i) {
            powerMap.add(new HashMap<String, Integer>());
        }// 定义每个哈希表结构
        List<List<KeyValue<String, Integer>>> tempPowerList = new ArrayList<>(powerLim);
        Map<String, List<KeyValue<String, Integer>>> tempSingle = new HashMap<>();
        Map<String, List<KeyValue<String, Integer>>> tempPair = new HashMap<>();
        // 定义对应变量的结果输出哈希表（后面对结果进行降序排序输出）

        // 统计应用使用频率
        for(int i=0; i<2; ++i) {
            // The first two entries are counted here because the main loop starts at index 2.
            if(freqMap.containsKey(appTimeTrace.get(i))) {
                freqMap.put(appTimeTrace.get(i), freqMap.get(appTimeTrace.get(i)) + 1);
            }
            else {
                freqMap.put(appTimeTrace.get(i), 1);
            }
            int timeIndex = timeSeries.get(i);
            String app = appTimeTrace.get(i);
            if(powerMap.get(timeIndex).containsKey(app)) {
                powerMap.get(timeIndex).put(app, powerMap.get(timeIndex).get(app)+1);
            }
            else {
                powerMap.get(timeIndex).put(app, 1);
            }
        }// 初始化赋值两次

        // 统计应用转移概率
        for(int i=1; i<2; ++i) {
            String app1 = appTimeTrace.get(0);
            String app2 = appTimeTrace.get(1);

            singleTrans.put(app1, new HashMap<>());
            singleTrans.get(app1).put(app2, 1);
        }// 直接赋值两个元素 (单个App 转移为 另一个App)
        // Seeds the first single transition, app 0 followed by app 1, at count 1; the loop from
        // index 2 then counts each later transition from i-1 to i, so the transition from 0 to 1
        // is counted once.
        String app1 = appTimeTrace.get(0);
        String app2 = appTimeTrace.get(1);

        singleTrans.put(app1, new HashMap<>());
        singleTrans.get(app1).put(app2, 1);


        // Example with apps [a, b, a, b] at hours [9, 9, 10, 10]: totals a=2 and b=2; hours 9 and
        // 10 each hold {a=1, b=1}; a is followed by b twice and b by a once; a_b is followed by a
        // once and b_a by b once.
        for(int i=2; i<appTimeTrace.size(); ++i) {// 从第三个开始遍历
            if(freqMap.containsKey(appTimeTrace.get(i))) {// 若当前应用在频率哈希表中已经出现过
                freqMap.put(appTimeTrace.get(i), freqMap.get(appTimeTrace.get(i))+1);// 则当前应用对应频率加1
            }
            else {// 如果没有在哈希表中出现过
                freqMap.put(appTimeTrace.get(i), 1);// 则为该应用新增一条记录
            }

            int timeIndex = timeSeries.get(i);
            String currApp = appTimeTrace.get(i);
            if(powerMap.get(timeIndex).containsKey(currApp)) {// 如果时段哈希表中出现过同一应用
                powerMap.get(timeIndex).put(currApp, powerMap.get(timeIndex).get(currApp)+1);
            } else {
                powerMap.get(timeIndex).put(currApp, 1);
            }

            String appBefore = appTimeTrace.get(i-1);
            // The pair key joins the two preceding apps with "_", the same format as pairToken in
            // updateModel and predictionModel.
            String pairApps = appTimeTrace.get(i-2) + "_" + appTimeTrace.get(i-1);
            String appAfter = appTimeTrace.get(i);

            if(singleTrans.containsKey(appBefore)) {// 如果当前的前一个App已经出现过
                if(singleTrans.get(appBefore).containsKey(appAfter)) {// 若跟在前一个应用后的应用出现过
                    singleTrans.get(appBefore).put(appAfter, singleTrans.get(appBefore).get(appAfter)+1);
                }
                else {
                    singleTrans.get(appBefore).put(appAfter, 1);
                }
            }
            else {
                singleTrans.put(appBefore, new HashMap<>());
                singleTrans.get(appBefore).put(appAfter, 1);
            }

            if(pairTrans.containsKey(pairApps)) {// 若前两个应用组合已经出现在哈希表中时
                if(pairTrans.get(pairApps).containsKey(appAfter)) {// 若跟在前两个应用后面的应用出现过
                    pairTrans.get(pairApps).put(appAfter, pairTrans.get(pairApps).get(appAfter)+1);// 则更新相应的转移概率统计
                }
                else {// 若新应用没有出现过,则生成新的条目
                    pairTrans.get(pairApps).put(appAfter, 1);
                }
            }
            else {// 若没生成过，先生成前两个应用的哈希表，再在里面生成应用的条目
                pairTrans.put(pairApps, new HashMap<>());
                pairTrans.get(pairApps).put(appAfter, 1);
            }
        }

        // 对哈希表结果进行降序排序
        List<KeyValue<String, Integer>> tempFreqList = sortMapByValueDesc(freqMap);
        // Each hour's map, even an empty one, is sorted into its own list so the hour lists stay
        // aligned with indexes 0 to 23.
        for(int i=0; i<powerLim; ++i) {
            tempPowerList.add(sortMapByValueDesc(powerMap.get(i)));
        }
        for (Map.Entry<String, Map<String, Integer>> me : singleTrans.entrySet()) {
            tempSingle.put(me.getKey(), sortMapByValueDesc(me.getValue()));
        }
        for (Map.Entry<String, Map<String, Integer>> me : pairTrans.entrySet()) {
            tempPair.put(me.getKey(), sortMapByValueDesc(me.getValue()));
        }


        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();//可读可写入的数据库对象
            // Both tables are emptied first, so the written rows replace the whole model, and the
            // log of opens is discarded as well.
            db.execSQL("delete from modelTable");//清空模型参数表
            db.execSQL("delete from appTable");// 清空应用记录表

            // 将字节数组对象写入数据库中
            ContentValues values = new ContentValues();
            // 将结果hash输出到数据库中
            for (Map.Entry<String, List<KeyValue<String, Integer>>> me : tempSingle.entrySet()) {
                values.clear();
                // 关键字名称为：key, value值将序列化为字节数组并存储在数据库中
                values.put("token", me.getKey());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(me.getValue());
                oos.flush();
                values.put("map", baos.toByteArray());

                baos.close();
                oos.close();
                db.insert("modelTable", null, values);// 将数据库插入刚才添加的一行
                // 将转移概率结果插入到模型参数表中
            }
            for (Map.Entry<String, List<KeyValue<String, Integer>>> me : tempPair.entrySet()) {
                values.clear();

                values.put("token", me.getKey());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(me.getValue());
                oos.flush();
                values.put("map", baos.toByteArray());

                baos.close();
                oos.close();
                db.insert("modelTable", null, values);
            }

            // All 24 hour tokens get a row, so updateModel later finds a stored hour list,
            // possibly empty, for any hour.
            for(int i=0; i<powerLim; ++i) {
                values.clear();

                values.put("token", i+"");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(tempPowerList.get(i));
                oos.flush();
                values.put("map", baos.toByteArray());

                baos.close();
                oos.close();
                db.insert("modelTable", null, values);
            }// 将时段power结果保存到数据库的模型表中

            // Runs once, writing the overall frequency list under appFreToken.
            for(int j = 0; j<1; j++) {
                values.clear();

                values.put("token", "appFreToken");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(tempFreqList);
                oos.flush();
                values.put("map", baos.toByteArray());

                baos.close();
                oos.close();
                db.insert("modelTable", null, values);
            }

            db.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Takes the package name just opened and the number wanted, and returns up to nums
     * suggestions, with the built-in set as the first-pass exclusion list. Each call also logs the
     * open and updates the model, so it is meant to be called once per app open.
     */
    public List<String> getRecommendations(String app, int nums) {
        return monitorAndRespond(app, appSet, nums);
    }

}
