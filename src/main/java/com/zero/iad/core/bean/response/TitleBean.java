/*
 * Holds a native answer asset's title text, which stays null until it is set.
 */
package com.zero.iad.core.bean.response;

import java.io.Serializable;

/**
 * The title of a native answer asset.
 */
public class TitleBean implements Serializable {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "TitleBean{" +
                "text='" + text + '\'' +
                '}';
    }
}
