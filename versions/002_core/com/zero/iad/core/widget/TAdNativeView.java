/*
 * Hosts a caller-supplied native ad layout inside a RelativeLayout. For AdMob ads the layout is
 * wrapped in an inflated UnifiedNativeAdView bound to the ad object; for other sources it is added
 * as is. A caller first calls an addNativeAdView overload, which hides the container, destroys any
 * earlier wrapper, detaches the layout from its old parent and replaces the children. After that,
 * the set*View methods register asset views with the wrapper and throw IllegalStateException if no
 * add came first. Integer settings "admob", "fan" and "self" read from PreferencesHelper decide
 * whether a top-left ad choices icon is added, with 1 meaning show. A FAN ad that carries a
 * Facebook NativeAd also gets an AdChoicesView pinned top-right.
 */
package com.zero.iad.core.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zero.iad.core.R;
import com.zero.iad.core.ad.TAdNative;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.constants.Type;
import com.zero.iad.core.http.callback.DrawableResponseListener;
import com.zero.iad.core.http.request.DownLoadRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.PreferencesHelper;

public class TAdNativeView extends RelativeLayout {

    /**
     * AdMob wrapper for the current ad, non-null only after an AdMob source was prepared; for
     * other sources the set*View calls pass their guard and then change nothing.
     */
    private UnifiedNativeAdView adView;
    /**
     * Set true by both addNativeAdView overloads and never set back, not even by release(); it is
     * the only thing the set*View guards check.
     */
    private boolean hasNativeView = false;
    /**
     * Written by the prepare methods and read right after them to decide on the top-left icon, so
     * it carries over between calls when a source matches no branch.
     */
    private boolean showAdChoices = false;
    /**
     * Holds the FAN AdChoicesView; setNativeAd removes the previous one before it may build a new
     * one.
     */
    private LinearLayout adChoicesContainer;

    public TAdNativeView(Context context) {
        this(context, null);
    }

    public TAdNativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here with null attributes and default style 0; no ad state is
     * built, so fields keep their defaults until an addNativeAdView call.
     */
    public TAdNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call adds a new ImageView, so both callers run it only after removeAllViews to keep a
     * single icon; the bitmap is decoded from the bundled ad_choices resource through the
     * application context.
     */
    private void addAdChoicesIcon() {
        ImageView adChoicesImage = new ImageView(getContext().getApplicationContext());
        adChoicesImage.setImageBitmap(BitmapFactory.decodeResource(getContext().getApplicationContext()
                .getResources(), R.drawable.ad_choices));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP, TRUE);
        params.addRule(TAdNativeView.ALIGN_PARENT_LEFT, TRUE);
        // Added after the ad view, so it draws above it as a later child.
        addView(adChoicesImage, params);
    }

    /**
     * Set headline TextView to Admob Native ViewGroup
     * {@see UnifiedNativeAdView#setHeadlineView}
     *
     * @param headlineView the headline view
     */
    public final void setHeadlineView(View headlineView) {
        if (!hasNativeView) {
            throw new IllegalStateException("ViewGroup is null. Make sure your activity called " +
                    "TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
        }
        // No null check on headlineView here, unlike setIconView(View); a null is handed straight
        // to the wrapper.
        if (null != adView) {
            adView.setHeadlineView(headlineView);
        }
    }

    /**
     * Set call-to-action View to Admob Native ViewGroup
     * {@see UnifiedNativeAdView#setCallToActionView}
     *
     * @param callToActionView the call-to-action View
     */
    public final void setCallToActionView(View callToActionView) {
        if (!hasNativeView) {
            throw new IllegalStateException("ViewGroup is null. Make sure your activity called " +
                    "TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
        }
        if (null != adView) {
            adView.setCallToActionView(callToActionView);
        }

    }

    /**
     * Rejects a null view, which setHeadlineView and setBodyView do not.
     */
    public final void setIconView(View view) {
        if (!hasNativeView) {
            throw new IllegalStateException("ViewGroup cannot be null. Make sure your activity called " +
                    "TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
        }
        if (null == view) {
            throw new IllegalStateException("View cannot be null.");
        }
        if (null != adView) {
            adView.setIconView(view);
        }
    }

    /**
     * Set Icon From TAdNativeInfo
     * {@see UnifiedNativeAdView#setIconView}
     *
     * @param iconView  the icon view
     * @param info the native ad info
     */
    public final void setIconView(final ImageView iconView, TAdNativeInfo info) {
        if (!hasNativeView) {
            throw new IllegalStateException("ViewGroup cannot be null. Make sure your activity called " +
                    "TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
        }
        if (null == iconView) {
            throw new IllegalStateException("View cannot be null.");
        }
        if (null == info) {
            throw new IllegalStateException("TAdNativeInfo cannot be null.");
        }

        // Cleared first, so an image from an earlier binding does not show while a download runs
        // or when the info has no icon.
        iconView.setImageDrawable(null);
        TAdNativeInfo.Image icon = info.getIconImage();
        // The view keeps the image it is bound to, so a late download for an earlier ad is dropped.
        iconView.setTag(icon);
        if (null != icon) {
            // A drawable already held by the Image wins; a download is started only when there is
            // none and the URL is non-empty.
            if (null != icon.getDrawable()) {
                iconView.setImageDrawable(icon.getDrawable());
            } else if (!TextUtils.isEmpty(icon.getUrl())) {
                new DownLoadRequest()
                        .setListener(new DrawableResponseListener() {
                            @Override
                            public void onRequestSuccess(int statusCode, Drawable drawable, RequestBase request) {
                                // A null drawable leaves the view empty. On error the failure is
                                // only logged and the view also stays empty.
                                if (null != drawable && iconView.getTag() == icon) {
                                    AdLogUtil.Log().d("TAdNativeView", "download icon Success.");
                                    iconView.setImageDrawable(drawable);
                                }
                            }

                            @Override
                            protected void onRequestError(TAdError error) {
                                AdLogUtil.Log().e("TAdNativeView", "download icon failed.");
                            }
                        })
                        .setUrl(icon.getUrl())
                        .netRequestPreExecute();
            }
        }

        // Registered with the wrapper whether the image came from a drawable, a pending download
        // or nothing at all.
        if (null != adView) {
            adView.setIconView(iconView);
        }
    }

    /**
     * Set body TextView to Admob Native ViewGroup
     * {@see UnifiedNativeAdView#setBodyView}
     *
     * @param bodyView the body TextView
     */
    public final void setBodyView(View bodyView) {
        if (!hasNativeView) {
            throw new IllegalStateException("ViewGroup is null. Make sure your activity called " +
                    "TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
        }
        if (null != adView) {
            adView.setBodyView(bodyView);
        }
    }


    /**
     * Registers an arbitrary view as the main image, rejecting null; unlike the ImageView overload
     * it loads no image.
     */
    public final void setImageView(View view) {
        if (!hasNativeView) {
            throw new IllegalStateException("ViewGroup is null. Make sure your activity called " +
                    "TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
        }
        if (null == view) {
            throw new IllegalStateException("View cannot be null.");
        }
        if (null != adView) {
            adView.setImageView(view);
        }
    }


    public final void setImageView(final ImageView imgView, TAdNativeInfo info) {
        if (!hasNativeView) {
            throw new IllegalStateException("ViewGroup is null. Make sure your activity called " +
                    "TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
        }
        if (null == imgView) {
            throw new IllegalStateException("View cannot be null.");
        }
        if (null == info) {
            throw new IllegalStateException("TAdNativeInfo cannot be null.");
        }

        // Same flow as the icon setter but fed from info.getImage() and registered through
        // setImageView.
        imgView.setImageDrawable(null);
        TAdNativeInfo.Image image = info.getImage();
        // Example: bind ad A, then ad B before A's download ends; the tag now holds B's Image, so
        // A's drawable fails the identity check below and is dropped.
        imgView.setTag(image);
        if (null != image) {
            if (null != image.getDrawable()) {
                imgView.setImageDrawable(image.getDrawable());
            } else if (!TextUtils.isEmpty(image.getUrl())) {
                new DownLoadRequest()
                        .setListener(new DrawableResponseListener() {
                            @Override
                            public void onRequestSuccess(int statusCode, Drawable drawable, RequestBase request) {
                                if (null != drawable && imgView.getTag() == image) {
                                    AdLogUtil.Log().d("TAdNativeView", "download Image Success.");
                                    imgView.setImageDrawable(drawable);
                                }
                            }

                            @Override
                            protected void onRequestError(TAdError error) {
                                // Only logged; the view keeps the empty drawable set above.
                                AdLogUtil.Log().e("TAdNativeView", "download Image failed.");
                            }
                        })
                        .setUrl(image.getUrl())
                        .netRequestPreExecute();
            }
        }

        if (null != adView) {
            adView.setImageView(imgView);
        }
    }

    /**
     * Add the native ad view for TAdNativeView
     * <p>
     * Calls {@link #addNativeAdView(View, TAdNativeInfo, TAdNative)} with null.
     *
     * @param nativeView the native view
     * @param adNativeInfo the native ad info
     */
    public void addNativeAdView(View nativeView, TAdNativeInfo adNativeInfo) {
        // Passing null skips the FAN AdChoicesView branch, so no top-right container is added.
        addNativeAdView(nativeView, adNativeInfo, null);
    }


    /**
     * Add the native ad view for TAdNativeView
     *
     * @param nativeView the native view
     * @param adNativeInfo the native ad info
     * @param tAdNative the tad native from finished request
     */
    public void addNativeAdView(View nativeView, TAdNativeInfo adNativeInfo, TAdNative tAdNative) {
        // The flag is set before any check, and the container is hidden before its children
        // change.
        hasNativeView = true;
        setVisibility(GONE);
        // The old wrapper is destroyed before a new one may be inflated, so a non-AdMob ad leaves
        // adView null.
        if (null != adView) {
            adView.destroy();
            adView = null;
        }
        // nativeView must be non-null here, since getParent runs before prepareViewForSource
        // checks it.
        ViewGroup parent = (ViewGroup) nativeView.getParent();
        if (null != parent) {
            // Only nativeView leaves its old parent, as addView needs; its siblings stay there.
            parent.removeView(nativeView);
        }

        View view;
        // The result is the wrapper for AdMob or nativeView otherwise, non-null in both cases,
        // unless preparation throws.
        if (null != (view = prepareViewForSource(nativeView, adNativeInfo))) {
            // Drops the old ad view, icon and top-right container together before the new view
            // goes in.
            removeAllViews();
            addView(view);
            AdLogUtil.Log().d("TAdNativeView", "add view");
            // showAdChoices is assigned for AdMob, FAN and SELF sources; any other source keeps
            // the value the previous call left.
            if (showAdChoices) {
                addAdChoicesIcon();
            }
            // For a FAN result whose request holds a Facebook NativeAd, the AdChoicesView is built
            // from that ad and pinned top-right; with fan set to 1 the top-left icon appears as
            // well.
            if (adNativeInfo.getSource() == AdSource.AD_FAN && tAdNative != null && tAdNative.getNativeAd() != null && tAdNative.getNativeAd() instanceof NativeAd) {
                adChoicesContainer = new LinearLayout(getContext());
                AdChoicesView adChoicesView = new AdChoicesView(getContext(), (NativeAd) tAdNative.getNativeAd(), true);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(ALIGN_PARENT_TOP, TRUE);
                params.addRule(TAdNativeView.ALIGN_PARENT_RIGHT, TRUE);
                addView(adChoicesContainer, params);
                // The container is attached to this layout first and then receives the
                // AdChoicesView.
                adChoicesContainer.addView(adChoicesView);
            }
        }

    }

    /**
     * Reads the stored setting for the ad's source to decide whether the ad choices icon is shown.
     * An AdMob ad's view is wrapped in adView, bound to the ad, so the set*View methods register
     * the asset views with it.
     *
     * @param nativeView native view
     * @param adNativeInfo the native ad info
     * @return the view to add
     */
    private View prepareViewForSource(View nativeView, TAdNativeInfo adNativeInfo) {
        if (null == adNativeInfo) {
            throw new IllegalStateException("TAdNativeInfo is null");
        }
        if (null == nativeView) {
            throw new IllegalStateException("ViewGroup can not be null.");
        }
        AdSource source = adNativeInfo.getSource();
        try {
            // Read before the source branch, so a failing read clears all three keys for every
            // source.
            int admob = PreferencesHelper.getInstance().getInt("admob", 0);
            // Example: a FAN source with fan stored as 1 sets showAdChoices to true and returns
            // nativeView unwrapped.
            if (AdSource.AD_ADMOB != source) {
                if (AdSource.AD_FAN == source) {
                    showAdChoices = PreferencesHelper.getInstance().getInt("fan", 0) == 1;
                } else if (AdSource.AD_SELF == source) {
                    showAdChoices = PreferencesHelper.getInstance().getInt("self", 0) == 1;
                }
            } else {
                showAdChoices = (admob == 1);
                // Inflated with this as parent only for layout params, with attachToRoot false;
                // the caller attaches it through addView.
                adView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.google_native_unified_ad_view, this, false);
                // Clears whatever children the inflated layout brought, so nativeView becomes the
                // wrapper's only child.
                adView.removeAllViews();
                adView.addView(nativeView);
                // A failing cast or bind also lands in the catch below, which then returns
                // nativeView unwrapped.
                adView.setNativeAd((UnifiedNativeAd) adNativeInfo.getObject());
                return adView;
            }
        } catch (Exception e) {
            // All three keys are removed whichever read failed.
            PreferencesHelper.getInstance().remove("fan");
            PreferencesHelper.getInstance().remove("admob");
            PreferencesHelper.getInstance().remove("self");
            e.printStackTrace();
            AdLogUtil.Log().d("TAdNativeView", "get native view is error");
        }
        return nativeView;
    }

    /**
     * The int-type counterpart of prepareViewForSource: it never inflates a wrapper, returns null
     * for the AdMob type and nativeView for every other type, and types matching no branch leave
     * showAdChoices unchanged.
     */
    private View prepareViewForType(View nativeView, int type) {
        if (null == nativeView) {
            throw new IllegalStateException("ViewGroup can not be null.");
        }
        try {
            // The value is discarded; this read only matters in that a failure sends control to
            // the catch.
            PreferencesHelper.getInstance().getInt("admob", 0);
            // type 100 adds no view
            if (Type.AdSource.AD_ADMOB == type) {
                return null;
            } else if (Type.AdSource.AD_FACEBOOK == type) {
                showAdChoices = PreferencesHelper.getInstance().getInt("fan", 0) == 1;
            } else if (Type.AdSource.AD_SELF == type) {
                showAdChoices = PreferencesHelper.getInstance().getInt("self", 0) == 1;
            }
        } catch (Exception e) {
            PreferencesHelper.getInstance().remove("fan");
            PreferencesHelper.getInstance().remove("admob");
            PreferencesHelper.getInstance().remove("self");
            e.printStackTrace();
            AdLogUtil.Log().d("TAdNativeView", "get native view is error");
        }
        return nativeView;
    }

    /**
     * Changes only the top-right FAN container; nativeView, the wrapper and the top-left icon are
     * left as they are, and adNativeInfo must be non-null because getSource is called on it.
     */
    public void setNativeAd(View nativeView, TAdNativeInfo adNativeInfo, TAdNative tAdNative) {
        // The container of an earlier call is taken away, so containers do not stack at the
        // top-right.
        removeView(adChoicesContainer);
        if (adNativeInfo.getSource() == AdSource.AD_FAN && tAdNative != null && tAdNative.getNativeAd() != null && tAdNative.getNativeAd() instanceof NativeAd) {
            adChoicesContainer = new LinearLayout(getContext());
            AdChoicesView adChoicesView = new AdChoicesView(getContext(), (NativeAd) tAdNative.getNativeAd(), true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_TOP, TRUE);
            params.addRule(TAdNativeView.ALIGN_PARENT_RIGHT, TRUE);
            addView(adChoicesContainer, params);
            adChoicesContainer.addView(adChoicesView);
        }

    }

    /**
     * Add the native ad view for TAdNativeView
     *
     * @param nativeView the native view
     * @param type the Ad Source from finished request
     */
    public void addNativeAdView(View nativeView, int type) {
        hasNativeView = true;
        setVisibility(GONE);
        if (null != adView) {
            adView.destroy();
            adView = null;
        }
        ViewGroup parent = (ViewGroup) nativeView.getParent();
        if (null != parent) {
            parent.removeView(nativeView);
        }

        View view;
        // Unlike the source overload, this one adds no FAN AdChoicesView, since it gets no request
        // result.
        if (null != (view = prepareViewForType(nativeView, type))) {
            removeAllViews();
            addView(view);
            AdLogUtil.Log().d("TAdNativeView", "add view");
            if (showAdChoices) {
                addAdChoicesIcon();
            }
        }
    }
    /**
     * Leaves hasNativeView true, so set*View calls after release do not throw but change nothing,
     * as adView is null.
     */
    public final void release() {
        removeAllViews();
        if (null != adView) {
            // The wrapper's children, including the caller's nativeView, are detached before
            // destroy, so that view can be added to another parent.
            adView.removeAllViews();
            adView.destroy();
            adView = null;
        }
    }
}
