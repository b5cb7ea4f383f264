package com.zero.iad.core.bean.response;

import java.io.Serializable;

/**
 * An impression tracker: the url is requested when the ad is shown.
 */
public class ImptrackersBean implements Serializable {
    /**
     * Nothing here checks url; it may be null or empty when not sent.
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
        return "ImptrackersBean{" +
                "url='" + url + '\'' +
                '}';
    }
}
