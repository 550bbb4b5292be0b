package com.transsion.push.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.transsion.push.service.PushIntentService;

/**
 * Hands work to PushIntentService; the bundle's "service_type" says what to do.
 */
public class ServiceUtils {

    public static void startTargetIntentService(Context context, Bundle bundle) {
        try {
            Intent intent = new Intent(context, PushIntentService.class);
            intent.putExtras(bundle);
            context.startService(intent);
        } catch (Exception e) {
            // A background start can be refused; the next alarm asks again.
            PushLogUtils.LOG.e("start push service fail, e:" + e.getMessage());
        }
    }
}
