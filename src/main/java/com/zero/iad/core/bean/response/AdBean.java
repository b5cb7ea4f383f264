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
    /**
     * Callers must handle both null and empty, since either means no ad.
     */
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

    /**
     * 0 is also what an answer without nbr leaves, so check seatbid, not nbr, to tell a fill from
     * a no-bid.
     */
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
        /**
         * Like seatbid, may be null or empty; there is no setter.
         */
        @TserializedName(name = "bid")
        private List<BidBean> bid;

        public List<BidBean> getBid() {
            return bid;
        }

        /**
         * One ad. For a native ad, adm holds the JSON {"native": NativeBean}.
         */
        public static class BidBean {
            /**
             * Nothing here checks it; it may be null when the answer omits it.
             */
            private String id;
            /**
             * Id of the request impression this bid answers.
             */
            private String impid;
            /**
             * adid and cid have getters but no setters in this class, so only the parser fills
             * them.
             */
            private String adid;
            /**
             * HTML or a page url (ext html_flag 1), the native JSON, or empty for an image ad.
             */
            private String adm;
            /**
             * Image creative url.
             */
            private String iurl;
            private String cid;
            /**
             * 0 when the answer gives no size.
             */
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

            public String getAdid() {
                return adid;
            }

            public String getAdm() {
                return adm;
            }

            public void setAdm(String adm) {
                this.adm = adm;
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
                        ", adid='" + adid + '\'' +
                        ", adm='" + adm + '\'' +
                        ", iurl='" + iurl + '\'' +
                        ", cid='" + cid + '\'' +
                        ", w=" + w +
                        ", h=" + h +
                        ", ext=" + ext +
                        '}';
            }
        }

        @Override
        public String toString() {
            return "SeatbidBean{" +
                    "bid=" + bid +
                    '}';
        }
    }

    /**
     * Prints every bid with its full adm, which can be a whole HTML page or native JSON.
     */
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
