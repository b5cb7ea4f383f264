/*
 * Builds the splash ad view in code and fills it from a TAdNativeInfo in two steps that must run
 * in this order. createAdView tags its image, title and description views, and renderAdView finds
 * them again by those tags, so renderAdView only fills a view that createAdView built. The image
 * comes from the info's drawable when it has one; otherwise it is downloaded and set when the
 * download finishes, possibly after registration. The platform given to the constructor receives
 * the view and its clickable parts.
 */
package com.zero.iad.core.renderer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.http.callback.DrawableResponseListener;
import com.zero.iad.core.http.request.DownLoadRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.impl.IAdNativePlatform;
import com.zero.iad.core.utils.AdLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen native splash: the main image fills the container, with title and description
 * on a dark band at the bottom. The view is built in code. renderAdView fills it and registers it
 * with the platform, which sends the impression and onAdShow and makes the parts clickable.
 */
public class SplashNativeAdRenderer {
    private static final String TAG = "SplashNativeAdRenderer";

    /**
     * These tags are the only link between createAdView and renderAdView; a tag changed in one
     * place and not the other leaves that part unfilled and unclickable.
     */
    private static final String TAG_IMAGE = "splash_native_image";
    private static final String TAG_TITLE = "splash_native_title";
    private static final String TAG_DESCRIPTION = "splash_native_description";

    /**
     * May be null, and then renderAdView fills the view but registers nothing with any platform.
     */
    private IAdNativePlatform platform;

    public SplashNativeAdRenderer(IAdNativePlatform platform) {
        this.platform = platform;
    }

    /**
     * Builds the ad view and adds it to parent, full size and below anything added afterwards.
     */
    public View createAdView(Context context, ViewGroup parent) {
        FrameLayout root = new FrameLayout(context);

        ImageView imageView = new ImageView(context);
        imageView.setTag(TAG_IMAGE);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Converted to pixels for the screen; at a density of 2.0, 16 dp gives 32 px.
        int padding = dp(context, 16);
        LinearLayout textPanel = new LinearLayout(context);
        textPanel.setOrientation(LinearLayout.VERTICAL);
        // ARGB black with alpha 0x99 (153 of 255, about 60 percent opaque), so the image stays
        // faintly visible behind the text.
        textPanel.setBackgroundColor(0x99000000);
        textPanel.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setTag(TAG_TITLE);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        textPanel.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView descriptionView = new TextView(context);
        descriptionView.setTag(TAG_DESCRIPTION);
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descriptionView.setMaxLines(3);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        textPanel.addView(descriptionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Added after the image, so the band is drawn on top of it, pinned to the bottom edge.
        root.addView(textPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        if (parent != null) {
            // Index 0 keeps the ad beneath views the container adds later, such as a countdown.
            parent.addView(root, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return root;
    }

    /**
     * Fills a view made by createAdView from info and registers the image, title and description
     * as the clickable parts. The image's drawable is used when present, otherwise its url is
     * downloaded.
     */
    public void renderAdView(View view, TAdNativeInfo info) {
        if (view == null || info == null) {
            AdLogUtil.Log().e(TAG, "render native splash failed, view or info is null");
            return;
        }
        // findViewWithTag returns null for a view not built by createAdView; each null part is
        // then skipped rather than failing.
        final ImageView imageView = (ImageView) view.findViewWithTag(TAG_IMAGE);
        TextView titleView = (TextView) view.findViewWithTag(TAG_TITLE);
        TextView descriptionView = (TextView) view.findViewWithTag(TAG_DESCRIPTION);

        if (imageView != null && info.getImage() != null) {
            TAdNativeInfo.Image image = info.getImage();
            // A drawable already in the info avoids a second download.
            if (image.getDrawable() != null) {
                imageView.setImageDrawable(image.getDrawable());
            } else if (!TextUtils.isEmpty(image.getUrl())) {
                // Without a network connection netRequestPreExecute sends nothing and hands
                // NETWORK_ERROR to this listener.
                new DownLoadRequest().setListener(new DrawableResponseListener() {
                    @Override
                    public void onRequestSuccess(int statusCode, Drawable drawable, RequestBase request) {
                        // A null drawable leaves the image view empty rather than clearing it.
                        if (drawable != null) {
                            imageView.setImageDrawable(drawable);
                        }
                    }

                    @Override
                    protected void onRequestError(TAdError error) {
                        AdLogUtil.Log().e(TAG, "native splash image download failed: " + (error != null ? error.getErrorMessage() : ""));
                    }
                }).setUrl(image.getUrl()).netRequestPreExecute();
            }
        }
        // Empty title or description hides its own view, and the band below is hidden only when
        // both are empty.
        setText(titleView, info.getTitle());
        setText(descriptionView, info.getDescription());
        // No text at all: the dark band is hidden too.
        if (titleView != null && titleView.getParent() instanceof View) {
            ((View) titleView.getParent()).setVisibility(
                    TextUtils.isEmpty(info.getTitle()) && TextUtils.isEmpty(info.getDescription()) ? View.GONE : View.VISIBLE);
        }

        // Only parts actually found are registered, so a missing view shrinks the clickable area
        // instead of passing null to the platform.
        List<View> clickableViews = new ArrayList<>();
        if (imageView != null) {
            clickableViews.add(imageView);
        }
        if (titleView != null) {
            clickableViews.add(titleView);
        }
        if (descriptionView != null) {
            clickableViews.add(descriptionView);
        }
        // The root view is registered along with its parts.
        if (platform != null) {
            platform.registerViewForInteraction(view, clickableViews, info);
        }
    }

    /**
     * Null textView is ignored; null or empty text sets GONE so the band does not keep blank
     * lines.
     */
    private static void setText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Multiplies by the display density and truncates toward zero; 16 dp at density 1.5 gives 24
     * px.
     */
    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
