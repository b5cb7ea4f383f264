/*
 * Static helpers that turn ad data and numeric error codes into the SDK's own types, and that send
 * an ad click to its destination. A click enters the nine-argument startActivity, which opens the
 * deeplink or landing URL with ACTION_VIEW, or hands over to the seven-argument overload when
 * openFlag is 0 and nothing can handle it. That overload sorts the landing URL: a "predownload-"
 * URL goes to the Intercept, an http(s) URL ending in ".apk" goes to DownloadManager, and other
 * http(s) URLs follow webViewFlag. isNeedRedirectDpl repeats the same sorting without side
 * effects, and most routes record an Athena "landing" event first. The class keeps no state.
 */
package com.zero.iad.core.utils;

import android.app.DownloadManager;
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

import com.facebook.ads.NativeAd;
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
import com.zero.iad.core.impl.Intercept;
import com.zero.iad.core.ui.activity.TAdExposureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具类
 */

public class PlatformUtil {

    /**
     * Maps a numeric error onto a TAdError, with some pairs sharing a result: 2001 or 0 gives
     * INTERNAL_ERROR, 1001 or 3 gives NO_FILL, and 1000 or 2 gives NETWORK_ERROR. Any value not
     * listed, such as -1 or 500, keeps the UNKNOWN_ERROR default.
     */
    public static TAdError getAdError(int error){
        TAdError tAdError = TAdError.UNKNOWN_ERROR;
        if (error == 2001 || error == 0) {
            tAdError = TAdError.INTERNAL_ERROR;
        } else if (error == 1001 || error == 3) {
            tAdError = TAdError.NO_FILL;
        } else if (error == 1000 || error == 2) {
            tAdError = TAdError.NETWORK_ERROR;
        } else if (error == 1) {
            tAdError = TAdError.ERROR_CODE_INVALID_REQUEST;
        }else if (error == 1002) {
            tAdError = TAdError.LOAD_TOO_FREQUENTLY;
        }else if (error == 2000) {
            tAdError = TAdError.SERVER_ERROR;
        }

        return tAdError;
    }


    /** toSelfNativeInfo:(convert AdItem to TAdNativeInfo)
     * @param adItem
     * @return TAdNativeInfo
     */
    private static TAdNativeInfo toSelfNativeInfo(final AdItem adItem){
        // Fresh holder objects are built for every call, so results never share Image or Icon
        // instances between items.
        final TAdNativeInfo tAdNativeInfo = new TAdNativeInfo();
        final TAdNativeInfo.Image image = new TAdNativeInfo.Image();
        final TAdNativeInfo.Icon icon = new TAdNativeInfo.Icon();
        final TAdNativeInfo.Image iconimage = new TAdNativeInfo.Image();

        tAdNativeInfo.setSource(AdSource.AD_SELF);
        tAdNativeInfo.setAdId(adItem.getAdId());
        tAdNativeInfo.setcId(adItem.getcId());
        tAdNativeInfo.setPkgs(adItem.getPkgs());


        if (!TextUtils.isEmpty(adItem.getCallToAction())) {
            tAdNativeInfo.setAdCallToAction(adItem.getCallToAction());
        }

        // The banner image comes from iurl only when adType is 1; the image block below reuses the
        // same Image object, so when both are present getImage() overwrites these values. For
        // example, adType 1 with an iurl and a 300x250 getImage() ends with the getImage() URL and
        // 300x250.
        if (!TextUtils.isEmpty(adItem.getIurl()) && adItem.getAdType() == 1) {
            image.setUrl(adItem.getIurl());
            image.setWidth(adItem.getW());
            image.setHeight(adItem.getH());
            tAdNativeInfo.setImage(image);
        }

        // Empty strings are skipped here and below, so the target keeps its own default instead of
        // receiving "".
        if (!TextUtils.isEmpty(adItem.getTitle())) {
            tAdNativeInfo.setTitle(adItem.getTitle());
        }
        if (adItem.getImage() != null) {
            image.setUrl(adItem.getImage().getUrl());
            image.setWidth(adItem.getImage().getW());
            image.setHeight(adItem.getImage().getH());
            tAdNativeInfo.setImage(image);
        }
        // The icon is copied into two holders with identical URL and size: an Icon for setIcon and
        // an Image for setIconImage.
        if (adItem.getIcon() != null) {
            icon.setIconUrl(adItem.getIcon().getUrl());
            icon.setWidth(adItem.getIcon().getW());
            icon.setHeight(adItem.getIcon().getH());
            tAdNativeInfo.setIcon(icon);

            iconimage.setUrl(adItem.getIcon().getUrl());
            iconimage.setWidth(adItem.getIcon().getW());
            iconimage.setHeight(adItem.getIcon().getH());
            tAdNativeInfo.setIconImage(iconimage);
        }
        if (!TextUtils.isEmpty(adItem.getData())) {
            tAdNativeInfo.setDescription(adItem.getData());
        }
        if (!TextUtils.isEmpty(adItem.getData2())) {
            tAdNativeInfo.setDescription2(adItem.getData2());
        }
        if (!TextUtils.isEmpty(adItem.getLikes())) {
            tAdNativeInfo.setLikes(adItem.getLikes());
        }
        if (!TextUtils.isEmpty(adItem.getSponsored())) {
            tAdNativeInfo.setSponsored(adItem.getSponsored());
        }
        if (!TextUtils.isEmpty(adItem.getDownloads())) {
            tAdNativeInfo.setDownloads(adItem.getDownloads());
        }
        if (!TextUtils.isEmpty(adItem.getRating())) {
            tAdNativeInfo.setRating(adItem.getRating());
        }
        return tAdNativeInfo;
    }

    /** getTAdNativeInfoList:(get TAdNativeInfo list)
     * @param adItemList
     * @return List<TAdNativeInfo>
     */
    public static List<TAdNativeInfo> getTAdNativeInfoList(final List<AdItem> adItemList) {
        // Output keeps input order, with exactly one converted entry per AdItem.
        final List<TAdNativeInfo> tAdNativeInfoList = new ArrayList<>();
        for (AdItem adItem:adItemList) {
            tAdNativeInfoList.add(toSelfNativeInfo(adItem));
        }
        return tAdNativeInfoList;
    }

    /**
     * Accepts either ad model: NativeAd is mapped field by field, AdItem is delegated to
     * toSelfNativeInfo, and null or any other type yields null, so callers must null-check.
     */
    public static TAdNativeInfo getTAdNativeInfo(final Object adapterObj) {
        if (adapterObj != null) {
            if (adapterObj instanceof NativeAd) {
                final TAdNativeInfo.Image image = new TAdNativeInfo.Image();
                final TAdNativeInfo tAdNativeInfo = new TAdNativeInfo();
                final TAdNativeInfo.Icon icon = new TAdNativeInfo.Icon();
                final TAdNativeInfo.Image iconimage = new TAdNativeInfo.Image();

                final NativeAd fanNativeAd = (NativeAd)adapterObj;
                tAdNativeInfo.setAdId(fanNativeAd.getId());
                tAdNativeInfo.setTitle(fanNativeAd.getAdTitle());
                tAdNativeInfo.setDescription(fanNativeAd.getAdBody());
                tAdNativeInfo.setAdCallToAction(fanNativeAd.getAdCallToAction());
                // The source is set to AD_FAN here, while AdItem conversion sets AD_SELF.
                tAdNativeInfo.setSource(AdSource.AD_FAN);

                // Icon and image are attached below even when these checks fail, so a NativeAd
                // without an icon or cover still carries empty holder objects rather than null.
                if (fanNativeAd.getAdIcon() != null && !TextUtils.isEmpty(fanNativeAd.getAdIcon().getUrl())) {
                    icon.setIconUrl(fanNativeAd.getAdIcon().getUrl());
                    icon.setWidth(fanNativeAd.getAdIcon().getWidth());
                    icon.setHeight(fanNativeAd.getAdIcon().getHeight());

                    iconimage.setUrl(fanNativeAd.getAdIcon().getUrl());
                    iconimage.setWidth(fanNativeAd.getAdIcon().getWidth());
                    iconimage.setHeight(fanNativeAd.getAdIcon().getHeight());
                }
                tAdNativeInfo.setIcon(icon);
                tAdNativeInfo.setIconImage(iconimage);

                if (fanNativeAd.getAdCoverImage() != null && !TextUtils.isEmpty(fanNativeAd.getAdCoverImage().getUrl())) {
                    image.setUrl(fanNativeAd.getAdCoverImage().getUrl());
                    image.setWidth(fanNativeAd.getAdCoverImage().getWidth());
                    image.setHeight(fanNativeAd.getAdCoverImage().getHeight());
                }
                tAdNativeInfo.setImage(image);
                return tAdNativeInfo;
            } else if (adapterObj instanceof AdItem) {
                return PlatformUtil.toSelfNativeInfo((AdItem)adapterObj);
            }
        }
        return null;
    }

    /**
     * @Title: isPackageAvilible
     * @Description: 判断是否有chrome浏览器
     * @return boolean
     */
    public static boolean isPackageAvilible(final Context context) {

        // Only whether the lookup succeeds matters: getPackageInfo throws NameNotFoundException
        // when the package com.android.chrome is not installed, which becomes false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.android.chrome",
                    0);
        } catch (final PackageManager.NameNotFoundException e) {
            // chrome 浏览器
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @Title: startActivity
     * @Description: 优先打开deeplink，openFlag为0且无应用可处理时改为打开落地页
     */
    public static void startActivity(final Context context, final String placementId,
                                     final String deeplink,
                                     final String landingUrl,
                                     final int openFlag,
                                     final Intercept intercept, int webViewFlag, AdItem adItem, int adType) {
        // An empty or null deeplink makes the landing URL the target, so the same intent code
        // serves both cases.
        final String targetUrl = TextUtils.isEmpty(deeplink) ? landingUrl : deeplink;
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(targetUrl));
        //在brower应用中打开url设置
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With openFlag 0, the intent must match at least one activity and also resolve to a
        // default handler. If either check fails, the landing URL is opened through the
        // seven-argument overload instead, and the deeplink is dropped.
        if (openFlag == 0) {
            final PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if(list.size() > 0 && info != null) {
                // The landing event is recorded with open type 1 and the landing URL even when the
                // intent actually opens the deeplink.
                athenaLandingPage(placementId, adType, 1, landingUrl);
                context.startActivity(intent);
            }else {
                // The return ends the method here, so the intent built above is never started on
                // this path.
                startActivity(context, placementId,landingUrl, intercept, webViewFlag, adItem, adType);
                return;
            }
        } else {
            athenaLandingPage(placementId, adType, 1, landingUrl);
            context.startActivity(intent);
        }
    }

    /**
     * Chooses how to open a landing URL, checking in this order: predownload prefix, then http or
     * https scheme, then an ".apk" suffix, then webViewFlag. An empty URL or any other scheme only
     * logs.
     */
    public static void startActivity(final Context context, final String placementId, final String landingUrl, final Intercept intercept, int webViewFlag, AdItem adItem, int adType) {
        String targetUrl = landingUrl;
        if (!TextUtils.isEmpty(targetUrl)) {
            AdLogUtil.Log().d("PlatformUtil", "landingUrl is:=" + targetUrl);

            if (isPreDownLoad(targetUrl)) {
                if (intercept != null && adItem != null) {
                    athenaLandingPage(placementId, adType, AthenaConstants.LandingOpenType.RETURN_DOWN_URLL, landingUrl);
                    // The prefix is stripped before handing over, so the Intercept receives the
                    // URL that actually points at the download, along with the package name,
                    // version and md5 from the AdItem.
                    intercept.onclickIntercept(new IntercaptInfor(adItem.getPkgname(), adItem.getPkgver(), adItem.getPkgmd5(), getRealUrl(landingUrl)));
                } else {
                    AdLogUtil.Log().d("PlatformUtil", "intercept or is adItem null");
                }
            } else if (targetUrl.startsWith("http://")
                    || targetUrl.startsWith("https://")) {
                if (targetUrl.endsWith(".apk")) {
                    athenaLandingPage(placementId, adType, AthenaConstants.LandingOpenType.DOWNLOAD, landingUrl);
                    AdLogUtil.Log().d("PlatformUtil", "targetUrl is apk file download with self downloadManager");
                    downloadApkWithSelfDownloadManager(context, targetUrl);
                } else {
                    if (webViewFlag == Type.WebViewFlag.WEBVIEW_CHROME) {
                        if (isPackageAvilible(context)) {
                            athenaLandingPage(placementId, adType, AthenaConstants.LandingOpenType.CHROME, landingUrl);
                            doStartActivityWithPackageName(context, targetUrl);
                        } else {
                            // Falls back to a plain ACTION_VIEW launch of the URL. openFlag 1
                            // skips the resolver check in the other overload, so control cannot
                            // come back here with the same webViewFlag.
                            startActivity(context, placementId, "", targetUrl, 1, intercept, webViewFlag, null, adType);
                        }
                    } else if (webViewFlag == Type.WebViewFlag.WEBVIEW_SELF) {
                        athenaLandingPage(placementId, adType, AthenaConstants.LandingOpenType.WEBVIEW, landingUrl);
                        // The in-app page receives the URL, the flag, the item's cId and ad type,
                        // and the placement id through extras. FLAG_ACTIVITY_NEW_TASK is set
                        // because the context need not be an Activity.
                        final Intent intent = new Intent(context, TAdExposureActivity.class);
                        final Bundle bundle = new Bundle();
                        bundle.putString("url", targetUrl);
                        bundle.putInt("webViewFlag", webViewFlag);
                        bundle.putString("cId", adItem.getcId());
                        bundle.putInt("adType", adItem.getAdType());
                        bundle.putString("placementId", placementId);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (webViewFlag == Type.WebViewFlag.WEBVIEW_DEEPLINK) {
                        athenaLandingPage(placementId, adType, AthenaConstants.LandingOpenType.WEBVIEW, landingUrl);
                        // Without a redirect link this branch behaves exactly like WEBVIEW_SELF.
                        // With one, the link is sent to the package com.android.vending.
                        if (TextUtils.isEmpty(adItem.getRedirectLink())) {
                            final Intent intent = new Intent(context, TAdExposureActivity.class);
                            final Bundle bundle = new Bundle();
                            bundle.putString("url", targetUrl);
                            bundle.putInt("webViewFlag", webViewFlag);
                            bundle.putString("cId", adItem.getcId());
                            bundle.putInt("adType", adItem.getAdType());
                            bundle.putString("placementId", placementId);
                            intent.putExtras(bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            try {
                                final Intent redirectIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(adItem.getRedirectLink()));
                                redirectIntent.setPackage("com.android.vending");
                                redirectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(redirectIntent);
                                // The Athena event runs only after startActivity returns; if the
                                // launch throws, the catch skips the event as well.
                                athenaToGp(placementId, adItem.getRedirectLink(), adItem);
                            }catch (Exception e){

                            }
                        }
                    } else {
                        AdLogUtil.Log().d("PlatformUtil", "webView flag is not in {1,2,3}");
                    }
                }
            } else {
                AdLogUtil.Log().d("PlatformUtil",
                        context.getResources().getString(R.string.valid_url));
            }
        } else {
            AdLogUtil.Log().e("PlatformUtil", "landingUrl is empty");
        }
    }

    /**
     * Uses the same classification as the seven-argument startActivity but only answers. It
     * returns true solely for an http(s) URL that does not end in ".apk" and has webViewFlag
     * WEBVIEW_DEEPLINK; every other path, including empty or non-http URLs, returns false.
     */
    public static boolean isNeedRedirectDpl(final Context context, final String landingUrl, final Intercept intercept, int webViewFlag, AdItem adItem) {
        String targetUrl = landingUrl;
        if (!TextUtils.isEmpty(targetUrl)) {
            AdLogUtil.Log().d("PlatformUtil", "landingUrl is:=" + targetUrl);

            if (isPreDownLoad(targetUrl)) {
                AdLogUtil.Log().d("PlatformUtil", "PreDownload is true");
                return false;
            } else if (targetUrl.startsWith("http://")
                    || targetUrl.startsWith("https://")) {
                if (targetUrl.endsWith(".apk")) {
                    AdLogUtil.Log().d("PlatformUtil", "targetUrl is apk file download with self downloadManager");
                    return false;
                } else {
                    if (webViewFlag == Type.WebViewFlag.WEBVIEW_CHROME) {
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
                AdLogUtil.Log().d("PlatformUtil",
                        context.getResources().getString(R.string.valid_url));
            }
        } else {
            AdLogUtil.Log().e("PlatformUtil", "landingUrl is empty");
        }
        return false;
    }

    public static void downloadApkWithSelfDownloadManager(Context context, String targetUrl) {
        // The file is saved in external storage, so the method stops with a toast when that
        // storage is not mounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtil.showToast("external storage is needed");
            return;
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            String[] sourceString = targetUrl.split("/");
            String targetName;
            if (sourceString.length > 0) {
                targetName = sourceString[sourceString.length - 1];
                AdLogUtil.Log().e("PlatformUtil", "targetName is:=" + targetName);

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(targetUrl));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The file goes under the app's own external files directory in the Downloads
                // subfolder. The notification stays visible while downloading and after
                // completion.
                request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, targetName);
                request.setTitle(targetName);

                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
            } else {
                AdLogUtil.Log().e("PlatformUtil", "targetUrl is illegal");
            }
        } else {
            AdLogUtil.Log().e("PlatformUtil", "targetUrl is null or empty");
        }
    }

    /**
     * Forces the package com.android.chrome to open the URL; callers check isPackageAvilible
     * first, as the chrome branch of startActivity does.
     */
    public static void doStartActivityWithPackageName(final Context context, final String targetUrl) {
        //由于没有在Activity环境下启动Activity,设置下面的标签
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
        //chrome 浏览器包名
        intent.setPackage("com.android.chrome");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isPreDownLoad(final String url) {
        // Matching is case-sensitive and only at the start, so "PREDOWNLOAD-x" or "x predownload-"
        // return false.
        if (!TextUtils.isEmpty(url) && url.startsWith("predownload-")) {
            return true;
        }
        return false;
    }

    public static String getRealUrl(final String url) {
        String landingUrl = "";
        if (!TextUtils.isEmpty(url)) {
            landingUrl = url.substring("predownload-".length());
        }
        return landingUrl;
    }

    /**
     * The default is used only for a null drawable. A drawable with no positive size returns 0,
     * for example a drawable whose intrinsic width is -1.
     */
    public static int getDrawableWidth(Drawable drawable, int defaultWidth) {
        int gifWidth;
        if (drawable == null) {
            return defaultWidth;
        }
        // A BitmapDrawable is measured by its bitmap's pixel width; any other drawable, including
        // one whose bitmap is null, falls back to getIntrinsicWidth.
        if (drawable instanceof BitmapDrawable && null != ((BitmapDrawable) drawable).getBitmap()) {
            gifWidth = ((BitmapDrawable) drawable).getBitmap().getWidth();
            AdLogUtil.Log().d("PlatformUtil", "BitmapDrawable width:=" + gifWidth);
            gifWidth = gifWidth > 0 ? gifWidth : 0;
        } else {
            gifWidth = drawable.getIntrinsicWidth();
            AdLogUtil.Log().d("PlatformUtil", "GifDrawable width:=" + gifWidth);
            gifWidth = gifWidth > 0 ? gifWidth : 0;
        }

        return gifWidth;
    }

    /**
     * Same rules as getDrawableWidth: null returns the default height, and non-positive
     * measurements are clamped to 0.
     */
    public static int getDrawableHeight(Drawable drawable, int defaultHeight) {
        int gifHeight;
        if (drawable == null) {
            return defaultHeight;
        }
        if (drawable instanceof BitmapDrawable && null != ((BitmapDrawable) drawable).getBitmap()) {
            gifHeight = ((BitmapDrawable) drawable).getBitmap().getHeight();
            AdLogUtil.Log().d("PlatformUtil", "BitmapDrawable height:=" + gifHeight);
            gifHeight = gifHeight > 0 ? gifHeight : 0;
        } else {
            gifHeight = drawable.getIntrinsicHeight();
            AdLogUtil.Log().d("PlatformUtil", "GifDrawable height:=" + gifHeight);
            gifHeight = gifHeight > 0 ? gifHeight : 0;
        }
        return gifHeight;
    }

    /**
     * True only for a non-null item that has a deeplink or a landing URL, the two inputs the
     * nine-argument startActivity can open.
     */
    public static boolean isOurSelflanding(AdItem adItem) {
        return (adItem != null) && ((!TextUtils.isEmpty(adItem.getDeeplink())) || (!TextUtils.isEmpty(adItem.getLanding_url())));
    }

    //落地页打点
    public static void athenaLandingPage(String placeId, int adType, int openType, String landingUrl){
        // Fields are written in a fixed set: rid and land_url are always empty and during is
        // always -1. The package name comes from CoreUtil's global context, so that context must
        // already be set up before any click path runs.
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_LANDING)
                .track("landing", new TrackData()
                        .add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placeId)
                        .add("net_type",AdNetUtil.getNetType())
                        .add("rid","")
                        .add("pkg", CoreUtil.getContext().getPackageName())
                        .add("ad_type", adType)
                        .add("url", landingUrl)
                        .add("during", -1)
                        .add("open_type", openType)
                        .add("land_url", ""),
                        Constants.ATHENA_TID_LANDING);
    }

    //跳转到GP打点
    public static void athenaToGp(String placeId, String url, AdItem adItem){
        // The ad type is taken from the AdItem itself, so a null item cannot be reported and only
        // logs.
        if(adItem == null){
            AdLogUtil.Log().e("PlatformUtil", "adItem为空");
            return;
        }
        AdLogUtil.Log().d("PlatformUtil", "跳转gp埋点");
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_TO_GP)
                .track("click_to_gp", new TrackData()
                                .add("sdk_v", PackageUtil.getSdkVersion())
                                .add("pid", placeId)
                                .add("net_type", AdNetUtil.getNetType())
                                .add("rid", "")
                                .add("pkg", CoreUtil.getContext().getPackageName())
                                .add("ad_type", adItem.getAdType())
                                .add("url", url),
                        Constants.ATHENA_TID_TO_GP);
    }
}
