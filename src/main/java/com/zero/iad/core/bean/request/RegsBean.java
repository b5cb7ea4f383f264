/*
 * Carries a coppa int, default 0, and a nested Ext, default null, through plain getters and
 * setters.
 */
package com.zero.iad.core.bean.request;

public class RegsBean {

    private int coppa = 0;
    private Ext ext = null;

    public Ext getExt() {
        return ext;
    }

    public void setExt(Ext ext) {
        this.ext = ext;
    }

    public int getCoppa() {
        return coppa;
    }

    public void setCoppa(int coppa) {
        this.coppa = coppa;
    }

    /**
     * Ext has no members, so toString shows it in Object's default class-and-hash form, or as null
     * when unset.
     */
    public static class Ext {

    }

    @Override
    public String toString() {
        return "RegsBean{" +
                "coppa=" + coppa +
                ", ext=" + ext +
                '}';
    }
}
