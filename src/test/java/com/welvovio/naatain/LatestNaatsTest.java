/*
 * Checks the latest-naats tab at pager position 0. It covers the first page of at least ten rows,
 * the today mark, paging at the list's end on a slow network, a search that ignores case, and the
 * offline message that loads the list once a network is back. BackendServer pages the latest data
 * ten rows at a time, so the final count of 13 is one page of ten plus a last page of three.
 */
package com.welvovio.naatain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LatestNaatsTest {

    /**
     * Builds a fresh row through the adapter, so a title can be read at any position, on screen or
     * not; NaatKhuwanTest uses it as well.
     */
    static String title(ListView list, int position) {
        return ((TextView) Steps.row(list, position).findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void listsPagesMarksTodaysNaatsAndSearches() throws Exception {
        latest_bayan_tab latest = Steps.swipeTo(Steps.startApp(), 0, latest_bayan_tab.class);
        View tab = latest.getView();
        ListView list = tab.findViewById(R.id.listview);
        Steps.waitFor(() -> list.getAdapter().getCount() >= 10);
        // Row 0 must carry the today mark and row 2 must not, which relies on the dates in the
        // backend's data.
        assertEquals(View.VISIBLE, Steps.row(list, 0).findViewById(R.id.today_latest).getVisibility());
        assertEquals(View.GONE, Steps.row(list, 2).findViewById(R.id.today_latest).getVisibility());

        // on a slow network the end of the list, reached again, asks for the next page once, and
        // a search typed before it comes keeps every row
        RequestQueue network = Steps.reachTheEndTwiceOnASlowNetwork(list);
        EditText search = tab.findViewById(R.id.editText);
        // "MADINE" in upper case must match one title, so the filter ignores case; it runs while
        // the page is held, so it filters the first page only.
        search.setText("MADINE");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Madine Ki Galiyan", title(list, 0));
        network.start();
        Steps.waitFor(() -> !latest.loading_status);
        // Once the held page has arrived, clearing the search must show every row, including the
        // new ones.
        search.setText("");
        // the last page stops there
        list.setSelection(12);
        Steps.settle();
        assertEquals(13, list.getAdapter().getCount());
        assertEquals("Mustafa Jaan-e-Rehmat", title(list, 12));
    }

    @Test
    public void offlineShowsTheMessageAndATapLoadsOnceConnected() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored at 183; a null active network makes the tab see
        // no connection.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        View tab = Steps.swipeTo(Steps.startApp(), 0, latest_bayan_tab.class).getView();
        View message = tab.findViewById(R.id.internet_msg);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.editText).getVisibility());

        // A tap with no network must leave the message showing; after the network is restored, a
        // tap must hide it and load the list.
        message.performClick();
        assertEquals(View.VISIBLE, message.getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        message.performClick();
        assertEquals(View.GONE, message.getVisibility());
        ListView list = tab.findViewById(R.id.listview);
        Steps.waitFor(() -> list.getAdapter().getCount() >= 10);
        assertEquals("Noor Wala Aaya Hai", title(list, 0));
    }
}
