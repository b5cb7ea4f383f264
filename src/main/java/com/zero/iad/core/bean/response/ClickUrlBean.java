package com.zero.iad.core.bean.response;

import java.io.Serializable;

/**
 * A click tracker: the url is requested when the ad is clicked.
 */
public class ClickUrlBean implements Serializable {
    /**
     * Nothing here checks url, so it may be null or empty.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ClickUrlBean{" +
                "url='" + url + '\'' +
                '}';
    }
}
