/*
 * Hosts a native ad layout built by the caller and fills its icon and main image from the ad info.
 * addNativeAdView puts the layout inside this container, replacing earlier content, and sets the
 * flag that the set*View methods check before they forward views to adView. The image fillers use
 * a drawable already in the info, or else download from its URL. They hide the ImageView when
 * there is no image or the download fails.
 */
package com.zero.iad.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zero.iad.core.R;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.http.callback.DrawableResponseListener;
import com.zero.iad.core.http.request.DownLoadRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.utils.AdLogUtil;

/**
 * Self-drawing native ad view(自绘原生广告view)
 *
 */

public class TAdNativeClean extends RelativeLayout {

  private UnifiedNativeAdView adView;
  private Context mContext;
  /**
   * Defaults to false and may come from the matchParent XML attribute or from setMatchParent.
   */
  private Boolean matchParent = false;
  /**
   * Set by addNativeAdView and never cleared, so after the first call the set*View checks always
   * pass.
   */
  private boolean adAttached = false;

  public TAdNativeClean(Context context) {
    this(context, null);
  }

  public TAdNativeClean(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TAdNativeClean(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.mContext = context;
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TAdNativeCleanAttr);
    // Walks only the attributes actually present in XML, so matchParent keeps its default unless
    // the attribute is set.
    for (int i = 0; i < array.getIndexCount(); i++) {
      int property = array.getIndex(i);
      if (property == R.styleable.TAdNativeCleanAttr_matchParent) {
        matchParent = array.getBoolean(R.styleable.TAdNativeCleanAttr_matchParent, false);
      }
    }
    array.recycle();
  }

  public void setMatchParent(Boolean matchParent) {
    this.matchParent = matchParent;
  }

  /**
   * filter specialized third-party ads(过滤特殊第三方的广告)
   * @param view view
   * @param info native ad info
   * @return ViewGroup
   */
  private View filterByAdSource(View view, TAdNativeInfo info) {
    // Null info or view throws IllegalStateException; the source is read only after both are
    // present.
    if (info == null) {
      throw new IllegalStateException("TAdNativeInfo is null");
    }
    if (view == null) {
      throw new IllegalStateException("ViewGroup can not be null.");
    }
    AdSource adSource = info.getSource();
    // For an AdMob source the view is dropped and null returned; addNativeAdView then adds nothing.
    if (AdSource.AD_ADMOB == adSource) {
      view = null;
    }
    return view;
  }

  public final void setHeadlineView(View headlineView) {
    // Throws until addNativeAdView has run once; after that the headline view is forwarded only
    // when adView is set.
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
   * Fills the icon: a drawable already in the info is used at once, otherwise a non-empty URL is
   * downloaded and shown on success. An image with neither a drawable nor a URL leaves the view
   * unchanged, while no image at all hides it.
   */
  public final void filLIcon(final ImageView view, final TAdNativeInfo tAdNativeInfo) {
    if (view == null) {
      throw new IllegalStateException("View cannot be null.");
    }
    if (tAdNativeInfo == null) {
      throw new IllegalStateException("TAdNativeInfo cannot be null.");
    }
    TAdNativeInfo.Image image = tAdNativeInfo.getIconImage();
    if (image != null) {
      if (image.getDrawable() != null) {
        view.setImageDrawable(image.getDrawable());
      } else if (!TextUtils.isEmpty(image.getUrl())) {
        // On failure the view is hidden; on success with a null drawable it is left as it was.
        new DownLoadRequest().setListener(new DrawableResponseListener() {
          @Override
          public void onRequestSuccess(int statusCode, Drawable drawable, RequestBase request) {
            if (drawable != null) {
              AdLogUtil.Log().d("TAdNativeClean", "download icon Success.");
              view.setImageDrawable(drawable);
            }
          }

          @Override
          protected void onRequestError(TAdError error) {
            AdLogUtil.Log().e("TAdNativeClean", "download icon failed.");
            view.setVisibility(GONE);
          }
        }).setUrl(image.getUrl())
            .netRequestPreExecute();
      }
    } else {
      view.setVisibility(GONE);
    }
  }

  public final void setImageView(View imageView) {
    // A GONE view returns at once, before the attachment and null checks, so hidden image views
    // can be passed before addNativeAdView.
    if (imageView.getVisibility() == GONE) {
      return;
    }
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
   * Same steps as filLIcon, but for the main image returned by getImage.
   */
  public final void fillImageView(final ImageView view, final TAdNativeInfo tAdNativeInfo) {
    if (view == null) {
      throw new IllegalStateException("View cannot be null.");
    }
    if (tAdNativeInfo == null) {
      throw new IllegalStateException("TAdNativeInfo cannot be null.");
    }
    TAdNativeInfo.Image image = tAdNativeInfo.getImage();
    if (image != null) {
      if (image.getDrawable() != null) {
        view.setImageDrawable(image.getDrawable());
      } else if (!TextUtils.isEmpty(image.getUrl())) {
        new DownLoadRequest().setListener(new DrawableResponseListener() {
          @Override
          public void onRequestSuccess(int statusCode, Drawable drawable, RequestBase request) {
            if (drawable != null) {
              AdLogUtil.Log().d("TAdNativeClean", "download icon Success.");
              view.setImageDrawable(drawable);
            }
          }

          @Override
          protected void onRequestError(TAdError error) {
            AdLogUtil.Log().e("TAdNativeClean", "download icon failed.");
            view.setVisibility(GONE);
          }
        }).setUrl(image.getUrl())
            .netRequestPreExecute();
      }
    } else {
      view.setVisibility(GONE);
    }
  }

  public final void setIconView(View iconView) {
    // As in setImageView, a GONE icon returns before any check.
    if (iconView.getVisibility() == GONE) {
      return;
    }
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
   * Unlike the image setters, there is no GONE shortcut: it throws before addNativeAdView whatever
   * the view's visibility.
   */
  public final void setBodyView(View bodyView) {
    if (!adAttached) {
      throw new IllegalStateException("ViewGroup is null. Make sure your activity called "
          + "TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo) before.");
    }
    if (adView != null) {
      this.adView.setBodyView(bodyView);
    }
  }

  /**
   * Sets the flag before filtering, then clears every child even when the filtered view is null,
   * so for AdMob the earlier content is still removed. For example, a self-rendered ad leaves the
   * given view as the only child.
   */
  public void addNativeAdView(@NonNull View view, TAdNativeInfo tAdNativeInfo) {
    adAttached = true;
    View filteredView = filterByAdSource(view,tAdNativeInfo);

    removeAllViews();
    if (filteredView != null) {
      addView(filteredView);
    }

  }

}
