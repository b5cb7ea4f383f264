/*
 * Turns ad results from the SDK's own AdItem beans, Facebook Audience Network NativeAd objects and
 * Google Mobile Ads native formats into one TAdNativeInfo model, and maps numeric error codes to
 * TAdError. Click handling starts in the seven-argument startActivity, which sorts a URL into a
 * predownload hand-off, an APK download, or an open in another package or an in-app page,
 * depending on open_flag. The nine-argument overload tries a deeplink first and falls back to the
 * seven-argument one. Most routes record a "landing" event through athenaLandingPage before
 * launching, and store redirects also report through athenaToGp. Every method is static, and no
 * state is shared beyond the TAG constant.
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

import com.facebook.ads.NativeAd;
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
 * Stateless helper class; callers use only its static methods and never create an instance.
 */
public class PlatformUtil {
    private static final String TAG = "PlatformUtil";

    /**
     * Several codes share a result: 0 and 2001 give INTERNAL_ERROR, 3 and 1001 give NO_FILL, and 2
     * and 1000 both give NETWORK_ERROR. Any code not listed, such as 5 or -1, falls to
     * UNKNOWN_ERROR, so the method never returns null.
     */
    public static TAdError getAdError(int errorCode) {
        TAdError adError;
        switch (errorCode) {
            case 0:
            case 2001:
                adError = TAdError.INTERNAL_ERROR;
                break;
            case 3:
            case 1001:
                adError = TAdError.NO_FILL;
                break;
            case 2:
                adError = TAdError.NETWORK_ERROR;
                break;

            case 1000:
                adError = TAdError.NETWORK_ERROR;
                break;
            case 2000:
                adError = TAdError.SERVER_ERROR;
                break;
            case 1:
                adError = TAdError.ERROR_CODE_INVALID_REQUEST;
                break;
            case 1002:
                adError = TAdError.LOAD_TOO_FREQUENTLY;
                break;
            default:
                adError = TAdError.UNKNOWN_ERROR;
                break;
        }
        return adError;
    }


    /**
     * Builds a TAdNativeInfo tagged AD_SELF. Ids and packages are copied as they are, and each
     * text field only when it is non-empty, so empty strings leave the model's defaults in place.
     * One Image object serves both image sources below.
     */
    private static TAdNativeInfo adItemToNativeInfo(AdItem adItem) {
        TAdNativeInfo adNativeInfo = new TAdNativeInfo();
        TAdNativeInfo.Image image = new TAdNativeInfo.Image();
        TAdNativeInfo.Icon icon = new TAdNativeInfo.Icon();
        TAdNativeInfo.Image iconImage = new TAdNativeInfo.Image();

        adNativeInfo.setSource(AdSource.AD_SELF);

        adNativeInfo.setAdId(adItem.getAdId());
        adNativeInfo.setcId(adItem.getcId());
        adNativeInfo.setPkgs(adItem.getPkgs());

        if (!TextUtils.isEmpty(adItem.getCallToAction())) {
            adNativeInfo.setAdCallToAction(adItem.getCallToAction());
        }


        // An item of ad type 1 with an iurl fills the image from iurl and w/h. The same Image
        // object is filled again when getImage() is non-null, so the structured image overrides
        // these values when both exist.
        if (!TextUtils.isEmpty(adItem.getIurl()) && adItem.getAdType() == 1) {
            image.setUrl(adItem.getIurl());
            image.setWidth(adItem.getW());
            image.setHeight(adItem.getH());
            adNativeInfo.setImage(image);
        }

        if (!TextUtils.isEmpty(adItem.getTitle())) {
            adNativeInfo.setTitle(adItem.getTitle());
        }
        if (adItem.getImage() != null) {
            image.setUrl(adItem.getImage().getUrl());
            image.setWidth(adItem.getImage().getW());
            image.setHeight(adItem.getImage().getH());
            adNativeInfo.setImage(image);
        }
        // The icon's URL and size go into both the Icon and a parallel Image, so readers of either
        // field get the same picture.
        if (adItem.getIcon() != null) {
            icon.setIconUrl(adItem.getIcon().getUrl());
            icon.setWidth(adItem.getIcon().getW());
            icon.setHeight(adItem.getIcon().getH());

            adNativeInfo.setIcon(icon);


            iconImage.setUrl(adItem.getIcon().getUrl());
            iconImage.setWidth(adItem.getIcon().getW());
            iconImage.setHeight(adItem.getIcon().getH());
            adNativeInfo.setIconImage(iconImage);

        }
        // data maps to the description and data2 to the second description line.
        if (!TextUtils.isEmpty(adItem.getData())) {
            adNativeInfo.setDescription(adItem.getData());
        }
        if (!TextUtils.isEmpty(adItem.getData2())) {
            adNativeInfo.setDescription2(adItem.getData2());
        }
        if (!TextUtils.isEmpty(adItem.getLikes())) {
            adNativeInfo.setLikes(adItem.getLikes());
        }

        if (!TextUtils.isEmpty(adItem.getSponsored())) {
            adNativeInfo.setSponsored(adItem.getSponsored());
        }

        if (!TextUtils.isEmpty(adItem.getDownloads())) {
            adNativeInfo.setDownloads(adItem.getDownloads());
        }

        if (!TextUtils.isEmpty(adItem.getRating())) {
            adNativeInfo.setRating(adItem.getRating());
        }

        return adNativeInfo;
    }

    /**
     * Converts each AdItem in list order. The list and its elements must be non-null, because each
     * element is dereferenced. An empty input gives an empty list.
     */
    public static List<TAdNativeInfo> getTAdNativeInfoList(List<AdItem> adItemList) {
        List<TAdNativeInfo> list = new ArrayList<>();
        for (AdItem adItem : adItemList) {
            list.add(adItemToNativeInfo(adItem));
        }
        return list;
    }


    /**
     * Chooses a branch by the runtime class of ad and tags the result with a matching AdSource. A
     * null ad, or an object of any other class, returns null. The three Google branches keep the
     * original ad through setObject, while the Facebook and AdItem branches do not.
     */
    public static TAdNativeInfo getTAdNativeInfo(Object ad) {
        if (null != ad) {
            if (ad instanceof NativeAd) {
                TAdNativeInfo.Image image = new TAdNativeInfo.Image();
                TAdNativeInfo adNativeInfo = new TAdNativeInfo();
                TAdNativeInfo.Icon icon = new TAdNativeInfo.Icon();
                TAdNativeInfo.Image iconImage = new TAdNativeInfo.Image();

                NativeAd facebookAd = (NativeAd) ad;
                // Id, title, body and call to action are copied without null checks, so a null
                // from the ad object stays null in the model.
                adNativeInfo.setAdId(facebookAd.getId());
                adNativeInfo.setTitle(facebookAd.getAdTitle());
                adNativeInfo.setDescription(facebookAd.getAdBody());
                adNativeInfo.setAdCallToAction(facebookAd.getAdCallToAction());
                adNativeInfo.setSource(AdSource.AD_FAN);

                // The icon and cover are copied only when present with a non-empty URL. The Icon,
                // iconImage and Image objects are attached either way, so a Facebook result has
                // empty rather than null icon and image fields.
                if (facebookAd.getAdIcon() != null && !TextUtils.isEmpty(facebookAd.getAdIcon().getUrl())) {
                    icon.setIconUrl(facebookAd.getAdIcon().getUrl());
                    icon.setWidth(facebookAd.getAdIcon().getWidth());
                    icon.setHeight(facebookAd.getAdIcon().getHeight());

                    iconImage.setUrl(facebookAd.getAdIcon().getUrl());
                    iconImage.setWidth(facebookAd.getAdIcon().getWidth());
                    iconImage.setHeight(facebookAd.getAdIcon().getHeight());
                }
                adNativeInfo.setIcon(icon);
                adNativeInfo.setIconImage(iconImage);
                if (facebookAd.getAdCoverImage() != null && !TextUtils.isEmpty(facebookAd.getAdCoverImage().getUrl())) {
                    image.setUrl(facebookAd.getAdCoverImage().getUrl());
                    image.setWidth(facebookAd.getAdCoverImage().getWidth());
                    image.setHeight(facebookAd.getAdCoverImage().getHeight());
                }

                adNativeInfo.setImage(image);
                return adNativeInfo;
            } else if (ad instanceof AdItem) {
                return adItemToNativeInfo((AdItem) ad);
            } else if (ad instanceof NativeAppInstallAd) {
                TAdNativeInfo adNativeInfo = new TAdNativeInfo();
                TAdNativeInfo.Image image = new TAdNativeInfo.Image();
                TAdNativeInfo.Icon icon = new TAdNativeInfo.Icon();
                NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) ad;
                adNativeInfo.setObject(nativeAppInstallAd);
                // Headline, body and call to action are CharSequences, turned into Strings only
                // when non-null.
                if (nativeAppInstallAd.getHeadline() != null) {
                    adNativeInfo.setTitle(nativeAppInstallAd.getHeadline().toString());
                }
                if (nativeAppInstallAd.getBody() != null) {
                    adNativeInfo.setDescription(nativeAppInstallAd.getBody().toString());

                }
                if (nativeAppInstallAd.getCallToAction() != null) {
                    adNativeInfo.setAdCallToAction(nativeAppInstallAd.getCallToAction().toString());

                }
                adNativeInfo.setSource(AdSource.AD_ADMOB_APP_INSTALL);
                if (nativeAppInstallAd.getStarRating() != null) {
                    // The star rating is a Double, turned into text by concatenation; for example,
                    // 4.5 becomes "4.5".
                    adNativeInfo.setRating(nativeAppInstallAd.getStarRating() + "");

                }
                // The icon may carry a drawable, a URI or both, and each is copied on its own.
                // This branch sets no iconImage, unlike the Facebook and unified branches.
                if (nativeAppInstallAd.getIcon() != null) {
                    if (nativeAppInstallAd.getIcon().getDrawable() != null) {
                        icon.setIconDrawable(nativeAppInstallAd.getIcon().getDrawable());
                    }
                    if (nativeAppInstallAd.getIcon().getUri() != null) {
                        icon.setIconUrl(nativeAppInstallAd.getIcon().getUri().toString());
                    }
                }

                // Only the first image of the list is used, and its drawable and URI are copied
                // independently.
                if (nativeAppInstallAd.getImages() != null && !nativeAppInstallAd.getImages().isEmpty()) {
                    if (nativeAppInstallAd.getImages().get(0) != null) {
                        image.setDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
                    }
                    if (nativeAppInstallAd.getImages().get(0) != null && nativeAppInstallAd.getImages().get(0).getUri() != null) {
                        image.setUrl(nativeAppInstallAd.getImages().get(0).getUri().toString());
                    }
                }
                adNativeInfo.setImage(image);
                adNativeInfo.setIcon(icon);
                return adNativeInfo;
            } else if (ad instanceof NativeContentAd) {
                // Content ads get the same text mapping but no icon and no rating.
                TAdNativeInfo adNativeInfo = new TAdNativeInfo();
                TAdNativeInfo.Image image = new TAdNativeInfo.Image();
                NativeContentAd nativeContentAd = (NativeContentAd) ad;
                adNativeInfo.setObject(nativeContentAd);
                if (nativeContentAd.getHeadline() != null) {
                    adNativeInfo.setTitle(nativeContentAd.getHeadline().toString());
                }
                if (nativeContentAd.getBody() != null) {
                    adNativeInfo.setDescription(nativeContentAd.getBody().toString());
                }

                if (nativeContentAd.getCallToAction() != null) {
                    adNativeInfo.setAdCallToAction(nativeContentAd.getCallToAction().toString());
                }
                adNativeInfo.setSource(AdSource.AD_ADMOB_CONTENT);
                List<com.google.android.gms.ads.formats.NativeAd.Image> imageList = nativeContentAd.getImages();
                if (imageList != null && imageList.size() > 0) {
                    if (imageList.get(0) != null) {
                        image.setDrawable(imageList.get(0).getDrawable());

                    }
                    if (imageList != null && imageList.get(0) != null && imageList.get(0).getUri() != null) {
                        image.setUrl(imageList.get(0).getUri().toString());
                    }
                }
                adNativeInfo.setImage(image);
                return adNativeInfo;
            } else if (ad instanceof UnifiedNativeAd) {
                TAdNativeInfo adNativeInfo = new TAdNativeInfo();
                TAdNativeInfo.Image image = new TAdNativeInfo.Image();
                TAdNativeInfo.Icon icon = new TAdNativeInfo.Icon();
                TAdNativeInfo.Image iconImage = new TAdNativeInfo.Image();
                UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) ad;
                adNativeInfo.setObject(unifiedNativeAd);
                if (unifiedNativeAd.getHeadline() != null) {
                    adNativeInfo.setTitle(unifiedNativeAd.getHeadline().toString());
                }
                if (unifiedNativeAd.getBody() != null) {
                    adNativeInfo.setDescription(unifiedNativeAd.getBody().toString());
                }
                if (unifiedNativeAd.getCallToAction() != null) {
                    adNativeInfo.setAdCallToAction(unifiedNativeAd.getCallToAction().toString());
                }
                if (unifiedNativeAd.getStarRating() != null) {
                    adNativeInfo.setRating(unifiedNativeAd.getStarRating() + "");
                }

                // Here the drawable takes priority: the URI is read only when there is no
                // drawable, and both Icon and iconImage receive the same value.
                if (unifiedNativeAd.getIcon() != null) {
                    if (unifiedNativeAd.getIcon().getDrawable() != null) {
                        icon.setIconDrawable(unifiedNativeAd.getIcon().getDrawable());
                        iconImage.setDrawable(unifiedNativeAd.getIcon().getDrawable());
                    } else {
                        icon.setIconUrl(unifiedNativeAd.getIcon().getUri().toString());
                        iconImage.setUrl(unifiedNativeAd.getIcon().getUri().toString());
                    }

                }


                adNativeInfo.setIcon(icon);
                adNativeInfo.setIconImage(iconImage);

                if (unifiedNativeAd.getImages() != null && !unifiedNativeAd.getImages().isEmpty()) {

                    if (unifiedNativeAd.getImages().get(0) != null) {
                        image.setDrawable(unifiedNativeAd.getImages().get(0).getDrawable());
                    }
                    if (unifiedNativeAd.getImages().get(0) != null && unifiedNativeAd.getImages().get(0).getUri() != null) {
                        image.setUrl(unifiedNativeAd.getImages().get(0).getUri().toString());
                    }
                }
                adNativeInfo.setImage(image);
                // The source tag is set last in this branch, after all fields are filled.
                adNativeInfo.setSource(AdSource.AD_ADMOB);

                return adNativeInfo;
            }
        }

        return null;
    }

    /**
     * A NameNotFoundException from PackageManager means com.android.chrome is not installed,
     * giving false. Flags 0 request no extra package data. startActivity calls this before sending
     * a URL to that package.
     */
    public static boolean isPackageAvilible(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.android.chrome", 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Mirrors startActivity's routing without launching anything. It returns true only for a
     * non-empty http or https URL that is not a predownload URL, does not end with ".apk", and has
     * open_flag equal to WEBVIEW_DEEPLINK. Every other case, including empty and non-http URLs and
     * unknown flags, logs and returns false.
     */
    public static boolean isNeedRedirectDpl(final Context context, final String targetUrl, Intercept adIntercept,
                                            final int open_flag, final AdItem adItem) {
        if (!TextUtils.isEmpty(targetUrl)) {
            AdLogUtil.Log().d(TAG, "landingUrl is:=" + targetUrl);
            if (isPreDownLoad(targetUrl)) {
                AdLogUtil.Log().d(TAG, "PreDownload is true");
                return false;
            } else if (targetUrl.startsWith("http://") || targetUrl.startsWith("https://")) {
                if (targetUrl.endsWith(".apk")) {
                    AdLogUtil.Log().d(TAG, "targetUrl is apk file download with self downloadManager");
                    return false;
                } else {
                    if (open_flag == Type.WebViewFlag.WEBVIEW_CHROME) {
                        AdLogUtil.Log().d(TAG, "open flag is WEBVIEW_CHROME");
                        return false;
                    } else if (open_flag == Type.WebViewFlag.WEBVIEW_SELF) {
                        AdLogUtil.Log().d(TAG, "open flag is WEBVIEW_SELF");
                        return false;
                    } else if (open_flag == Type.WebViewFlag.WEBVIEW_DEEPLINK) {
                        return true;
                    } else {
                        AdLogUtil.Log().d(TAG, "webView flag is not in {1,2,3}");
                    }
                }
            } else {
                // Other schemes are never opened; a message from the string resources is only
                // logged.
                AdLogUtil.Log().d(TAG, context.getResources().getString(R.string.valid_url));
            }
        } else {
            AdLogUtil.Log().e(TAG, "landingUrl is empty");
        }
        return false;
    }

    /**
     * Routes a click on targetUrl. Predownload URLs go to the intercept callback. Plain http(s)
     * ".apk" links are queued with DownloadManager. Other http(s) links open according to
     * open_flag: 0 opens Chrome, 1 opens the in-app activity, 2 opens the in-app activity or
     * the store redirect, and 3 opens the store. Each route reports its open type (6, 7, 1, 3 or
     * 5) through athenaLandingPage before starting.
     */
    public static void startActivity(final Context context, final String pid, final String targetUrl, Intercept adIntercept,
                                     final int open_flag, final AdItem adItem, int adType) {
        if (!TextUtils.isEmpty(targetUrl)) {
            AdLogUtil.Log().d(TAG, "landingUrl is:=" + targetUrl);
            // Predownload URLs are not opened here. The caller's Intercept gets the package name,
            // version, md5 and the URL with its prefix stripped by getRealUrl. The intercept and
            // adItem must both be non-null, otherwise the click is only logged.
            if (isPreDownLoad(targetUrl)) {
                if (adIntercept != null && adItem != null) {
                    athenaLandingPage(pid, adType, AthenaConstants.LandingOpenType.RETURN_DOWN_URLL, targetUrl);
                    adIntercept.onclickIntercept(new IntercaptInfor(adItem.getPkgname(), adItem.getPkgver(),
                            adItem.getPkgmd5(), getRealUrl(targetUrl)));
                } else {
                    AdLogUtil.Log().d(TAG, "intercept or is adItem null");
                }

            } else if (targetUrl.startsWith("http://") || targetUrl.startsWith("https://")) {
                // Only the URL's ending is checked, so a URL with a query after ".apk" goes to the
                // open_flag branches instead.
                if (targetUrl.endsWith(".apk")) {
                    athenaLandingPage(pid, adType, AthenaConstants.LandingOpenType.DOWNLOAD, targetUrl);
                    AdLogUtil.Log().d(TAG, "targetUrl is apk file download with self downloadManager");
                    PlatformUtil.downloadApkWithSelfDownloadManager(context, targetUrl);
                } else {
                    if (open_flag == Type.WebViewFlag.WEBVIEW_CHROME) {
                        // If the package is missing, the call goes to the nine-argument overload
                        // with an empty deeplink, this URL as landing URL and open_flag 1. That
                        // overload falls back only when its open_flag is 0, so it starts an
                        // ACTION_VIEW intent for the URL directly and the chain ends there. adItem
                        // is passed as null because that path never reads it.
                        if (isPackageAvilible(context)) {
                            athenaLandingPage(pid, adType, AthenaConstants.LandingOpenType.CHROME, targetUrl);
                            PlatformUtil.doStartActivityWithPackageName(context, targetUrl);
                        } else {
                            startActivity(context, pid, "", targetUrl, 1, adIntercept, open_flag, null, adType);
                        }
                    } else if (open_flag == Type.WebViewFlag.WEBVIEW_SELF) {
                        // This route needs a non-null adItem, because its cId and ad type go into
                        // the extras. The keys "url", "webViewFlag", "cId", "adType" and
                        // "placementId" are the names TAdExposureActivity is started with.
                        athenaLandingPage(pid, adType, AthenaConstants.LandingOpenType.WEBVIEW, targetUrl);
                        Intent intent = new Intent(context, TAdExposureActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", targetUrl);
                        bundle.putInt("webViewFlag", open_flag);
                        bundle.putString("cId", adItem.getcId());
                        bundle.putInt("adType", adItem.getAdType());
                        bundle.putString("placementId", pid);
                        intent.putExtras(bundle);
                        // FLAG_ACTIVITY_NEW_TASK is needed because context may be an application
                        // context rather than an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (open_flag == Type.WebViewFlag.WEBVIEW_DEEPLINK) {
                        athenaLandingPage(pid, adType, AthenaConstants.LandingOpenType.WEBVIEW, targetUrl);
                        // With no redirect link, this branch behaves like WEBVIEW_SELF. With one,
                        // the redirect link is opened in the package com.android.vending instead
                        // of targetUrl.
                        if (TextUtils.isEmpty(adItem.getRedirectLink())) {
                            Intent intent = new Intent(context, TAdExposureActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", targetUrl);
                            bundle.putInt("webViewFlag", open_flag);
                            bundle.putString("cId", adItem.getcId());
                            bundle.putInt("adType", adItem.getAdType());
                            bundle.putString("placementId", pid);
                            intent.putExtras(bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            // Any failure to start, such as no activity for the link, is
                            // swallowed. athenaToGp runs after startActivity, so the store event
                            // is recorded only when the launch did not throw.
                            try {
                                Intent redirectIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adItem.getRedirectLink()));
                                redirectIntent.setPackage("com.android.vending");
                                redirectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(redirectIntent);
                                // gp 跳转通知
                                athenaToGp(pid, adItem.getRedirectLink(), adItem);
                            } catch (Exception e){
                            }
                        }
                    } else if (open_flag == Type.WebViewFlag.OPEN_GOOGLE_PLAY) {
                        athenaLandingPage(pid, adType, AthenaConstants.LandingOpenType.MARKET, targetUrl);
                        try {
                            // The store's launcher activity is brought up first while the redirect
                            // is resolved. launchApp returns without launching if the package is
                            // absent.
                            launchApp(context, "com.android.vending");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // AdRedirectRequest resolves targetUrl and hands the final URL to the
                        // listener. Only then is that URL opened in the store package. The
                        // callback holds the captured context until it fires.
                        new AdRedirectRequest().getAdRedirectLink(targetUrl, new IAdRedirectListener() {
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
                        // Unknown open_flag values only log; nothing is launched or tracked.
                        AdLogUtil.Log().d(TAG, "webView flag is not in {1,2,3}");
                    }
                }
            } else {
                AdLogUtil.Log().d(TAG, context.getResources().getString(R.string.valid_url));
            }
        } else {
            AdLogUtil.Log().e(TAG, "landingUrl is empty");
        }
    }

    public static void downloadApkWithSelfDownloadManager(final Context context, final String targetUrl) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (!TextUtils.isEmpty(targetUrl)) {
                String[] splits = targetUrl.split("/");
                if (splits.length > 0) {
                    String targetName = splits[splits.length - 1];
                    AdLogUtil.Log().e(TAG, "targetName is:=" + targetName);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(targetUrl));
                    // VISIBLE_NOTIFY_COMPLETED keeps the system notification shown during the
                    // download and after it completes.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, targetName);
                    request.setTitle(targetName);
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    // The id returned by enqueue is not kept, so nothing here follows the download
                    // afterwards.
                    downloadManager.enqueue(request);
                } else {
                    AdLogUtil.Log().e(TAG, "targetUrl is illegal");
                }
            } else {
                AdLogUtil.Log().e(TAG, "targetUrl is null or empty");
            }
        } else {
            ToastUtil.showToast("external storage is needed");
        }
    }

    /**
     * The target is deeplink when non-empty, otherwise landingUrl, opened with ACTION_VIEW. With
     * open_flag 0 it launches only if a handler resolves. If none does, it falls back to the
     * seven-argument startActivity with landingUrl and webView_flag as that method's open flag.
     * The landing event always reports open type 1 and landingUrl, even when the deeplink is what
     * gets opened.
     */
    public static void startActivity(final Context context, final String pid, final String deeplink, final String landingUrl,
                                     final int open_flag, Intercept adIntercept, final int webView_flag, final AdItem adItem, int adType) {
        String targetUrl = TextUtils.isEmpty(deeplink) ? landingUrl : deeplink;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(targetUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (open_flag == 0) {
            PackageManager packageManager = context.getPackageManager();
            // queryIntentActivities lists every matching activity, while resolveActivity with
            // MATCH_DEFAULT_ONLY needs one that accepts CATEGORY_DEFAULT. Both must succeed before
            // the implicit intent is started.
            if (packageManager.queryIntentActivities(intent, 0).size() > 0
                    && packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                athenaLandingPage(pid, adType, 1, landingUrl);
                context.startActivity(intent);
            } else {
                startActivity(context, pid, landingUrl, adIntercept, webView_flag, adItem, adType);
            }
        } else {
            // Any non-zero open_flag, such as the 1 sent by the seven-argument overload, skips the
            // handler check and starts at once.
            athenaLandingPage(pid, adType, 1, landingUrl);
            context.startActivity(intent);
        }
    }

    /**
     * The intent is restricted to com.android.chrome, which is why startActivity checks
     * isPackageAvilible first: a package-limited intent cannot fall back to another app.
     */
    public static void doStartActivityWithPackageName(final Context context, final String targetUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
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
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packgeName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An uninstalled package ends the call quietly; the NameNotFoundException is only printed.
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
        // The first launcher activity of the package is taken and started as an explicit
        // component, which relies on the query returning at least one entry.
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
     * A predownload URL is any non-empty string starting with "predownload-"; null and empty both
     * give false.
     */
    public static boolean isPreDownLoad(String landingUrl) {
        return !TextUtils.isEmpty(landingUrl) && landingUrl.startsWith("predownload-");
    }

    public static String getRealUrl(String landingUrl) {
        String realUrl = "";
        if (!TextUtils.isEmpty(landingUrl)) {
            realUrl = landingUrl.substring(12);
        }
        return realUrl;
    }

    /**
     * defaultWidth is used only for a null drawable. A BitmapDrawable with a bitmap reports the
     * bitmap's width. Anything else reports getIntrinsicWidth, which is -1 for drawables with no
     * intrinsic size. Zero or negative results become 0, so a ColorDrawable gives 0, not the
     * default.
     */
    public static int getDrawableWidth(Drawable drawable, int defaultWidth) {
        if (null == drawable) {
            return defaultWidth;
        } else if (drawable instanceof BitmapDrawable && null != ((BitmapDrawable) drawable).getBitmap()) {
            int width = ((BitmapDrawable) drawable).getBitmap().getWidth();
            AdLogUtil.Log().d(TAG, "BitmapDrawable width:=" + width);
            return width > 0 ? width : 0;
        } else {
            int width = drawable.getIntrinsicWidth();
            AdLogUtil.Log().d(TAG, "GifDrawable width:=" + width);
            return width > 0 ? width : 0;
        }
    }

    /**
     * Same rules as getDrawableWidth, applied to height: default only for null, bitmap height when
     * there is one, otherwise the intrinsic height clamped at 0.
     */
    public static int getDrawableHeight(Drawable drawable, int defaultHeight) {
        if (null == drawable) {
            return defaultHeight;
        } else if (drawable instanceof BitmapDrawable && null != ((BitmapDrawable) drawable).getBitmap()) {
            int height = ((BitmapDrawable) drawable).getBitmap().getHeight();
            AdLogUtil.Log().d(TAG, "BitmapDrawable height:=" + height);
            return height > 0 ? height : 0;
        } else {
            int height = drawable.getIntrinsicHeight();
            AdLogUtil.Log().d(TAG, "GifDrawable height:=" + height);
            return height > 0 ? height : 0;
        }
    }

    /**
     * True when adItem is non-null and has a deeplink or a landing URL, meaning the SDK's own
     * click routing has something to open; a null item gives false.
     */
    public static boolean isOurSelflanding(AdItem adItem) {
        if (adItem != null && (!TextUtils.isEmpty(adItem.getDeeplink()) || !TextUtils.isEmpty(adItem.getLanding_url()))) {
            return true;
        }
        return false;
    }


    /**
     * Sends one "landing" event to the AthenaAnalytics instance for ATHENA_TID_LANDING. It carries
     * the placement id, ad type, URL and open type, plus the SDK version, network type and host
     * package name. rid and land_url are sent empty and during as -1. The click routes call it
     * just before starting their activity or download.
     */
    public static void athenaLandingPage(String pid, int adType, int openType, String url) {
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_LANDING).track("landing", new TrackData()
                .add("sdk_v", PackageUtil.getSdkVersion())
                .add("pid", pid)
                .add("net_type", AdNetUtil.getNetType())
                .add("rid", "")
                .add("pkg", CoreUtil.getContext().getPackageName())
                .add("ad_type", adType)
                .add("url", url)
                .add("during", -1)
                .add("open_type", openType)
                .add("land_url", ""), Constants.ATHENA_TID_LANDING);
    }


    /**
     * Records a "click_to_gp" event under ATHENA_TID_TO_GP with the redirect URL and the item's ad
     * type. A null adItem is logged and nothing is sent.
     */
    public static void athenaToGp(String pid, String url, AdItem adItem) {
        if (adItem == null) {
            AdLogUtil.Log().e(TAG, "adItem为空");
            return;
        }
        AdLogUtil.Log().d(TAG, "跳转gp埋点");
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_TO_GP).track("click_to_gp", new TrackData()
                .add("sdk_v", PackageUtil.getSdkVersion())
                .add("pid", pid)
                .add("net_type", AdNetUtil.getNetType())
                .add("rid", "")
                .add("pkg", CoreUtil.getContext().getPackageName())
                .add("ad_type", adItem.getAdType())
                .add("url", url), Constants.ATHENA_TID_TO_GP);
    }

}
