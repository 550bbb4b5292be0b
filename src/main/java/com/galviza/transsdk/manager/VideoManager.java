/*
 * Lazily creates a single VideoService with double-checked locking and returns it on every call.
 */
package com.galviza.transsdk.manager;

import com.galviza.transsdk.service.VideoService;

import e.k.a.a.c_2;

public class VideoManager {

    public static volatile VideoService videoService;

    public static VideoService getVideoService() {
        if (videoService == null) {
            // The lock is the VideoService interface's class object, so creation is serialized
            // with any other code synchronizing on that same object.
            synchronized (VideoService.class) {
                if (videoService == null) {
                    videoService = new c_2();
                }
            }
        }
        return videoService;
    }

}
