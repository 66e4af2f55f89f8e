/*
 * Covers media_player. It checks playback of a tapped latest naat and stepping through that list
 * with next and previous, and pause and play. It also covers a download into SongsManager's media
 * folder that the offline tab then lists and plays from the file, the offline tab's hint when no
 * naat is saved, and a failed download. assertPlays is also called from FirebaseServicesTest and
 * NaatKhuwanTest.
 */
package com.welvovio.naatain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {

    @Before
    public void mediaInfoForEveryNaat() {
        // Runs before each test; MediaInfo(60000, 0) gives every source one minute of length and
        // no preparation delay, so any url or file can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Waits until the player plays and checks that it plays the naat of that title and url. */
    static void assertPlays(media_player player, String title, String url) {
        // Reads the activity's mp field directly and waits until the shadow player reports that it
        // is playing.
        Steps.waitFor(() -> player.mp.isPlaying());
        assertEquals(title, ((TextView) player.findViewById(R.id.activity_title)).getText().toString());
        // Compares data sources through DataSource.toDataSource, so a local file path, as at 298,
        // is checked the same way as a url.
        assertEquals(DataSource.toDataSource(url), shadowOf(player.mp).getDataSource());
    }

    /**
     * Swipes to tab 0, waits for the first page, taps the row at position, then starts the
     * activity that the tap asked for.
     */
    static media_player openLatestNaat(MainActivity app, int position) {
        ListView list = Steps.swipeTo(app, 0, latest_bayan_tab.class).getView().findViewById(R.id.listview);
        Steps.waitFor(() -> list.getAdapter().getCount() >= 10);
        // Clicks the built row view itself; the offline list at 296 is clicked through
        // performItemClick instead.
        Steps.row(list, position).performClick();
        return Steps.next(app, media_player.class);
    }

    @Test
    public void aTappedLatestNaatPlaysAndStepsThroughItsList() throws Exception {
        media_player player = openLatestNaat(Steps.startApp(), 1);
        String media = "http://media.naatain-server.example/files/";
        // Position 1 is the second entry, so its file is latest-02.
        assertPlays(player, "Tajdar-e-Haram", media + "latest-02.mp3");

        player.findViewById(R.id.next).performClick();
        assertPlays(player, "Madine Ki Galiyan", media + "latest-03.mp3");
        // Two taps on previous step from the third entry back to the first; one more tap at the
        // first entry must stay there, without wrapping to the end.
        player.findViewById(R.id.previous).performClick();
        player.findViewById(R.id.previous).performClick();
        assertPlays(player, "Noor Wala Aaya Hai", media + "latest-01.mp3");
        player.findViewById(R.id.previous).performClick();
        assertPlays(player, "Noor Wala Aaya Hai", media + "latest-01.mp3");

        Button play = player.findViewById(R.id.play);
        // The first tap must pause and relabel the button "Play"; the second must resume.
        play.performClick();
        assertFalse(player.mp.isPlaying());
        assertEquals("Play", play.getText().toString());
        play.performClick();
        assertTrue(player.mp.isPlaying());
    }

    @Test
    public void aDownloadedNaatIsListedOfflineAndPlaysFromItsFile() throws Exception {
        MainActivity app = Steps.startApp();
        media_player player = openLatestNaat(app, 0);
        player.findViewById(R.id.download).performClick();
        // The download is expected under the naat's title plus ".mp3" in SongsManager's media
        // folder.
        File file = new File(SongsManager.getMediaFolder(), "Noor Wala Aaya Hai.mp3");
        Steps.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Naat Saved For Offline Listening", ShadowToast.getTextOfLatestToast());
        // BackendServer serves naat.mp3 for any .mp3 name, so equal lengths show that the whole
        // body was saved.
        assertEquals(new File("stubs/backend/files/naat.mp3").length(), file.length());

        ListView list = Steps.swipeTo(app, 2, offline_bayan_tab.class).getView().findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(Steps.row(list, 0), 0, 0);
        media_player offline = Steps.next(app, media_player.class);
        assertPlays(offline, "Noor Wala Aaya Hai", file.getPath());
        // A naat played from its file must hide the download button.
        assertEquals(View.GONE, offline.findViewById(R.id.download).getVisibility());
    }

    @Test
    public void theOfflineTabWithNoDownloadedNaatsGivesTheHint() throws Exception {
        // The folder exists but holds only a .txt file, so the offline tab must count zero naats
        // and show the hint.
        SongsManager.getMediaFolder().mkdirs();
        new File(SongsManager.getMediaFolder(), "notes.txt").createNewFile();
        // straight from the first tab to the offline one
        MainActivity app = Steps.startApp();
        ((ViewPager) app.findViewById(R.id.pager)).setCurrentItem(2);
        // The pager is already at 2, so swipeTo does no swiping here and only finds the fragment.
        ListView list = Steps.swipeTo(app, 2, offline_bayan_tab.class).getView().findViewById(R.id.listview);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please Download Naats"));
    }

    @Test
    public void aFailedDownloadSaysSoAndSavesNothing() throws Exception {
        Steps.startApp();
        // Opens the player directly with hand-built extras and a url ending in .txt, which
        // BackendServer answers with 404 and an empty body.
        Intent intent = new Intent().putExtra("type", 0).putExtra("status", 1).putExtra("title", "Missing")
                .putExtra("url", "http://media.naatain-server.example/files/missing.txt");
        media_player player = Robolectric.buildActivity(media_player.class, intent).setup().get();
        player.findViewById(R.id.download).performClick();
        Steps.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Download Failed. Please Try Again", ShadowToast.getTextOfLatestToast());
        // An empty play list shows that the failed download left no file behind.
        assertEquals(0, new SongsManager().getPlayList().size());
    }
}
