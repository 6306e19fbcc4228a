/*
 * Rebuilds a circular path whenever the size changes and clips only the image drawing to it,
 * inside save and restore so the clip does not reach later drawing.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: an ImageView whose picture is clipped to the largest circle that fits.
 */
public class RoundedImageView extends ImageView {

    private final Path mPath = new Path();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPath.reset();
        // The diameter is the shorter side; e.g. 200 x 120 gives a circle centred at (100, 60)
        // with radius 60.
        mPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
