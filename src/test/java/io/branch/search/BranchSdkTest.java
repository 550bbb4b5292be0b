package io.branch.search;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.xlauncher.branch.BranchHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BranchSdkTest {

    @Test
    public void branchHelperStartsTheSdkInTheMainProcess() {
        Application app = ApplicationProvider.getApplicationContext();

        BranchHelper.initBranchMain(app);
        ShadowLooper.idleMainLooper();

        assertNotNull(BranchNavigatorClient.getSdkInstance());
    }
}
