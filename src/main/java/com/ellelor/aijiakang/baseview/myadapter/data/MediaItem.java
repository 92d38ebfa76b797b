/*
 * Holds one media entry with a name, path, date, URL, state and an optional Bitmap thumbnail.
 * path, url, thumbnail, timestamp and the contact id can be changed through setters. name, date
 * and state have getters only, so they keep their defaults of "", "" and -1.
 */
package com.ellelor.aijiakang.baseview.myadapter.data;

import android.graphics.Bitmap;

public class MediaItem {

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    /**
     * Null until setThumbnail is called.
     */
    public Bitmap getThumbnail() {
        return thumbnail;
    }

    private long timestamp = 0;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    private int index = 0;
    private String name = "";
    private String path = "";
    private String date = "";
    private Bitmap thumbnail = null;
    private String url = "";
    /**
     * Starts at -1 and has no setter here, so getState returns -1.
     */
    private int state = -1;

    public String getPath() {
        return path;
    }

    // 通讯录联系人ID
    public void setContactId(int contactId) {
        // The contact id is kept in the index field.
        this.index = contactId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
