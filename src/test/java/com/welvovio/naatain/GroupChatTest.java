/*
 * Drives the group chat tab at pager position 7 as a user would. It sends two messages and expects
 * each send to clear the box and add exactly one row, in sending order. A box holding only spaces
 * must add no row. Counts are taken relative to the rows already listed, so the checks hold
 * whatever the list shows at the start.
 */
package com.welvovio.naatain;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    @Test
    public void sentMessagesShowInOrderAndAnEmptyBoxSendsNothing() throws Exception {
        View tab = Steps.swipeTo(Steps.startApp(), 7, group_chat.class).getView();
        ListView list = tab.findViewById(R.id.listview);
        EditText box = tab.findViewById(R.id.editText);
        // Lets the first load finish before the count is read; a load that arrived later would
        // shift every expected count.
        Steps.settle();
        int before = list.getAdapter().getCount();

        box.setText("Assalam o Alaikum");
        tab.findViewById(R.id.send).performClick();
        // waitForRows needs an exact count, so a send that added two rows would time out here.
        Steps.waitForRows(list, before + 1);
        assertEquals("", box.getText().toString());
        box.setText("Jazak Allah");
        tab.findViewById(R.id.send).performClick();
        Steps.waitForRows(list, before + 2);
        assertEquals("Assalam o Alaikum", list.getAdapter().getItem(before));
        assertEquals("Jazak Allah", list.getAdapter().getItem(before + 1));

        // Nothing is expected to arrive, so a bounded settle is used instead of a wait on a
        // condition.
        box.setText("  ");
        tab.findViewById(R.id.send).performClick();
        Steps.settle();
        assertEquals(before + 2, list.getAdapter().getCount());
    }
}
