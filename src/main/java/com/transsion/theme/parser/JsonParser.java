package com.transsion.theme.parser;

import com.transsion.theme.common.bean.TopicInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the server's topic list, as ThemeUtils.parseStyleInfos reads it: {"data": [{"id",
 * "name", "coverImgPath", "description", "styleType"}]}.
 */
public class JsonParser {

    /** The topics, in server order; none when the json can't be read. */
    public static ArrayList<TopicInfo> parseTopicList(String json) {
        ArrayList<TopicInfo> topics = new ArrayList<>();
        try {
            JSONArray list = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                TopicInfo topic = new TopicInfo();
                topic.setTopicId(item.optString("id"));
                topic.setTitle(item.optString("name"));
                topic.setCoverUrl(item.optString("coverImgPath"));
                topic.setDescription(item.optString("description"));
                topic.setStyle(item.optInt("styleType"));
                topics.add(topic);
            }
        } catch (Exception ignored) {
        }
        return topics;
    }
}
