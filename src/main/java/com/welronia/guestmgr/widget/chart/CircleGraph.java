/*
 * Draws a ring-shaped percentage gauge: a full grey ring, an orange arc covering the given share
 * of it, and the percentage text centred inside. onSizeChanged computes the square that holds the
 * ring. onDraw paints from the shared angle and number fields. showWithAnim animates those fields
 * from zero to the target and invalidates on each frame. A running animation is cancelled when a
 * new one starts and when the view is detached.
 */
package com.welronia.guestmgr.widget.chart;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.welronia.guestmgr.utils.DisplayUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CircleGraph extends View {
    private static final String TAG = CircleGraph.class.getSimpleName();
    /**
     * In pixels, not converted from dp, and applied on every side inside the padding when sizing
     * the ring.
     */
    private int free = 4;                            //画笔空出来的边距，防止盖住圆边
    private boolean needBgCircle = true;             //是否需要灰色圆环背景
    private int colorOfBgCircle = 0xFFF0EFF4;        //默认灰色
    private int colorOfCover = 0xFFFBA600;           //默认橙色覆盖层颜色
    /**
     * Holds dp until the constructor converts it, after which it is the stroke width in pixels.
     */
    private int ArcW = 8;                        //默认圆环的画笔宽为8dp
    private RectF rectFCicle;                        //圆环所占的矩形
    /**
     * Negative sweeps run counterclockwise on the Android canvas, so -360 draws the full
     * background ring.
     */
    private float angleOfDefault = -360;             //默认圆弧的角度(-360)
    private float angleOfCover = 0;           //默认cover（镶嵌在圆环上的图层）的角度为0
    /**
     * -90 degrees is the top of the circle, where both arcs begin.
     */
    private float angleOfStart = -90;            //默认起始角度
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); //圆环画笔
    //百分比文字
    private int colorOfText = 0xFF4D4D4D;
    private Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Any negative value makes onDraw show placeholder dots instead of a percentage.
     */
    private float number = -1;                                //实际要显示的百分比！初始状态为隐藏


    private ValueAnimator mValueAnim;
    private TimeInterpolator mInterpolator;

    public CircleGraph(Context context) {
        this(context, null);
    }

    public CircleGraph(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInterpolator = new AccelerateDecelerateInterpolator();

        ArcW = DisplayUtils.dp2px(context, ArcW);

        //画笔
        paint.setStyle(Paint.Style.STROKE);  //设置为空心，STROKE代表空心，FILL代表实心
        paint.setStrokeWidth(ArcW);//笔宽
        paint.setColor(colorOfBgCircle);//灰色圆环
        paint.setStrokeCap(Paint.Cap.ROUND); //设置圆角

        //百分比文字
        paintText.setTextSize(4 * 15);
        paintText.setTextSize(DisplayUtils.sp2px(18, context));
        paintText.setTextAlign(Paint.Align.CENTER);//文字在定点X轴（设定的圆心X点），居中
        paintText.setColor(colorOfText);//深灰色
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to 200 by 100 pixels when the parent leaves the size open;
        // resolveSizeAndState honours exact and at-most specs.
        int curWidth = resolveSizeAndState(200, widthMeasureSpec, 0);
        int curHeight = resolveSizeAndState(100, heightMeasureSpec, 0);
        setMeasuredDimension(curWidth, curHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        RectF rectF = new RectF(getPaddingLeft() + free,
                getPaddingTop() + free,
                getMeasuredWidth() - getPaddingRight() - free,
                getMeasuredHeight() - getPaddingBottom() - free);

        // Gives the largest circle that fits the inset box, centred in it; e.g. 200x100 with no
        // padding gives a box of 4..196 by 4..96, r = 46, and a square centred at (100, 50).
        float r = Math.min(rectF.width(), rectF.height()) / 2;
        rectFCicle = new RectF(rectF.centerX() - r, rectF.centerY() - r, rectF.centerX() + r, rectF.centerY() + r);


    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制灰色圆环背景
        paint.setColor(colorOfBgCircle);
        canvas.drawArc(rectFCicle, angleOfStart, angleOfDefault, false, paint);

        //绘制橙色圆弧
        if (angleOfCover != 0) {
            paint.setColor(colorOfCover);
            canvas.drawArc(rectFCicle, angleOfStart, angleOfCover, false, paint);
        }

        //百分之..文字绘制
        canvas.drawText((number < 0) ? "···" : number + "%", rectFCicle.centerX(), calcTextSuitBaseY(rectFCicle, paintText), paintText);
    }

    //计算画文字的baseY(使文字居中等)
    private float calcTextSuitBaseY(RectF rectF, Paint paint) {
        // Ascent is negative and descent positive, so subtracting their mean centres the glyph box
        // vertically; e.g. ascent -40 and descent 10 put the baseline 15 px below the ring's
        // centre.
        return rectF.top + rectF.height() / 2 - (paint.getFontMetrics().ascent + paint.getFontMetrics().descent) / 2;
    }

    public void setColorOfCover(int colorOfCover) {
        this.colorOfCover = colorOfCover;
        invalidate();
    }

    /**
     * 通过重新绘制橙色Cover层的方式，实现一定的动画
     *
     * @param ratio 要显示的百分比
     */
    public void showWithAnim(float ratio) {
        // Cancels a running animation so that two animators do not update angleOfCover and number
        // at once.
        if (mValueAnim != null) {
            if (mValueAnim.isRunning()) {
                mValueAnim.cancel();
            }
        }
        if (ratio > 0) {
            // Animates the ratio as a percentage from 0 up to the target over 800 ms, starting and
            // ending slowly.
            mValueAnim = ValueAnimator.ofFloat(0, Math.abs(ratio));
            mValueAnim.setDuration(800);
            mValueAnim.setInterpolator(mInterpolator);
            mValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation.getAnimatedValue() instanceof Float) {
                        float mAniRatio = (float) animation.getAnimatedValue();

                        // Rounds half up to one decimal for display; e.g. 33.333 becomes 33.3.
                        number = new BigDecimal(mAniRatio).setScale(1, RoundingMode.HALF_UP).floatValue();
                        // Maps percent to degrees, negated to sweep counterclockwise like the
                        // background; e.g. 25 gives -90, a quarter ring.
                        angleOfCover = -((Math.abs(mAniRatio) * 360 / 100));

                        invalidate();
                    }
                }
            });
            mValueAnim.start();
        } else {
            // Zero or negative ratios skip the animation and show 0% with no cover arc, which also
            // replaces the placeholder dots.
            number = 0;
            angleOfCover = 0;
            invalidate();
        }

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //在view销毁的时候，如果动画没有运行完成，需要先取消动画
        if (mValueAnim != null) {
            if (mValueAnim.isRunning()) {
                mValueAnim.cancel();
            }
        }
    }
}
