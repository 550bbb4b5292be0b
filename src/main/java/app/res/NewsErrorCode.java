package app.res;

import com.transsion.itel.launcher.R;

/**
 * The messages of the news feed's failures; each code is the id of the string shown for it.
 */
public final class NewsErrorCode {
    public static final int no_network = R.string.no_network;
    public static final int news_no_config = R.string.news_no_config;
    public static final int load_fail = R.string.load_fail;

    private NewsErrorCode() {
    }
}
