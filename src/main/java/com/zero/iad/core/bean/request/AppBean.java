/*
 * Carries the app part of an ad request as a plain holder: the id, name and package of the app,
 * plus an Ext with the sdk version and type. Ext's fields have setters but no getters and show
 * only through toString.
 */
package com.zero.iad.core.bean.request;

/**
 * The app that shows the ads.
 */
public class AppBean {
    /**
     * App id given to TAdManager.
     */
    private String id;
    /**
     * Free text, unlike bundle, which holds the package name.
     */
    private String name;
    /**
     * Package name.
     */
    private String bundle;
    /**
     * Null until setExt, in which case toString prints "ext=null".
     */
    private Ext ext;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public Ext getExt() {
        return ext;
    }

    public void setExt(Ext ext) {
        this.ext = ext;
    }

    /**
     * Write-only here: sdk_version and sdk_type are set but read back only by toString.
     */
    public static class Ext {
        private String sdk_version;
        private String sdk_type;

        public void setSdk_version(String sdk_version) {
            this.sdk_version = sdk_version;
        }

        public void setSdk_type(String sdk_type) {
            this.sdk_type = sdk_type;
        }

        @Override
        public String toString() {
            return "Ext{" +
                    "sdk_version='" + sdk_version + '\'' +
                    ", sdk_type='" + sdk_type + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "AppBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", bundle='" + bundle + '\'' +
                ", ext=" + ext +
                '}';
    }
}
