package com.zero.iad.core.bean.response;

import com.transsion.json.annotations.TserializedName;

import java.util.List;

/**
 * The ad server's answer (OpenRTB BidResponse shape), read with Tson.
 * With no ad, seatbid is missing or empty and nbr / customdata say why.
 */
public class AdBean {
    /**
     * Response id, reported as tid.
     */
    private String id;
    @TserializedName(name = "seatbid")
    private List<SeatbidBean> seatbid;
    /**
     * No-bid reason code, used as the error code when no ad comes back.
     */
    private int nbr;
    /**
     * Error text sent with nbr.
     */
    private String customdata;
    /**
     * Answer-wide extension: an offline above 0 lets callers cache this answer for that many seconds.
     */
    private Ext ext;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<SeatbidBean> getSeatbid() {
        return seatbid;
    }

    public void setSeatbid(List<SeatbidBean> seatbid) {
        this.seatbid = seatbid;
    }

    public int getNbr() {
        return nbr;
    }

    public void setNbr(int nbr) {
        this.nbr = nbr;
    }

    public String getCustomdata() {
        return customdata;
    }

    public void setCustomdata(String customdata) {
        this.customdata = customdata;
    }

    public Ext getExt() {
        return ext;
    }

    public void setExt(Ext ext) {
        this.ext = ext;
    }

    public static class SeatbidBean {
        private String seat;
        @TserializedName(name = "bid")
        private List<BidBean> bid;

        public String getSeat() {
            return seat;
        }

        public void setSeat(String seat) {
            this.seat = seat;
        }

        public List<BidBean> getBid() {
            return bid;
        }

        public void setBid(List<BidBean> bid) {
            this.bid = bid;
        }

        /**
         * One ad. For a native ad, adm holds the JSON {"native": NativeBean}.
         */
        public static class BidBean {
            private String id;
            /**
             * Id of the request impression this bid answers.
             */
            private String impid;
            private double price;
            private String adid;
            private String nurl;
            /**
             * HTML or a page url (ext html_flag 1), the native JSON, or empty for an image ad.
             */
            private String adm;
            @TserializedName(name = "adomain")
            private List<String> adomain;
            /**
             * Image creative url.
             */
            private String iurl;
            private String cid;
            private String crid;
            private int w;
            private int h;
            private ExtBean ext;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getImpid() {
                return impid;
            }

            public void setImpid(String impid) {
                this.impid = impid;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public String getAdid() {
                return adid;
            }

            public void setAdid(String adid) {
                this.adid = adid;
            }

            public String getNurl() {
                return nurl;
            }

            public void setNurl(String nurl) {
                this.nurl = nurl;
            }

            public String getAdm() {
                return adm;
            }

            public void setAdm(String adm) {
                this.adm = adm;
            }

            public List<String> getAdomain() {
                return adomain;
            }

            public void setAdomain(List<String> adomain) {
                this.adomain = adomain;
            }

            public String getIurl() {
                return iurl;
            }

            public void setIurl(String iurl) {
                this.iurl = iurl;
            }

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getCrid() {
                return crid;
            }

            public void setCrid(String crid) {
                this.crid = crid;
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

            public ExtBean getExt() {
                return ext;
            }

            public void setExt(ExtBean ext) {
                this.ext = ext;
            }

            @Override
            public String toString() {
                return "BidBean{" +
                        "id='" + id + '\'' +
                        ", impid='" + impid + '\'' +
                        ", price=" + price +
                        ", adid='" + adid + '\'' +
                        ", nurl='" + nurl + '\'' +
                        ", adm='" + adm + '\'' +
                        ", adomain=" + adomain +
                        ", iurl='" + iurl + '\'' +
                        ", cid='" + cid + '\'' +
                        ", crid='" + crid + '\'' +
                        ", w=" + w +
                        ", h=" + h +
                        ", ext=" + ext +
                        '}';
            }
        }

        @Override
        public String toString() {
            return "SeatbidBean{" +
                    "seat='" + seat + '\'' +
                    ", bid=" + bid +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "AdBean{" +
                "id='" + id + '\'' +
                ", seatbid=" + seatbid +
                ", nbr=" + nbr +
                ", customdata='" + customdata + '\'' +
                ", ext=" + ext +
                '}';
    }
}
