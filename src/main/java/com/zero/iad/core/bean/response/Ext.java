/*
 * Holds one offline int, default 0, readable directly or through its getter and setter.
 */
package com.zero.iad.core.bean.response;

public class Ext {
    public int offline = 0;

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }
}
