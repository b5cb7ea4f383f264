/*
 * Describes the native part of an impression: a version string and the list of assets asked for.
 * Each asset carries an id, a required flag and one of three requests: an image with its type, a
 * title with no fields, or data with its type. The nested classes mirror the JSON nesting.
 */
package com.zero.iad.core.bean.request;

import com.transsion.json.annotations.TserializedName;

import java.util.List;

/**
 * The native part of an impression: the assets asked for.
 */
public class NativeBean {
    private String ver;
    /**
     * The wire name given here is the same as the field name.
     */
    @TserializedName(name = "assets")
    private List<AssetsBean> assets;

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

    /**
     * One asset asked for: exactly one of img, title and data is set.
     */
    public static class AssetsBean {
        /**
         * Echoed by the answer's asset, which is how JsonUtil knows what the asset is.
         */
        private int id;
        private int required;
        /**
         * The setters do not clear each other, so whoever builds an asset must set only one of
         * these three.
         */
        private ImgBean img;
        private TitleBean title;
        private DataBean data;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getRequired() {
            return required;
        }

        public void setRequired(int required) {
            this.required = required;
        }

        public ImgBean getImg() {
            return img;
        }

        public void setImg(ImgBean img) {
            this.img = img;
        }

        public TitleBean getTitle() {
            return title;
        }

        public void setTitle(TitleBean title) {
            this.title = title;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        /**
         * Asks for an image by its type alone; the answer brings the url and size.
         */
        public static class ImgBean {
            /**
             * One of constants.Type.ImgType.
             */
            private int type;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            @Override
            public String toString() {
                return "ImgBean{" +
                        "type=" + type +
                        '}';
            }
        }

        /**
         * Has no fields, so only whether title is set marks a title asset, and toString always
         * gives "TitleBean{}".
         */
        public static class TitleBean {
            @Override
            public String toString() {
                return "TitleBean{" +
                        '}';
            }
        }

        /**
         * Asks for a data asset by its type; the answer brings the value.
         */
        public static class DataBean {
            /**
             * One of constants.Type.DataType.
             */
            private int type;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            @Override
            public String toString() {
                return "DataBean{" +
                        "type=" + type +
                        '}';
            }
        }

        /**
         * Unset img, title or data print as "null", which shows at a glance which kind of asset
         * this is.
         */
        @Override
        public String toString() {
            return "AssetsBean{" +
                    "id=" + id +
                    ", required=" + required +
                    ", img=" + img +
                    ", title=" + title +
                    ", data=" + data +
                    '}';
        }
    }

    @Override
    public String toString() {
        // The asset list prints through List.toString, each entry in AssetsBean form.
        return "NativeBean{" +
                "ver='" + ver + '\'' +
                ", assets=" + assets +
                '}';
    }
}
