package com.welrovan.nagetiveScreenRecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The launch-order model learns from the launches it is told of, kept in its database. */
@RunWith(RobolectricTestRunner.class)
public class NSRModelTest {

    @Test
    public void recommendsTheAppThatUsuallyFollows() {
        NSRModel model = new NSRModel(ApplicationProvider.getApplicationContext());
        assertTrue("nothing is known before two launches", model.getRecommendations("app.mail", 1).isEmpty());
        for (int i = 0; i < 4; i++) {
            model.getRecommendations("app.notes", 1);
            model.getRecommendations("app.music", 1);
            model.getRecommendations("app.mail", 1);
        }
        model.getRecommendations("app.notes", 1);

        List<String> next = model.getRecommendations("app.music", 1);

        assertEquals(List.of("app.mail"), next);
    }
}
