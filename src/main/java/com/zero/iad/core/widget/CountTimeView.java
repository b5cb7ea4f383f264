/*
 * Draws a skip button as a background image with a countdown label centred on it, ticking once a
 * second. setStartTime builds the timer, then start() or attaching while visible runs it. Each
 * tick rewrites the label and redraws, and starting, finishing and clicks are all reported to one
 * optional listener. Detaching from the window cancels the timer.
 */
package com.zero.iad.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zero.iad.core.R;
import com.zero.iad.core.service.CountDownTimer;

public class CountTimeView extends View implements View.OnClickListener {

    private CountDownTimer countDownTimer;
    /**
     * Only read by initCountDownTimer, which runs only from setStartTime after this value has been
     * replaced with milliseconds.
     */
    private long mStartTime = 6;
    private Bitmap bitmap;
    private Paint bitmapPaint;
    private Paint textPaint; //文字画笔
    /**
     * Drawn until the first tick replaces it; onDraw skips all drawing while this is empty.
     */
    private String countText = "5s";
    private int textSize;
    private CountDownTimerListener listener;
    /**
     * View bounds, filled by onSizeChanged and used to centre the label.
     */
    private Rect rect = new Rect();
    public CountTimeView(Context context) {
        this(context, null);
    }
    public CountTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CountTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.skip_text_size);
        initPaints();

    }

    private void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(8);
        textPaint.setTextAlign(Paint.Align.CENTER);


    }

    /**
     * Seconds become milliseconds plus 400 ms, so 5 gives 5400, and a tick that arrives with 5400
     * left shows SKIP 5 after integer division. Rebuilds the timer but does not start it.
     */
    public void setStartTime(int time) {
        mStartTime = time * 1000 + 400L;
        initCountDownTimer();
    }

    public void setCountDownTimerListener(CountDownTimerListener timerListener) {
        listener = timerListener;
    }

    /**
     * Each call cancels the previous timer before building a new one, so only one can run.
     */
    private void initCountDownTimer() {
        cancel();
        countDownTimer = new CountDownTimer(mStartTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 4999 ms left reads SKIP 4.
                countText = "SKIP " + millisUntilFinished / 1000;
                invalidate();
            }

            @Override
            public void onFinish() {
                if (null != listener)
                    listener.onFinish();
            }
        };
    }

    /**
     * Needs setStartTime first, since only it creates countDownTimer.
     */
    public void start() {
        // A timer already running (started on attach) is restarted, not run a second time.
        countDownTimer.cancel();
        countDownTimer.start();
        if (null != listener) {
            listener.onStart();
        }
    }

    public void cancel() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(countText)) {
            // The background is loaded once and cached in bitmap for later draws.
            if (bitmap == null) {
                bitmap = getBg();
            }

            // Source and destination are the same rectangle, so the image is drawn unscaled at the
            // top-left corner.
            Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(),
                    bitmap.getHeight());
            canvas.drawBitmap(bitmap, bitmapRect, bitmapRect, bitmapPaint);

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Centres the text vertically: for a 100 px tall rect with font top -30 and bottom 8,
            // the baseline is (100 - 8 + 30) / 2 = 61, which puts the glyph middle at 61 + (-30 +
            // 8) / 2 = 50.
            int baseline = (int) (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            // With Align.CENTER, x marks the middle of the text, so centerX centres it
            // horizontally.
            canvas.drawText(countText, rect.centerX(), baseline, textPaint);
        }
    }

    /**
     * A BitmapDrawable gives its bitmap directly; any other drawable is rendered once into a new
     * ARGB_8888 bitmap at its intrinsic size. Also stores the result in the bitmap field.
     */
    private Bitmap getBg() {
        Drawable drawable = getResources().getDrawable(R.drawable.skip_button);
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Keeps rect equal to the full view, so the label follows size changes.
        rect.set(0,0,getWidth(),getHeight());
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onClick(View v) {
        if (null != listener) {
            listener.onClick();

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching a shown view starts the timer and fires onStart, as start() does; a view added
        // GONE (TAdEntireView, until its ad shows) waits for start(). Before setStartTime there is
        // no timer to start.
        if (getVisibility() == VISIBLE && null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer.start();
            if (null != listener) {
                listener.onStart();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null before setStartTime; cancelling stops the ticks once the view leaves the window.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }

    }

    /**
     * Callbacks from the timer and from the view's click, set via setCountDownTimerListener; each
     * call site checks it for null.
     */
    public interface CountDownTimerListener {
        void onStart();

        void onFinish();

        void onClick();
    }
}
