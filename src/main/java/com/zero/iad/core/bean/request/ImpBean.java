/*
 * Holds one impression of the ad request: its id, an optional banner or native part, and an Ext
 * carrying the slot id, the number of ads wanted, the ad type and two sizes. Request keeps these
 * in its imp list; the annotation on nativeX gives that field its wire name.
 */
package com.zero.iad.core.bean.request;

import com.transsion.json.annotations.TserializedName;

/**
 * One ad slot of the request: a banner or a native ad, and the slot extension.
 */
public class ImpBean {
    /**
     * A bid in the answer names this value as its impid.
     */
    private String id;
    /**
     * There is only a setter, so the banner is read only through toString and whatever writes the
     * request out.
     */
    private Banner banner;
    /**
     * Named "native" on the wire, which is a Java keyword.
     */
    @TserializedName(name = "native")
    private NativeBean nativeX;
    private Ext ext;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public NativeBean getNative() {
        return nativeX;
    }

    public void setNative(NativeBean nativeX) {
        this.nativeX = nativeX;
    }

    public Ext getExt() {
        return ext;
    }

    public void setExt(Ext ext) {
        this.ext = ext;
    }

    public static class Banner {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "Banner{" +
                    "id='" + id + '\'' +
                    '}';
        }
    }

    /**
     * The field names keep their underscores, and so do the setters and getters built on them; no
     * annotation renames these fields.
     */
    public static class Ext {
        /**
         * Placement id.
         */
        private String slot_id;
        /**
         * Number of ads wanted.
         */
        private int ads;
        /**
         * One of constants.Type.AdType.
         */
        private int ad_type;
        /**
         * Plain ints, so any value not set stays 0.
         */
        private int adw;
        private int adh;

        public void setSlot_id(String slot_id) {
            this.slot_id = slot_id;
        }

        public void setAds(int ads) {
            this.ads = ads;
        }

        public int getAd_type() {
            return ad_type;
        }

        public void setAd_type(int ad_type) {
            this.ad_type = ad_type;
        }

        public int getAdw() {
            return adw;
        }

        public void setAdw(int adw) {
            this.adw = adw;
        }

        public int getAdh() {
            return adh;
        }

        public void setAdh(int adh) {
            this.adh = adh;
        }

        @Override
        public String toString() {
            return "Ext{" +
                    "slot_id='" + slot_id + '\'' +
                    ", ads=" + ads +
                    ", ad_type=" + ad_type +
                    ", adw=" + adw +
                    ", adh=" + adh +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Nested beans print through their own toString, and unset ones print as "null".
        return "ImpBean{" +
                "id='" + id + '\'' +
                ", banner=" + banner +
                ", nativeX=" + nativeX +
                ", ext=" + ext +
                '}';
    }
}
