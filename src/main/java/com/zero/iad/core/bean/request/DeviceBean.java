/*
 * Carries the device part of an ad request: identity, screen, locale, system, network, a nested
 * Geo for location and a nested Ext for further ids and settings. Most fields have only a setter.
 * Only w, h, language, ext, Geo's accuracy and type, and Ext's bundle and locale can be read back,
 * so the rest show only through the toString methods. Nothing is checked on set; unset numbers
 * stay 0 and unset strings and objects stay null, which toString prints as 0 and "null".
 */
package com.zero.iad.core.bean.request;

/**
 * The device that asks for ads (OpenRTB device plus cccode and didmd5).
 */
public class DeviceBean {
    /**
     * IMSI, or the SIM operator when there is none.
     */
    private String cccode;
    /**
     * MD5 of a device id.
     */
    private String didmd5;
    /**
     * 1 phone, 2 pad.
     */
    private int devicetype;
    private String make;
    private String model;
    /**
     * ifa is the OpenRTB advertising identifier field, stored as given.
     */
    private String ifa;
    /**
     * Screen width and height in pixels as OpenRTB defines them; the two are the only size fields
     * with getters.
     */
    private int w;
    private int h;
    /**
     * language is the one locale string at top level; Ext carries a separate locale.
     */
    private String language;
    private String os;
    private String osv;
    /**
     * ppi and pxratio are ints, so only whole values can be stored; OpenRTB's pxratio is a ratio
     * of physical to device-independent pixels.
     */
    private int ppi;
    private int pxratio;
    private String ua;
    /**
     * connectiontype holds an OpenRTB connection-type code and stays 0 when unset.
     */
    private int connectiontype;
    /**
     * Null until setGeo; Geo has no getter here.
     */
    private Geo geo;
    private Ext ext;

    public void setCccode(String cccode) {
        this.cccode = cccode;
    }

    public void setDidmd5(String didmd5) {
        this.didmd5 = didmd5;
    }

    /**
     * Takes any int; the field comment names 1 and 2.
     */
    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setIfa(String ifa) {
        this.ifa = ifa;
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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setPpi(int ppi) {
        this.ppi = ppi;
    }

    public void setPxratio(int pxratio) {
        this.pxratio = pxratio;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setConnectiontype(int connectiontype) {
        this.connectiontype = connectiontype;
    }

    public void setGeo(Geo geo) {
        this.geo = geo;
    }

    public Ext getExt() {
        return ext;
    }

    public void setExt(Ext ext) {
        this.ext = ext;
    }

    /**
     * Where the device is, from the last known location.
     */
    public static class Geo {
        /**
         * Latitude and longitude as floats, so about seven significant digits survive.
         */
        private float lat;
        private float lon;
        private String city;
        private String country;
        private String region;
        /**
         * accuracy and type are the only Geo fields with getters; OpenRTB gives accuracy in meters
         * and type as the location source.
         */
        private int accuracy;
        private int type;

        public void setLat(float lat) {
            this.lat = lat;
        }

        public void setLon(float lon) {
            this.lon = lon;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "Geo{" +
                    "lat=" + lat +
                    ", lon=" + lon +
                    ", city='" + city + '\'' +
                    ", country='" + country + '\'' +
                    ", region='" + region + '\'' +
                    ", accuracy=" + accuracy +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * Extras beyond the OpenRTB fields: bundle, brand, android_id, gaid, orientation and a locale;
     * only bundle and locale have getters.
     */
    public static class Ext {
        private String bundle;
        private String brand;
        private String android_id;
        private String gaid;
        /**
         * orientation is an int with no range check here.
         */
        private int orientation;
        private String locale;

        public String getBundle() {
            return bundle;
        }

        public void setBundle(String bundle) {
            this.bundle = bundle;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setAndroid_id(String android_id) {
            this.android_id = android_id;
        }

        public void setGaid(String gaid) {
            this.gaid = gaid;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public String getLocale() {
            return locale;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        @Override
        public String toString() {
            return "Ext{" +
                    "bundle='" + bundle + '\'' +
                    ", brand='" + brand + '\'' +
                    ", android_id='" + android_id + '\'' +
                    ", gaid='" + gaid + '\'' +
                    ", orientation=" + orientation +
                    ", locale='" + locale + '\'' +
                    '}';
        }
    }

    /**
     * Prints every field, nesting geo and ext through their own toString.
     */
    @Override
    public String toString() {
        return "DeviceBean{" +
                "cccode='" + cccode + '\'' +
                ", didmd5='" + didmd5 + '\'' +
                ", devicetype=" + devicetype +
                ", make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", ifa='" + ifa + '\'' +
                ", w=" + w +
                ", h=" + h +
                ", language='" + language + '\'' +
                ", os='" + os + '\'' +
                ", osv='" + osv + '\'' +
                ", ppi=" + ppi +
                ", pxratio=" + pxratio +
                ", ua='" + ua + '\'' +
                ", connectiontype=" + connectiontype +
                ", geo=" + geo +
                ", ext=" + ext +
                '}';
    }
}
