/*
 * Draws a filled circle behind the text, its colour picked at random from four on each draw.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ContactTextView extends AppCompatTextView {
    private String[] colors = new String[]{"#fcc18d", "#ff9463", "#f7ad93", "#dfd3ae"};
    private Paint paint;

    public ContactTextView(Context context) {
        super(context);
    }

    public ContactTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is centred at (r, r) with radius r, so it fits the view only when the height
        // is at least the width.
        int r = getWidth() / 2;
        // A new random pick on every draw means the colour can change whenever the view is
        // redrawn.
        int i = (int) (Math.random() * 4);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor(colors[i]));
        canvas.drawCircle(r, r, r, paint);
        super.onDraw(canvas);
    }
}
