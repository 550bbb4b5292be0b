package com.transsion.flashapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.flashapp.common.ServerAddress;
import com.transsion.flashapp.model.FlashModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    @Test
    public void aRunShowsTheServersPushesOnceAndQueuesTheNext() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        System.setProperty(ServerAddress.SETTING, "http://127.0.0.1:0");
        MainService service = Robolectric.buildService(MainService.class).create().get();

        assertTrue(service.onStartJob(null));

        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(105, jobs.getAllPendingJobs().get(0).getId());
        FlashModel model = FlashModel.getInstance(app);
        for (int i = 0; i < 200 && (model.getPushInfoForId(9001) == null || !model.getPushInfoForId(9001).isShown()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(model.getPushInfoForId(9001).isShown());
    }
}
