/*
 * Records the down point as each gesture enters and redraws whenever the pressed state changes.
 * After the children are drawn, it paints a circle over them while pressed.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 点击水波纹: a FrameLayout that, while pressed, shades its content with a translucent circle
 * centred on the touch point and large enough to cover the layout.
 */
public class MaterialRippleLayout extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mX, mY;

    public MaterialRippleLayout(Context context) {
        this(context, null);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0x22000000);
        setWillNotDraw(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mX = ev.getX();
            mY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isPressed()) {
            // The radius is the distance to the farthest corner, so the circle covers the whole
            // layout; e.g. a 400 x 100 layout touched at (100, 30) gives hypot(300, 70) ≈ 308.
            float r = (float) Math.hypot(Math.max(mX, getWidth() - mX), Math.max(mY, getHeight() - mY));
            canvas.drawCircle(mX, mY, r, mPaint);
        }
    }
}
