package com.zero.iad.core.bean.response;

import java.io.Serializable;

/**
 * The data (e.g. a description) of a native answer asset.
 */
public class DataBean implements Serializable {
    /**
     * No setter; only the parser fills value, and it may be null.
     */
    private String value;

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "DataBean{" +
                "value='" + value + '\'' +
                '}';
    }
}
