/*
 * Wraps ToastUtil so that toasts appear only in debug mode. Each of the four methods returns at
 * once unless TAdManager.isDebug() is true, and otherwise forwards the resource id or string with
 * a short or long duration.
 */
package com.zero.iad.core.utils;

import com.transsion.core.utils.ToastUtil;
import com.zero.iad.core.config.TAdManager;

/**
 * Desc: Toast工具类
 */
public class TAdToastUtil {

    public static void showToast(int resId) {
        if (!TAdManager.isDebug()) {
            return;
        }
        ToastUtil.showToast(resId);
    }

    public static void showToast(String str) {
        if (!TAdManager.isDebug()) {
            return;
        }
        ToastUtil.showToast(str);
    }

    public static void showLongToast(int resId) {
        if (!TAdManager.isDebug()) {
            return;
        }
        ToastUtil.showLongToast(resId);
    }

    public static void showLongToast(String str) {
        if (!TAdManager.isDebug()) {
            return;
        }
        ToastUtil.showLongToast(str);
    }

}
