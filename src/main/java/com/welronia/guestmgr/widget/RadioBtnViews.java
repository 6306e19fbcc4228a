/*
 * Draws a row of equal-width rounded buttons, one per label, and keeps track of the selected one,
 * like a radio group on a single canvas. setBtns stores the labels, optional per-button colors and
 * the starting index. onSizeChanged then splits the padded area into button rectangles, which
 * onDraw paints: the selected button filled with white text, the others outlined with text in
 * their own color. Touches go through a GestureDetector, and onDown maps the touch x to a button
 * index with clickWhere. It then updates the selection, notifies the listener and redraws. The
 * constructor installs four default labels with matching colors and index 2.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.welronia.guestmgr.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RadioBtnViews extends View implements GestureDetector.OnGestureListener {

    private final static String TAG = RadioBtnViews.class.getSimpleName();
    /**
     * Converted from dp to pixels in the constructor; setPaddingBtns later stores its argument as
     * pixels, without conversion.
     */
    private int paddingBtns = 12;//单位dp
    private int corner = 5; // 圆角 单位dp
    private int colorDefault = Color.parseColor("#999999");
    /**
     * Button width in pixels, shared by onSizeChanged for layout and clickWhere for hit testing;
     * the int cast drops fractions, so the last button can end a few pixels before the right edge.
     */
    private int realW; // 计算得到实际的值
    private Paint paintInvalid;// 无效的画笔
    private Paint paintValid;// 有效的画笔
    private Paint paintText;
    private RectF rectFCanvas; // 整个画布
    /**
     * Rebuilt in onSizeChanged; same order and count as names, one rectangle per button.
     */
    private List<RectF> btns = new ArrayList<>(); // 用来装备单个按钮的位置
    private List<String> names = new ArrayList<>();
    /**
     * Either empty, meaning every button uses colorDefault, or exactly one color per name, as
     * setBtns checks.
     */
    private List<Integer> colors = new ArrayList<>();
    /**
     * setCurIndex does not range-check this; if it matches no button, onDraw fills none of them.
     */
    private int validIndex;// 有效的索引

    public RadioBtnViews(Context context) {
        this(context, null);
    }

    public RadioBtnViews(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioBtnViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being clickable makes the superclass onTouchEvent return true, which onTouchEvent needs
        // before it passes the event to the gesture detector.
        setClickable(true);
        mGestureDetector = new GestureDetector(context, this);
        paddingBtns = DisplayUtils.dp2px(context,paddingBtns);
        corner = DisplayUtils.dp2px(context,corner);
        paintInvalid = new Paint();
        paintInvalid.setColor(colorDefault);
        paintInvalid.setStrokeWidth(1);
        paintInvalid.setStyle(Paint.Style.STROKE);

        paintValid = new Paint();
        paintValid.setColor(colorDefault);
        paintValid.setStyle(Paint.Style.FILL);

        paintText = new Paint();
        paintText.setTextSize(DisplayUtils.sp2px(13, context));
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setColor(Color.WHITE);

        // Default content so the view shows something when inflated from a layout; setBtns can
        // replace it at any time.
        setBtns(Arrays.asList("拓客", "报备", "到访","成交"),
                Arrays.asList(Color.parseColor("#76CBC8"),Color.parseColor("#8DBAE1"),Color.parseColor("#FFAF16"),Color.parseColor("#FF9B78")),
                2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 200 by 100 pixels is the wanted size: an exact spec replaces it and an at-most spec caps
        // it.
        int curWidth = resolveSizeAndState(200, widthMeasureSpec, 0);
        int curHeight = resolveSizeAndState(100, heightMeasureSpec, 0);
        setMeasuredDimension(curWidth, curHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The 1px inset keeps the 1px outline strokes of unselected buttons inside the view
        // bounds.
        rectFCanvas = new RectF(
                getPaddingLeft() + 1,
                getPaddingTop() + 1,
                getMeasuredWidth() - getPaddingRight() - 1,
                getMeasuredHeight() - getPaddingBottom() - 1
        );

        if (!names.isEmpty()){
            btns.clear();
            // Each button gets an equal share after the gaps are removed. Example: 300px wide, 4
            // names, 12px gap gives (300 - 3*12)/4 = 66, so buttons start at left + 0, 78, 156 and
            // 234.
            realW = (int) ((rectFCanvas.width() - (names.size() - 1) * paddingBtns) / names.size());
            for (int i = 0; i < names.size(); i++) {
                btns.add(new RectF(
                        rectFCanvas.left + (realW + paddingBtns) * i,
                        rectFCanvas.top,
                        rectFCanvas.left + (realW + paddingBtns) * i + realW,
                        rectFCanvas.bottom
                ));
            }
        }
    }

    public void setBtns(List<String> names,List<Integer> colors,int defaultIndex){
        // Rejects null or empty names, a color list whose size differs from names, and a default
        // index past the end; colors may be null.
        if (names == null || names.isEmpty() ||
                (colors != null && colors.size() != names.size())
                || defaultIndex >= names.size()){
            throw new IllegalArgumentException("参数不合法");
        }
        this.names.clear();
        this.names.addAll(names);

        this.colors.clear();
        if (colors!=null){
            this.colors.addAll(colors);
        }
        this.validIndex = defaultIndex;
        // requestLayout does not call onSizeChanged when the size stays the same, so once the view
        // has a size the button rectangles are rebuilt directly here for the new count.
        requestLayout();
        if (rectFCanvas != null){
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            invalidate();
        }
    }

    public int getCurIndex(){
        return validIndex;
    }

    public void setCurIndex(int index){
        this.validIndex = index;
        invalidate();
    }

    /**
     * 设置单个按钮的间距
     */
    public void setPaddingBtns(int paddingBtns) {
        this.paddingBtns = paddingBtns;
        requestLayout();
    }

    public void setCorner(int corner) {
        this.corner = corner;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!btns.isEmpty()){
            for (int i = 0; i < btns.size(); i++) {
                // The selected button is filled with its color and labelled in white.
                if (i == validIndex){
                    if (colors.isEmpty()){
                        paintValid.setColor(colorDefault);
                    }else{
                        paintValid.setColor(colors.get(i));
                    }
                    paintText.setColor(Color.WHITE);
                    canvas.drawRoundRect(btns.get(i), corner, corner, paintValid);
                    canvas.drawText(names.get(i),btns.get(i).centerX(),calcTextSuitBaseY(btns.get(i),paintText),paintText);
                }else{
                    // Other buttons get an outline and a label in their own color, or grey when no
                    // colors were given.
                    if (colors.isEmpty()){
                        paintInvalid.setColor(colorDefault);
                        paintText.setColor(colorDefault);
                    }else{
                        paintInvalid.setColor(colors.get(i));
                        paintText.setColor(colors.get(i));
                    }
                    canvas.drawRoundRect(btns.get(i), corner, corner, paintInvalid);
                    canvas.drawText(names.get(i),btns.get(i).centerX(),calcTextSuitBaseY(btns.get(i),paintText),paintText);
                }
            }
        }
    }

    /**
     * 计算一个合适的y值
     * @param rect 矩形
     * @param paint 画笔
     * @return   竖向居中的距离
     */
    private float calcTextSuitBaseY(RectF rect,Paint paint){
        // Baseline that centers text vertically: ascent is negative, so subtracting half of ascent
        // plus descent moves the baseline below the middle. Example: top 0, height 40, ascent -12,
        // descent 3 gives 20 + 4.5 = 24.5.
        return rect.top + rect.height()/2 - ( paint.getFontMetrics().ascent + paint.getFontMetrics().descent)/2;
    }


    public interface OnBtnsClickListener{
        void onBtnsClick(int index);
    }
    private OnBtnsClickListener mListener;

    public void setOnBtnsClickListener(OnBtnsClickListener l){
        this.mListener = l;
    }

    private GestureDetector mGestureDetector;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The detector is also created in the constructor, so a view built in code without
        // inflation still has one.
        mGestureDetector = new GestureDetector(getContext(),this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG,"onTouchEvent: " + event);
        return super.onTouchEvent(event) && mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.d(TAG,"onDown: " + e);
        // Selection changes on touch down rather than on tap up, so the pressed button highlights
        // at once.
        int where = clickWhere(new PointF(e.getX(), e.getY()));
        if (where != validIndex){
            // A touch outside the button area gives -1, which keeps the current index; the
            // listener is still called with that unchanged index.
            validIndex = where == -1 ? validIndex : where;
            if (mListener != null){
                mListener.onBtnsClick(validIndex);
            }
            invalidate();
        }
        // Returning true makes the detector report the down event as handled.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.d(TAG,"onShowPress: " + e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    private int clickWhere(PointF p){
        if (rectFCanvas.isEmpty() || btns.isEmpty() ||
               p.x > rectFCanvas.right || p.x < rectFCanvas.left ||
               p.y < rectFCanvas.top || p.y > rectFCanvas.bottom){
            return -1;
        }
        // Divides the x offset by the button stride, so a touch in a gap counts as the button to
        // its left. Example: realW 66 and gap 12, offset 100 gives 100/78 = 1.
        return (int) ((p.x - rectFCanvas.left) / (realW + paddingBtns));
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d(TAG,"onScroll: ");
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.d(TAG,"onLongPress: ");
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d(TAG,"onFling: ");
        return false;
    }
}
