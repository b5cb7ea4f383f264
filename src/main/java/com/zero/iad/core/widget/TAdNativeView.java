/*
 * Hosts a caller-built native ad layout inside a RelativeLayout and binds it to whichever ad
 * network produced the ad. One of the addNativeAdView overloads must run before any asset setter,
 * or the setter throws. For the AD_ADMOB source, wrapAdView nests the caller's layout inside an
 * inflated UnifiedNativeAdView and keeps it in unifiedAdView; the setters then register asset
 * views with it. For other sources the layout is added as is, and the setters only load images.
 * Per-source preference flags decide whether a top-left badge is drawn, a FAN ad gets an
 * AdChoicesView container at the top right, and release tears the wrapper down.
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
     * Set only by wrapAdView for an AD_ADMOB source and cleared at the start of each
     * addNativeAdView and in release. While it is null, the setters skip registration, so for
     * other sources they only fill images.
     */
    private UnifiedNativeAdView unifiedAdView;

    /**
     * Set to true by every addNativeAdView call and never set back, even by release; the setters
     * use it as their precondition check.
     */
    private boolean viewAdded = false;

    /**
     * Recomputed by wrapAdView from the "admob", "fan" or "self" preference (1 means show). For a
     * source matching none of these, or when that read throws, it keeps the value from the
     * previous call.
     */
    private boolean showAdChoicesIcon = false;

    /**
     * Holds the FAN AdChoices container so that setNativeAd can take the old one out before adding
     * a new one.
     */
    private LinearLayout adChoicesContainer;

    public TAdNativeView(Context context) {
        this(context, null);
    }

    public TAdNativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TAdNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加AdChoices图标
     */
    private void addAdChoicesIcon() {
        ImageView adChoicesImage = new ImageView(getContext().getApplicationContext());
        adChoicesImage.setImageBitmap(BitmapFactory.decodeResource(getContext().getApplicationContext().getResources(), R.drawable.ad_choices));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pins the badge to the top-left corner, while the FAN AdChoices container goes top-right,
        // so both can show at once without overlapping.
        params.addRule(ALIGN_PARENT_TOP, TRUE);
        params.addRule(ALIGN_PARENT_LEFT, TRUE);
        addView(adChoicesImage, params);

    }

    /**
     * Passes the view straight to the wrapper with no null check, unlike the icon and image
     * setters; without a wrapper the call does nothing after the state check.
     */
    public final void setHeadlineView(View headlineView) {
        if (!viewAdded) {
            throw new IllegalStateException("ViewGroup is null. Make sure your activity called TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
        }

        if (unifiedAdView != null) {
            unifiedAdView.setHeadlineView(headlineView);
        }
    }

    public final void setCallToActionView(View callToActionView) {
        if (!viewAdded) {
            throw new IllegalStateException("ViewGroup is null. Make sure your activity called TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
        }
        if (unifiedAdView != null) {
            unifiedAdView.setCallToActionView(callToActionView);
        }
    }

    /**
     * Rejects a null view after the state check, then registers it only when an AD_ADMOB wrapper
     * exists.
     */
    public final void setIconView(View iconView) {
        if (!viewAdded) {
            throw new IllegalStateException("ViewGroup cannot be null. Make sure your activity called TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
        }
        if (iconView == null) {
            throw new IllegalStateException("View cannot be null.");
        }
        if (unifiedAdView != null) {
            unifiedAdView.setIconView(iconView);
        }
    }

    /**
     * Fills the ImageView from the ad's icon before registering it. A drawable already held by the
     * info wins; otherwise the URL is downloaded. With no icon, or an empty URL, the view is left
     * blank but is still registered.
     */
    public final void setIconView(final ImageView iconView, TAdNativeInfo info) {
        if (!viewAdded) {
            throw new IllegalStateException("ViewGroup cannot be null. Make sure your activity called TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
        }
        if (iconView == null) {
            throw new IllegalStateException("View cannot be null.");
        }
        if (info == null) {
            throw new IllegalStateException("TAdNativeInfo cannot be null.");
        }
        // Clearing first keeps a recycled view from showing the previous ad's icon while the new
        // one loads.
        iconView.setImageDrawable(null);
        TAdNativeInfo.Image icon = info.getIconImage();
        // The view keeps the image it is bound to, so a late download for an earlier ad is dropped.
        iconView.setTag(icon);
        if (icon != null) {
            if (icon.getDrawable() != null) {
                iconView.setImageDrawable(icon.getDrawable());
            } else if (!TextUtils.isEmpty(icon.getUrl())) {
                // A failed download is only logged, so the view stays blank; there is no retry.
                new DownLoadRequest().setListener(new DrawableResponseListener() {
                    @Override
                    protected void onRequestError(TAdError error) {
                        AdLogUtil.Log().e("TAdNativeView", "download icon failed.");
                    }

                    @Override
                    public void onRequestSuccess(int statusCode, Drawable drawable, RequestBase request) {
                        // Compares by reference, so a later call with an equal but distinct Image
                        // object also drops this result.
                        if (drawable != null && iconView.getTag() == icon) {
                            AdLogUtil.Log().d("TAdNativeView", "download icon Success.");
                            iconView.setImageDrawable(drawable);
                        }
                    }
                }).setUrl(icon.getUrl()).netRequestPreExecute();
            }

        }

        // Registration happens even while the download is still pending; the drawable arrives in
        // the same ImageView later.
        if (unifiedAdView != null) {
            unifiedAdView.setIconView(iconView);
        }
    }

    public final void setBodyView(View bodyView) {
        if (!viewAdded) {
            throw new IllegalStateException("ViewGroup is null. Make sure your activity called TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
        }
        if (unifiedAdView != null) {
            unifiedAdView.setBodyView(bodyView);
        }
    }

    public final void setImageView(View imageView) {
        if (!viewAdded) {
            throw new IllegalStateException("ViewGroup is null. Make sure your activity called TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
        }
        if (imageView == null) {
            throw new IllegalStateException("View cannot be null.");
        }
        if (unifiedAdView != null) {
            unifiedAdView.setImageView(imageView);
        }
    }

    /**
     * Mirrors the icon overload but reads info.getImage(), with the same clearing, tag check and
     * fallback from drawable to URL.
     */
    public final void setImageView(final ImageView imageView, TAdNativeInfo info) {
        if (!viewAdded) {
            throw new IllegalStateException("ViewGroup is null. Make sure your activity called TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
        }
        if (imageView == null) {
            throw new IllegalStateException("View cannot be null.");
        }
        if (info == null) {
            throw new IllegalStateException("TAdNativeInfo cannot be null.");
        }
        imageView.setImageDrawable(null);
        TAdNativeInfo.Image image = info.getImage();
        imageView.setTag(image);
        if (image != null) {
            if (image.getDrawable() != null) {
                imageView.setImageDrawable(image.getDrawable());
            } else if (!TextUtils.isEmpty(image.getUrl())) {
                new DownLoadRequest().setListener(new DrawableResponseListener() {
                    @Override
                    protected void onRequestError(TAdError error) {
                        AdLogUtil.Log().e("TAdNativeView", "download Image failed.");
                    }

                    @Override
                    public void onRequestSuccess(int statusCode, Drawable drawable, RequestBase request) {
                        if (drawable != null && imageView.getTag() == image) {
                            AdLogUtil.Log().d("TAdNativeView", "download Image Success.");
                            imageView.setImageDrawable(drawable);
                        }
                    }
                }).setUrl(image.getUrl()).netRequestPreExecute();
            }
        }


        if (unifiedAdView != null) {
            unifiedAdView.setImageView(imageView);
        }
    }

    /**
     * Binds without a TAdNative, so a FAN ad gets no AdChoices container from this overload.
     */
    public void addNativeAdView(View nativeAdView, TAdNativeInfo info) {
        addNativeAdView(nativeAdView, info, null);
    }


    /**
     * Replaces whatever this view showed before with nativeAdView, wrapped for AD_ADMOB, and adds
     * the optional badge and the FAN AdChoices container. For AD_ADMOB, info.getObject() must be a
     * UnifiedNativeAd, or the cast below throws ClassCastException.
     */
    public void addNativeAdView(View nativeAdView, TAdNativeInfo info, TAdNative tAdNative) {
        viewAdded = true;
        // Hides this view; nothing in this class makes it visible again, so the caller must do so
        // once the assets are set.
        setVisibility(GONE);
        // The earlier wrapper is destroyed before removeAllViews drops it from the hierarchy, so
        // its ad is released before the new one is bound.
        if (getChildAt(0) instanceof UnifiedNativeAdView) {
            ((UnifiedNativeAdView) getChildAt(0)).destroy();
        }
        // Clearing the field first means that, unless wrapAdView takes the AD_ADMOB branch again,
        // the setters act as if there were no wrapper.
        if (unifiedAdView != null) {
            unifiedAdView = null;
        }
        // Only nativeAdView leaves its former parent, as addView needs; its siblings stay there.
        if (nativeAdView.getParent() != null) {
            ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
        }
        View wrappedView = wrapAdView(nativeAdView, info);
        // Only the AD_ADMOB branch returns a UnifiedNativeAdView, so only that source gets its ad
        // object bound here.
        if (wrappedView != null && wrappedView instanceof UnifiedNativeAdView) {
            ((UnifiedNativeAdView) wrappedView).setNativeAd((UnifiedNativeAd) info.getObject());
        }

        if (wrappedView != null) {
            // Drops the old wrapper, the old badge and any old AdChoices container together,
            // leaving the new wrapper as child 0, which the next call checks.
            removeAllViews();
            addView(wrappedView);
            AdLogUtil.Log().d("TAdNativeView", "add view");
            // showAdChoicesIcon was just refreshed by wrapAdView, so the badge follows the current
            // source's preference flag.
            if (showAdChoicesIcon) {
                addAdChoicesIcon();
            }

            // The container is only built when tAdNative holds a NativeAd, so a null tAdNative or
            // another ad type yields no AdChoices view.
            if (info.getSource() == AdSource.AD_FAN) {
                if (tAdNative != null && tAdNative.getNativeAd() != null
                        && tAdNative.getNativeAd() instanceof NativeAd) {
                    adChoicesContainer = new LinearLayout(getContext());
                    AdChoicesView adChoicesView = new AdChoicesView(getContext(), (NativeAd) tAdNative.getNativeAd(), true);
                    LayoutParams params

                            = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.addRule(ALIGN_PARENT_TOP, TRUE);
                    params.addRule(ALIGN_PARENT_RIGHT, TRUE);
                    addView(adChoicesContainer, params);
                    adChoicesContainer.addView(adChoicesView);
                }
            }
        }
    }

    /**
     * Returns the view to add: an inflated UnifiedNativeAdView holding the caller's view for
     * AD_ADMOB, or the caller's view unchanged for any other source. It also sets
     * showAdChoicesIcon as a side effect.
     */
    private View wrapAdView(View view, TAdNativeInfo info) {
        if (info == null) {
            throw new IllegalStateException("TAdNativeInfo is null");
        }
        if (view == null) {
            throw new IllegalStateException("ViewGroup can not be null.");
        }
        AdSource source = info.getSource();
        try {
            // The "admob" flag is read before the source is checked, so a failing read lands in
            // the catch for every source.
            int admobFlag = PreferencesHelper.getInstance().getInt("admob", 0);
            if (AdSource.AD_ADMOB == source) {
                showAdChoicesIcon = admobFlag == 1;
                LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with this as parent but without attaching gives the wrapper layout
                // params suited to this RelativeLayout, while addNativeAdView adds it later.
                unifiedAdView = (UnifiedNativeAdView) layoutInflater.inflate(R.layout.google_native_unified_ad_view, this, false);
                // Any children defined in the layout resource are discarded, so the caller's view
                // becomes the wrapper's only child, which setNativeAd relies on.
                unifiedAdView.removeAllViews();
                unifiedAdView.addView(view);
                AdLogUtil.Log().d("TAdNativeView", "admob install view");
                return unifiedAdView;
            } else if (AdSource.AD_FAN == source) {
                showAdChoicesIcon = PreferencesHelper.getInstance().getInt("fan", 0) == 1;
            } else if (AdSource.AD_SELF == source) {
                showAdChoicesIcon = PreferencesHelper.getInstance().getInt("self", 0) == 1;
            }
        } catch (Exception e) {
            // Removing all three flags makes the next reads fall back to 0, so the badge stays
            // hidden until the flags are written again.
            PreferencesHelper.getInstance().remove("fan");
            PreferencesHelper.getInstance().remove("admob");
            PreferencesHelper.getInstance().remove("self");
            e.printStackTrace();
            AdLogUtil.Log().d("TAdNativeView", "get native view is error");
        }
        // Reached by FAN, self and unknown sources and after any exception, so the caller's view
        // is added without a wrapper.
        return view;
    }

    /**
     * Same as the TAdNativeInfo overload but keyed by Type.AdSource int codes; AD_FACEBOOK maps to
     * the "fan" preference.
     */
    private View wrapAdView(View view, int source) {
        if (view == null) {
            throw new IllegalStateException("ViewGroup can not be null.");
        }
        try {
            int admobFlag = PreferencesHelper.getInstance().getInt("admob", 0);
            if (Type.AdSource.AD_ADMOB == source) {
                showAdChoicesIcon = admobFlag == 1;
                LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                unifiedAdView = (UnifiedNativeAdView) layoutInflater.inflate(R.layout.google_native_unified_ad_view, this, false);
                unifiedAdView.removeAllViews();
                unifiedAdView.addView(view);
                AdLogUtil.Log().d("TAdNativeView", "admob install view");
                return unifiedAdView;
            } else if (Type.AdSource.AD_FACEBOOK == source) {
                showAdChoicesIcon = PreferencesHelper.getInstance().getInt("fan", 0) == 1;
            } else if (Type.AdSource.AD_SELF == source) {
                showAdChoicesIcon = PreferencesHelper.getInstance().getInt("self", 0) == 1;
            }
        } catch (Exception e) {
            PreferencesHelper.getInstance().remove("fan");
            PreferencesHelper.getInstance().remove("admob");
            PreferencesHelper.getInstance().remove("self");
            e.printStackTrace();
            AdLogUtil.Log().d("TAdNativeView", "get native view is error");
        }
        return view;
    }

    /**
     * Rebinds an ad to a view already placed by addNativeAdView without wrapping it again. The ad
     * object is bound only when the view's direct parent is a UnifiedNativeAdView, which holds
     * after an AD_ADMOB addNativeAdView.
     */
    public void setNativeAd(View view, TAdNativeInfo info, TAdNative tAdNative) {
        if (view != null && view.getParent() != null) {
            if (view.getParent() instanceof UnifiedNativeAdView) {
                ((UnifiedNativeAdView) view.getParent()).setNativeAd((UnifiedNativeAd) info.getObject());
            }
        }
        // The AdChoices container of an earlier call is taken away, so calling this again on the
        // same view does not stack copies in the top-right corner.
        removeView(adChoicesContainer);
        // Repeats the FAN container setup of addNativeAdView, with the same NativeAd requirement
        // on tAdNative.
        if (info.getSource() == AdSource.AD_FAN) {
            if (tAdNative != null && tAdNative.getNativeAd() != null
                    && tAdNative.getNativeAd() instanceof NativeAd) {
                adChoicesContainer = new LinearLayout(getContext());
                AdChoicesView adChoicesView = new AdChoicesView(getContext(), (NativeAd) tAdNative.getNativeAd(), true);
                LayoutParams params
                        = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(ALIGN_PARENT_TOP, TRUE);
                params.addRule(ALIGN_PARENT_RIGHT, TRUE);
                addView(adChoicesContainer, params);
                adChoicesContainer.addView(adChoicesView);
            }
        }
    }

    /**
     * Int-source variant of addNativeAdView: the same replacement steps, but it binds no ad object
     * and adds no AdChoices container, so only the badge can appear.
     */
    public void addNativeAdView(View nativeAdView, int source) {
        viewAdded = true;
        setVisibility(GONE);
        if (getChildAt(0) instanceof UnifiedNativeAdView) {
            ((UnifiedNativeAdView) getChildAt(0)).destroy();
        }
        if (unifiedAdView != null) {
            unifiedAdView = null;
        }
        if (nativeAdView.getParent() != null) {
            ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
        }
        View wrappedView = wrapAdView(nativeAdView, source);

        if (wrappedView != null) {
            removeAllViews();
            addView(wrappedView);
            AdLogUtil.Log().d("TAdNativeView", "add view");
            if (showAdChoicesIcon) {
                addAdChoicesIcon();
            }
        }
    }

    /**
     * Tears down the wrapper and all children. viewAdded stays true, so setters called after
     * release do not throw, and without a wrapper they only load images.
     */
    public final void release() {
        removeAllViews();
        if (unifiedAdView != null) {
            unifiedAdView.removeAllViews();
            // Called after removeAllViews, so the caller's view is detached from the wrapper
            // before it is destroyed.
            unifiedAdView.destroy();
            unifiedAdView = null;
        }

    }
}
