package com.github.antonpopoff.colorwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the colour wheel of com.github.antonpopoff:colorwheel, which no registry serves:
 * a hue ring; a touch picks the hue at its angle (saturation by its distance from the centre) and
 * tells the listener. Only the members the app calls: setRgb and setColorChangeListener.
 */
public class ColorWheel extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Function1<? super Integer, Unit> colorChangeListener;
    private int rgb = Color.WHITE;

    public ColorWheel(Context context) {
        this(context, null);
    }

    public ColorWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRgb() {
        return rgb;
    }

    public void setRgb(int rgb) {
        this.rgb = rgb;
        invalidate();
    }

    public void setColorChangeListener(Function1<? super Integer, Unit> listener) {
        this.colorChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        if (size == 0) size = (int) (240 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        ringPaint.setShader(new SweepGradient(cx, cy, hues, null));
        canvas.drawCircle(cx, cy, r, ringPaint);
        thumbPaint.setColor(rgb);
        // The thumb is a disc of the current colour drawn at the centre of the wheel. The
        // library's wheel draws its thumb at the picked colour's own point on the wheel.
        canvas.drawCircle(cx, cy, r / 4f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360.0) % 360.0);
        float saturation = r <= 0 ? 1f : Math.min(1f, (float) Math.hypot(dx, dy) / r);
        setRgb(Color.HSVToColor(new float[]{hue, saturation, 1f}));
        if (colorChangeListener != null) colorChangeListener.invoke(rgb);
        return true;
    }
}
