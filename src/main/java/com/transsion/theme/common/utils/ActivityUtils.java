package com.transsion.theme.common.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a topic's detail screen, named by class, with the topic's id and title.
 */
public class ActivityUtils {

    public static void startActivityWithTopic(Activity activity, String packageName, String className,
                                              String topicId, String title, int style) {
        launchActivity(activity, packageName, className, title, topicId, style);
    }

    public static void launchActivity(Activity activity, String packageName, String className,
                                      String title, String topicId, int style) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        int id = 0;
        try {
            id = Integer.parseInt(topicId);
        } catch (NumberFormatException ignored) {
        }
        intent.putExtra("topicId", id);
        intent.putExtra("topicName", title);
        activity.startActivity(intent);
    }
}
