/*
 * Contract for turning a raw JSON response into a list of value maps: the setters supply the
 * response, path descriptions and optional rules, and getResponseData resolves them through
 * getJSONArray and getJsonDesValue.
 */
package com.bravotix.zeroscreen.jsonMapping.response;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IResponseParser {
    /**
     * 获取data的值，思路：
     * 根据json格式把data按形式分解，然后return
     */
    JSONArray getJSONArray();

    /**
     * 描述字符串按 -> 拆分，返回各段 name_type
     */
    List<String> getJsonDesArray(String desString);

    /**
     * 根据传入的描述文件，进行对Json的遍历
     */
    Object getJsonDesValue(String key1, String desString, JSONObject jsonObject);

    /**
     * 使用JsonDesValue，将返回值封装到循环集合中
     */
    List<Map<String, Object>> getResponseData();

    /**
     * 赋值该服务所有描述文件，一般是对data的描述
     */
    void setParameterDescriptions(Map<String, String> map);

    /**
     * 设置原始Json串
     */
    void setRespon(String response);

    /**
     * Supplies value rules that are applied to resolved values.
     */
    void setRules(JSONObject rules);

}
