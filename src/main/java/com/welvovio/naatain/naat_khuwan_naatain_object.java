package com.welvovio.naatain;

/**
 * One naat of a naat khuwan. id is its position in naat_khuwan_naats' lists.
 */
public class naat_khuwan_naatain_object {
    private int id;
    private String title;
    private String url;

    public naat_khuwan_naatain_object(int id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String gettitle() {
        return title;
    }
}
