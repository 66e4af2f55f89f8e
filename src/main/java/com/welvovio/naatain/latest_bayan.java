/*
 * Holds one item's id, status, title and url, set in the constructor and read through getters; the
 * adapter shows the title, flags status 1 and passes on the id.
 */
package com.welvovio.naatain;

public class latest_bayan {
    private int id;
    private int status;
    private String title;
    private String url;

    public latest_bayan(int id, int  status, String title, String url){
        this.id=id;
        this.status=status;
        this.title=title;
        this.url=url;
    }

    public int getId(){
        return id;
    }
    public int getstatus(){
        return  status;
    }
    public String gettitle(){
        return  title;
    }
    public String geturl(){
        return url;
    }




}
