/*
 * Covers the naat khuwan tab at pager position 1. It checks the tab's list after the device is
 * turned, and a search whose single result opens that khuwan's naats in naat_khuwan_naats. It also
 * checks that screen's paging, search and playback. openKhuwan searches by the name with its first
 * five characters dropped and the rest uppercased, so the match must ignore case and must not be
 * anchored at the start of the name.
 */
package com.welvovio.naatain;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class NaatKhuwanTest {

    static naat_khuwan_naats openKhuwan(MainActivity app, String name) {
        View tab = Steps.swipeTo(app, 1, audio_bayan_tab.class).getView();
        ListView list = tab.findViewById(R.id.listview);
        Steps.waitFor(() -> list.getAdapter().getCount() > 0);
        ((EditText) tab.findViewById(R.id.editText)).setText(name.substring(5).toUpperCase());
        // The search must narrow the list to exactly one row, and that row must carry the full
        // name.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(name, LatestNaatsTest.title(list, 0));
        Steps.row(list, 0).performClick();
        return Steps.next(app, naat_khuwan_naats.class);
    }

    @Test
    public void theKhuwansAreListedAndSearchedAndATapOpensTheirNaats() throws Exception {
        ActivityController<MainActivity> launched = Steps.launch();
        // turning the device builds the tab anew, and its fetch lists each khuwan once
        ListView khuwans = Steps.turnTheDevice(launched, 1, audio_bayan_tab.class, 3);
        // Three rows and not six: the rebuilt tab's fetch must not add its rows on top of those
        // fetched before the turn.
        assertEquals(3, khuwans.getAdapter().getCount());
        MainActivity app = launched.get();
        assertEquals("Syed Hamza Ali", LatestNaatsTest.title(khuwans, 2));
        naat_khuwan_naats naats = openKhuwan(app, "Qari Bilal Noor");
        assertEquals("Qari Bilal Noor", ((TextView) naats.findViewById(R.id.activity_title)).getText().toString());
        ListView list = naats.findViewById(R.id.listview);
        Steps.waitFor(() -> list.getAdapter().getCount() >= 10);
        // A khuwan's naats are titled with the khuwan's name, " - Naat " and a number starting at
        // 1.
        assertEquals("Qari Bilal Noor - Naat 1", LatestNaatsTest.title(list, 0));
    }

    @Test
    public void aKhuwansNaatsArePagedSearchedAndATapPlaysOne() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity app = Steps.startApp();
        // Another khuwan is opened first. Steps.next pops each started intent in turn, so the
        // second call gets the second khuwan's screen, which must then list its own naats.
        openKhuwan(app, "Syed Hamza Ali");
        naat_khuwan_naats naats = openKhuwan(app, "Qari Bilal Noor");
        ListView list = naats.findViewById(R.id.listview);
        Steps.waitFor(() -> list.getAdapter().getCount() >= 10);
        // on a slow network the end, reached again, asks for the next page once, and a search
        // typed before it comes keeps every row
        RequestQueue network = Steps.reachTheEndTwiceOnASlowNetwork(list);
        EditText search = naats.findViewById(R.id.editText);
        // Typed while the next page is held in the stopped queue, so the filter first runs before
        // the new rows arrive.
        search.setText("naat 11");
        network.start();
        Steps.waitFor(() -> !naats.loading_status);
        search.setText("");
        Steps.settle();
        // Twelve rows means ten from the first page and two from the second, with the second page
        // asked for only once.
        assertEquals(12, list.getAdapter().getCount());

        search.setText("naat 11");
        // "naat 11" matches "Naat 11" but not "Naat 1", so exactly one of the twelve rows is left.
        assertEquals(1, list.getAdapter().getCount());
        Steps.row(list, 0).performClick();
        // The player is started from the naats screen, so Steps.next reads that activity's next
        // started intent.
        MediaPlayerTest.assertPlays(Steps.next(naats, media_player.class), "Qari Bilal Noor - Naat 11",
                "http://media.naatain-server.example/files/khuwan-12-11.mp3");
    }
}
