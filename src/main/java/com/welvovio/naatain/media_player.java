/*
 * Plays one naat at a time from a list of titles and addresses, moves through it with next and
 * previous, and saves the current naat on demand. onCreate picks the lists by the type extra and
 * starts at currentindex. play_naat swaps in a fresh MediaPlayer for each naat and starts it once
 * prepared. DownloadNaat writes the file off the main thread into SongsManager's folder, then
 * shows a toast.
 */
package com.welvovio.naatain;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Plays a naat from the list it was chosen in: type 1 the latest naats, 2 a naat khuwan's naats,
 * 3 the downloaded naats, 0 the single naat of a push message (extras title and url). Status 1
 * is an online naat, which can be downloaded; status 0 a downloaded file.
 */
public class media_player extends Activity {
    ArrayList<String> naat_title = new ArrayList<String>();
    ArrayList<String> naat_url = new ArrayList<String>();
    int current_index;
    MediaPlayer mp;
    TextView activity_title;
    Button play, next, previous, download;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_player1);
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", 0);
        current_index = intent.getIntExtra("currentindex", 0);
        // Types 1 to 3 take the tab's static lists by reference, so this screen reads the very
        // list objects that tab filled, and current_index is a position in them.
        if (type == 1) {
            naat_title = latest_bayan_tab.bayan_title;
            naat_url = latest_bayan_tab.bayan_url;
        } else if (type == 2) {
            naat_title = naat_khuwan_naats.bayan_title;
            naat_url = naat_khuwan_naats.bayan_url;
        } else if (type == 3) {
            naat_title = offline_bayan_tab.bayan_title;
            naat_url = offline_bayan_tab.bayan_url;
        } else {
            // Any other type, 0 included, builds one-entry lists from the title and url extras, so
            // next and previous have nowhere to go.
            naat_title.add(intent.getStringExtra("title"));
            naat_url.add(intent.getStringExtra("url"));
        }
        activity_title = (TextView) findViewById(R.id.activity_title);
        play = (Button) findViewById(R.id.play);
        next = (Button) findViewById(R.id.next);
        previous = (Button) findViewById(R.id.previous);
        download = (Button) findViewById(R.id.download);
        // A missing status counts as 1, online, so the download button stays unless status is 0.
        if (intent.getIntExtra("status", 1) == 0) {
            download.setVisibility(View.GONE);
        }

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp.isPlaying()) {
                    mp.pause();
                    play.setText("Play");
                } else {
                    mp.start();
                    play.setText("Pause");
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bounded by the list: with 5 naats, index 4 is the last and next does nothing
                // there; previous likewise stops at 0.
                if (current_index < naat_url.size() - 1) {
                    current_index++;
                    play_naat(current_index);
                }
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current_index > 0) {
                    current_index--;
                    play_naat(current_index);
                }
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task gets the title, then the url, matching naat[0] and naat[1] in
                // doInBackground.
                new DownloadNaat().execute(naat_title.get(current_index), naat_url.get(current_index));
            }
        });
        play_naat(current_index);
    }

    /**
     * Stops the naat that plays and prepares the one at index, which starts once prepared. Play
     * is disabled until then.
     */
    public void play_naat(int index) {
        activity_title.setText(naat_title.get(index));
        play.setEnabled(false);
        // The old player is released before a new one is made, so changing naat stops the old
        // sound and frees that player.
        if (mp != null) {
            mp.release();
        }
        mp = new MediaPlayer();
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
                play.setText("Pause");
                play.setEnabled(true);
            }
        });
        try {
            mp.setDataSource(naat_url.get(index));
            // If setDataSource throws IOException, the toast shows and play stays disabled, since
            // onPrepared never runs.
            mp.prepareAsync();
        } catch (IOException e) {
            Toast.makeText(this, "This Naat Can Not Be Played", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mp.release();
    }

    /**
     * Saves the naat (title, url) as <title>.mp3 in the folder that SongsManager lists.
     */
    private class DownloadNaat extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... naat) {
            File folder = SongsManager.getMediaFolder();
            // The folder is made on the first download; mkdirs changes nothing when it already
            // exists.
            folder.mkdirs();
            // The title becomes the file name, so downloading the same title again writes over the
            // earlier file.
            File file = new File(folder, naat[0] + ".mp3");
            try (InputStream in = new URL(naat[1]).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream; each chunk of up to 8192 bytes is
                // written as it is read, so the whole file never sits in memory.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return true;
            } catch (IOException e) {
                // Deleting here keeps a part-written file from staying for SongsManager to list.
                file.delete();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            Toast.makeText(media_player.this, saved ? "Naat Saved For Offline Listening" : "Download Failed. Please Try Again", Toast.LENGTH_SHORT).show();
        }
    }
}
