package com.evvanor.plugin.app.sdk.entry;

import java.util.List;

/**
 * 热点资讯条目，可带子条目
 */
public class Hotspot {

    public String cover;//封面图片地址
    public String date;
    public String title;
    public List<Hotspot> subHotspots;

    public String getCover() {
        return cover;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public List<Hotspot> getSubHotspots() {
        return subHotspots;
    }
}
