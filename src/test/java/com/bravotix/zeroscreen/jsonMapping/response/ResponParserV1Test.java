package com.bravotix.zeroscreen.jsonMapping.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The mapping of a news source's answer into news items, as the feeds read them. */
@RunWith(RobolectricTestRunner.class)
public class ResponParserV1Test {

    private List<Map<String, Object>> parse(Map<String, String> descriptions, String answer) {
        ResponParserV1 parser = new ResponParserV1(RuntimeEnvironment.getApplication());
        parser.setParameterDescriptions(descriptions);
        parser.setRespon(answer);
        return parser.getResponseData();
    }

    @Test
    public void mapsEachItemOfTheDataArrayAfterTheOutValues() {
        Map<String, String> descriptions = new LinkedHashMap<>();
        descriptions.put("data", "data_obj->list_array");
        descriptions.put("out_next", "data_obj->next_string");
        descriptions.put("title", "headline_string//title_string");
        descriptions.put("imageUrl", "images_array=url_string");
        String answer = "{\"data\":{\"next\":\"p2\",\"list\":["
                + "{\"title\":\"A\",\"images\":[{\"url\":\"u1\"},{\"url\":\"u2\"}]},"
                + "{\"headline\":\"B\",\"title\":\"ignored\",\"images\":[]}]}}";

        List<Map<String, Object>> items = parse(descriptions, answer);

        assertEquals(3, items.size());
        assertEquals("p2", items.get(0).get("next"));
        assertEquals("A", items.get(1).get("title"));
        assertEquals("[\"u1\",\"u2\"]", items.get(1).get("imageUrl").toString());
        // The first alternative that gives a value wins.
        assertEquals("B", items.get(2).get("title"));
        assertEquals("[]", items.get(2).get("imageUrl").toString());
    }

    @Test
    public void readsATopLevelArrayWithoutDataDescription() {
        Map<String, String> descriptions = new LinkedHashMap<>();
        descriptions.put("newsId", "id_string");

        List<Map<String, Object>> items = parse(descriptions, "[{\"id\":\"7\"},{\"id\":\"8\"}]");

        assertEquals(2, items.size());
        assertEquals("7", items.get(0).get("newsId"));
        assertEquals("8", items.get(1).get("newsId"));
    }

    @Test
    public void aReusedParserReadsATopLevelArrayAfterAnObjectAnswerWithoutTheOldValues() {
        // The news sources share one parser: one answers with an object, the next with an array.
        ResponParserV1 parser = new ResponParserV1(RuntimeEnvironment.getApplication());
        Map<String, String> descriptions = new LinkedHashMap<>();
        descriptions.put("out_next", "next_string");
        descriptions.put("newsId", "id_string");
        parser.setParameterDescriptions(descriptions);
        parser.setRespon("{\"next\":\"p2\"}");
        parser.getResponseData();

        parser.setRespon("[{\"id\":\"7\"}]");
        List<Map<String, Object>> items = parser.getResponseData();

        assertEquals(1, items.size());
        assertEquals("7", items.get(0).get("newsId"));
    }

    @Test
    public void readsUpperCaseTypesOnATurkishDevice() {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            Map<String, String> descriptions = new LinkedHashMap<>();
            descriptions.put("title", "title_STRING");

            List<Map<String, Object>> items = parse(descriptions, "[{\"title\":\"A\"}]");

            assertEquals("A", items.get(0).get("title"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void givesNoItemsWhenTheDataPathIsNotAnArray() {
        Map<String, String> descriptions = new LinkedHashMap<>();
        descriptions.put("data", "data_obj");
        descriptions.put("title", "title_string");

        assertTrue(parse(descriptions, "{\"data\":{\"title\":\"x\"}}").isEmpty());
    }
}
