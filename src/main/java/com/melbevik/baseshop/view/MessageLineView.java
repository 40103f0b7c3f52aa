package com.melbevik.baseshop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Timeline beside a message row: a vertical line and a dot in the middle. The first row's line starts
 * at the dot (type 0), the last row's ends there (type 2), a middle row's runs through (type 1).
 */
public class MessageLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Defaults to a middle row, so the line runs through.
     */
    private int type = 1;

    public MessageLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes scale with density: the line is 1 dp wide and the dot has a 4 dp radius.
        float density = getResources().getDisplayMetrics().density;
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        paint.setColor(Color.parseColor("#dddddd"));
        paint.setStrokeWidth(density);
        // Type 0 starts at the centre and type 2 stops there. Any other value runs the full
        // height.
        canvas.drawLine(x, type == 0 ? y : 0, x, type == 2 ? y : getHeight(), paint);
        // The dot is drawn after the line so that it covers it.
        paint.setColor(Color.parseColor("#ff5000"));
        canvas.drawCircle(x, y, 4 * density, paint);
    }
}
