/*
 * Hosts a native ad layout built by the caller. For AdMob it wraps the layout in a
 * UnifiedNativeAdView bound to the ad, and it may overlay an AdChoices icon in the top-left
 * corner. addNativeAdView must run first: it hides this container, destroys any previous wrapper,
 * picks the wrapper and the icon flag from stored preferences, and replaces the children. The
 * set*View methods then register asset views with the wrapper, and the image setters ignore
 * downloads that finish after the view was rebound. release() tears the wrapper down.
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
import android.widget.RelativeLayout;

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
   * Only set for AdMob ads, and destroyed and cleared at each add and in release. Each set*View
   * call forwards to it only while it is non-null.
   */
  private UnifiedNativeAdView adView;
  /**
   * Set by each addNativeAdView overload and never cleared, not even by release.
   */
  private boolean adAttached = false;
  /**
   * Decided per ad from the fan, admob or self preference; a source that matches no branch keeps
   * the value from the previous ad.
   */
  private boolean showAdChoices = false;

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
   * Added after the ad view, so it draws on top, pinned to the top-left corner at its own size.
   */
  private void addAdChoicesIcon() {
    ImageView choicesIcon = new ImageView(getContext().getApplicationContext());
    choicesIcon.setImageBitmap(BitmapFactory.decodeResource(
        getContext().getApplicationContext()
            .getResources(), R.drawable.ad_choices));
    LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(ALIGN_PARENT_TOP, TRUE);
    layoutParams.addRule(ALIGN_PARENT_LEFT, TRUE);
    addView(choicesIcon, layoutParams);
  }

  public final void setHeadlineView(View headlineView) {
    if (!adAttached) {
      throw new IllegalStateException("ViewGroup is null. Make sure your activity called "
          + "TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
    }
    if (adView != null) {
      this.adView.setHeadlineView(headlineView);
    }
  }

  public final void setCallToActionView(View callToActionView) {
    if (!adAttached) {
      throw new IllegalStateException("ViewGroup is null. Make sure your activity called "
          + "TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
    }
    if (adView != null) {
      this.adView.setCallToActionView(callToActionView);
    }
  }

  /**
   * Throws on a null view, but only after the attachment check.
   */
  public final void setIconView(View iconView) {
    if (!adAttached) {
      throw new IllegalStateException("ViewGroup cannot be null. Make sure your activity called "
          + "TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
    }
    if (iconView == null) {
      throw new IllegalStateException("View cannot be null.");
    }
    if (adView != null) {
      this.adView.setIconView(iconView);
    }
  }

  /**
   * Clears the old drawable first so the previous ad's icon is not shown while the new one
   * downloads; a failed download leaves the view blank. The view is registered with adView right
   * away, before any download completes.
   */
  public final void setIconView(final ImageView imageView, final TAdNativeInfo info) {
    if (!adAttached) {
      throw new IllegalStateException("ViewGroup cannot be null. Make sure your activity called "
          + "TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
    }
    if (imageView == null) {
      throw new IllegalStateException("View cannot be null.");
    }
    if (info == null) {
      throw new IllegalStateException("TAdNativeInfo cannot be null.");
    }
    imageView.setImageDrawable(null);
    TAdNativeInfo.Image image = info.getIconImage();
    // The view keeps the image it is bound to, so a late download for an earlier ad is dropped.
    imageView.setTag(image);
    if (image != null) {
      if (image.getDrawable() != null) {
        imageView.setImageDrawable(image.getDrawable());
      } else if (!TextUtils.isEmpty(image.getUrl())) {
        new DownLoadRequest().setListener(new DrawableResponseListener() {
          @Override
          public void onRequestSuccess(int statusCode, Drawable drawable, RequestBase request) {
            if (drawable != null && imageView.getTag() == image) {
              AdLogUtil.Log().d("TAdNativeView", "download icon Success.");
              imageView.setImageDrawable(drawable);
            }
          }

          @Override
          protected void onRequestError(TAdError error) {
            AdLogUtil.Log().e("TAdNativeView", "download icon failed.");
          }
        }).setUrl(image.getUrl())
            .netRequestPreExecute();
      }
    }
    if (adView != null) {
      this.adView.setIconView(imageView);
    }
  }

  public final void setBodyView(View bodyView) {
    if (!adAttached) {
      throw new IllegalStateException("ViewGroup is null. Make sure your activity called "
          + "TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
    }
    if (adView != null) {
      this.adView.setBodyView(bodyView);
    }
  }

  public final void setImageView(View imageView) {
    if (!adAttached) {
      throw new IllegalStateException("ViewGroup is null. Make sure your activity called "
          + "TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
    }
    if (imageView == null) {
      throw new IllegalStateException("View cannot be null.");
    }
    if (adView != null) {
      this.adView.setImageView(imageView);
    }
  }

  /**
   * Same steps as the icon overload, but for the main image from getImage; the tag guard drops
   * downloads for an image the view is no longer bound to.
   */
  public final void setImageView(final ImageView imageView,
      final TAdNativeInfo info) {
    if (!adAttached) {
      throw new IllegalStateException("ViewGroup is null. Make sure your activity called "
          + "TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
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
          public void onRequestSuccess(int statusCode, Drawable drawable, RequestBase request) {
            if (drawable != null && imageView.getTag() == image) {
              AdLogUtil.Log().d("TAdNativeView", "download Image Success.");
              imageView.setImageDrawable(drawable);
            }
          }

          @Override
          protected void onRequestError(TAdError error) {
            AdLogUtil.Log().e("TAdNativeView", "download Image failed.");
          }
        }).setUrl(image.getUrl())
            .netRequestPreExecute();
      }
    }
    if (adView != null) {
      this.adView.setImageView(imageView);
    }
  }

  public void addNativeAdView(View view, TAdNativeInfo tAdNativeInfo) {
    addNativeAdView(view, tAdNativeInfo, null);
  }

  /**
   * The container is hidden on every add, and nothing in this class makes it visible again. The
   * old wrapper is destroyed before a new one is built, so set*View calls in between have no
   * destroyed wrapper to use.
   */
  public void addNativeAdView(View view, TAdNativeInfo tAdNativeInfo, TAdNative tAdNative) {
    adAttached = true;
    setVisibility(GONE);
    if (adView != null) {
      adView.destroy();
      adView = null;
    }
    // Only this view leaves its old parent, so it can be added here without throwing
    // IllegalStateException; its siblings stay there.
    if (view.getParent() != null) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
    // checkAdSource always returns the view or its AdMob wrapper, so this branch always runs for
    // a non-null view.
    View wrappedView = checkAdSource(view, tAdNativeInfo);
    if (wrappedView != null) {
      // Removes the previous ad and any earlier AdChoices icon, so at most one icon is shown.
      removeAllViews();
      addView(wrappedView);
      AdLogUtil.Log().d("TAdNativeView", "add view");
      if (showAdChoices) {
        addAdChoicesIcon();
      }
    }
  }

  /**
   * Returns the wrapper for AdMob and the unwrapped view for every other source, setting
   * showAdChoices along the way. A null info or view throws before any preference is read.
   */
  private View checkAdSource(View view, TAdNativeInfo tAdNativeInfo) {
    if (tAdNativeInfo == null) {
      throw new IllegalStateException("TAdNativeInfo is null");
    }
    if (view == null) {
      throw new IllegalStateException("ViewGroup can not be null.");
    }
    AdSource adSource = tAdNativeInfo.getSource();
    try {
      // Read before the source branch, so a failing read clears all three flags for every source.
      int admob = PreferencesHelper.getInstance().getInt("admob", 0);
      if (AdSource.AD_ADMOB != adSource) {
        if (AdSource.AD_FAN == adSource) {
          // A stored 1 shows the icon; 0, another value or a missing key (read as 0) hides it.
          showAdChoices = PreferencesHelper.getInstance().getInt("fan", 0) == 1;
        } else if (AdSource.AD_SELF == adSource) {
          showAdChoices = PreferencesHelper.getInstance().getInt("self", 0) == 1;
        }
      } else {
        // An AdMob ad's view is wrapped in adView, bound to the ad, so the set*View methods
        // register the asset views with it.
        showAdChoices = admob == 1;
        // Passing this as parent with attachToRoot false gives the layout params a RelativeLayout
        // child needs, without adding it yet.
        adView = (UnifiedNativeAdView) LayoutInflater.from(getContext())
            .inflate(R.layout.google_native_unified_ad_view, this, false);
        // Empties the inflated layout so the caller's view becomes its only child.
        adView.removeAllViews();
        adView.addView(view);
        // The info's object must be a UnifiedNativeAd; a failed cast, like any exception here,
        // goes to the catch below.
        adView.setNativeAd((UnifiedNativeAd) tAdNativeInfo.getObject());
        return adView;
      }
    } catch (Exception e) {
      // Removing all three keys makes later reads fall back to 0, so no AdChoices icon shows until
      // they are stored again.
      PreferencesHelper.getInstance().remove("fan");
      PreferencesHelper.getInstance().remove("admob");
      PreferencesHelper.getInstance().remove("self");
      e.printStackTrace();
      AdLogUtil.Log().d("TAdNativeView","get native view is error");
    }
    return view;
  }

  /**
   * Integer-code form of checkAdSource: an AdMob code returns null instead of a wrapper, and
   * Facebook or self codes set showAdChoices from their preference.
   */
  private View checkAdSourceCode(View view, int code) {
    if (view == null) {
      throw new IllegalStateException("ViewGroup can not be null.");
    }

    try {
      // The value is discarded; the read matters only if it throws and sends control to the catch.
      PreferencesHelper.getInstance().getInt("admob", 0);
      if (Type.AdSource.AD_ADMOB == code) {
        return null;
      }
      if (Type.AdSource.AD_FACEBOOK == code) {
        showAdChoices = PreferencesHelper.getInstance().getInt("fan", 0) == 1;
      } else if (Type.AdSource.AD_SELF == code) {
        showAdChoices = PreferencesHelper.getInstance().getInt("self", 0) == 1;
      }

    } catch (Exception e) {
      PreferencesHelper.getInstance().remove("fan");
      PreferencesHelper.getInstance().remove("admob");
      PreferencesHelper.getInstance().remove("self");
      e.printStackTrace();
      AdLogUtil.Log().d("TAdNativeView","get native view is error");
    }
    return view;
  }

  public void setNativeAd(View view, TAdNativeInfo tAdNativeInfo, TAdNative tAdNative){
  }

  /**
   * Same steps as the info overload. An AdMob code yields null, so nothing is added and the old
   * children, including any earlier ad, stay in place while the container is hidden.
   */
  public void addNativeAdView(View view, int code) {
    adAttached = true;
    setVisibility(GONE);
    if (adView != null) {
      adView.destroy();
      adView = null;
    }
    if (view.getParent() != null) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
    View wrappedView = checkAdSourceCode(view, code);
    if (wrappedView != null) {
      removeAllViews();
      addView(wrappedView);
      AdLogUtil.Log().d("TAdNativeView", "add view");
      if (showAdChoices) {
        addAdChoicesIcon();
      }
    }
  }

  /**
   * Removes the wrapper's children before destroying it, so the caller's view is detached from it.
   * adAttached stays true, so later set*View calls still pass their check but forward nothing.
   */
  public final void release() {
    removeAllViews();
    if (adView != null) {
      adView.removeAllViews();
      adView.destroy();
      adView = null;
    }
  }

}
