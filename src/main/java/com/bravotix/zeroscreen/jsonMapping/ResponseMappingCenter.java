package com.bravotix.zeroscreen.jsonMapping;

import android.content.Context;

import com.bravotix.zeroscreen.jsonMapping.response.IResponseParser;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ResponseMappingCenter {
    private static final String TAG = "ResponseMappingCenter";
    private final IResponseParser mResponParser;
    private final Context mContext;

    public ResponseMappingCenter(Context context) {
        // The application context is kept, so this object does not hold on to an Activity.
        mContext = context.getApplicationContext();
        mResponParser = VersionController.getResponseParser(mContext);
    }

    /**
     * The parser instance is reused: each call overwrites the rules, parameters and request type
     * set by the previous call.
     */
    public List<Map<String, Object>> getResponseData(Map<String, String> parameter, String requestType, JSONObject configuration) {
        mResponParser.setRules(configuration);
        mResponParser.setParameterDescriptions(parameter);
        mResponParser.setRespon(requestType);
        return mResponParser.getResponseData();
    }
}
