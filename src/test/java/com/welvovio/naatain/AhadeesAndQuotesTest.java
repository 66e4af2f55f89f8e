/*
 * Robolectric tests that drive the app from MainActivity's pager. The hadith tab at position 5
 * pages its list, opens details by number and steps through them. The quotes tab at position 6
 * steps through quotes within its ends. Both tabs also copy and share the shown text, and after
 * the activity is recreated they start again from item 1.
 */
package com.welvovio.naatain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AhadeesAndQuotesTest {

    /**
     * Reads a TextView's text by id from any view tree, whether a screen or a tab.
     */
    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** copy puts the shown text in the clipboard, and share sends the same text. */
    static void assertCopiesAndShares(Activity activity, View screen, String shown) {
        screen.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the shown text followed by a blank line and more, not the text
        // alone.
        assertTrue(clipboard.getText().toString().startsWith(shown + "\n\n"));
        screen.findViewById(R.id.share).performClick();
        // share starts a chooser whose EXTRA_INTENT carries the real send intent, so the text is
        // read from there and must match the clipboard exactly.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(clipboard.getText().toString(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void ahadeesArePagedAndOpenWithTheirNumber() throws Exception {
        ActivityController<MainActivity> launched = Steps.launch();
        MainActivity app = launched.get();
        ListView list = Steps.swipeTo(app, 5, daily_ahadees.class).getView().findViewById(R.id.listview);
        Steps.waitFor(() -> list.getAdapter().getCount() >= 10);
        // on a slow network the end, reached again, asks for the next page once
        Steps.reachTheEndTwiceOnASlowNetwork(list).start();
        Steps.waitForRows(list, 12);
        Steps.settle();
        // An exact count: rows fetched twice would push it past 12.
        assertEquals(12, list.getAdapter().getCount());

        list.performItemClick(Steps.row(list, 10), 10, 10);
        ahadees_details details = Steps.next(app, ahadees_details.class);
        View screen = details.getWindow().getDecorView();
        assertEquals("Gratitude", text(screen, R.id.ahadees_title_tv));
        // Row 10 is zero-based and the hadith number one-based, so the number reads 11.
        assertTrue(text(screen, R.id.ahadees_no).endsWith(": 11"));
        screen.findViewById(R.id.next).performClick();
        // Two steps forward and one back leave the screen one past the hadith that was opened,
        // which the text check confirms.
        screen.findViewById(R.id.next).performClick();
        assertEquals("Modesty", text(screen, R.id.ahadees_title_tv));
        screen.findViewById(R.id.previous).performClick();
        assertEquals("He who does not thank people does not thank Allah.", text(screen, R.id.ahadees_text_tv));
        assertCopiesAndShares(details, screen, "He who does not thank people does not thank Allah.");

        // turning the device builds the tab anew from the first hadith, numbered 1
        launched.recreate();
        ListView turned = Steps.swipeTo(launched.get(), 5, daily_ahadees.class).getView().findViewById(R.id.listview);
        Steps.waitForRows(turned, 10);
        // Row 0 opens number 1, so the rebuilt tab starts from the beginning, not where the old
        // one had paged to.
        turned.performItemClick(Steps.row(turned, 0), 0, 0);
        View first = Steps.next(launched.get(), ahadees_details.class).getWindow().getDecorView();
        assertEquals("Intentions", text(first, R.id.ahadees_title_tv));
        assertTrue(text(first, R.id.ahadees_no).endsWith(": 1"));
    }

    @Test
    public void quotesShowOneAtATimeWithTheirNumber() throws Exception {
        ActivityController<MainActivity> launched = Steps.launch();
        Steps.swipeTo(launched.get(), 6, quotes.class);
        Steps.settle();
        // turning the device builds the tab anew, and its fetch holds each quote once
        launched.recreate();
        MainActivity app = launched.get();
        View tab = Steps.swipeTo(app, 6, quotes.class).getView();
        Steps.waitFor(() -> text(tab, R.id.ahadees_text_tv).length() > 0);
        assertEquals("Patience is the key to relief.", text(tab, R.id.ahadees_text_tv));
        assertTrue(text(tab, R.id.ahadees_no).endsWith(": 1"));
        tab.findViewById(R.id.previous).performClick();
        // previous at the first quote stays on number 1.
        assertTrue(text(tab, R.id.ahadees_no).endsWith(": 1"));
        for (int i = 0; i < 4; i++) {
            tab.findViewById(R.id.next).performClick();
        }
        // Four steps from 1 would reach 5, yet the number reads 4, so next stops at the fourth
        // quote.
        assertTrue(text(tab, R.id.ahadees_no).endsWith(": 4"));
        tab.findViewById(R.id.previous).performClick();
        // One step back from number 4 shows quote 3.
        assertEquals("The best of people are those most beneficial to people.", text(tab, R.id.ahadees_text_tv));
        assertCopiesAndShares(app, tab, "The best of people are those most beneficial to people.");
    }
}
