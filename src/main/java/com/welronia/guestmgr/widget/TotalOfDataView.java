/*
 * Draws one summary row: an icon with a colored label under it, then a large number followed by
 * FORMAT_ZU. At the right edge sit FORMAT_HUANBI, an up or down arrow and a percentage. bindRes
 * picks the icon, label color, arrow and percent color from the type and direction, stores the
 * texts and requests layout. onMeasure then calls the no-argument onSizeChanged, which decodes
 * both bitmaps and lays out one rectangle per element, and onDraw paints them. For NONE or an
 * unlisted type, canDraw is false and onDraw draws only the outlines of those rectangles.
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
import android.support.annotation.StringDef;
import android.util.AttributeSet;
import android.view.View;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.utils.DisplayUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TotalOfDataView extends View {

    private static String FORMAT_ZU = "组";
    private static String FORMAT_HUANBI = "环比";
    public final static String CHENGJIAO = "成交";
    public final static String DAOFANG = "到访";
    public final static String BAOBEI = "报备";
    public final static String TUOKE = "拓客";
    public final static String NONE = "--";
    /**
     * Set by bindRes; false for NONE or an unlisted type, which makes onDraw show only empty
     * outlines.
     */
    private boolean canDraw = false;


    /**
     * Values here are dp until init converts the padding and arrow-size fields to pixels.
     */
    private int paddingOfLR = 18;
    private int paddingOfNumber = 6;
    private int paddingOfStatic = 4;
    private int paddingOfArrow = 4;
    private int arrowWH = 16;
    private RectF rectFView;// 最外围的矩形
    private RectF rectFIcon;//图标
    @DrawableRes
    private int iconInt;
    private RectF rectFNumber;//AGS数字
    private RectF rectFZu;//组
    private RectF rectFStr;
    private RectF rectFArrow;
    @DrawableRes
    private int arrowInt;
    private RectF rectFPercent;
    private Matrix matrixIcon = new Matrix();
    private Matrix matrixArrow = new Matrix();

    /**
     * Outline paint for the border and for the empty placeholder boxes.
     */
    private Paint paint;
    /**
     * Label text under the icon, centered on its x; its color follows the type chosen in bindRes.
     */
    private Paint paint0;
    /**
     * Large number text.
     */
    private Paint paint1;
    /**
     * Shared by FORMAT_ZU and FORMAT_HUANBI.
     */
    private Paint paint2;
    /**
     * Percentage text; bindRes makes it green when rising and red when falling.
     */
    private Paint paint3;

    private String iconStr;
    private String number = "000000";
    private String percent = "100%";
    private RectF rectFResIcon;
    private Bitmap icon;
    private RectF rectFIconStr;
    private RectF rectFResArrow;
    private Bitmap arrow;

    public TotalOfDataView(Context context) {
        this(context, null);
    }

    public TotalOfDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TotalOfDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paddingOfArrow = DisplayUtils.dp2px(context, paddingOfArrow);
        paddingOfLR = DisplayUtils.dp2px(context, paddingOfLR);
        paddingOfNumber = DisplayUtils.dp2px(context, paddingOfNumber);
        paddingOfStatic = DisplayUtils.dp2px(context, paddingOfStatic);
        arrowWH = DisplayUtils.dp2px(context, arrowWH);

        paint = new Paint();
        paint.setColor(Color.parseColor("#d9d9d9"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);


        paint0 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint0.setColor(Color.parseColor("#FF926C"));
        paint0.setTextAlign(Paint.Align.CENTER);
        paint0.setTextSize(DisplayUtils.sp2px(12, context));

        paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1.setColor(Color.parseColor("#676767"));
        paint1.setTextSize(DisplayUtils.sp2px(24, context));

        paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setColor(Color.parseColor("#7F7F7F"));
        paint2.setTextSize(DisplayUtils.sp2px(12, context));

        paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint3.setColor(Color.parseColor("#8FC786"));
        paint3.setTextSize(DisplayUtils.sp2px(13, context));

        // Calling bindRes here sets iconInt and arrowInt to real drawables before the first
        // measure, where onSizeChanged decodes them.
        bindRes(NONE, "00000", "100%",false);
    }

    /**
     * Limits the type argument of bindRes to these constants at compile time; the annotation is
     * kept in source only.
     */
    @StringDef({CHENGJIAO, DAOFANG, BAOBEI, TUOKE, NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface IconType {

    }


    /**
     * 初始化资源
     *
     * @param iconStr    图标
     * @param number     图标后面的数字
     * @param percent    环比
     */
    public void bindRes(@IconType String iconStr, String number, String percent, boolean isUp) {
        canDraw = true;
        // A switch on a String needs a non-null iconStr.
        switch (iconStr) {
            case CHENGJIAO:
                this.iconInt = R.drawable.data_icon_deal_default;
                paint0.setColor(Color.parseColor("#FF926C"));
                break;
            case DAOFANG:
                this.iconInt = R.drawable.data_icon_daofang_default;
                paint0.setColor(Color.parseColor("#FDBC24"));
                break;
            case BAOBEI:
                this.iconInt = R.drawable.data_icon_report_default;
                paint0.setColor(Color.parseColor("#7BB4E1"));
                break;
            case TUOKE:
                this.iconInt = R.drawable.data_icon_tuoke_default;
                paint0.setColor(Color.parseColor("#62C5C2"));
                break;
            case NONE:
            default:
                // An icon is still chosen so the decode in onSizeChanged has a resource, though
                // nothing of it is drawn while canDraw is false.
                this.canDraw = false;
                this.iconInt = R.drawable.data_icon_deal_default; //总量没有图标（数据空的时候）
        }
        if (isUp){
            this.arrowInt = R.drawable.data_icon_up_default;
            paint3.setColor(Color.parseColor("#8FCA8A"));
        }else{
            this.arrowInt = R.drawable.data_icon_down_default;
            paint3.setColor(Color.parseColor("#E95B4D"));
        }
        this.iconStr = iconStr;
        this.number = number;
        this.percent = percent;
        // requestLayout leads to onMeasure, which rebuilds the bitmaps and rectangles; the number
        // and percent widths depend on the new texts.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 200 by 100 pixels, capped or replaced by the parent's spec.
        int curWidth = resolveSizeAndState(200, widthMeasureSpec, 0);
        int curHeight = resolveSizeAndState(100, heightMeasureSpec, 0);
        setMeasuredDimension(curWidth, curHeight);
        // Bitmap decoding and layout run on every measure pass, not only when the size changes.
        onSizeChanged();
    }

    /**
     * An overload with no arguments, separate from the framework's four-argument onSizeChanged,
     * and called from onMeasure.
     */
    protected void onSizeChanged() {
        // Border rectangle in view coordinates; it ignores padding.
        rectFView = new RectF(0, 1, getMeasuredWidth() + 1, getMeasuredHeight() - 1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // RGB_565 uses two bytes per pixel and has no alpha channel; inSampleSize 1 decodes at
        // full resolution.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        this.icon = BitmapFactory.decodeResource(getResources(), iconInt, options);
        // Source bounds that onDraw maps into the target rectangles.
        this.rectFResIcon = new RectF(0, 0, icon.getWidth(), icon.getHeight());
        this.arrow = BitmapFactory.decodeResource(getResources(), arrowInt, options);
        this.rectFResArrow = new RectF(0, 0, arrow.getWidth(), arrow.getHeight());

        // Content area inside the padding; all element rectangles are laid out in it. The icon is
        // a square whose side is 4/7 of this height, e.g. a 70px height gives a 40px icon.
        RectF rectFCanvas = new RectF(
                getPaddingLeft(),
                getPaddingTop(),
                getMeasuredWidth() - getPaddingRight(),
                getMeasuredHeight() - getPaddingBottom()
        );
        // 第一步是图标： 要画在上面
        rectFIcon = new RectF(
                rectFCanvas.left,
                rectFCanvas.top,
                rectFCanvas.left + rectFCanvas.height() * 4 / 7,
                rectFCanvas.top + rectFCanvas.height() * 4 / 7
        );
        // The label strip under the icon fills the remaining 3/7 of the height, 30px in that
        // example. The number and unit follow to the right at their measured text widths. The
        // percent, arrow and FORMAT_HUANBI are placed leftward from the right edge, with the arrow
        // an arrowWH square centered vertically and touching the percent.
        rectFIconStr = new RectF(
                rectFIcon.left,
                rectFIcon.bottom,
                rectFIcon.right,
                rectFCanvas.bottom
        );
        // 第二步是AGS数字：
        rectFNumber = new RectF(
                rectFIcon.right + paddingOfLR,
                rectFCanvas.top,
                rectFIcon.right + paddingOfLR + paint1.measureText(number),
                rectFCanvas.bottom
        );
        // 第三步是组：
        rectFZu = new RectF(
                rectFNumber.right + paddingOfNumber,
                rectFCanvas.top,
                rectFNumber.right + paddingOfNumber + paint2.measureText(FORMAT_ZU),
                rectFCanvas.bottom
        );
        // 第四步是百分比：
        rectFPercent = new RectF(
                rectFCanvas.right - paint3.measureText(percent + "%"),
                rectFCanvas.top,
                rectFCanvas.right,
                rectFCanvas.bottom
        );
        // 第五步是环比箭头：
        rectFArrow = new RectF(
                rectFPercent.left - arrowWH,
                rectFCanvas.top + (rectFCanvas.height()/2) - (arrowWH / 2),
                rectFPercent.left,
                rectFCanvas.top + (rectFCanvas.height()/2) + (arrowWH / 2)
        );
        // 第六步是环比文字：
        rectFStr = new RectF(
                rectFArrow.left - paint2.measureText(FORMAT_HUANBI) - paddingOfStatic,
                rectFCanvas.top,
                rectFArrow.left - paddingOfStatic,
                rectFCanvas.bottom
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until onSizeChanged has decoded both bitmaps.
        if (icon == null || arrow == null){
            return;
        }
        canvas.drawRect(rectFView,paint);
        // With no data, only the layout boxes are outlined as placeholders.
        if (!canDraw){
            canvas.drawRect(rectFIcon,paint);
            canvas.drawRect(rectFIconStr,paint);
            canvas.drawRect(rectFNumber,paint);
            canvas.drawRect(rectFZu,paint);
            canvas.drawRect(rectFStr,paint);
            canvas.drawRect(rectFArrow,paint);
            canvas.drawRect(rectFPercent,paint);
            return;
        }
        // CENTER scales each bitmap to fit its rectangle, keeping its aspect ratio, and centers
        // it; a 64x64 icon in a 40x40 box is scaled by 0.625.
        matrixIcon.setRectToRect(rectFResIcon, rectFIcon, Matrix.ScaleToFit.CENTER);
        matrixArrow.setRectToRect(rectFResArrow, rectFArrow, Matrix.ScaleToFit.CENTER);
        // 画 图标
        canvas.drawBitmap( icon, matrixIcon, null );
        // 画 图标的文字
        canvas.drawText(iconStr, rectFIconStr.centerX(),calcTextSuitBaseY(rectFIconStr, paint0), paint0);
        // 画 AGS数量
        canvas.drawText(number, rectFNumber.left, calcTextSuitBaseY(rectFNumber, paint1), paint1);
        // 画 组
        canvas.drawText(FORMAT_ZU, rectFZu.left, calcTextSuitBaseY(rectFZu, paint2), paint2);
        // Apart from the centered icon label, every text starts at its rectangle's left edge.
        canvas.drawText(FORMAT_HUANBI, rectFStr.left, calcTextSuitBaseY(rectFStr, paint2), paint2);
        canvas.drawBitmap(arrow,matrixArrow,null);
        // The percent sign is appended here just as in the width measured for rectFPercent, so the
        // text ends at the right edge.
        canvas.drawText(percent+"%", rectFPercent.left, calcTextSuitBaseY(rectFPercent, paint3), paint3);
    }

    /**
     * 计算一个合适的y值
     * @param rect 矩形
     * @param paint 画笔
     * @return   竖向居中的距离
     */
    private float calcTextSuitBaseY(RectF rect,Paint paint){
        // Baseline for vertical centering: the rectangle's middle minus half of ascent plus
        // descent; with ascent -12 and descent 3, it lands 4.5px below the middle.
        return rect.top + rect.height()/2 - ( paint.getFontMetrics().ascent + paint.getFontMetrics().descent)/2;
    }
}
