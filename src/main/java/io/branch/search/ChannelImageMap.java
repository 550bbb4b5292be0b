/*
 * Maps each result source to the request channel used to fetch its images, using a static table
 * that is filled once when the class loads. The constructor records a source and a name. The
 * static lookup can be called without creating an instance.
 */
package io.branch.search;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a result source to a request channel
 */
public class ChannelImageMap {
    public final ResultSource channel;
    public final String name;
    /**
     * Public and mutable, so any entry added here elsewhere changes what imageForChannel returns
     * for every caller.
     */
    public static Map<ResultSource, RequestChannel> channelImages = new HashMap<>();

    static {
        channelImages.put(ResultSource.REMOTE_SEARCH, RequestChannel.REMOTE_SEARCH_IMAGE);
        channelImages.put(ResultSource.LOCAL_SEARCH_AD, RequestChannel.LOCAL_SEARCH_AD_IMAGE);
        channelImages.put(ResultSource.LOCAL_SEARCH_LINK, RequestChannel.LOCAL_SEARCH_LINK_IMAGE);
        channelImages.put(ResultSource.LOCAL_ZERO_STATE_AD, RequestChannel.LOCAL_ZERO_STATE_AD_IMAGE);
        channelImages.put(ResultSource.LOCAL_ZERO_STATE_LINK, RequestChannel.LOCAL_ZERO_STATE_LINK_IMAGE);
        channelImages.put(ResultSource.APP_STORE_SEARCH, RequestChannel.APP_STORE_SEARCH_IMAGE);

        // Preload sources get their own image channels, kept apart from the non-preload channels
        // above.
        channelImages.put(ResultSource.LOCAL_SEARCH_AD_PRELOAD, RequestChannel.LOCAL_SEARCH_AD_IMAGE_PRELOAD);
        channelImages.put(ResultSource.LOCAL_SEARCH_LINK_PRELOAD, RequestChannel.LOCAL_SEARCH_LINK_IMAGE_PRELOAD);
        channelImages.put(ResultSource.LOCAL_ZERO_STATE_AD_PRELOAD, RequestChannel.LOCAL_ZERO_STATE_AD_IMAGE_PRELOAD);
        channelImages.put(ResultSource.LOCAL_ZERO_STATE_LINK_PRELOAD, RequestChannel.LOCAL_ZERO_STATE_LINK_IMAGE_PRELOAD);
    }

    public ChannelImageMap(String name, ResultSource result) {
        this.channel = result;
        imageForChannel(result);
        this.name = name;
    }

    public static RequestChannel imageForChannel(ResultSource channel) {
        RequestChannel image = channelImages.get(channel);
        // A source missing from the table gives NOT_A_CHANNEL instead of null. This includes a
        // null source, because HashMap accepts null as a key.
        if (image == null) {
            return RequestChannel.NOT_A_CHANNEL;
        }
        return image;
    }
}
