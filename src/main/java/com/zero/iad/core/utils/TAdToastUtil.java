package com.zero.iad.core.utils;

import com.transsion.core.utils.ToastUtil;
import com.zero.iad.core.config.TAdManager;

/**
 * Desc: Toast工具类
 */
public class TAdToastUtil {

    public static void showToast(int str) {
        if (!TAdManager.isDebug()) {
            return;
        }
        ToastUtil.showToast(str);
    }

    public static void showToast(String str) {
        if (!TAdManager.isDebug()) {
            return;
        }
        ToastUtil.showToast(str);
    }

    public static void showLongToast(int str) {
        if (!TAdManager.isDebug()) {
            return;
        }
        ToastUtil.showLongToast(str);
    }

    public static void showLongToast(String str) {
        if (!TAdManager.isDebug()) {
            return;
        }
        ToastUtil.showLongToast(str);
    }

}
