/*
 * Each public constant holds one feed entry as JSON-like text, and getTwitterConfig builds one
 * more entry per call with a country-chosen id in its URL. An entry pairs requestType and
 * requestUrl with requestStr, which is either query text or a request body and carries tokens of
 * the form parameter_<name>_end. responseStr maps output field names to typed paths into the
 * reply, and mappingRules holds tables and fixed values keyed by the same token names; enabled,
 * openMode and requestHeader complete the entry. The class only stores and concatenates text:
 * nothing here parses, checks or sends an entry, so a malformed string shows up only where some
 * reader consumes it.
 */
package com.bravotix.zeroscreen.jsonMapping;

/**
 * Sample news source configurations in the JSON mapping format.
 */
public class TestNewsSourceBean {

    /**
     * POST entry whose requestStr is a nested JSON object rather than query text. It lists fifteen
     * placements with recCount 1 each, named alike except for the suffix -1 to -15, and every name
     * embeds parameter_pullType_end and parameter_pullTypeCount_end. The name returnValue links
     * three spots: responseStr reads out_returnValue from user_obj->session_string, the body sends
     * parameter_returnValue_end as user.session, and mappingRules sets returnValue to =init. The
     * pullType table pairs 2 with upload and 0, 1, 3, 4 and default with refresh. Item paths step
     * in with #>, e.g. title is list_array#>name_string under placements_array. requestHeader here
     * is the text "{}", not an object.
     */
    public static final String taboola = "{\n" +
            "    \"requestSource\": \"Taboola\",\n" +
            "    \"requestType\": \"POST\",\n" +
            "    \"requestUrl\": \"https://api.taboola.com/2.0/json/acme-minusone-fallback/recommendations.get\",\n" +
            "    \"requestStr\": {\n" +
            "            \"placements\": [\n" +
            "                {\n" +
            "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-1\",\n" +
            "                    \"recCount\": 1,\n" +
            "                    \"organicType\": \"mix\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-2\",\n" +
            "                    \"recCount\": 1,\n" +
            "                    \"organicType\": \"mix\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-3\",\n" +
            "                    \"recCount\": 1,\n" +
            "                    \"organicType\": \"mix\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-4\",\n" +
            "                    \"recCount\": 1,\n" +
            "                    \"organicType\": \"mix\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-5\",\n" +
            "                    \"recCount\": 1,\n" +
            "                    \"organicType\": \"mix\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-6\",\n" +
            "                    \"recCount\": 1,\n" +
            "                    \"organicType\": \"mix\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-7\",\n" +
            "                    \"recCount\": 1,\n" +
            "                    \"organicType\": \"mix\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-8\",\n" +
            "                    \"recCount\": 1,\n" +
            "                    \"organicType\": \"mix\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-9\",\n" +
            "                    \"recCount\": 1,\n" +
            "                    \"organicType\": \"mix\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-10\",\n" +
            "                    \"recCount\": 1,\n" +
            "                    \"organicType\": \"mix\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-11\",\n" +
            "                    \"recCount\": 1,\n" +
            "                    \"organicType\": \"mix\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-12\",\n" +
            "                    \"recCount\": 1,\n" +
            "                    \"organicType\": \"mix\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-13\",\n" +
            "                    \"recCount\": 1,\n" +
            "                    \"organicType\": \"mix\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-14\",\n" +
            "                    \"recCount\": 1,\n" +
            "                    \"organicType\": \"mix\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-15\",\n" +
            "                    \"recCount\": 1,\n" +
            "                    \"organicType\": \"mix\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"app\": {\n" +
            "                \"type\": \"MOBILE\",\n" +
            "                \"apiKey\": \"YOUR_TABOOLA_API_KEY\",\n" +
            "                \"origin\": \"CLIENT\",\n" +
            "                \"name\": \"acme-minusone-fallback\"\n" +
            "            },\n" +
            "            \"source\": {\n" +
            "                \"type\": \"HOME\",\n" +
            "                \"id\": \"acme-minusone-fallback_minusone\",\n" +
            "                \"url\": \"https://www.acme-minusone-fallback.example\"\n" +
            "            },\n" +
            "            \"view\": {\n" +
            "                \"id\": \"parameter_viewTag_end\"\n" +
            "            },\n" +
            "            \"user\": {\n" +
            "                \"session\": \"parameter_returnValue_end\",\n" +
            "                \"realip\": \"parameter_ip_end\",\n" +
            "                \"agent\": \"parameter_userAgent_end\",\n" +
            "                \"device\": \"parameter_gaid_end\"\n" +
            "            }\n" +
            "        },\n" +
            "    \"responseStr\": {\n" +
            "        \"out_returnValue\": \"user_obj->session_string\",\n" +
            "        \"data\": \"placements_array\",\n" +
            "        \"title\": \"list_array#>name_string\",\n" +
            "        \"source\": \"list_array#>branding_string\",\n" +
            "        \"clickUrl\": \"list_array#>url_string\",\n" +
            "        \"publishTime\": \"list_array#>created_string\",\n" +
            "        \"imageUrl\": \"list_array#>thumbnail_array=url_string\",\n" +
            "        \"newsId\": \"list_array#>id_string\"\n" +
            "    },\n" +
            "    \"mappingRules\": {\n" +
            "        \"returnValue\": \"=init\",\n" +
            "        \"pullType\": \"1=refresh//2=upload//0=refresh//3=refresh//4=refresh//default=refresh\",\n" +
            "        \"newsRefreshTime\":30\n" +
            "    },\n" +
            "    \"enabled\": 1,\n" +
            "    \"openMode\": 3,\n" +
            "    \"requestHeader\": \"{}\"\n" +
            "}";

    /**
     * Written as key='value' pairs with single-quoted values instead of JSON object syntax, with
     * responseStr and mappingRules held as JSON text inside the quotes. The market value in
     * requestStr wraps parameter_mcc_end,parameter_language_end between groupStart_contryLang_ and
     * _groupEnd, and the mappingRules key group_contryLang lists mcc,language=market pairs joined
     * by //. For example the pair for mcc 310 and language en reads 310,en=en-us, and 425 appears
     * twice, as iw and as he, both paired with he-il. The default=en-xl entry sits mid-list, not
     * last. Items come from value_array->subCards_array, while out_nextPageUrl is read from
     * value_array->nextPageUrl_string.
     */
    public static final String microsoftNews = "{ requestSource='Microsoft',  requestType='GET', requestUrl='https://api.msn.com/news/feed?', requestStr='query=news,entertainment,weather,sports,money,lifestyle,health,travel,autos&market=groupStart_contryLang_parameter_mcc_end,parameter_language_end_groupEnd&$top=15&ocid=acme&apikey=YOUR_MSN_API_KEY&$select=sourceid,url,provider,title,images', " +
            "responseStr='{\n" +
            "    \t\"out_nextPageUrl\": \"value_array->nextPageUrl_string\",\n" +
            "    \t\"data\": \"value_array->subCards_array\",\n" +
            "    \t\"title\": \"title_string\",\n" +
            "    \t\"source\": \"provider_obj->name_string\",\n" +
            "    \t\"clickUrl\": \"url_string\",\n" +
            "    \t\"imageUrl\": \"images_array=url_string\",\n" +
            "    \t\"width\": \"images_array=width_int\",\n" +
            "    \t\"height\": \"images_array=height_int\",\n" +
            "    \t\"newsId\": \"id_string\"\n" +
            "    }', mappingRules='{\n" +
            "    \t\t\"group_contryLang\": \"302,en=en-ca//732,es=es-co//510,in=id-id//405,en=en-in//430,en=en-ae//238,da=da-dk//424,en=en-ae//315,en=en-us//404,hi=hi-in//430,ar=ar-ae//222,it=it-it//250,ru=ru-ru//312,en=en-us//202,el=el-gr//530,en=en-nz//425,iw=he-il//655,en=en-za//454,zh=zh-hk//716,es=es-pe//228,de=de-ch//230,cs=cs-cz//216,hu=hu-hu//440,ja=ja-jp//262,de=de-de//515,en=en-ph//302,fr=fr-ca//406,en=en-in//431,en=en-ae//466,zh=zh-tw//431,ar=ar-ae//405,hi=hi-in//228,fr=fr-ch//314,en=en-us//311,en=en-us//424,ar=ar-ae//505,en=en-au//420,ar=ar-sa//730,es=es-cl//244,fi=fi-fi//206,nl=nl-be//441,ja=ja-jp//734,es=es-ve//232,de=de-at//602,ar=ar-eg//425,he=he-il//406,hi=hi-in//520,th=th-th//206,fr=fr-be//452,vi=vi-vn//502,en=en-my//default=en-xl//310,en=en-us//525,en=en-sg//272,en=en-ie//268,pt=pt-pt//234,en=en-gb//450,ko=ko-kr//260,pl=pl-pl//724,pt=pt-br//240,sv=sv-se//404,en=en-in//334,es=es-mx//208,fr=fr-fr//316,en=en-us//722,es=es-ar//313,en=en-us//242,nb=nb-no//214,es=es-es//235,en=en-gb//286,tr=tr-tr//204,nl=nl-nl\"\n" +
            "    \t}', openMode=3,  requestHeader='',  enabled=1}";

    /**
     * Uses the same group_contryLang table and the same groupStart/groupEnd wrapper around the mcc
     * and language tokens as microsoftNews, but written as a JSON object. data is the empty
     * string, so item paths such as title_string carry no array prefix. The page token is
     * parameter_microsoftPage_end, a name distinct from the parameter_page_end used by other
     * entries, and default_page is 0. Image url, width and height all go through image_obj->, a
     * single object, where other entries step into an array with =. openMode is 2 here, against 3
     * in microsoftNews.
     */
    public static final String microsoft = "\n" +
            "{\n" +
            "\t\"requestSource\": \"Microsoft\",\n" +
            "\t\"requestType\": \"GET\",\n" +
            "\t\"requestUrl\": \"http://news.smartsearch.me/?\",\n" +
            "\t\"requestStr\": \"api_key=YOUR_SMARTSEARCH_API_KEY&mkt=groupStart_contryLang_parameter_mcc_end,parameter_language_end_groupEnd&page=parameter_microsoftPage_end&limit=15&image_size=rectangle\",\n" +
            "\t\"responseStr\": {\n" +
            "\t\t\"data\": \"\",\n" +
            "\t\t\"title\": \"title_string\",\n" +
            "\t\t\"source\": \"provider_obj->name_string\",\n" +
            "\t\t\"clickUrl\": \"url_string\",\n" +
            "\t\t\"publishTime\": \"createdDateTime_string\",\n" +
            "\t\t\"imageUrl\": \"image_obj->url_string\",\n" +
            "   \t\t \"width\":\"image_obj->width_int\",\n" +
            "    \t\t\"height\":\"image_obj->height_int\"\n" +
            "\t},\n" +
            "\t\"mappingRules\": {\n" +
            "\t\t\"default_page\": 0,\n" +
            "\t\t\"group_contryLang\": \"302,en=en-ca//732,es=es-co//510,in=id-id//405,en=en-in//430,en=en-ae//238,da=da-dk//424,en=en-ae//315,en=en-us//404,hi=hi-in//430,ar=ar-ae//222,it=it-it//250,ru=ru-ru//312,en=en-us//202,el=el-gr//530,en=en-nz//425,iw=he-il//655,en=en-za//454,zh=zh-hk//716,es=es-pe//228,de=de-ch//230,cs=cs-cz//216,hu=hu-hu//440,ja=ja-jp//262,de=de-de//515,en=en-ph//302,fr=fr-ca//406,en=en-in//431,en=en-ae//466,zh=zh-tw//431,ar=ar-ae//405,hi=hi-in//228,fr=fr-ch//314,en=en-us//311,en=en-us//424,ar=ar-ae//505,en=en-au//420,ar=ar-sa//730,es=es-cl//244,fi=fi-fi//206,nl=nl-be//441,ja=ja-jp//734,es=es-ve//232,de=de-at//602,ar=ar-eg//425,he=he-il//406,hi=hi-in//520,th=th-th//206,fr=fr-be//452,vi=vi-vn//502,en=en-my//default=en-xl//310,en=en-us//525,en=en-sg//272,en=en-ie//268,pt=pt-pt//234,en=en-gb//450,ko=ko-kr//260,pl=pl-pl//724,pt=pt-br//240,sv=sv-se//404,en=en-in//334,es=es-mx//208,fr=fr-fr//316,en=en-us//722,es=es-ar//313,en=en-us//242,nb=nb-no//214,es=es-es//235,en=en-gb//286,tr=tr-tr//204,nl=nl-nl\"\n" +
            "\t},\n" +
            "\"enabled\":1,\n" +
            "\"openMode\":2,\n" +
            "\"requestHeader\":{}\n" +
            "}";


    /**
     * Paged GET that sends parameter_language_end as lang and parameter_page_end as curpg, with
     * pp=15. mappingRules sets default_page to 1, gives source a fixed value in the =value form,
     * and holds a language table of code=name pairs joined by //, e.g. hi=hindi and ta=tamil,
     * closing with default=en. responseStr still lists a source path, pn_string, next to that
     * fixed value. Items come from items_array; width and height are empty strings, so no size
     * path is given, and imageUrl reads imageid_string.
     */
    public static final String newsPoint = "{\n" +
            "    \"requestSource\": \"Newspoint\",\n" +
            "    \"requestType\": \"GET\",\n" +
            "    \"requestUrl\": \"https://nprssfeeds.indiatimes.com/feed/tn/atp-list?\",\n" +
            "    \"requestStr\": \"section=top-news&lang=parameter_language_end&curpg=parameter_page_end&pp=15&v=v1&asset=em&fv=490\",\n" +
            "    \"responseStr\": {\n" +
            "        \"data\": \"items_array\",\n" +
            "        \"title\": \"hl_string\",\n" +
            "        \"source\": \"pn_string\",\n" +
            "        \"clickUrl\": \"wu_string\",\n" +
            "        \"publishTime\": \"dl_string\",\n" +
            "        \"imageUrl\": \"imageid_string\",\n" +
            "        \"width\": \"\",\n" +
            "        \"height\": \"\",\n" +
            "        \"newsId\": \"id_string\"\n" +
            "    },\n" +
            "    \"mappingRules\": {\n" +
            "        \"default_page\": 1,\n" +
            "        \"source\": \"=NewsPoint\",\n" +
            "        \"language\": \"en=english//hi=hindi//mr=marathi//kn=kannada//gu=gujarati//ml=malayalam//ta=tamil//te=telugu//ur=urdu//ne=nepali//pa=punjabi//bn=bengali//default=en\"\n" +
            "    },\n" +
            "    \"enabled\": 1,\n" +
            "    \"openMode\": 2,\n" +
            "    \"requestHeader\": {}\n" +
            "}";


    /**
     * The query sends parameter_verifyGaid_end as user_id together with the country code and
     * locale tokens, and limit=15. responseStr adds a promoted field typed _boolean, the only
     * boolean path among these entries, and reads thumbnail width and height typed _string, while
     * entries such as rozbuzz type them _int. Image fields step into thumbnails_array with =, so
     * url, width and height come from the elements of that array. mappingRules here is the text
     * "{}" rather than an object.
     */
    public static final String mobitech = "{\n" +
            "  \"requestSource\": \"Mobitech\",\n" +
            "  \"requestType\": \"GET\",\n" +
            "  \"requestUrl\": \"https://push.news-headlines.co/v1.1/YOUR_PARTNER_ID/document/get?\",\n" +
            "  \"requestStr\": \"type=mix&user_id=parameter_verifyGaid_end&c=parameter_countryCode_end&locale=parameter_locale_end&is_device_low=true&limit=15&layout_type=0\",\n" +
            "  \"responseStr\": {\n" +
            "    \t\"data\": \"documents_array\",\n" +
            "    \t\"title\": \"title_string\",\n" +
            "    \t\"newsId\": \"id_string\",\n" +
            "    \t\"source\": \"author_string\",\n" +
            "    \t\"clickUrl\": \"clickUrl_string\",\n" +
            "    \t\"publishTime\": \"publishedTime_string\",\n" +
            "    \t\"promoted\": \"promoted_boolean\",\n" +
            "    \t\"imageUrl\": \"thumbnails_array=url_string\",\n" +
            "    \t\"width\":\"thumbnails_array=width_string\",\n" +
            "   \t \"height\":\"thumbnails_array=height_string\"\n" +
            "    },\n" +
            "  \"mappingRules\": \"{}\",\n" +
            "\"enabled\":1,\n" +
            "\"openMode\":2,\n" +
            "\"requestHeader\":{}\n" +
            "}";


    /**
     * A minimal entry: a paged query with size=15 and type=10, items from data_array, flat item
     * paths and an empty mappingRules object, so no default_page is given for parameter_page_end.
     * newsId is typed id_int, so the id path is marked as a number, and imageUrl reads
     * original_image_url_string straight from each item.
     */
    public static final String igofun = "{\n" +
            "    \"requestSource\": \"Igofun\",\n" +
            "    \"requestType\": \"GET\",\n" +
            "    \"requestUrl\": \"https://api.igofun.mobi/go/v1/content?\",\n" +
            "    \"requestStr\": \"page=parameter_page_end&size=15&type=10\",\n" +
            "    \"responseStr\": {\n" +
            "        \"data\": \"data_array\",\n" +
            "        \"title\": \"title_string\",\n" +
            "        \"source\": \"source_string\",\n" +
            "        \"clickUrl\": \"url_string\",\n" +
            "        \"newsId\": \"id_int\",\n" +
            "        \"imageUrl\": \"original_image_url_string\",\n" +
            "        \"publishTime\": \"published_at_string\"\n" +
            "    },\n" +
            "    \"mappingRules\": {},\n" +
            "    \"enabled\": 1,\n" +
            "    \"openMode\": 3,\n" +
            "    \"requestHeader\": {}\n" +
            "}";

    /**
     * requestStr starts with parameter_pullType_end ahead of the ?, so that token sits in the path
     * position, not as a key=value query field; the query then sends OS version, app version,
     * package name, brand, model, Android id, connection type, language and GAID tokens.
     * mappingRules pairs pullType 1 with pulldown and 2 with pullup, everything else with
     * autorefresh; language codes with digits (en=0, hi=1, mr=2, ta=3, with no default entry); and
     * connection types 1, 2, 4, 5 and 6 with -1, 1, 2, 3 and 4, leaving 3 without a pair.
     * requestHeader carries request-id and current-time tokens, so headers use the same token form
     * as the query.
     */
    public static final String rozbuzz = "{\n" +
            "  \"requestSource\": \"RozBuzz\",\n" +
            "  \"requestType\": \"GET\",\n" +
            "  \"requestUrl\": \"http://api.chr.cyfeeds.com/content/\",\n" +
            "  \"requestStr\": \"parameter_pullType_end?mos=1&mosv=parameter_osVersion_end&cid=1&appv=parameter_versionName_end&appid=parameter_packageName_end&size=15&brand=parameter_brand_end&pmod=parameter_model_end&did=parameter_androidId_end&net=parameter_connectionType_end&lang=parameter_language_end&uid=parameter_gaid_end\",\n" +
            "  \"responseStr\": {\n" +
            "    \"data\": \"data_array\",\n" +
            "    \"title\": \"title_string\",\n" +
            "    \"source\": \"author_obj->nickname_string\",\n" +
            "    \"clickUrl\": \"url_string\",\n" +
            "    \"publishTime\": \"publishTime_long\",\n" +
            "    \"newsId\": \"id_string\",\n" +
            "    \"imageUrl\": \"images_array=url_string\",\n" +
            "    \"width\":\"images_array=width_int\",\n" +
            "    \"height\":\"images_array=height_int\"\n" +
            "  },\n" +
            "  \"mappingRules\": {\n" +
            "                \"language\": \"en=0//hi=1//mr=2//ta=3\",\n" +
            "                \"pullType\": \"1=pulldown//2=pullup//0=autorefresh//3=autorefresh//4=autorefresh//default=autorefresh\",\n" +
            "                \"connectionType\": \"1=-1//2=1//4=2//5=3//6=4\"\n" +
            "        },\n" +
            "\"enabled\":1,\n" +
            "\"openMode\":2,\n" +
            "\"requestHeader\":{\n" +
            "                \"X-Ca-App-Key\": \"YOUR_ROZBUZZ_APP_KEY\",\n" +
            "                \"X-Ca-Request-Nonce\": \"parameter_requestId_end\",\n" +
            "                \"X-Ca-Request-Time\": \"parameter_currentTime_end\"\n" +
            "}\n" +
            "}";


    /**
     * Two out_ fields sit outside the item list: nextPageUrl under data_obj and comscoreUrls under
     * track_obj, the latter typed _array. Items come from data_obj->rows_array. clickUrl reads
     * deepLinkUrl_string, and imageUrl is the bare images_array with no = step, unlike entries
     * that write images_array=url_string. The query sends parameter_partner_end, the language
     * token, the current time as ts and the Android id as puid; mappingRules is empty, so there is
     * no language table here.
     */
    public static final String dailyhunt = "{\n" +
            "  \"requestSource\": \"Dailyhunt\",\n" +
            "  \"requestType\": \"GET\",\n" +
            "  \"requestUrl\": \"https://feed.dailyhunt.in/api/v2/syndication/items?\",\n" +
            "  \"requestStr\": \"partner=parameter_partner_end&langCode=parameter_language_end&cid=1&ts=parameter_currentTime_end&puid=parameter_androidId_end&pageSize=15\",\n" +
            "  \"responseStr\": {\n" +
            "    \"out_nextPageUrl\": \"data_obj->nextPageUrl_string\",\n" +
            "    \"out_comscoreUrls\":\"track_obj->comscoreUrls_array\",\n" +
            "    \"data\": \"data_obj->rows_array\",\n" +
            "    \"title\": \"title_string\",\n" +
            "    \"newsId\": \"id_string\",\n" +
            "    \"source\": \"source_string\",\n" +
            "    \"clickUrl\": \"deepLinkUrl_string\",\n" +
            "    \"publishTime\": \"publishTime_long\",\n" +
            "    \"imageUrl\": \"images_array\"\n" +
            "  },\n" +
            "  \"mappingRules\": {},\n" +
            "\"enabled\":1,\n" +
            "\"openMode\":2,\n" +
            "\"requestHeader\":{}\n" +
            "}";

    /**
     * The query holds no parameter tokens at all, so its request text is the same on every use.
     * Items come from data_obj->list_array; title reads description_string and source reads
     * name_string, so both output names draw on differently named reply fields. newsId is typed
     * id_int and imageUrl reads icon_link_string.
     */
    public static final String ahaGames = "{\n" +
            "    \"requestSource\": \"AhaGames\",\n" +
            "    \"requestType\": \"GET\",\n" +
            "    \"requestUrl\": \"http://www.hippoobox.com/api/web/v2/h5/content?\",\n" +
            "    \"requestStr\": \"number=C000001&utm_source=launchernewtest\",\n" +
            "    \"responseStr\": {\n" +
            "        \"data\": \"data_obj->list_array\",\n" +
            "        \"title\": \"description_string\",\n" +
            "        \"source\": \"name_string\",\n" +
            "        \"clickUrl\": \"link_string\",\n" +
            "        \"newsId\": \"id_int\",\n" +
            "        \"imageUrl\": \"icon_link_string\"\n" +
            "      },\n" +
            "    \"mappingRules\": {},\n" +
            "    \"enabled\": 1,\n" +
            "    \"openMode\": 2,\n" +
            "    \"requestHeader\": {}\n" +
            "}";


    /**
     * POST entry whose requestStr is a JSON body held inside a JSON string, hence the \\\"
     * sequences: Java turns each into \" in the constant, an escaped quote within the requestStr
     * value. Several tokens sit unquoted, namely deviceType, h, w, ppi, connectionType and page,
     * so they must expand to bare numbers for the body to stay valid JSON. Title and imageUrl each
     * give two paths joined by //, one through asset_obj->article_obj and one through
     * asset_obj->video_obj. tracker reads tracker_obj as a whole object. mappingRules pairs
     * deviceType 5 and 4 and connectionType 1 to 6 with themselves, and default_page is 0.
     */
    public static final String scooper = "{\n" +
            "        \"requestSource\": \"Scooper\",\n" +
            "        \"requestType\": \"POST\",\n" +
            "        \"requestUrl\": \"https://i.scooper.news/feeds/api/list\",\n" +
            "        \"requestStr\": \"{\\\"requestId\\\": \\\"parameter_requestId_end\\\",\\\"size\\\": 15,\\\"app\\\": {\\\"id\\\": \\\"parameter_packageName_end\\\",\\\"version\\\": \\\"v2.2.1.39\\\",\\\"name\\\": \\\"parameter_appName_end\\\",\\\"bundle\\\": \\\"parameter_packageName_end\\\"},\\\"device\\\": {\\\"ua\\\": \\\"parameter_userAgent_end\\\",\\\"geo\\\": {\\\"country\\\": \\\"parameter_countryCode_end\\\"},\\\"deviceType\\\": parameter_deviceType_end,\\\"make\\\": \\\"parameter_make_end\\\",\\\"model\\\": \\\"parameter_model_end\\\",\\\"os\\\": \\\"android\\\",\\\"osv\\\": \\\"parameter_osVersion_end\\\",\\\"hwv\\\": \\\"parameter_hardWareVersion_end\\\",\\\"h\\\": parameter_height_end,\\\"w\\\": parameter_width_end,\\\"ppi\\\": parameter_ppi_end,\\\"language\\\": \\\"parameter_language_end\\\",\\\"connectionType\\\": parameter_connectionType_end,\\\"androidId\\\": \\\"parameter_androidId_end\\\",\\\"gaid\\\": \\\"parameter_gaid_end\\\",\\\"imei\\\": \\\"parameter_imei_end\\\",\\\"imsi\\\": \\\"parameter_imsi_end\\\",\\\"mcc\\\": \\\"parameter_mcc_end\\\"},\\\"tagId\\\": [\\\"5001001\\\"],\\\"mimes\\\": [1, 2],\\\"page\\\":parameter_page_end}\",\n" +
            "        \"responseStr\": {\n" +
            "                \"data\": \"data_obj->list_array\",\n" +
            "                \"title\": \"asset_obj->article_obj->title_string//asset_obj->video_obj->title_string\",\n" +
            "                \"mimes\": \"mimes_int\",\n" +
            "                \"newsId\": \"asset_obj->news_id_int\",\n" +
            "                \"source\": \"asset_obj->source_string\",\n" +
            "                \"clickUrl\": \"link_obj->fallback_string\",\n" +
            "                \"tracker\": \"tracker_obj\",\n" +
            "                \"publishTime\": \"publishTime_long\",\n" +
            "                \"deepLink\": \"link_obj->url_string\",\n" +
            "                \"clickTrackers\": \"link_obj->clickTrackers_array\",\n" +
            "                \"imageUrl\": \"asset_obj->article_obj->lowImages_array//asset_obj->video_obj->origin_obj->coverImage_string\"\n" +
            "        },\n" +
            "        \"mappingRules\": {\n" +
            "                \"deviceType\": \"5=5//4=4\",\n" +
            "                \"default_page\": 0,\n" +
            "                \"connectionType\": \"1=1//2=2//3=3//4=4//5=5//6=6\"\n" +
            "        },\n" +
            "\"enabled\":1,\n" +
            "\"openMode\":1,\n" +
            "\"requestHeader\":{}\n" +
            "}";

    /**
     * Paged GET whose only query field is page=parameter_page_end, with default_page 1. Items come
     * from posts_array, source from author_obj->name_string, and imageUrl from
     * attachments_array=url_string, the url field of that array's elements. width and height are
     * empty strings and newsId is typed _string.
     */
    public static final String arynews = "{\n" +
            "    \"requestSource\": \"AryNews\",\n" +
            "    \"requestType\": \"GET\",\n" +
            "    \"requestUrl\": \"https://arynews.tv/api/get_recent_posts?\",\n" +
            "    \"requestStr\": \"page=parameter_page_end\",\n" +
            "    \"responseStr\": {\n" +
            "        \"data\": \"posts_array\",\n" +
            "        \"title\": \"title_string\",\n" +
            "        \"source\": \"author_obj->name_string\",\n" +
            "        \"clickUrl\": \"url_string\",\n" +
            "        \"publishTime\": \"date_string\",\n" +
            "        \"imageUrl\": \"attachments_array=url_string\",\n" +
            "        \"width\": \"\",\n" +
            "        \"height\": \"\",\n" +
            "        \"newsId\": \"id_string\"\n" +
            "    },\n" +
            "    \"mappingRules\": {\n" +
            "        \"default_page\": 1 \n" +
            "    },\n" +
            "    \"enabled\": 1,\n" +
            "    \"openMode\": 2,\n" +
            "    \"requestHeader\": {}\n" +
            "}";

    /**
     * data is the empty string, and title steps through title_obj->rendered_string. Image url,
     * width and height share one long path ending at thumbnail_obj and differ only in the last
     * field and its type, so choosing another image size means editing all three paths together.
     * mappingRules gives source a fixed =value while responseStr still lists source_string, and
     * sets default_page 1 to go with per_page=15 in the query.
     */
    public static final String lesiteinfo = "{\n" +
            "    \"requestSource\": \"Lesiteinfo\",\n" +
            "    \"requestType\": \"GET\",\n" +
            "    \"requestUrl\": \"https://lesiteinfo.com/wp-json/wp/v2/posts?\",\n" +
            "    \"requestStr\": \"per_page=15&page=parameter_page_end\",\n" +
            "    \"responseStr\": {\n" +
            "        \"data\": \"\",\n" +
            "        \"title\": \"title_obj->rendered_string\",\n" +
            "        \"source\": \"source_string\",\n" +
            "        \"clickUrl\": \"link_string\",\n" +
            "        \"publishTime\": \"date_string\",\n" +
            "        \"imageUrl\": \"better_featured_image_obj->media_details_obj->sizes_obj->thumbnail_obj->source_url_string\",\n" +
            "        \"width\": \"better_featured_image_obj->media_details_obj->sizes_obj->thumbnail_obj->width_int\",\n" +
            "        \"height\": \"better_featured_image_obj->media_details_obj->sizes_obj->thumbnail_obj->height_int\",\n" +
            "        \"newsId\": \"id_string\"\n" +
            "    },\n" +
            "    \"mappingRules\": {\n" +
            "        \"source\": \"=Lesiteinfo\",\n" +
            "        \"default_page\": 1 \n" +
            "    },\n" +
            "    \"enabled\": 1,\n" +
            "    \"openMode\": 2,\n" +
            "    \"requestHeader\": {}\n" +
            "}";

    /**
     * requestStr has no ? and no key=value fields; it is a path made of the language token, /list/
     * and the page token. The language table pairs en and fr with themselves and default with en,
     * default_page is 1, and source gets a fixed =value. imageUrl gives two paths joined by //:
     * thumb_string inside the elements of image_list_array, or thumb_string in the single
     * image_obj. No newsId or publishTime path is listed.
     */
    public static final String odNews = "{\n" +
            "    \"requestSource\": \"OdNews\",\n" +
            "    \"requestType\": \"GET\",\n" +
            "    \"requestUrl\": \"https://sapi.wxeastday.com/feed/cynewsfeed/\",\n" +
            "    \"requestStr\": \"parameter_language_end/list/parameter_page_end\",\n" +
            "    \"responseStr\": {\n" +
            "        \"data\": \"rows_array\",\n" +
            "        \"title\": \"title_string\",\n" +
            "         \"source\": \"source_string\",\n" +
            "        \"clickUrl\": \"url_string\",\n" +
            "        \"imageUrl\": \"image_list_array=thumb_string//image_obj->thumb_string\"\n" +
            "      },\n" +
            "    \"mappingRules\": {\n" +
            "         \"default_page\": 1, \n" +
            "         \"source\": \"=OdNews\",\n" +
            "         \"language\": \"en=en//fr=fr//default=en\"\n" +
            "      },\n" +
            "    \"enabled\": 1,\n" +
            "    \"openMode\": 2,\n" +
            "    \"requestHeader\": {}\n" +
            "}";


    /**
     * Paged GET with default_page given in mappingRules and a page token as the only query field.
     * Items come from data_array, with newsId read from newsid_int, title from newtitle_string and
     * clickUrl from newsurl_string; imageUrl reads pic_url_string inside the elements of
     * pic_info_array. requestHeader is an empty object and openMode is 3.
     */
    public static final String meldingCloud = "\n" +
            "{\n" +
            "\t\"requestSource\": \"MeldingCloud\",\n" +
            "\t\"requestType\": \"GET\",\n" +
            "\t\"requestUrl\": \"https://tecon.huayuncloud.cn/acme/list.html?\",\n" +
            "\t\"requestStr\": \"page=parameter_page_end\",\n" +
            "\t\"responseStr\": {\n" +
            "\t\t\"data\": \"data_array\",\n" +
            "                \"newsId\":\"newsid_int\",\n" +
            "\t\t\"title\": \"newtitle_string\",\n" +
            "\t\t\"source\": \"source_string\",\n" +
            "\t\t\"clickUrl\": \"newsurl_string\",\n" +
            "\t\t\"imageUrl\": \"pic_info_array=pic_url_string\"\n" +
            "\t},\n" +
            "\t\"mappingRules\": {\n" +
            "\t\t\"default_page\": \"1\"\n" +
            "\t},\n" +
            "\t\"enabled\": 1,\n" +
            "\t\"openMode\": 3,\n" +
            "\t\"requestHeader\": {\n" +
            "\t}\n" +
            "}";


    /**
     * requestUrl ends without ? or /, and requestStr begins with a / path segment before its
     * query, which puts the brand and model tokens into utm_source and utm_campaign. requestHeader
     * carries one fixed key header. data is the empty string, default_page is 1, and publishTime
     * reads post_datetime_string.
     */
    public static final String geonews = "{\n" +
            "  \"requestSource\": \"Geonews\",\n" +
            "  \"requestType\": \"GET\",\n" +
            "  \"requestUrl\": \"https://urdu.geo.tv/geoapi/getLatestNewsFifteen\",\n" +
            "  \"requestStr\": \"/parameter_pzage_end?utm_source=parameter_brand_end&utm_medium=AcmeLinks&utm_campaign=parameter_model_end\",\n" +
            "  \"responseStr\": {\n" +
            "    \"data\": \"\",\n" +
            "    \"title\": \"title_string\",\n" +
            "    \"newsId\": \"id_string\",\n" +
            "    \"source\": \"source_string\",\n" +
            "    \"clickUrl\": \"link_string\",\n" +
            "    \"publishTime\": \"post_datetime_string\",\n" +
            "    \"imageUrl\": \"featured_image_original_string\"\n" +
            "  },\n" +
            "    \"mappingRules\": {\n" +
            "         \"default_page\": 1 \n" +
            "      },\n" +
            "\"enabled\":1,\n" +
            "\"openMode\":2,\n" +
            "\"requestHeader\":{\n" +
            "     \"X-GEO-URDU-APIKEY\": \"YOUR_GEO_API_KEY\"\n" +
            "}\n" +
            "}";


    /**
     * The query carries parameter_lastNewsId_end rather than a page token, and mappingRules is
     * empty, so no default_page is given. It also sends package name, Android id, language and mcc
     * tokens, and both size=15 and limit=15. Items come from content_array; newsId is typed _int
     * and imageUrl reads urlToImage_string.
     */
    public static final String maxstring = "{\n" +
            "  \"requestSource\": \"MaxString\",\n" +
            "  \"requestType\": \"GET\",\n" +
            "  \"requestUrl\": \"http://api.maxstring.com/news/v1/acme/list?\",\n" +
            "  \"requestStr\": \"packageName=parameter_packageName_end&key=YOUR_MAXSTRING_KEY&deviceId=parameter_androidId_end&lastNewsId=parameter_lastNewsId_end&language=parameter_language_end&mcc=parameter_mcc_end&contentStyleVersion=1.0.1&size=15&limit=15\",\n" +
            "  \"responseStr\": {\n" +
            "    \"data\": \"content_array\",\n" +
            "    \"title\": \"title_string\",\n" +
            "    \"source\": \"source_string\",\n" +
            "    \"clickUrl\": \"url_string\",\n" +
            "    \"newsId\": \"newsId_int\",\n" +
            "    \"imageUrl\": \"urlToImage_string\"\n" +
            "  },\n" +
            "  \"mappingRules\": {},\n" +
            "\"enabled\":1,\n" +
            "\"openMode\":2,\n" +
            "\"requestHeader\":{}\n" +
            "}";


    /**
     * POST entry with a Content-Type of application/json; its body keys are written as \\\" so
     * each becomes an escaped quote inside the requestStr value, and the Java \n and \t add line
     * breaks and tabs. appId, country and language are fixed in the body, and pageSize is 8. The
     * tokens for versionCode, lon, lat, currentTime, page, feedsVersionCode, recommendedType,
     * navbarId and navbarIds sit unquoted, so each must expand to a bare JSON value. Extra keys
     * are expireTime 120 and reference, a query string starting with & that repeats many body
     * tokens. out_groupId and out_requestId are read from data_obj; tracker reads trackData_obj
     * whole.
     */
    public static final String LauncherNews = "{\n" +
            "        \"requestSource\": \"LauncherNews\",\n" +
            "        \"requestType\": \"POST\",\n" +
            "        \"requestUrl\": \"https://feeds.acme.example/multifeedapi/content/recommendation\",\n" +
            "        \"requestStr\": \"{\n" +
            "\t\\\"gaid\\\": \\\"parameter_gaid_end\\\",\n" +
            "\t\\\"appId\\\": \\\"ZeroScreen\\\",\n" +
            "\t\\\"country\\\": \\\"NG\\\",\n" +
            "\t\\\"language\\\": \\\"en\\\",\n" +
            "\t\\\"brand\\\": \\\"parameter_brand_end\\\",\n" +
            "\t\\\"model\\\": \\\"parameter_model_end\\\",\n" +
            "\t\\\"osVersion\\\": \\\"parameter_osVersion_end\\\",\n" +
            "\t\\\"appVersion\\\": parameter_versionCode_end,\n" +
            "\t\\\"imsi\\\": \\\"parameter_imsi_end\\\",\n" +
            "\t\\\"imei\\\": \\\"parameter_imei_end\\\",\n" +
            "\t\\\"lng\\\": parameter_lon_end,\n" +
            "\t\\\"lat\\\": parameter_lat_end,\n" +
            "\t\\\"timestamp\\\": parameter_currentTime_end,\n" +
            "\t\\\"pageSize\\\": 8,\n" +
            "\t\\\"pageNum\\\": parameter_page_end,\n" +
            "\t\\\"timeZone\\\": \\\"parameter_timeZone_end\\\",\n" +
            "\t\\\"dpid\\\": \\\"parameter_androidId_end\\\",\n" +
            "\t\\\"requestId\\\": \\\"parameter_requestId_end\\\",\n" +
            "\t\\\"pkgVersion\\\":parameter_feedsVersionCode_end,\n" +
            "\t\\\"recommendedType\\\":parameter_recommendedType_end,\n" +
            "\t\\\"navbarId\\\":parameter_navbarId_end,\n" +
            "\t\\\"navbarIds\\\":parameter_navbarIds_end\n" +
            "}\",\n" +
            "        \"responseStr\": {\n" +
            "                \"out_groupId\": \"data_obj->groupId_string\",\n" +
            "                \"out_requestId\": \"data_obj->requestId_string\",\n" +
            "                \"data\": \"data_obj->list_array\",\n" +
            "                \"title\": \"title_string\", \n" +
            "                \"newsId\": \"id_long\",\n" +
            "                \"source\": \"author_string\",\n" +
            "                \"clickUrl\": \"contentUrl_string\",\n" +
            "                \"publishTime\": \"publishTime_string\",\n" +
            "                \"imageUrl\": \"coverImages_array\",\n" +
            "                \"authorId\":\"authorId_long\",\n" +
            "                \"contentProvider\":\"contentProvider_string\",\n" +
            "                \"type\":\"type_string\",\n" +
            "                \"inBoundType\":\"inBoundType_int\",\n" +
            "                \"category\":\"category_string\",\n" +
            "                \"tracker\":\"trackData_obj\"\n" +
            "        },\n" +
            "        \"mappingRules\": {},\n" +
            "\"enabled\":1,\n" +
            "\"openMode\":1,\n" +
            "\"expireTime\":120,\n" +
            "\"requestHeader\":{\n" +
            "         \"Content-Type\" : \"application/json\"\n" +
            "         },\n" +
            "\"reference\": \"&gaid=parameter_gaid_end&dpid=parameter_androidId_end&country=parameter_countryCode_end&language=parameter_language_end&timeZone=parameter_timeZone_end&showType=1&deepLinkHost=parameter_deepLinkHost_end&uid=0&appId=zeroscreenH5&brand=parameter_brand_end&model=parameter_model_end&osVersion=parameter_osVersion_end&appVersion=parameter_versionCode_end&imsi=parameter_imsi_end&imei=parameter_imei_end&lng=parameter_lon_end&lat=parameter_lat_end&timestamp=parameter_currentTime_end&isShowRelatedNews=1&pkgVersion=parameter_feedsVersionCode_end\"\n" +
            "}";

    /**
     * The query sends only a fixed app key and the Android id token, with no page field, and
     * mappingRules is empty. Items come from data_obj->resultList_array; source reads from_string,
     * publishTime is typed _long, and imageUrl is the bare newsImages_array with no = step into
     * its elements. openMode is 3.
     */
    public static final String Caping = "{\n" +
            "    \"requestSource\": \"Caping\",\n" +
            "    \"requestType\": \"GET\",\n" +
            "    \"requestUrl\": \"https://tpai.caping.co.id/v2/third/newslist?\",\n" +
            "    \"requestStr\": \"appKey=YOUR_CAPING_APP_KEY&deviceId=parameter_androidId_end\",\n" +
            "    \"responseStr\": {\n" +
            "\t\"data\": \"data_obj->resultList_array\",\n" +
            "\t\"title\": \"title_string\",\n" +
            "\t\"newsId\": \"id_int\",\n" +
            "\t\"source\": \"from_string\",\n" +
            "\t\"clickUrl\": \"url_string\",\n" +
            "\t\"publishTime\": \"publishTime_long\",\n" +
            "\t\"imageUrl\": \"newsImages_array\"\n" +
            "},\n" +
            "    \"mappingRules\": {},\n" +
            "    \"enabled\": 1,\n" +
            "    \"openMode\": 3,\n" +
            "    \"requestHeader\": {}\n" +
            "}";


    /**
     * Builds the Twitter source config, choosing the moment id by country code.
     */
    public static String getTwitterConfig(String cuntryKey){

        // Starting value kept for any code the switch does not match, including lower-case "in" or
        // "eg", since a String switch compares with equals, which is case-sensitive.
        String twitterId = "537462";
        // A String switch calls cuntryKey.hashCode() first, so a null argument throws
        // NullPointerException before any case is tested; callers must pass a non-null code.
        switch(cuntryKey) {
            // Example: getTwitterConfig("IN") sets twitterId to 537571, which then becomes the
            // path segment after moments/ in requestUrl.
            case"IN":
                twitterId = "537571";
                // Without this break control would fall through into the EG case and overwrite
                // 537571 with 537572.
                break;
            // Example: getTwitterConfig("EG") gives 537572; any other non-null code such as "US"
            // leaves 537462.
            case"EG":
                twitterId = "537572";
                break;
            // Empty default: twitterId keeps its starting value, so every code returns a usable
            // entry.
            default:
                break;
        }

        // Builds a new string on each call, splicing twitterId into requestUrl just before the ?,
        // so only that segment differs between countries. The query pages with
        // parameter_before_end, and responseStr reads out_since and out_before from meta_obj
        // beside the items in posts_array. imageUrl reads m_string inside the elements of
        // photos_array. mappingRules is empty, so no default value is given for the before token.
        return "{\n  "
                +"\"requestSource\": \"Twitter\",\n  "
                +"\"requestType\": \"GET\",\n  "
                +"\"requestUrl\": \"https://tgb.tagboard.com/v1.0/moments/"
                + twitterId+ "?\",\n  "
                +"\"requestStr\": \"format=json&count=15&order=desc&before=parameter_before_end&tgb_token=YOUR_TAGBOARD_TOKEN\",\n  "
                +"\"responseStr\": {\n    "
                +"\t\"out_since\": \"meta_obj->since_string\",\n    "
                +"\t\"out_before\": \"meta_obj->before_string\",\n    "
                +"\t\"data\": \"posts_array\",\n    "
                +"\t\"title\": \"text_string\",\n    "
                +"\t\"newsId\": \"post_id_string\",\n    "
                +"\t\"source\": \"user_name_string\",\n    "
                +"\t\"clickUrl\": \"permalink_string\",\n    "
                +   "\t \"imageUrl\": \"photos_array=m_string\"\n    "
                +"},\n  "
                +"\"mappingRules\": {},\n"
                +"\"enabled\":1,\n"
                +"\"openMode\":2,\n"
                +"\"requestHeader\":{}\n"
                +"}";
    }

}
