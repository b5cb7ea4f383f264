package com.zero.iad.core.bean;

import com.zero.iad.core.bean.response.ClickUrlBean;
import com.zero.iad.core.bean.response.ImgBean;
import com.zero.iad.core.bean.response.ImptrackersBean;
import com.zero.iad.core.constants.AdSource;

import java.io.Serializable;
import java.util.List;

/**
 * One ad returned by the ad server, built by JsonUtil.parseToResponse from a bid, its ext and, for
 * native ads, the native adm. It travels in an Intent and is stored as JSON inside CacheAdItem, so
 * everything it holds is Serializable.
 */
public class AdItem implements Serializable {
    /**
     * The bid's adid; also the suffix of the interstitial show broadcast.
     */
    private String adId;
    /**
     * The bid's cid, matched against TAdNativeInfo.getcId() to find the item of a native view.
     */
    private String cId;
    /**
     * Where the ad is served from (ext source); never null, because callers switch on it.
     */
    private AdSource adSource = AdSource.AD_SELF;
    /**
     * The ad_type the request asked for (constants.Type.AdType), 0 when unknown.
     */
    private int adType;
    /**
     * The bid's adm: HTML or a page url when html_flag is 1, otherwise the native JSON or empty.
     */
    private String adm;
    /**
     * The bid's iurl, the image creative.
     */
    private String iurl;
    /**
     * Size of the iurl image (bid w/h, else ext adw/adh).
     */
    private int w;
    /**
     * Height of the iurl image, paired with w. Both stay 0 when neither the bid nor the ext gives
     * a size, so check for 0 before using them.
     */
    private int h;
    /**
     * Number of cache uses; callers stamp it on items served from the cache.
     */
    private String cacheNum = "0";
    /**
     * Button text (ext button).
     */
    private String callToAction;
    /**
     * Text of the native title asset.
     */
    private String title;
    /**
     * Value of the native description data asset (type 2).
     */
    private String data;
    /**
     * Value of the native second description data asset (type 10).
     */
    private String data2;
    /**
     * The native icon image asset (type 1), null when absent.
     */
    private ImgBean icon;
    /**
     * The native main image asset (type 3, else the graphics image type 4), null when absent.
     */
    private ImgBean image;
    private String fill_url;
    /**
     * Url reported when a self ad is filtered because its package is installed (ext pb_url).
     */
    private String pu_url;
    private String landing_url;
    private String deeplink;
    /**
     * Store link resolved at runtime; not on the wire.
     */
    private String redirectLink;
    /**
     * There is no default, so this is null until set. Check it before iterating.
     */
    private List<ImptrackersBean> imptrackers;
    /**
     * Like imptrackers, this has no default and is null until set.
     */
    private List<ClickUrlBean> clkUrlsList;
    /**
     * Third-party unit id(s), comma separated.
     */
    private String placementId;
    /**
     * Seconds to wait for the other admob unit ids.
     */
    private int waitTime;
    /**
     * Cache lifetime in seconds.
     */
    private int offline_time;
    private String third_cache_url;
    /**
     * A value of 1 marks adm as HTML or a page url, as noted on adm. Any other value, the default
     * 0 included, means adm is native JSON or empty.
     */
    private int html_flag;
    private int img_fill_type;
    /**
     * How the landing page opens, constants.Type.WebViewFlag.
     */
    private int webview;
    /**
     * Material type, constants.Type.MatType.
     */
    private int matType;
    /**
     * Splash countdown in seconds.
     */
    private int startTime;
    private String skipUrl;
    private String pkgs;
    private String pkgname;
    /**
     * Holds the same value as ver. Set both together, because ver is documented as its copy for
     * logs.
     */
    private String pkgver;
    private String pkgmd5;
    /**
     * Package version shown in logs; the same value as pkgver.
     */
    private String ver;
    /**
     * These are kept as strings, so nothing is parsed here and an absent value stays null rather
     * than becoming 0.
     */
    private String sponsored;
    private String rating;
    private String likes;
    private String downloads;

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

    public AdSource getAdSource() {
        return adSource;
    }

    /**
     * Pass a non-null source. The field is documented as never null, and a switch on a null enum
     * throws NullPointerException.
     */
    public void setAdSource(AdSource adSource) {
        this.adSource = adSource;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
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

    public String getCacheNum() {
        return cacheNum;
    }

    public void setCacheNum(String cacheNum) {
        this.cacheNum = cacheNum;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public ImgBean getIcon() {
        return icon;
    }

    public void setIcon(ImgBean icon) {
        this.icon = icon;
    }

    public ImgBean getImage() {
        return image;
    }

    public void setImage(ImgBean image) {
        this.image = image;
    }

    public String getFill_url() {
        return fill_url;
    }

    public void setFill_url(String fill_url) {
        this.fill_url = fill_url;
    }

    public String getPu_url() {
        return pu_url;
    }

    public void setPu_url(String pu_url) {
        this.pu_url = pu_url;
    }

    public String getLanding_url() {
        return landing_url;
    }

    public void setLanding_url(String landing_url) {
        this.landing_url = landing_url;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getRedirectLink() {
        return redirectLink;
    }

    public void setRedirectLink(String redirectLink) {
        this.redirectLink = redirectLink;
    }

    public List<ImptrackersBean> getImptrackers() {
        return imptrackers;
    }

    public void setImptrackers(List<ImptrackersBean> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public List<ClickUrlBean> getClkUrlsList() {
        return clkUrlsList;
    }

    public void setClkUrlsList(List<ClickUrlBean> clkUrlsList) {
        this.clkUrlsList = clkUrlsList;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public int getOffline_time() {
        return offline_time;
    }

    public void setOffline_time(int offline_time) {
        this.offline_time = offline_time;
    }

    public String getThird_cache_url() {
        return third_cache_url;
    }

    public void setThird_cache_url(String third_cache_url) {
        this.third_cache_url = third_cache_url;
    }

    public int getHtml_flag() {
        return html_flag;
    }

    public void setHtml_flag(int html_flag) {
        this.html_flag = html_flag;
    }

    public int getImg_fill_type() {
        return img_fill_type;
    }

    public void setImg_fill_type(int img_fill_type) {
        this.img_fill_type = img_fill_type;
    }

    public int getWebview() {
        return webview;
    }

    public void setWebview(int webview) {
        this.webview = webview;
    }

    public int getMatType() {
        return matType;
    }

    public void setMatType(int matType) {
        this.matType = matType;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public String getPkgs() {
        return pkgs;
    }

    public void setPkgs(String pkgs) {
        this.pkgs = pkgs;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getPkgver() {
        return pkgver;
    }

    public void setPkgver(String pkgver) {
        this.pkgver = pkgver;
    }

    public String getPkgmd5() {
        return pkgmd5;
    }

    public void setPkgmd5(String pkgmd5) {
        this.pkgmd5 = pkgmd5;
    }

    public String getVer() {
        return ver;
    }

    /**
     * Keep this equal to pkgver; the two are documented as the same value.
     */
    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getSponsored() {
        return sponsored;
    }

    public void setSponsored(String sponsored) {
        this.sponsored = sponsored;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    @Override
    public String toString() {
        // Every field is printed, adm included in full, so a log line gets long when adm holds
        // HTML. A new field needs adding here to show up in logs.
        return "AdItem{" +
                "adId='" + adId + '\'' +
                ", cId='" + cId + '\'' +
                ", adSource=" + adSource +
                ", adType=" + adType +
                ", adm='" + adm + '\'' +
                ", iurl='" + iurl + '\'' +
                ", w=" + w +
                ", h=" + h +
                ", cacheNum='" + cacheNum + '\'' +
                ", callToAction='" + callToAction + '\'' +
                ", title='" + title + '\'' +
                ", data='" + data + '\'' +
                ", data2='" + data2 + '\'' +
                ", icon=" + icon +
                ", image=" + image +
                ", fill_url='" + fill_url + '\'' +
                ", pu_url='" + pu_url + '\'' +
                ", landing_url='" + landing_url + '\'' +
                ", deeplink='" + deeplink + '\'' +
                ", redirectLink='" + redirectLink + '\'' +
                ", imptrackers=" + imptrackers +
                ", clkUrlsList=" + clkUrlsList +
                ", placementId='" + placementId + '\'' +
                ", waitTime=" + waitTime +
                ", offline_time=" + offline_time +
                ", third_cache_url='" + third_cache_url + '\'' +
                ", html_flag=" + html_flag +
                ", img_fill_type=" + img_fill_type +
                ", webview=" + webview +
                ", matType=" + matType +
                ", startTime=" + startTime +
                ", skipUrl='" + skipUrl + '\'' +
                ", pkgs='" + pkgs + '\'' +
                ", pkgname='" + pkgname + '\'' +
                ", pkgver='" + pkgver + '\'' +
                ", pkgmd5='" + pkgmd5 + '\'' +
                ", ver='" + ver + '\'' +
                ", sponsored='" + sponsored + '\'' +
                ", rating='" + rating + '\'' +
                ", likes='" + likes + '\'' +
                ", downloads='" + downloads + '\'' +
                '}';
    }
}
