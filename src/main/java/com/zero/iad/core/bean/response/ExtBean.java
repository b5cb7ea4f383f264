/*
 * Holds the extension values of one ad response: source and placement identifiers, fill, cache,
 * landing and deeplink targets, tracker lists, display values such as rating or button text, size
 * and type flags, self-served package details and splash settings. Each private field has a getter
 * and setter that store and return the value unchanged, with no checks, so null strings, null
 * lists and any integer pass through as given. Five fields carry a TserializedName name, and
 * toString joins every field into one line for logging.
 */
package com.zero.iad.core.bean.response;

import com.transsion.json.annotations.TserializedName;

import java.util.List;

/**
 * No field is derived from another: setting img_fill_type leaves fill_url untouched and setting
 * webview leaves html_flag untouched, so any rule linking them must be applied where the values
 * are read.
 */
public class ExtBean {

    /**
     * 广告源
     */
    private int source;

    /**
     * 填充图片地址（对应img_fill_type=1时生效）
     */
    private String fill_url;

    /**
     * vast文件地址
     */
    private String pb_url;

    /**
     * 自定义样式
     * （1：填充是图片）
     */
    private int img_fill_type;

    /**
     * 广告位id
     */
    private String placement_id;

    /**
     * 展示时间（s）
     */
    private int wait_time = 0;

    /**
     * 曝光事件
     */
    @TserializedName(name = "imptrackers")
    private List<ImptrackersBean> imptrackers;

    /**
     * 点击事件
     */
    @TserializedName(name = "clicktrackers")
    private List<ClickUrlBean> clicktrackers;

    /**
     * 第三方缓存地址
     */
    private String third_cache_url;

    /**
     * 落地页
     */
    private String landing_url;

    /**
     * 应用内地址跳转
     */
    private String deeplink;

    /**
     * dmp需批次上报数据
     */
    private String special_param;

    /**
     * 延迟给服务器填充时间
     */
    private int offline_time;

    /**
     * 自定义活动信息
     */
    private String sponsored;

    /**
     * 星级评价
     */
    private String rating;

    /**
     * 点赞数
     */
    private String likes;

    /**
     * 下载数
     */
    private String downloads;

    /**
     * admob类型（admob使用）：如果为2的是安装广告
     */
    private int admob_type;

    /**
     * mat 广告类型
     */
    private int mat_type;

    /**
     * 是否需要 WebView 渲染模板
     */
    private int webview;

    /**
     * html 类型标识
     */
    private int html_flag;

    /**
     * 自定义按钮文本
     */
    private String button;

    /**
     * html wbios 广告宽高
     */
    private int adw;
    /**
     * Like adw, this is a plain int starting at 0, so a 0 read back cannot be told apart from a
     * size that was never set.
     */
    private int adh;

    /**
     * 自有广告参数
     */
    private String pkgs; // 包名列表，多个包名用逗号分隔
    /**
     * Held as one raw string; this class does no splitting on commas and no lookup against pkgs.
     */
    private String pkgname; // 放自己广告包的包名
    /**
     * Kept as text; nothing here compares it with pkgs or parses it as a number.
     */
    private String pkgver; // 放自己广告包的版本号，对应服务器下发pkgs参数中的版本号
    /**
     * Stored exactly as received; this class computes no digest and checks no file against it.
     */
    private String pkgmd5; // 放自己广告包的md5
    /**
     * The key named here is starttime in lowercase while the field is camel case, so the two names
     * must not be assumed equal when renaming either one.
     */
    @TserializedName(name = "starttime")
    private int startTime;//开屏任意门使用：开屏展示时长
    /**
     * Mapped to lowercase startstatus; as an int it starts at 0, and this class does not limit it
     * to any set of values.
     */
    @TserializedName(name = "startstatus")
    private int startStatus;//开屏任意门使用：开屏是否展示跳过按钮
    /**
     * Mapped to lowercase skipurl; it stays null unless a value is set, since no default is given.
     */
    @TserializedName(name = "skipurl")
    private String skipUrl;//开屏任意门使用：跳过链接地址

    /**
     * Returns the stored int, 0 until setStartTime runs.
     */
    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getStartStatus() {
        return startStatus;
    }

    public void setStartStatus(int startStatus) {
        this.startStatus = startStatus;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    /**
     * wait_time is given 0 explicitly, which matches Java's default for int, so an unset value
     * also reads 0.
     */
    public int getWait_time() {
        return wait_time;
    }

    public void setWait_time(int wait_time) {
        this.wait_time = wait_time;
    }

    public int getAdmob_type() {
        return admob_type;
    }

    public void setAdmob_type(int admob_type) {
        this.admob_type = admob_type;
    }

    public int getMat_type() {
        return mat_type;
    }

    public void setMat_type(int mat_type) {
        this.mat_type = mat_type;
    }

    public int getOffline_time() {
        return offline_time;
    }

    /**
     * Any int is accepted, including negatives; no unit conversion is done here.
     */
    public void setOffline_time(int offline_time) {
        this.offline_time = offline_time;
    }

    public String getThird_cache_url() {
        return third_cache_url;
    }

    public void setThird_cache_url(String third_cache_url) {
        this.third_cache_url = third_cache_url;
    }

    public String getSpecial_param() {
        return special_param;
    }

    public void setSpecial_param(String special_param) {
        this.special_param = special_param;
    }

    /**
     * Returned as stored; an empty or null deeplink is not replaced by landing_url here.
     */
    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getLanding_url() {
        return landing_url;
    }

    public void setLanding_url(String landing_url) {
        this.landing_url = landing_url;
    }

    /**
     * Returns 0 when the source was never set; no value range is enforced.
     */
    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getFill_url() {
        return fill_url;
    }

    public void setFill_url(String fill_url) {
        this.fill_url = fill_url;
    }

    public int getImg_fill_type() {
        return img_fill_type;
    }

    public void setImg_fill_type(int img_fill_type) {
        this.img_fill_type = img_fill_type;
    }

    public String getPlacement_id() {
        return placement_id;
    }

    public void setPlacement_id(String placement_id) {
        this.placement_id = placement_id;
    }

    /**
     * Returns the stored list itself, or null if none was set, so a caller that edits it also
     * changes this bean's trackers.
     */
    public List<ImptrackersBean> getImptrackers() {
        return imptrackers;
    }

    /**
     * Keeps the given reference without copying; later changes to that list show up here.
     */
    public void setImptrackers(List<ImptrackersBean> imptrackers) {
        this.imptrackers = imptrackers;
    }

    /**
     * Same sharing as the impression list: the returned list is this bean's own object and may be
     * null.
     */
    public List<ClickUrlBean> getClicktrackers() {
        return clicktrackers;
    }

    public void setClicktrackers(List<ClickUrlBean> clicktrackers) {
        this.clicktrackers = clicktrackers;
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

    public int getWebview() {
        return webview;
    }

    public void setWebview(int webview) {
        this.webview = webview;
    }

    public int getHtml_flag() {
        return html_flag;
    }

    public void setHtml_flag(int html_flag) {
        this.html_flag = html_flag;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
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

    public String getPb_url() {
        return pb_url;
    }

    public void setPb_url(String pb_url) {
        this.pb_url = pb_url;
    }

    /**
     * Builds a flat debug line: strings are wrapped in single quotes, so a null prints as 'null',
     * ints are bare, and lists use their own toString.
     */
    @Override
    public String toString() {
        // startTime and startStatus are quoted like the strings, so a startTime of 5 prints as
        // startTime='5'.
        return "ExtBean{" +
                "source=" + source +
                ", fill_url='" + fill_url + '\'' +
                ", pb_url='" + pb_url + '\'' +
                ", img_fill_type=" + img_fill_type +
                ", placement_id='" + placement_id + '\'' +
                ", wait_time=" + wait_time +
                ", imptrackers=" + imptrackers +
                ", clicktrackers=" + clicktrackers +
                ", third_cache_url='" + third_cache_url + '\'' +
                ", landing_url='" + landing_url + '\'' +
                ", deeplink='" + deeplink + '\'' +
                ", special_param='" + special_param + '\'' +
                ", offline_time=" + offline_time +
                ", sponsored='" + sponsored + '\'' +
                ", rating='" + rating + '\'' +
                ", likes='" + likes + '\'' +
                ", downloads='" + downloads + '\'' +
                ", admob_type=" + admob_type +
                ", mat_type=" + mat_type +
                ", webview=" + webview +
                ", html_flag=" + html_flag +
                ", button='" + button + '\'' +
                ", adw=" + adw +
                ", adh=" + adh +
                ", pkgs='" + pkgs + '\'' +
                ", pkgname='" + pkgname + '\'' +
                ", pkgver='" + pkgver + '\'' +
                ", pkgmd5='" + pkgmd5 + '\'' +
                ", startTime='" + startTime + '\'' +
                ", startStatus='" + startStatus + '\'' +
                ", skipUrl='" + skipUrl + '\'' +
                '}';
    }
}
