/*
 * Starts MainActivity against BackendServer and checks that the first tab, once at least ten rows
 * have loaded, shows the first entry of the backend's latest data at the top.
 */
package com.welvovio.naatain;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheLatestNaatsFromTheBackend() throws Exception {
        MainActivity app = Steps.startApp();
        ListView list = Steps.swipeTo(app, 0, latest_bayan_tab.class).getView().findViewById(R.id.listview);
        Steps.waitFor(() -> list.getAdapter().getCount() >= 10);
        assertEquals("Noor Wala Aaya Hai", ((TextView) Steps.row(list, 0).findViewById(R.id.textView)).getText().toString());
    }
}
