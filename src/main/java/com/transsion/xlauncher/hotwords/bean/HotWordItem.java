/*
 * One hot word entry, either filled by Gson from the JSON keys hotWord, source, updateTime and
 * url, or built by hand from a word and, optionally, a url.
 */
package com.transsion.xlauncher.hotwords.bean;

import com.google.gson.annotations.SerializedName;

public class HotWordItem {

    @SerializedName("hotWord")
    private String mHotWord;
    @SerializedName("source")
    private String mSource;
    @SerializedName("updateTime")
    private long mUpdateTime;
    @SerializedName("url")
    private String mUrl;

    public HotWordItem(String hotWord){
        this.mHotWord = hotWord;
    }

    /**
     * The url comes first and the word second, which is the reverse of how the one-argument
     * constructor reads; source stays null and updateTime stays 0.
     */
    public HotWordItem(String url,String mHotWord){
        this.mUrl = url;
        this.mHotWord = mHotWord;
    }

    public String getHotWord() {
        return mHotWord;
    }

    public String getSource() {
        return mSource;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public String getUrl() {
        return mUrl;
    }



    /**
     * All four fields are printed, and a null field shows as the text null.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{ mHotWord:").append(mHotWord).append(" mSource :").append(mSource)
                .append(" mUpdateTime :").append(mUpdateTime).append(" mUrl:").append(mUrl).append("}");
        return  stringBuilder.toString();
    }
}
