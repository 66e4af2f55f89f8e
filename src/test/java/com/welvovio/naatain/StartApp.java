package com.welvovio.naatain;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start, not part of the test suite: MainActivity under Robolectric, its host here,
 * on the stand-in backend; prints what its first screen lists.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity app = Steps.startApp();
        ListView list = Steps.swipeTo(app, 0, latest_bayan_tab.class).getView().findViewById(R.id.listview);
        Steps.waitFor(() -> list.getAdapter().getCount() >= 10);
        System.out.println("Latest naats:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = Steps.row(list, i);
            boolean today = row.findViewById(R.id.today_latest).getVisibility() == View.VISIBLE;
            System.out.println("  " + ((TextView) row.findViewById(R.id.textView)).getText() + (today ? "  [Today]" : ""));
        }
    }
}
