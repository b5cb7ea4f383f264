/*
 * Turns a downloaded byte array into a BitmapDrawable built with the resources of CoreUtil's
 * context and hands it to the subclass's onRequestSuccess. When the base class created a handler,
 * the callback is posted to that handler's looper; in pool-thread mode the handler is null and the
 * callback runs directly on the thread that delivered the response. A pre-built drawable takes the
 * same dispatch path unchanged.
 */
package com.zero.iad.core.http.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.transsion.core.CoreUtil;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.utils.AdLogUtil;

/**
 * 加载drawable的回调
 * <p/>
 */
public abstract class DrawableResponseListener extends ResponseBaseListener {

    protected DrawableResponseListener() {
        super();
    }

    /**
     * true leaves the handler null so callbacks run on the delivering thread; false binds them to
     * the current thread's looper.
     */
    protected DrawableResponseListener(boolean usePoolThread) {
        super(usePoolThread);
    }

    protected DrawableResponseListener(Looper looper) {
        super(looper);
    }

    private String TAG = "DrawableResponseListener";

    public abstract void onRequestSuccess(int statusCode, Drawable drawable, RequestBase request);

    /**
     * A drawable already decoded elsewhere is passed through unchanged, using the same
     * handler-or-direct choice as the byte path.
     */
    public final void onServerRequestSuccess(final int statusCode, final Drawable drawable, final RequestBase request) {
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    onRequestSuccess(statusCode, drawable, request);
                }
            });
        } else {
            onRequestSuccess(statusCode, drawable, request);
        }
    }


    @Override
    public final void onServerRequestSuccess(int statusCode, byte[] binaryContent, final RequestBase request) {

        Bitmap bitmap = null;
        BitmapDrawable result = null;
        try {
            // A null binaryContent throws here and is caught, so onRequestSuccess still fires with
            // a null drawable.
            bitmap = BitmapFactory.decodeByteArray(binaryContent, 0, binaryContent.length);
            // Bytes BitmapFactory cannot decode give a null bitmap, which is still wrapped here
            // rather than reported as an error.
            result = new BitmapDrawable(CoreUtil.getContext().getResources(), bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            AdLogUtil.Log().e(TAG, "IOException");
        }
        // Copied into a final local so the posted Runnable can capture it.
        final BitmapDrawable finalResult = result;
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    onRequestSuccess(statusCode, finalResult, request);
                }
            });
        } else {
            onRequestSuccess(statusCode, finalResult, request);
        }
    }
}
