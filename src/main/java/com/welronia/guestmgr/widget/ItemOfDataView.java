/*
 * Draws a fixed-layout data tile. On the left is an icon with a caption under it; on the right is
 * a large number above a fixed label, a trend arrow and a percentage. Callers pass the content to
 * bindRes, which picks the icon and arrow drawables and colours and then requests a layout.
 * onMeasure then decodes those drawables and divides the content area into the rectangles that
 * onDraw paints into. An unrecognised type string clears canDraw, and the tile then shows only the
 * outlines of its layout rectangles.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.utils.DisplayUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ItemOfDataView extends View {

    /**
     * Type strings that bindRes recognises, each giving its own icon drawable and caption colour;
     * NONE, like any other string, selects the outline-only placeholder.
     */
    public static final String CHENGJIAO = "成交";
    public static final String DAOFANG = "到访";
    public static final String BAOBEI = "报备";
    public static final String TUOKE = "拓客";
    public static final String NONE = "--";

    @Retention(RetentionPolicy.SOURCE)
    public @interface IconType {
    }

    private String iconStr;
    private String number;
    private String huanbi;
    private String percent;

    /**
     * These spacings are written in dp and overwritten with pixel values by init, so init must run
     * exactly once; a second call would scale them again.
     */
    private int paddingOfLR = 8;
    private int paddingOfArrow = 4;
    private int arrowW = 16;
    private boolean canDraw = false;
    private Matrix matrixIcon = new Matrix();
    private Matrix matrixArrow = new Matrix();
    private RectF rectFView, rectFResIcon, rectFIcon, rectFIconStr,
            rectFNumber, rectFStr, rectFArrow, rectFPercent, rectFResArrow;
    private Bitmap icon, arrow;
    @DrawableRes
    private int iconInt, arrowInt;
    /**
     * paint outlines the frame and placeholder boxes, paint0 draws the centred caption in the type
     * colour, paint1 the large number, paint2 the fixed label and paint3 the percentage in the up
     * or down colour.
     */
    private Paint paint, paint0, paint1, paint2, paint3;

    public ItemOfDataView(Context context) {
        this(context, null);
    }

    public ItemOfDataView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemOfDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before init because the measure pass sizes the label box from the width of this
        // text.
        huanbi = "环比";
        paint = new Paint();
        paint0 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        init(context);
    }

    private void init(Context context) {
        paddingOfArrow = DisplayUtils.dp2px(context, paddingOfArrow);
        paddingOfLR = DisplayUtils.dp2px(context, paddingOfLR);
        arrowW = DisplayUtils.dp2px(context, arrowW);

        paint.setColor(Color.parseColor("#d9d9d9"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);

        paint0.setColor(Color.parseColor("#FF926C"));
        paint0.setTextAlign(Paint.Align.CENTER);
        paint0.setTextSize(DisplayUtils.sp2px(12, context));
        paint1.setColor(Color.parseColor("#676767"));
        paint1.setTextSize(DisplayUtils.sp2px(24, context));
        paint2.setColor(Color.parseColor("#7F7F7F"));
        paint2.setTextSize(DisplayUtils.sp2px(12, context));
        paint3.setColor(Color.parseColor("#8FC786"));
        paint3.setTextSize(DisplayUtils.sp2px(12, context));
        // Starts in the placeholder state with empty texts, so a tile drawn before any real bind
        // shows outlines only.
        bindRes(NONE, "", "", false);
    }

    /**
     * iconStr must not be null, since a switch on a null String throws NullPointerException.
     * Colours change at once, but the drawables are only decoded in the next measure pass, which
     * is why the method ends with requestLayout rather than invalidate.
     */
    public void bindRes(@IconType String iconStr, String number, String percent, boolean isUp) {
        canDraw = true;
        switch (iconStr) {
            case CHENGJIAO:
                iconInt = R.drawable.data_icon_deal_default;
                paint0.setColor(Color.parseColor("#FF926C"));
                break;
            case DAOFANG:
                iconInt = R.drawable.data_icon_daofang_default;
                paint0.setColor(Color.parseColor("#FDBC24"));
                break;
            case BAOBEI:
                iconInt = R.drawable.data_icon_report_default;
                paint0.setColor(Color.parseColor("#7BB4E1"));
                break;
            case TUOKE:
                iconInt = R.drawable.data_icon_tuoke_default;
                paint0.setColor(Color.parseColor("#62C5C2"));
                break;
            default:
                canDraw = false;
                iconInt = R.drawable.data_icon_deal_default;
        }
        if (isUp) {
            arrowInt = R.drawable.data_icon_up_default;
            paint3.setColor(Color.parseColor("#8FCA8A"));
        } else {
            arrowInt = R.drawable.data_icon_down_default;
            paint3.setColor(Color.parseColor("#E95B4D"));
        }
        this.iconStr = iconStr;
        this.number = number;
        this.percent = percent;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int curWidth = resolveSizeAndState(200, widthMeasureSpec, 0);
        int curHeight = resolveSizeAndState(100, heightMeasureSpec, 0);
        setMeasuredDimension(curWidth, curHeight);
        // Rebuilds bitmaps and boxes on every measure pass, after setMeasuredDimension so that
        // getMeasuredWidth and getMeasuredHeight already hold the new size. This no-argument
        // overload is separate from View's four-argument onSizeChanged.
        onSizeChanged();

    }

    protected void onSizeChanged() {

        rectFView = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        icon = BitmapFactory.decodeResource(getResources(), iconInt, options);
        rectFResIcon = new RectF(0, 0, icon.getWidth(), icon.getHeight());
        arrow = BitmapFactory.decodeResource(getResources(), arrowInt, options);
        rectFResArrow = new RectF(0, 0, arrow.getWidth(), arrow.getHeight());

        RectF rectFCanvas = new RectF(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom());

        // The icon takes the left third of the content width and the top 4/7 of its height. For a
        // 300 x 140 content area that is 100 x 80, with the caption box filling the 60 px below
        // it.
        rectFIcon = new RectF(rectFCanvas.left, rectFCanvas.top, rectFCanvas.left + rectFCanvas.width() / 3, rectFCanvas.top + rectFCanvas.height() * 4 / 7);
        rectFIconStr = new RectF(rectFIcon.left, rectFIcon.bottom, rectFIcon.right, rectFCanvas.bottom);

        rectFNumber = new RectF(rectFIcon.right + paddingOfLR, rectFIcon.top, rectFCanvas.right, rectFIcon.bottom);

        // The label box is exactly as wide as its text in paint2, so the arrow starts right after
        // the text in the lower band.
        rectFStr = new RectF(rectFNumber.left, rectFNumber.bottom, rectFNumber.left + paint2.measureText(huanbi), rectFIconStr.bottom);

        // The arrow box is arrowW wide and inset by paddingOfArrow at top and bottom; the
        // percentage fills the rest up to the right edge.
        rectFArrow = new RectF(rectFStr.right, rectFStr.top + paddingOfArrow, rectFStr.right + arrowW, rectFStr.bottom - paddingOfArrow);

        rectFPercent = new RectF(rectFArrow.right, rectFStr.top, rectFCanvas.right, rectFStr.bottom);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both bitmaps stay null until the first measure pass, so nothing is drawn before layout
        // has run.
        if (icon != null && arrow != null) {
            canvas.drawRect(rectFView, paint);
            if (!canDraw) {
                canvas.drawRect(rectFIcon, paint);
                canvas.drawRect(rectFIconStr, paint);
                canvas.drawRect(rectFNumber, paint);
                canvas.drawRect(rectFStr, paint);
                canvas.drawRect(rectFArrow, paint);
                canvas.drawRect(rectFPercent, paint);

            } else {
                matrixIcon.setRectToRect(rectFResIcon, rectFIcon, Matrix.ScaleToFit.CENTER);
                matrixArrow.setRectToRect(rectFResArrow, rectFArrow, Matrix.ScaleToFit.CENTER);
                canvas.drawBitmap(icon, matrixIcon, null);
                // paint0 is centre-aligned, so x is the box centre; the other texts are
                // left-aligned at the left edge of their box.
                canvas.drawText(iconStr, rectFIconStr.centerX(), calcTextSuitBaseY(rectFIconStr, paint0), paint0);
                canvas.drawText(number, rectFNumber.left, calcTextSuitBaseY(rectFNumber, paint1), paint1);
                canvas.drawText(huanbi, rectFStr.left, calcTextSuitBaseY(rectFStr, paint2), paint2);
                canvas.drawBitmap(arrow, matrixArrow, null);
                canvas.drawText(percent + "%", rectFPercent.left, calcTextSuitBaseY(rectFPercent, paint3), paint3);
            }
        }
    }

    /**
     * Returns the baseline that centres one line of text vertically in rectF. ascent is negative,
     * so for a box from 0 to 60 with ascent -20 and descent 5 the baseline is 30 - (-15) / 2 =
     * 37.5.
     */
    public static float calcTextSuitBaseY(RectF rectF, Paint paint) {
        return rectF.top + rectF.height() / 2 - (paint.getFontMetrics().ascent + paint.getFontMetrics().descent) / 2;
    }

}
