/*
 * Models a native ad response: a link holding a URL and click trackers, a version string, a
 * jstracker string, a list of assets and a list of impression trackers. AssetsBean derives its
 * assetType from whichever content setter last received a non-null value, tying each asset to one
 * of the Assets constants IMG, TEXT or DATA. Getters return the stored objects and lists
 * themselves, without copies. Only AssetsBean implements Serializable; the outer class and
 * LinkBean do not.
 */
package com.zero.iad.core.bean.response;

import com.transsion.json.annotations.TserializedName;
import com.zero.iad.core.constants.Assets;

import java.io.Serializable;
import java.util.List;

public class NativeBean {
    private LinkBean link;
    private String ver;

    private String jstracker;
    /**
     * The annotation names the key assets, the same as the field; ver, link and jstracker carry no
     * annotation.
     */
    @TserializedName(name = "assets")
    private List<AssetsBean> assets;

    @TserializedName(name = "imptrackers")
    private List<ImptrackersBean> imptrackers;

    public String getJstracker() {
        return jstracker;
    }

    public void setJstracker(String jstracker) {
        this.jstracker = jstracker;
    }

    public LinkBean getLink() {
        return link;
    }

    public void setLink(LinkBean link) {
        this.link = link;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public List<AssetsBean> getAssets() {
        return assets;
    }

    public void setAssets(List<AssetsBean> assets) {
        this.assets = assets;
    }

    public List<ImptrackersBean> getImptrackers() {
        return imptrackers;
    }

    public void setImptrackers(List<ImptrackersBean> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public static class LinkBean {

        /**
         * Kept as given; nothing here checks that it is a valid URL or non-null.
         */
        private String url;

        private List<ClickUrlBean> clicktrackers;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<ClickUrlBean> getClicktrackers() {
            return clicktrackers;
        }

        public void setClicktrackers(List<ClickUrlBean> clicktrackers) {
            this.clicktrackers = clicktrackers;
        }

        @Override
        public String toString() {
            return "LinkBean{" +
                    "url='" + url + '\'' +
                    ", clicktrackers=" + clicktrackers +
                    '}';
        }
    }

    /**
     * Serializable, like the img, title and data beans it holds.
     */
    public static class AssetsBean implements Serializable {


        private ImgBean img;
        private int id;
        private TitleBean title;
        private DataBean data;
        private int required;
        /**
         * Null until a non-null img, title or data arrives or setAssetType is called; passing null
         * to those setters never clears it.
         */
        private Assets assetType;


        public ImgBean getImg() {
            return img;
        }

        /**
         * setImg(x) then setTitle(y) leaves TEXT, while setImg(x) then setTitle(null) keeps IMG
         * and stores a null title, so type and fields can disagree.
         */
        public void setImg(ImgBean img) {
            this.img = img;
            if (this.img != null) {
                assetType = Assets.IMG;
            }
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public TitleBean getTitle() {
            return title;
        }

        public void setTitle(TitleBean title) {
            this.title = title;
            if (this.title != null) {
                assetType = Assets.TEXT;
            }
        }

        public DataBean getData() {
            return data;
        }

        /**
         * DATA wins only if this non-null call comes last; an img and title set earlier stay
         * stored alongside it.
         */
        public void setData(DataBean data) {
            this.data = data;
            if (this.data != null) {
                assetType = Assets.DATA;
            }
        }

        public int getRequired() {
            return required;
        }

        public void setRequired(int required) {
            this.required = required;
        }

        public Assets getAssetType() {
            return assetType;
        }

        /**
         * Overrides the derived value directly; a later non-null setImg, setTitle or setData
         * replaces it again.
         */
        public void setAssetType(Assets assetType) {
            this.assetType = assetType;
        }

        @Override
        public String toString() {
            return "AssetsBean{" +
                    "img=" + img +
                    ", id=" + id +
                    ", title=" + title +
                    ", data=" + data +
                    ", required=" + required +
                    ", assetType=" + assetType +
                    '}';
        }
    }

    /**
     * Nested beans and lists print through their own toString, and null ones as null.
     */
    @Override
    public String toString() {
        return "NativeBean{" +
                "link=" + link +
                ", ver='" + ver + '\'' +
                ", jstracker='" + jstracker + '\'' +
                ", assets=" + assets +
                ", imptrackers=" + imptrackers +
                '}';
    }
}
