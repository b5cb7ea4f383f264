/*
 * Holds the image of a native answer asset: its url and its size. w and h are plain ints, so they
 * stay 0 when they are never set.
 */
package com.zero.iad.core.bean.response;

import java.io.Serializable;

/**
 * The img of a native answer asset.
 */
public class ImgBean implements Serializable {
    private String url;
    private int w;
    private int h;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    @Override
    public String toString() {
        return "ImgBean{" +
                "url='" + url + '\'' +
                ", w=" + w +
                ", h=" + h +
                '}';
    }
}
