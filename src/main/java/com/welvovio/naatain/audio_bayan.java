package com.welvovio.naatain;

/**
 * One naat khuwan of the list. id is its position in audio_bayan_tab's lists.
 */
public class audio_bayan {
    private int id;
    private String title;
    private String nk_id;

    public audio_bayan(int id, String title, String nk_id) {
        this.id = id;
        this.title = title;
        this.nk_id = nk_id;
    }

    public int getId() {
        return id;
    }

    public String gettitle() {
        return title;
    }
}
