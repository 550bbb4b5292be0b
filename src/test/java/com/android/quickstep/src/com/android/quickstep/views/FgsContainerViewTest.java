package com.android.quickstep.src.com.android.quickstep.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.android.quickstep.src.com.android.quickstep.util.FgsManagerController;
import com.transsion.itel.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FgsContainerViewTest {

    @Test
    public void theFooterCountIsShownOnTheMainThread() throws InterruptedException {
        Context context = ApplicationProvider.getApplicationContext();
        Thread[] textSetOn = new Thread[1];
        TextView footer = new TextView(context) {
            @Override
            public void setText(CharSequence text, BufferType type) {
                textSetOn[0] = Thread.currentThread();
                super.setText(text, type);
            }
        };
        footer.setId(R.id.footer_text);
        FrameLayout textContainer = new FrameLayout(context);
        textContainer.setId(R.id.fgs_text_container);
        FgsContainerView view = new FgsContainerView(context, null);
        view.addView(footer);
        view.addView(textContainer);
        view.onFinishInflate();
        view.init(new FgsManagerController(context, null, null, null, null, null) {
            @Override
            public void init() {
            }

            @Override
            public int getNumRunningPackages() {
                return 2;
            }
        });
        textSetOn[0] = null;

        view.setListening(true);
        for (int i = 0; i < 100 && textSetOn[0] == null; i++) {
            Thread.sleep(10);
        }

        assertEquals(Looper.getMainLooper().getThread(), textSetOn[0]);
        assertEquals(context.getResources().getQuantityString(R.plurals.fgs_manager_footer_label, 2, 2),
                footer.getText().toString());
    }
}
