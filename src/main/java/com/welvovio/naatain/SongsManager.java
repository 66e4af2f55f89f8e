package com.welvovio.naatain;

import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Lists the naats that media_player downloaded: the .mp3 files of one folder on external storage.
 */
public class SongsManager {
    private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

    /**
     * The folder that downloads are saved into, one <title>.mp3 file per naat.
     */
    public static File getMediaFolder() {
        return new File(Environment.getExternalStorageDirectory(), config.app_name);
    }

    public ArrayList<HashMap<String, String>> getPlayList() {
        File[] files = getMediaFolder().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".mp3");
            }
        });
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                HashMap<String, String> song = new HashMap<String, String>();
                song.put("songTitle", file.getName().substring(0, file.getName().length() - 4));
                song.put("songPath", file.getPath());
                songsList.add(song);
            }
        }
        return songsList;
    }
}
