/*
 * Contract for parsers turning a response string, rules and path descriptors into value maps.
 */
package app.response.parse;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface ResponseParser {

    void setRules(JSONObject jsonObject);

    void setResponse(String response);

    void setParameterDescriptions(Map<String, String> parameterDescriptions);

    List<Map<String, Object>> getResponseData();

}
