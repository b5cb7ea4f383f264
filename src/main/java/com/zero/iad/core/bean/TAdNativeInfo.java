/*
 * Holds one native ad for the app as plain fields with getters and setters, plus two nested
 * picture types, Image and Icon, each with a url, a size and a transient drawable. The main
 * picture sits in image, and the icon sits both in icon and, as an Image, in iconImage, so callers
 * may fill either or both. Apart from the toString methods, onDestroy is the only method with
 * logic: it drops the wrapped network ad and clears the drawable of each picture that is set,
 * leaving text, urls and sizes in place. Nothing is checked on set, so any field may be null.
 */
package com.zero.iad.core.bean;

import android.graphics.drawable.Drawable;

import com.zero.iad.core.compatible.Ad;
import com.zero.iad.core.constants.AdSource;

import java.io.Serializable;

/**
 * The native ad handed to the app, built by PlatformUtil from a self AdItem or a network ad.
 * equals and hashCode stay the identity ones, because instances are used as map keys for their
 * registered views. The wrapped network ad and the drawables are transient.
 */
public class TAdNativeInfo implements Ad {

    /**
     * Unlike AdItem's adSource there is no default here: null until setSource is called.
     */
    private AdSource source;
    private String adId;
    /**
     * Compared with AdItem.getcId() to find the item behind a native view.
     */
    private String cId;
    private String pkgs;
    /**
     * Button text; the example activity shows it in brackets after title and description.
     */
    private String adCallToAction;
    private String title;
    private String description;
    private String description2;
    /**
     * likes, sponsored, downloads and rating are kept as the strings given, with no parsing or
     * range check.
     */
    private String likes;
    private String sponsored;
    private String downloads;
    private String rating;
    /**
     * May each stay null; onDestroy checks each before clearing it.
     */
    private Image image;
    private Icon icon;
    /**
     * The icon again, as an Image, for views that draw every picture the same way.
     */
    private Image iconImage;
    /**
     * The wrapped network ad (e.g. an AdMob UnifiedNativeAd); null for self ads.
     */
    private transient Object object;

    /**
     * Empty constructor; every field starts null and is filled through the setters.
     */
    public TAdNativeInfo() {
    }

    public AdSource getSource() {
        return source;
    }

    public void setSource(AdSource source) {
        this.source = source;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getPkgs() {
        return pkgs;
    }

    public void setPkgs(String pkgs) {
        this.pkgs = pkgs;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    public void setAdCallToAction(String adCallToAction) {
        this.adCallToAction = adCallToAction;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getSponsored() {
        return sponsored;
    }

    public void setSponsored(String sponsored) {
        this.sponsored = sponsored;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public Image getIconImage() {
        return iconImage;
    }

    public void setIconImage(Image iconImage) {
        this.iconImage = iconImage;
    }

    public Object getObject() {
        return object;
    }

    /**
     * Keeps a strong reference to the network ad until onDestroy sets it to null or another object
     * replaces it.
     */
    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * Releases what this ad holds (the wrapped network ad and the drawables) for an ad that nobody
     * will show.
     */
    public void onDestroy() {
        // Dropped first, so this object no longer keeps the network ad reachable even if nothing
        // else here is set.
        object = null;
        // Each picture is checked, because any of the three may never have been set.
        if (image != null) {
            // Only the drawable goes; url and size stay, so under Image's rule a later view would
            // download the url again.
            image.setDrawable(null);
        }
        if (iconImage != null) {
            iconImage.setDrawable(null);
        }
        if (icon != null) {
            icon.setIconDrawable(null);
        }
    }

    @Override
    public String toString() {
        // Leaves out object; each picture prints its drawable through its own toString.
        return "TAdNativeInfo{" +
                "source=" + source +
                ", adId='" + adId + '\'' +
                ", cId='" + cId + '\'' +
                ", pkgs='" + pkgs + '\'' +
                ", adCallToAction='" + adCallToAction + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", description2='" + description2 + '\'' +
                ", likes='" + likes + '\'' +
                ", sponsored='" + sponsored + '\'' +
                ", downloads='" + downloads + '\'' +
                ", rating='" + rating + '\'' +
                ", image=" + image +
                ", icon=" + icon +
                ", iconImage=" + iconImage +
                '}';
    }

    /**
     * A picture of the ad. Views use the drawable when it is set, otherwise they download the url.
     */
    public static class Image implements Serializable {
        /**
         * Downloaded by views when drawable is null.
         */
        private String url;
        private int width;
        private int height;
        /**
         * transient, so a serialized Image keeps url, width and height but comes back with a null
         * drawable.
         */
        private transient Drawable drawable;

        public Image() {
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public String toString() {
            return "Image{" +
                    "url='" + url + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", drawable=" + drawable +
                    '}';
        }
    }

    /**
     * The ad's icon.
     */
    public static class Icon implements Serializable {
        /**
         * Same shape as Image under other names; iconDrawable is likewise transient and lost on
         * serialization.
         */
        private String iconUrl;
        private int width;
        private int height;
        private transient Drawable iconDrawable;

        public Icon() {
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public Drawable getIconDrawable() {
            return iconDrawable;
        }

        public void setIconDrawable(Drawable iconDrawable) {
            this.iconDrawable = iconDrawable;
        }

        /**
         * Prints the drawable's own toString, or "null" when none is set.
         */
        @Override
        public String toString() {
            return "Icon{" +
                    "iconUrl='" + iconUrl + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", iconDrawable=" + iconDrawable +
                    '}';
        }
    }
}
