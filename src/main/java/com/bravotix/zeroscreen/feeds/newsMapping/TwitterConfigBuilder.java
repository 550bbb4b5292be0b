/*
 * Builds a fixed JSON config text for one news source, choosing an id from the mcc argument and
 * inserting it into the request URL.
 */
package com.bravotix.zeroscreen.feeds.newsMapping;

public class TwitterConfigBuilder {
    /**
     * Returns the config as JSON text with the same keys as NewsConfigBean. mcc must be non-null,
     * since a switch on a null String throws NullPointerException.
     */
    public static String buildTwitterConfig(String mcc) {
        String id = "537462";
        // Matching is exact and case-sensitive: "IN" and "EG" get their own ids, while any other
        // value, including "in", keeps the default id.
        switch (mcc) {
            case "IN":
                id = "537571";
                break;
            case "EG":
                id = "537572";
                break;
        }
        // requestUrl ends with the chosen id followed by '?', and requestStr holds a query string;
        // responseStr is written as a nested JSON object rather than a quoted string, and
        // mappingRules and requestHeader are empty objects.
        String baseConfig = "{\n" +
                "  \"requestSource\": \"Twitter\",\n" +
                "  \"requestType\": \"GET\",\n" +
                "  \"requestUrl\": \"https://tgb.tagboard.com/v1.0/moments/" + id + "?\",\n" +
                "  \"requestStr\": \"format=json&count=15&order=desc&before=parameter_before_end" +
                "&tgb_token=YOUR_TGB_TOKEN\",\n" +
                "  \"responseStr\": {\n" +
                "    " +
                "\t\"out_since\": \"meta_obj->since_string\",\n" +
                "    " +
                "\t\"out_before\": \"meta_obj->before_string\",\n" +
                "    \t\"data\": \"posts_array\",\n" +
                "    \t\"title\": \"text_string\",\n" +
                "    \t\"newsId\": \"post_id_string\",\n" +
                "    \t\"source\": \"user_name_string\",\n" +
                "    \t\"clickUrl\": \"permalink_string\",\n" +
                "    \t \"imageUrl\": \"photos_array=m_string\"\n" +
                "    },\n" +
                "  \"mappingRules\": {}," +
                "\n\"enabled\":1," +
                "\n\"openMode\":2," +
                "\n\"requestHeader\":{}\n" +
                "}";
        return baseConfig;
    }
}
