// Stand-in for the outside library class com.transsion.core.utils.ToastUtil, written from this library's callers.
package com.transsion.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.transsion.core.CoreUtil;

/**
 * Shows toasts on CoreUtil's context. Safe from any thread: off the main thread the toast is
 * posted to the main looper.
 */
public class ToastUtil {
    public static void showToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        Context context = CoreUtil.getContext();
        if (context != null) {
            show(context.getText(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showLongToast(int resId) {
        Context context = CoreUtil.getContext();
        if (context != null) {
            show(context.getText(resId), Toast.LENGTH_LONG);
        }
    }

    public static void showLongToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        final Context context = CoreUtil.getContext();
        if (context == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
