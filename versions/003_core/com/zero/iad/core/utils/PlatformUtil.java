/*
 * Turns ad objects into TAdNativeInfo records and decides how an ad click opens its landing
 * target. Self-served AdItem records go through buildNativeInfo, Google Mobile Ads native types
 * are read field by field in getTAdNativeInfo, and any other object yields null. A click enters
 * the deeplink overload of startActivity, which fires an ACTION_VIEW intent at once or hands the
 * url to the url overload. The url overload checks the url and webViewFlag in order, choosing
 * pre-download interception, an apk download, the com.android.chrome browser, TAdExposureActivity
 * or the Play store. The pre-download, apk, browser and webview routes are reported through
 * athenaLandingPage before they act.
 */
package com.zero.iad.core.utils;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.transsion.athena.data.TrackData;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.ToastUtil;
import com.transsion.ga.AthenaAnalytics;
import com.zero.iad.core.R;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.IntercaptInfor;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.constants.AthenaConstants;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.constants.Constants;
import com.zero.iad.core.constants.Type;
import com.zero.iad.core.http.callback.IAdRedirectListener;
import com.zero.iad.core.http.request.AdRedirectRequest;
import com.zero.iad.core.impl.Intercept;
import com.zero.iad.core.ui.activity.TAdExposureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:平台工具类,根据第三方广告的类型来判断如何启动统一落地页
 */
public class PlatformUtil {
    /**
     * google错误码转化为TAd错误码
     */
    public static TAdError getAdError(int errorCode) {
        // Starts as UNKNOWN_ERROR, so any code not listed, such as 5 or -1, passes through the
        // default branch unchanged. Pairs of codes share an outcome: 3 and 1001 both become
        // NO_FILL, 2 and 1000 become NETWORK_ERROR, and 0 and 2001 become INTERNAL_ERROR.
        TAdError adError = TAdError.UNKNOWN_ERROR;
        switch (errorCode) {
            case 1:
                adError = TAdError.ERROR_CODE_INVALID_REQUEST;
                break;

            case 3:
            case 1001:
                adError = TAdError.NO_FILL;
                break;

            case 2:
            case 1000:
                adError = TAdError.NETWORK_ERROR;
                break;

            case 2000:
                adError = TAdError.SERVER_ERROR;
                break;

            case 1002:
                adError = TAdError.LOAD_TOO_FREQUENTLY;
                break;

            case 0:
            case 2001:
                adError = TAdError.INTERNAL_ERROR;
                break;

            default:
                break;
        }
        return adError;
    }

    /**
     * Build TAdNativeInfo
     *
     * @param adItem
     * @return
     */
    private static TAdNativeInfo buildNativeInfo(AdItem adItem) {
        // tImage is a single object reused by both image branches below. When an item has both an
        // iurl and an image, the later branch overwrites the url and size. For example, an iurl at
        // 320x50 plus an image at 600x300 ends as the 600x300 image.
        TAdNativeInfo nativeInfo = new TAdNativeInfo();
        TAdNativeInfo.Image tImage = new TAdNativeInfo.Image();
        TAdNativeInfo.Icon tIcon = new TAdNativeInfo.Icon();
        TAdNativeInfo.Image tIconImage = new TAdNativeInfo.Image();
        // Always tagged AD_SELF, and unlike the third-party paths, no underlying object is stored
        // with setObject.
        nativeInfo.setSource(AdSource.AD_SELF);
        nativeInfo.setAdId(adItem.getAdId());
        nativeInfo.setcId(adItem.getcId());
        nativeInfo.setPkgs(adItem.getPkgs());
        // Text fields are copied only when non-empty; null or empty source values leave the
        // matching field unset.
        if(!TextUtils.isEmpty(adItem.getCallToAction())) {
            nativeInfo.setAdCallToAction(adItem.getCallToAction());
        }

        // The iurl becomes the main image only for ad type 1; other types depend on getImage
        // below.
        if (!TextUtils.isEmpty(adItem.getIurl()) && adItem.getAdType() == 1) {
            tImage.setUrl(adItem.getIurl());
            tImage.setWidth(adItem.getW());
            tImage.setHeight(adItem.getH());
            nativeInfo.setImage(tImage);
        }

        if (!TextUtils.isEmpty(adItem.getTitle())) {
            nativeInfo.setTitle(adItem.getTitle());
        }

        if (adItem.getImage() != null) {
            tImage.setUrl(adItem.getImage().getUrl());
            tImage.setWidth(adItem.getImage().getW());
            tImage.setHeight(adItem.getImage().getH());
            nativeInfo.setImage(tImage);
        }

        // The same icon url and size fill both the Icon holder and a separate Image set as
        // iconImage.
        if (adItem.getIcon() != null) {
            tIcon.setIconUrl(adItem.getIcon().getUrl());
            tIcon.setWidth(adItem.getIcon().getW());
            tIcon.setHeight(adItem.getIcon().getH());
            nativeInfo.setIcon(tIcon);

            tIconImage.setUrl(adItem.getIcon().getUrl());
            tIconImage.setWidth(adItem.getIcon().getW());
            tIconImage.setHeight(adItem.getIcon().getH());
            nativeInfo.setIconImage(tIconImage);

        }
        if (!TextUtils.isEmpty(adItem.getData())) {
            nativeInfo.setDescription(adItem.getData());
        }

        if (!TextUtils.isEmpty(adItem.getData2())) {
            nativeInfo.setDescription2(adItem.getData2());
        }

        if (!TextUtils.isEmpty(adItem.getLikes())) {
            nativeInfo.setLikes(adItem.getLikes());
        }

        if (!TextUtils.isEmpty(adItem.getSponsored())) {
            nativeInfo.setSponsored(adItem.getSponsored());
        }

        if (!TextUtils.isEmpty(adItem.getDownloads())) {
            nativeInfo.setDownloads(adItem.getDownloads());
        }

        if (!TextUtils.isEmpty(adItem.getRating())) {
            nativeInfo.setRating(adItem.getRating());
        }
        return nativeInfo;
    }

    /**
     * 获取TAdNativeInfo
     *
     * @param adItems
     * @return List<TAdNativeInfo>
     */
    public static List<TAdNativeInfo> getTAdNativeInfoList(List<AdItem> adItems) {
        // Converts each item in order, one result per item. An empty list gives an empty result,
        // and a null list throws NullPointerException from the loop.
        List<TAdNativeInfo> tAdNativeInfos = new ArrayList<>();
        for (AdItem adItem : adItems) {
            tAdNativeInfos.add(buildNativeInfo(adItem));
        }
        return tAdNativeInfos;
    }

    /**
     * 获取tAdNativeInfo对象
     *
     * @param object
     * @return object Object
     */
    public static TAdNativeInfo getTAdNativeInfo(Object object) {
        // source starts as AD_SELF but is read only by the third-party branches, each of which
        // replaces it. The instanceof tests run in order and the first match wins. A null object
        // or any other type falls through to the null return.
        AdSource source = AdSource.AD_SELF;
        if (object != null) {
            if (object instanceof AdItem) {
                return buildNativeInfo((AdItem) object);
            } else if (object instanceof NativeAppInstallAd) {
                // App-install ads supply title, body, call to action, rating, icon and first
                // image, and the original ad is kept with setObject.
                source = AdSource.AD_ADMOB_APP_INSTALL;
                TAdNativeInfo tAdNativeInfo = new TAdNativeInfo();
                TAdNativeInfo.Image image = new TAdNativeInfo.Image();
                TAdNativeInfo.Icon icon = new TAdNativeInfo.Icon();
                NativeAppInstallAd appInstallAd = (NativeAppInstallAd) object;
                tAdNativeInfo.setObject(appInstallAd);
                if (appInstallAd.getHeadline() != null) {
                    tAdNativeInfo.setTitle(String.valueOf(appInstallAd.getHeadline()));
                }
                if (appInstallAd.getBody() != null) {
                    tAdNativeInfo.setDescription(String.valueOf(appInstallAd.getBody()));
                }
                if (appInstallAd.getCallToAction() != null) {
                    tAdNativeInfo.setAdCallToAction(String.valueOf(appInstallAd.getCallToAction()));
                }
                tAdNativeInfo.setSource(source);

                if (appInstallAd.getStarRating() != null) {
                    // The star rating is a Double, so concatenation turns 4.5 into "4.5".
                    tAdNativeInfo.setRating(appInstallAd.getStarRating() + "");
                }
                // Both the icon drawable and its uri are copied whenever each is present, so an
                // icon can carry both.
                if (appInstallAd.getIcon() != null) {
                    if (appInstallAd.getIcon().getDrawable() != null) {
                        icon.setIconDrawable(appInstallAd.getIcon().getDrawable());
                    }
                    if (appInstallAd.getIcon().getUri() != null) {
                        icon.setIconUrl(String.valueOf(appInstallAd.getIcon().getUri()));
                    }
                }
                // Only the first image is used. Its drawable and uri are read separately, so an
                // image that has a drawable but no uri still sets the drawable.
                if (appInstallAd.getImages() != null && !appInstallAd.getImages().isEmpty()) {
                    if (appInstallAd.getImages().get(0) != null) {
                        image.setDrawable(appInstallAd.getImages().get(0).getDrawable());
                    }
                    if (appInstallAd.getImages().get(0) != null && appInstallAd.getImages().get(0).getUri() != null) {
                        image.setUrl(String.valueOf(appInstallAd.getImages().get(0).getUri()));
                    }
                }
                tAdNativeInfo.setImage(image);
                tAdNativeInfo.setIcon(icon);
                return tAdNativeInfo;
            } else if (object instanceof NativeContentAd) {
                // Content ads get no icon on this path; only title, body, call to action and the
                // first image are copied.
                source = AdSource.AD_ADMOB_CONTENT;
                TAdNativeInfo tAdNativeInfo = new TAdNativeInfo();
                TAdNativeInfo.Image image = new TAdNativeInfo.Image();
                NativeContentAd contentAd = (NativeContentAd) object;
                tAdNativeInfo.setObject(contentAd);
                if (contentAd.getHeadline() != null) {
                    tAdNativeInfo.setTitle(String.valueOf(contentAd.getHeadline()));
                }
                if (contentAd.getBody() != null) {
                    tAdNativeInfo.setDescription(String.valueOf(contentAd.getBody()));
                }
                if (contentAd.getCallToAction() != null) {
                    tAdNativeInfo.setAdCallToAction(String.valueOf(contentAd.getCallToAction()));
                }
                tAdNativeInfo.setSource(source);
                List<NativeAd.Image> imageList = contentAd.getImages();
                if (imageList != null && imageList.size() > 0) {
                    if (imageList.get(0) != null) {
                        image.setDrawable(imageList.get(0).getDrawable());
                    }
                    if (imageList != null && imageList.get(0) != null && imageList.get(0).getUri() != null) {
                        image.setUrl(String.valueOf(imageList.get(0).getUri()));
                    }
                }
                tAdNativeInfo.setImage(image);
                return tAdNativeInfo;
            } else if (object instanceof UnifiedNativeAd) {
                // Unified ads fill both icon and iconImage, as the self-served path does, and set
                // the source last.
                source = AdSource.AD_ADMOB;
                TAdNativeInfo tAdNativeInfo = new TAdNativeInfo();
                TAdNativeInfo.Image image = new TAdNativeInfo.Image();
                TAdNativeInfo.Icon icon = new TAdNativeInfo.Icon();
                TAdNativeInfo.Image iconImage = new TAdNativeInfo.Image();
                UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) object;
                tAdNativeInfo.setObject(unifiedNativeAd);
                if (unifiedNativeAd.getHeadline() != null) {
                    tAdNativeInfo.setTitle(String.valueOf(unifiedNativeAd.getHeadline()));
                }
                if (unifiedNativeAd.getBody() != null) {
                    tAdNativeInfo.setDescription(String.valueOf(unifiedNativeAd.getBody()));
                }

                if (unifiedNativeAd.getCallToAction() != null) {
                    tAdNativeInfo.setAdCallToAction(String.valueOf(unifiedNativeAd.getCallToAction()));
                }
                if (unifiedNativeAd.getStarRating() != null) {
                    tAdNativeInfo.setRating(unifiedNativeAd.getStarRating() + "");
                }
                if(unifiedNativeAd.getIcon() != null){
                    // Unlike the app-install path, exactly one form of the icon is taken: the
                    // drawable when present, otherwise the uri string.
                    if(unifiedNativeAd.getIcon().getDrawable() != null){
                        icon.setIconDrawable(unifiedNativeAd.getIcon().getDrawable());
                        iconImage.setDrawable(unifiedNativeAd.getIcon().getDrawable());
                    }else {
                        icon.setIconUrl(unifiedNativeAd.getIcon().getUri().toString());
                        iconImage.setUrl(unifiedNativeAd.getIcon().getUri().toString());
                    }
                }
                // Icon and iconImage are attached even when the ad has no icon, leaving them as
                // empty holders.
                tAdNativeInfo.setIcon(icon);
                tAdNativeInfo.setIconImage(iconImage);
                if (unifiedNativeAd.getImages() != null && !unifiedNativeAd.getImages().isEmpty()) {
                    if (unifiedNativeAd.getImages().get(0) != null) {
                        image.setDrawable(unifiedNativeAd.getImages().get(0).getDrawable());
                    }
                    if (unifiedNativeAd.getImages().get(0) != null && unifiedNativeAd.getImages().get(0).getUri() != null) {
                        image.setUrl(String.valueOf(unifiedNativeAd.getImages().get(0).getUri()));
                    }
                }
                tAdNativeInfo.setImage(image);
                tAdNativeInfo.setSource(source);
                return tAdNativeInfo;
            }
        }

        return null;
    }

    /**
     * Reports whether the com.android.chrome package is installed, whatever the context's own app
     * is. The package manager throws NameNotFoundException when it is missing, which leaves
     * packageInfo null.
     */
    public static boolean isPackageAvilible(Context context) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.android.chrome", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return packageInfo != null;

    }


    /**
     * Runs the same checks as the url overload of startActivity without acting on them. It returns
     * true only for an http or https url that is not a pre-download link, does not end in .apk and
     * comes with WEBVIEW_DEEPLINK. An empty url and every other case return false.
     */
    @Deprecated
    public static boolean isNeedRedirectDpl(Context context, String url, Intercept intercept, int webViewFlag, AdItem adItem) {
        if (!TextUtils.isEmpty(url)) {
            AdLogUtil.Log().d("PlatformUtil", "landingUrl is:=" + url);
            // 有可能有预下载链接
            if (isPreDownLoad(url)) {
                AdLogUtil.Log().d("PlatformUtil", "PreDownload is true");
                return false;
            }
            // 判断链接是否合法
            else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                AdLogUtil.Log().d("PlatformUtil", context.getResources().getString(R.string.valid_url));
            } else {
                // 先判断是否是apk链接
                if (url.endsWith(".apk")) {
                    AdLogUtil.Log().d("PlatformUtil", "targetUrl is apk file download with self downloadManager");
                    return false;
                } else if (webViewFlag == Type.WebViewFlag.WEBVIEW_CHROME) {
                    AdLogUtil.Log().d("PlatformUtil", "open flag is WEBVIEW_CHROME");
                    return false;
                } else if (webViewFlag == Type.WebViewFlag.WEBVIEW_SELF) {
                    AdLogUtil.Log().d("PlatformUtil", "open flag is WEBVIEW_SELF");
                    return false;
                } else if (webViewFlag == Type.WebViewFlag.WEBVIEW_DEEPLINK) {
                    return true;
                } else {
                    AdLogUtil.Log().d("PlatformUtil", "webView flag is not in {1,2,3}");
                }
            }
        } else {
            AdLogUtil.Log().e("PlatformUtil", "landingUrl is empty");
        }
        return false;
    }

    /**
     * start activity with url
     *
     * @param context
     * @param url
     * @param intercept
     * @param webViewFlag
     */
    public static void startActivity(Context context, String pid, String url, Intercept intercept, int webViewFlag, AdItem adItem, int adType) {
        // The checks run in a fixed order. The predownload- prefix comes first, so such links need
        // no http scheme; then the scheme is checked; then an .apk suffix, which wins over any
        // webViewFlag; and only then the flag. For example, a https url ending in app.apk is
        // downloaded even when the flag is WEBVIEW_SELF.
        if (!TextUtils.isEmpty(url)) {
            AdLogUtil.Log().d("PlatformUtil", "landingUrl is:=" + url);
            // 有可能有预下载链接
            if (isPreDownLoad(url)) {
                // 预下载
                if (intercept != null && adItem != null) {
                    athenaLandingPage(pid, adType, AthenaConstants.LandingOpenType.RETURN_DOWN_URLL, url);
                    intercept.onclickIntercept(new IntercaptInfor(adItem.getPkgname(), adItem.getPkgver(), adItem.getPkgmd5(), getRealUrl(url)));
                } else {
                    AdLogUtil.Log().d("PlatformUtil", "intercept or is adItem null");
                }
            }
            // 判断链接是否合法
            else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                AdLogUtil.Log().d("PlatformUtil", context.getResources().getString(R.string.valid_url));
            } else {
                // 先判断是否是apk链接
                if (url.endsWith(".apk")) {
                    athenaLandingPage(pid, adType, AthenaConstants.LandingOpenType.DOWNLOAD, url);
                    AdLogUtil.Log().d("PlatformUtil", "targetUrl is apk file download with self downloadManager");
                    // The apk goes to the system DownloadManager rather than a browser; nothing
                    // here opens the file afterwards.
                    downloadApkWithSelfDownloadManager(context, url);
                } else if (webViewFlag == Type.WebViewFlag.WEBVIEW_CHROME) {
                    // 先判断是否有chrome浏览器
                    if (isPackageAvilible(context)) {
                        athenaLandingPage(pid, adType, AthenaConstants.LandingOpenType.CHROME, url);
                        doStartActivityWithPackageName(context, url);
                    } else {
                        // Without the com.android.chrome package, this falls back to the deeplink
                        // overload with an empty deeplink, openMode 1 and a null adItem. That
                        // overload fires a plain ACTION_VIEW for the url and records open type 1.
                        // Because openMode 1 skips resolution, the call cannot come back here.
                        startActivity(context, pid, "", url, 1, intercept, webViewFlag, null, adType);
                    }
                } else if (webViewFlag == Type.WebViewFlag.WEBVIEW_SELF) {
                    athenaLandingPage(pid, adType, AthenaConstants.LandingOpenType.WEBVIEW, url);
                    // 启动自身webview
                    Intent intent = new Intent(context, TAdExposureActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putInt("webViewFlag", webViewFlag);
                    bundle.putString("cId", adItem.getcId());
                    bundle.putInt("adType", adItem.getAdType());
                    bundle.putString("placementId", pid);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (webViewFlag == Type.WebViewFlag.WEBVIEW_DEEPLINK) {
                    // The deeplink flag is handled like WEBVIEW_SELF here: it opens the same
                    // activity, is logged with the same WEBVIEW open type, and differs only in the
                    // webViewFlag extra.
                    athenaLandingPage(pid, adType, AthenaConstants.LandingOpenType.WEBVIEW, url);
                    // 启动自身webview
                    Intent intent = new Intent(context, TAdExposureActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putInt("webViewFlag", webViewFlag);
                    bundle.putString("cId", adItem.getcId());
                    bundle.putInt("adType", adItem.getAdType());
                    bundle.putString("placementId", pid);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (webViewFlag == Type.WebViewFlag.OPEN_GOOGLE_PLAY) {
                    // The store app is launched first. Any failure is swallowed so that the
                    // redirect lookup below still runs.
                    try {
                        launchApp(context, "com.android.vending");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The url is resolved through AdRedirectRequest, and only the address passed
                    // to the callback is opened. That parameter shadows the outer url, so the
                    // resolved link, not the original, goes to com.android.vending. This route
                    // sends no landing event.
                    new AdRedirectRequest().getAdRedirectLink(url, new IAdRedirectListener() {
                        @Override
                        public void onReceiveRedirect(String url) {
                            AdLogUtil.Log().d("PlatformUtil", "直接打开Play最终Url:" + url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setPackage("com.android.vending");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    AdLogUtil.Log().d("PlatformUtil", "webView flag is not in {1,2,3}");
                }
            }
        } else {
            AdLogUtil.Log().e("PlatformUtil", "landingUrl is empty");
        }
    }

    public static void downloadApkWithSelfDownloadManager(Context context, String url) {
        // The file is saved under the app's external files Downloads directory, so mounted
        // external storage is required. Otherwise a toast is shown through ToastUtil directly,
        // without TAdToastUtil's debug check, and the method returns.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtil.showToast("external storage is needed");
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            // The file name is the text after the last slash, so a url ending in /dl/game.apk
            // gives game.apk. A url made only of slashes splits into an empty array, because split
            // drops trailing empty strings, and is rejected below.
            String[] subStr = url.split("/");
            if (subStr.length > 0) {
                String targetName = subStr[subStr.length - 1];
                AdLogUtil.Log().e("PlatformUtil", "targetName is:=" + targetName);
                DownloadManager downloadManager;
                DownloadManager.Request request;
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                request = new DownloadManager.Request(Uri.parse(url));
                // 在通知栏中显示，下载完成后仍保留
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The same file name serves as the destination name and as the notification title.
                request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, targetName);
                request.setTitle(targetName);
                downloadManager.enqueue(request);
            } else {
                AdLogUtil.Log().e("PlatformUtil", "targetUrl is illegal");
            }
        } else {
            AdLogUtil.Log().e("PlatformUtil", "targetUrl is null or empty");
        }
    }

    /**
     * start activity with deeplink or url
     *
     * @param context
     * @param deeplink
     * @param url
     * @param openMode
     * @param intercept
     * @param webViewFlag
     */
    public static void startActivity(final Context context, String pid, String deeplink, final String url, int openMode, Intercept intercept, int webViewFlag, AdItem adItem, int adType) {

        String openUrl = (!TextUtils.isEmpty(deeplink) ? deeplink : url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(openUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With openMode 0, the intent is started only when at least one activity matches and a
        // default one resolves. Otherwise the url alone goes through the url overload, and the
        // deeplink is dropped. Any other openMode starts the intent without that check.
        if (openMode == 0) {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfos.size() > 0 && resolveInfo != null) {
                // Open type 1 is logged with url, not openUrl, even when the deeplink is what
                // actually opens.
                athenaLandingPage(pid, adType, 1, url);
                context.startActivity(intent);
            } else {
                // 没有能打开该链接的App，按url方式打开
                startActivity(context, pid, url, intercept, webViewFlag, adItem, adType);
            }
        } else {
            athenaLandingPage(pid, adType, 1, url);
            context.startActivity(intent);
        }
    }

    /**
     * just use advert url to start have package name activity
     *
     * @param context
     * @param url
     */
    public static void doStartActivityWithPackageName(Context context, String url) {
        // chrome
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Restricting the intent to com.android.chrome makes startActivity throw
        // ActivityNotFoundException when that package is absent, which is why the url overload
        // checks isPackageAvilible first.
        intent.setPackage("com.android.chrome");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * launch app with package name
     *
     * @param context
     * @param packgeName
     */
    private static void launchApp(Context context, String packgeName) {
        // get package info
        PackageInfo packageInfo = null;
        // A package that is not installed leaves packageInfo null, and the method returns after
        // printing the stack trace.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packgeName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) return;
        // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等  
        // Intent应该是已经有Action、category、package、uri
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 指定包名
        resolveIntent.setPackage(packageInfo.packageName);
        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveInfoList = context.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);
        // Takes the first launcher activity listed for the package and starts it through an
        // explicit ComponentName, with FLAG_ACTIVITY_NEW_TASK for a non-Activity context.
        ResolveInfo resolveinfo = resolveInfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 參數packname  
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]  
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent  
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // 设置ComponentName参数1:packagename参数2:MainActivity路径  
            ComponentName cn = new ComponentName(packageName, className);

            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * is preDownLoader (url start with "predownload-")
     *
     * @param url
     * @return boolean
     */
    public static boolean isPreDownLoad(String url) {
        // The match is case-sensitive on the lowercase prefix, and null or empty input gives
        // false.
        if (!TextUtils.isEmpty(url) && url.startsWith("predownload-")) {
            return true;
        }
        return false;
    }

    /**
     * getRealUrl
     *
     * @param url
     * @return
     */
    public static String getRealUrl(String url) {
        String realUrl = "";
        if (!TextUtils.isEmpty(url)) {
            // Drops the first 12 characters, the length of the predownload- prefix. In this class
            // it is called only after isPreDownLoad has confirmed that prefix. An empty or null
            // url gives an empty string.
            realUrl = url.substring(12);  //除去前缀predownload-
        }
        return realUrl;
    }

    /**
     * 得到drawable的宽度
     *
     * @param drawable 获取的drawable
     * @param defaultWidth drawable为空时返回的值
     * @return if drawable is null return defaultWidth
     */
    public static int getDrawableWidth(Drawable drawable, int defaultWidth) {
        // defaultWidth is returned only for a null drawable. A drawable without a size returns 0,
        // not the default.
        if (drawable == null) return defaultWidth;
        int width = 0;
        // A BitmapDrawable with a bitmap reports the bitmap's pixel width. Any other drawable, or
        // a BitmapDrawable without a bitmap, uses getIntrinsicWidth.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            width = ((BitmapDrawable) drawable).getBitmap().getWidth();
            AdLogUtil.Log().d("PlatformUtil", "BitmapDrawable width:=" + width);
            return width > 0 ? width : 0;
        } else {
            // 非位图时使用固有宽度
            width = drawable.getIntrinsicWidth();
            AdLogUtil.Log().d("PlatformUtil", "GifDrawable width:=" + width);
            // getIntrinsicWidth is -1 for drawables with no intrinsic size, such as a
            // ColorDrawable, so the clamp turns -1 into 0.
            return width > 0 ? width : 0;
        }
    }

    /**
     * 得到drawable的高度
     *
     * @param drawable 获取的drawable
     * @param defaultHeight drawable为空时返回的值
     * @return if drawable is null return defaultHeight
     */
    public static int getDrawableHeight(Drawable drawable, int defaultHeight) {
        // Follows the same rules as getDrawableWidth, applied to heights: the default applies only
        // to null, and negative heights are clamped to 0.
        if (drawable == null) return defaultHeight;
        int height = 0;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            height = ((BitmapDrawable) drawable).getBitmap().getHeight();
            AdLogUtil.Log().d("PlatformUtil", "BitmapDrawable height:=" + height);
            return height > 0 ? height : 0;

        } else {
            height = drawable.getIntrinsicHeight();
            AdLogUtil.Log().d("PlatformUtil", "GifDrawable height:=" + height);
            return height > 0 ? height : 0;
        }
    }

    /**
     * 判断是否是自有平台广告
     *
     * @param adItem
     * @return
     */
    public static boolean isOurSelflanding(AdItem adItem) {
        // True for a non-null item that has a deeplink or a landing url; either one is enough.
        if (adItem != null && (!TextUtils.isEmpty(adItem.getDeeplink()) || !TextUtils.isEmpty(adItem.getLanding_url()))) {
            return true;
        }
        return false;

    }

    /**
     * 上报落地页打开方式 - athena
     *
     * @param openType 1：直接打开；  3：TAd内置网页；  6：预下载；  7：自有downloadManager
     */
    public static void athenaLandingPage(String placementId, int ad_type, int openType, String url) {


        // Sends one landing event under Constants.ATHENA_TID_LANDING, with rid and land_url left
        // empty and during fixed at -1. Callers in this class pass open type 1 or
        // AthenaConstants.LandingOpenType values. The url field receives the ad url, not the
        // deeplink.
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_LANDING)
                .track("landing", new TrackData()
                        .add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placementId)
                        .add("net_type", AdNetUtil.getNetType())
                        .add("rid", "")
                        .add("pkg", CoreUtil.getContext().getPackageName())
                        .add("ad_type", ad_type)
                        .add("url", url)
                        .add("during", -1)
                        .add("open_type", openType)
                        .add("land_url", ""), Constants.ATHENA_TID_LANDING);
    }


    /**
     * 上报跳转gp统计
     *
     * @param url 跳转链接
     */
    public static void athenaToGp(String placementId, String url, AdItem adItem) {
        // Nothing is sent without an adItem, because ad_type is read from it. The remaining fields
        // match the landing event, without during, open_type and land_url.
        if (adItem == null) {
            AdLogUtil.Log().e("PlatformUtil", "adItem为空");
            return;
        }
        AdLogUtil.Log().d("PlatformUtil", "跳转gp埋点");
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_TO_GP)
                .track("click_to_gp", new TrackData()
                        .add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placementId)
                        .add("net_type", AdNetUtil.getNetType())
                        .add("rid", "")
                        .add("pkg", CoreUtil.getContext().getPackageName())
                        .add("ad_type", adItem.getAdType())
                        .add("url", url), Constants.ATHENA_TID_TO_GP);
    }
}
