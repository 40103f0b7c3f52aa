// Stands in for AVLoadingIndicatorView (bundled with XRecyclerView): a small spinner, a ring of fading dots.
package com.jcodecraeer.xrecyclerview.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private static final int DOTS = 8;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xff999999);
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /** The original picks one of many animations by number; this one always draws the ring of dots. */
    public void setIndicatorId(int indicatorId) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy), dot = r / 5;
        int lead = (int) (SystemClock.uptimeMillis() / 100 % DOTS);
        for (int i = 0; i < DOTS; i++) {
            double a = 2 * Math.PI * i / DOTS;
            mPaint.setAlpha(255 * (DOTS - (lead - i + DOTS) % DOTS) / DOTS);
            canvas.drawCircle(cx + (float) ((r - dot) * Math.cos(a)), cy + (float) ((r - dot) * Math.sin(a)), dot, mPaint);
        }
        // keeps turning while it is on screen
        if (isShown()) postInvalidateDelayed(100);
    }
}
