/*
 * Turns a card JSON string into a Pack. create pulls the "data" and "layout" sections out with
 * org.json, then parseData parses the whole string into a base Pack with fastjson. When both
 * sections are present it reparses into the Pack subtype registered for the packId and fills its
 * data and layout using types registered under packId + contentId. Parse errors from either
 * library are logged and give null.
 */
package com.transsion.telrinex.cardtemplate.card;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.transsion.telrinex.cardtemplate.bean.pack.TemplateData;
import com.transsion.telrinex.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.telrinex.cardtemplate.transport.pack.Pack;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TemplateRegistry;

public class TelrinexCardParser {

    private static final String TAG = "TelrinexCardParser";

    /**
     * Null input returns null without logging.
     */
    public static Pack create(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        Pack cardMateData = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString leaves a missing key empty, which sends parseData down the plain-Pack path
            // at its end.
            String data = jsonObject.optString("data");
            String lyt = jsonObject.optString("layout");

            cardMateData = parseData(jsonStr, data, lyt);
        } catch (JSONException | com.alibaba.fastjson.JSONException e) {
            Log.d(TAG, "TelrinexCardMateData e: " + e);
        }
        return cardMateData;
    }

    private static Pack parseData(String jsonStr, String data, String lyt) {

        Pack pack = JSON.parseObject(jsonStr, Pack.class);

        int packId = pack.getPackId();
        // Registry key for data and layout, e.g. packId 100 and contentId 5 give 105;
        // TemplateTelrinexCard.renderInner builds the same sum.
        int key = pack.getContentId() + packId;
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(lyt)) {
            Pack cardData = null;
            TemplateData templateData = null;
            TemplateLyt templateLyt = null;
            // If no Pack type is registered for this packId, cardData stays null and the method
            // returns null even though data and layout were present.
            if (TemplateRegistry.packTypes.containsKey(packId)) {
                TypeReference<?> typeReference = (TypeReference<?>) TemplateRegistry.packTypes.get(packId);
                if (typeReference != null) {
                    cardData = (Pack) JSON.parseObject(jsonStr, typeReference);
                }
            }

            if (TemplateRegistry.dataTypes.containsKey(key)) {
                TypeReference<?> typeReference = (TypeReference<?>) TemplateRegistry.dataTypes.get(key);
                if (typeReference != null) {
                    templateData = (TemplateData) JSON.parseObject(data, typeReference);
                }
            }

            // Data is attached only when both the typed Pack and the data were parsed; an
            // unregistered key leaves the Pack without data.
            if (cardData != null && templateData != null) {
                cardData.setData(templateData);
            }

            if (TemplateRegistry.layoutTypes.containsKey(key)) {
                TypeReference<?> typeReference = (TypeReference<?>) TemplateRegistry.layoutTypes.get(key);
                if (typeReference != null) {
                    templateLyt = (TemplateLyt) JSON.parseObject(lyt, typeReference);
                }
            }

            if (cardData != null && templateLyt != null) {
                cardData.setLayout(templateLyt);
            }
            return cardData;
        }

        // With data or layout empty, the base Pack parsed above is returned.
        return pack;
    }
}
