/*
 * Carries the options for one ad request, set on the nested builder and copied into the request
 * when build() runs. Callers chain the builder's setters, each of which returns the same builder,
 * then finish with build(). Any option left unset keeps the builder's default, because the
 * constructor always overwrites the request's own field initializers. After building, only the
 * listener, the schedule time and the show-by-apk flag can still be changed.
 */
package com.zero.iad.core.ad.request;

import com.zero.iad.core.impl.Intercept;
import com.zero.iad.core.impl.TAdListener;

public class TAdRequest {

    /**
     * These initializers never survive, because the only constructor overwrites every field; e.g.
     * scheduleTime ends as 60000, not 0, when the builder's default is kept.
     */
    private TAdListener listener = null;
    private int scheduleTime = 0;
    private Intercept intercept = null;
    private boolean showByApk = false;
    private boolean urlsForImage = false;
    private boolean checkPkg = false;
    private int mFlags;

    /**
     * Copies each builder value at this moment, so later calls on the same builder do not reach
     * this request; listener and intercept are references, so the request and the builder share
     * those objects.
     */
    public TAdRequest(TAdRequestBuild builder) {
        listener = builder.getListener();
        scheduleTime = builder.getScheduleTime();
        intercept = builder.getIntercept();
        showByApk = builder.isShowByApk();
        urlsForImage = builder.isUrlsForImage();
        checkPkg = builder.isCheckPkg();
        mFlags = builder.getFlags();
    }

    public TAdListener getListener() {
        return listener;
    }

    public int getScheduleTime() {
        return scheduleTime;
    }

    /**
     * Only listener, schedule time and showByApk have setters here; intercept, the image-url flag,
     * the package check and the flags stay as they were when built.
     */
    public void setListener(TAdListener listener) {
        this.listener = listener;
    }

    public void setScheduleTime(int scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public Intercept getIntercept() {
        return intercept;
    }

    public boolean isShowByApk() {
        return showByApk;
    }

    public void setShowByApk(boolean showByApk) {
        this.showByApk = showByApk;
    }

    public boolean isCheckPkg() {
        return checkPkg;
    }

    public boolean isUrlsForImage() {
        return urlsForImage;
    }

    /**
     * The builder hands flags over unchanged; they are zero when setFlags was never called.
     */
    public int getFlags() {
        return mFlags;
    }

    /**
     * The labels "mListener" and "UrlsForImage" differ from the field names but match the
     * builder's toString, so the two outputs line up in logs.
     */
    @Override
    public String toString() {
        return "TAdRequest{" +
                "mListener=" + listener +
                ", scheduleTime=" + scheduleTime +
                ", intercept=" + intercept +
                ", showByApk=" + showByApk +
                ", UrlsForImage=" + urlsForImage +
                ", checkPkg=" + checkPkg +
                ", mFlags=" + mFlags +
                '}';
    }

    /**
     * build() may be called more than once; each call makes a fresh request, and all such requests
     * share the builder's listener and intercept objects.
     */
    public static class TAdRequestBuild {

        private TAdListener listener = null;
        /**
         * Default of 60 * 1000 = 60000; setScheduleTime does no range check, so zero or negative
         * values pass through unchanged.
         */
        private int scheduleTime = 60 * 1000;
        private Intercept intercept = null;
        private boolean showByApk = false;
        private boolean urlsForImage = false;
        private boolean checkPkg = false;
        private int mFlags;

        /**
         * Private, yet the enclosing request's constructor can still call it, since Java lets an
         * outer class reach the private members of its nested class.
         */
        private TAdListener getListener() {
            return listener;
        }

        public TAdRequestBuild setListener(TAdListener listener) {
            this.listener = listener;
            return this;
        }

        private int getScheduleTime() {
            return scheduleTime;
        }

        public TAdRequestBuild setScheduleTime(int scheduleTime) {
            this.scheduleTime = scheduleTime;
            return this;
        }

        public Intercept getIntercept() {
            return intercept;
        }

        public TAdRequestBuild setIntercept(Intercept intercept) {
            this.intercept = intercept;
            return this;
        }

        public boolean isShowByApk() {
            return showByApk;
        }

        public TAdRequestBuild showByApk(boolean showByApk) {
            this.showByApk = showByApk;
            return this;
        }

        /**
         * 是否返回图片资源的url,默认false
         */
        public TAdRequestBuild setReturnUrlsForImageAssets(boolean urlsForImage) {
            this.urlsForImage = urlsForImage;
            return this;
        }

        public boolean isUrlsForImage() {
            return urlsForImage;
        }

        public boolean isCheckPkg() {
            return checkPkg;
        }

        public TAdRequestBuild setCheckPkg(boolean checkPkg) {
            this.checkPkg = checkPkg;
            return this;
        }

        public TAdRequestBuild setFlags(int flags) {
            this.mFlags = flags;
            return this;
        }

        public int getFlags() {
            return mFlags;
        }

        /**
         * Passes this builder to the request constructor, which reads each value once through the
         * getters.
         */
        public TAdRequest build() {
            return new TAdRequest(this);
        }

        @Override
        public String toString() {
            return "TAdRequestBuild{" +
                    "mListener=" + listener +
                    ", scheduleTime=" + scheduleTime +
                    ", intercept=" + intercept +
                    ", showByApk=" + showByApk +
                    ", UrlsForImage=" + urlsForImage +
                    ", checkPkg=" + checkPkg +
                    ", mFlags=" + mFlags +
                    '}';
        }
    }


}
