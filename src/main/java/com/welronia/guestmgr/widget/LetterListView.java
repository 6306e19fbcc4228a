/*
 * Draws a vertical index strip of letters on a grey rounded bar and reports which letter a finger
 * is over. The height is split into 27 equal slots below a half-width margin. A shorter list set
 * through setLetter is centred by leaving unLetterSize empty slots above it. Touch handling maps
 * the y coordinate back to a slot index with the inverse of the formula onDraw uses, stores it in
 * choose for highlighting, and notifies the listener.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welronia.guestmgr.utils.AndroidUtil;

public class LetterListView extends View {

    String[] letter = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private Context mContext;
    private int singleHeight;

    /**
     * Index of the highlighted letter, or -1 when no finger is down.
     */
    int choose = -1;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    int circleSize, unLetterSize;

    OnTouchChangeListener listener;

    public LetterListView(Context context) {

        this(context, null);
    }

    public LetterListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Empty slots above the first letter: 11 letters give (27 - 11) / 2 = 8, and the full
        // 27-entry list gives 0.
        unLetterSize = (27 - letter.length) / 2;
    }

    public void setLetter(String[] letter) {
        this.letter = letter;
        unLetterSize = (27 - letter.length) / 2;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Height minus a half-width top margin, split into 27 slots whatever the list length.
        // Width 40 and height 1100 give circleSize 20 and slots of (1100 - 20) / 27 = 40 px.
        singleHeight = (MeasureSpec.getSize(heightMeasureSpec) - widthSize / 2) / 27;
        circleSize = widthSize / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Lists of zero or one entry draw nothing.
        if (letter.length > 1) {
            int width = getWidth();

            int rectTop = unLetterSize * singleHeight + circleSize;
            int rectBottom = (letter.length + unLetterSize) * singleHeight + circleSize;

            // With no empty slots, the bar stretches down to the bottom margin instead of ending
            // after the last slot.
            if (unLetterSize == 0) {
                rectBottom = getHeight() - circleSize;
            }

            paint.setColor(Color.parseColor("#CCCCCC"));
            canvas.drawCircle(width / 2, rectTop, width / 2, paint);
            canvas.drawRect(0, rectTop, width, rectBottom, paint);
            canvas.drawCircle(width / 2, rectBottom, width / 2, paint);

            Rect bounds = new Rect();
            paint.getTextBounds(letter[0], 0, 1, bounds);
            // This offset moves the baseline so the glyph bounds centre in their slot; temp adds
            // half a slot to it.
            int yOffsets = -(bounds.top + bounds.bottom) / 2;
            int temp = singleHeight / 2 + yOffsets;
            for (int i = 0; i < letter.length; i++) {
                // The colour is reset on every pass, so only index choose is drawn in blue.
                paint.setColor(Color.parseColor("#ffffff"));
                paint.setTextSize(AndroidUtil.dp2px(mContext, 14));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                if (i == choose) {
                    paint.setColor(Color.parseColor("#3399ff"));
                    paint.setFakeBoldText(true);
                }
                float x = width / 2 - paint.measureText(letter[i]) / 2;
                float y = circleSize + singleHeight * (unLetterSize + i) + temp;
                canvas.drawText(letter[i], x, y, paint);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final float y = event.getY();
        final int oldChoose = choose;
        // Touches above the first letter, other than a release, are consumed with no change, and a
        // move into this zone is still swallowed.
        if (unLetterSize * singleHeight + circleSize > y && event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        // Inverts the slot formula of onDraw. With circleSize 20, slots of 40 and no empty slots,
        // y = 105 gives 85 / 40 = 2, letter C. Indices outside the list are ignored below.
        final int c = (int) ((y - circleSize) / singleHeight - unLetterSize);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The listener hears only a change of slot, and choose is updated only when a
                // listener is set.
                if (oldChoose != c && listener != null) {
                    if (c >= 0 && c < letter.length) {
                        listener.onTouchChanged(letter[c]);
                        choose = c;
                        postInvalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c && listener != null) {
                    if (c >= 0 && c < letter.length) {
                        listener.onTouchChanged(letter[c]);
                        choose = c;
                        postInvalidate();
                    }
                }
                break;
            // A release always clears the highlight and notifies the listener, wherever it lands.
            case MotionEvent.ACTION_UP:
                choose = -1;
                postInvalidate();
                if (listener != null) {
                    listener.onTouchUp();
                }
                break;
        }
        // Every event is consumed, so touches never reach views behind the strip.
        return true;
    }

    public void setListener(OnTouchChangeListener listener) {
        this.listener = listener;
    }

    public interface OnTouchChangeListener {
        void onTouchChanged(String content);

        void onTouchUp();
    }
}
