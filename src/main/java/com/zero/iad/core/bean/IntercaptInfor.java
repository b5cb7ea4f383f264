/*
 * Holds four strings that describe a package: its name, version, MD5 and download URL. The
 * constructor sets all four together, and each can be replaced through its own setter.
 */
package com.zero.iad.core.bean;

public class IntercaptInfor{
    private String pkgName;
    private String pkgVer;
    private String pkgMd5;
    private String downloadUrl;

    public IntercaptInfor(String pkgName, String pkgVer, String pkgMd5, String downloadUrl) {
        this.pkgName = pkgName;
        this.pkgVer = pkgVer;
        this.pkgMd5 = pkgMd5;
        this.downloadUrl = downloadUrl;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgVer() {
        return pkgVer;
    }

    public void setPkgVer(String pkgVer) {
        this.pkgVer = pkgVer;
    }

    public String getPkgMd5() {
        return pkgMd5;
    }

    public void setPkgMd5(String pkgMd5) {
        this.pkgMd5 = pkgMd5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Each value is wrapped in single quotes, so a null prints as 'null' and an empty string as
     * '', and the two can be told apart in logs.
     */
    @Override
    public String toString() {
        return "IntercaptInfor{" + "pkgName='" + pkgName + '\'' + ", pkgVer='" + pkgVer + '\''
                + ", pkgMd5='" + pkgMd5 + '\'' + ", downloadUrl='" + downloadUrl + '\'' + '}';
    }
}
