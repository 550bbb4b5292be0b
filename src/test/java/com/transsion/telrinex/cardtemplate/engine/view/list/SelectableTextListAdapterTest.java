package com.transsion.telrinex.cardtemplate.engine.view.list;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.transsion.telrinex.cardtemplate.bean.content.selectabletext.SelectableTextContent;
import com.transsion.telrinex.cardtemplate.layout.content.selectabletext.SelectableTextLyt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectableTextListAdapterTest {

    /** A list card keeps its three rows after a 2x2 card with a cap of two is built. */
    @Test
    public void laterAdapterDoesNotChangeEarlierAdaptersCap() {
        Context context = RuntimeEnvironment.getApplication();
        List<SelectableTextContent> rows = Arrays.asList(new SelectableTextContent(1, "a"),
                new SelectableTextContent(2, "b"), new SelectableTextContent(3, "c"));
        SelectableTextListAdapter list = new SelectableTextListAdapter(context);
        list.setCardContents(rows, new SelectableTextLyt(1, true));

        new SelectableTextListAdapter(context, SelectableTextListAdapter.SIZE_TYPE_2x2, 2);

        assertEquals(3, list.getItemCount());
    }
}
