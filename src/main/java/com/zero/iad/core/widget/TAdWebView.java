/*
 * Configures a WebView for ad pages: JavaScript on, pages fitted to the screen width, media
 * allowed to play without a tap, and scrollbars and overscroll turned off.
 */
package com.zero.iad.core.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class TAdWebView extends WebView {

  public TAdWebView(Context context) {
    this(context, null);
  }

  public TAdWebView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TAdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Runs on every construction path, since the shorter constructors chain here.
    configureSettings();
  }

  /**
   * TargetApi covers the API 17 setting below, which runs only behind the runtime version check.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  @SuppressWarnings("deprecation")
  private void configureSettings() {
    WebSettings settings = getSettings();
    settings.setJavaScriptEnabled(true);       // 设置支持JS
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    // With multiple windows off, windows opened by script load in this same view.
    settings.setSupportMultipleWindows(false);

    settings.setSupportZoom(true);             // 设置支持缩放
    settings.setLoadsImagesAutomatically(true);// 自动加载网页上的图像
    settings.setLoadWithOverviewMode(true);
    settings.setUseWideViewPort(true);         // 支持视口标签meta

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      getSettings().setMediaPlaybackRequiresUserGesture(false);
    }
    // This layout algorithm is deprecated, which the SuppressWarnings above covers.
    getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

    // 隐藏滚动条,关闭越界滚动
    setHorizontalScrollBarEnabled(false);
    setVerticalScrollBarEnabled(false);
    setScrollContainer(false);
    setOverScrollMode(OVER_SCROLL_NEVER);

    setWebChromeClient(new WebChromeClient());
  }

}
