/*
 * Treats the first child as a header and the second as content that overlaps it by moving the
 * content's top margin. After layout the content margin is set to the header height. A vertical
 * drag then moves the margin between 0 and the header height and takes the gesture away from the
 * children; on release a background thread steps the margin to one end and posts each value to the
 * handler, which applies it on the handler's thread. isCanIntercept turns off once the content
 * reaches the top, so later gestures pass through until setIsCanIntercept turns it back on.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.Serializable;

public class CoverHeadView extends RelativeLayout implements Serializable {

    private boolean isIntercept = false;
    private boolean isCanIntercept = true; //是否可以拦截事件，如果下拉到0，就让父布局接受时间
    /**
     * Direction of the current gesture, decided once the finger moves past judgeDistance.
     */
    private int isVerticalHorizontal = 0; //0 unknow; 1 vertical; 2 horizontal
    private View headView;
    private View contentView;
    /**
     * Last vertical step of the finger; its sign on release picks the direction of the animation.
     */
    private float sign ;
    private float x;
    private float y;
    private int headViewHeight = 0;
    private int judgeDistance = 30;
    /**
     * Layouts since the last size change; only the first two reset the content margin to the
     * header height.
     */
    private int count = 0;
    private float lastMoveY;
    private MarginAnimation marginAnimation;
    private int topMargin = 0;


    public CoverHeadView(Context context) {
        super(context);
        init();
    }

    public CoverHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoverHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CoverHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        setClickable(true);
    }

    public void setIsCanIntercept(boolean isCanIntercept) {
        if (this.isCanIntercept != isCanIntercept) {
            this.isCanIntercept = isCanIntercept;
            // Clearing y makes the next MOVE reset the gesture state, so the new setting takes
            // effect in the middle of a drag.
            y = 0;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        count = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        count++;
        if (count <= 2) {
            initViewChanged();
        }
    }

    public void initViewChanged() {
        if (getChildCount() >= 2) {
            headView = getChildAt(0);
            contentView = getChildAt(1);
            headViewHeight = headView.getHeight();
            // A header not yet measured has height 0, and the margin is left as it is until a
            // later layout.
            if (headViewHeight > 0) {
                RelativeLayout.LayoutParams productViewParams = (LayoutParams) contentView.getLayoutParams();
                productViewParams.setMargins(0, headViewHeight, 0, 0);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                sign = 0;
                isIntercept = false;
                isVerticalHorizontal = 0;
                x = ev.getX();
                y = ev.getY();
                if (marginAnimation != null) {
                    // A new touch stops a running animation so the finger takes over from the
                    // current margin.
                    marginAnimation.isStop = true;
                    marginAnimation = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // y is set to 0 when a drag hits either limit or interception changes, which
                // starts direction detection again from here.
                if (y == 0) {
                    sign = 0;
                    isIntercept = false;
                    isVerticalHorizontal = 0;
                }
                float xM = ev.getX();
                float yM = ev.getY();
                float h = yM - y;
                if (isVerticalHorizontal == 0) {
                    // E.g. with judgeDistance 30, a 35 px drop from the start marks the gesture
                    // vertical and re-anchors at the current point; the break skips moving the
                    // margin on this event.
                    if (Math.abs(h) > judgeDistance) {
                        isVerticalHorizontal = 1;
                        x = ev.getX();
                        y = ev.getY();
                        RelativeLayout.LayoutParams productViewParams = (LayoutParams) contentView.getLayoutParams();
                        // Margin at the start of the vertical drag; later moves are offsets from
                        // it.
                        topMargin = productViewParams.topMargin;
                        break;
                    } else if (Math.abs(xM - x) > judgeDistance) {
                        isVerticalHorizontal = 2;
                    }
                }
                if (isVerticalHorizontal == 1) {       //垂直移动
                    if (headViewHeight > 0 && isCanIntercept) {      //headView有高度，并且可以获取事件
                        isIntercept = true;
                        setHeadMove((int) h, topMargin);
                    }
                }
                if (lastMoveY != yM) {
                    sign = yM - lastMoveY;
                    lastMoveY = yM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a drag that moved the margin animates; sign <= 0 (finger last moved up or
                // not at all) collapses the header and stops interception.
                if (isIntercept) {
                    isIntercept = false;
                    if (isVerticalHorizontal == 1) {
                        if (sign <= 0) {                          //手向上移动
                            marginAnimation = new MarginAnimation(-1,((LayoutParams) contentView.getLayoutParams()).topMargin);
                            isCanIntercept = false;
                        } else {
                            marginAnimation = new MarginAnimation(1,((LayoutParams) contentView.getLayoutParams()).topMargin);
                        }
                        marginAnimation.start();
                    }
                }
                break;
            default:
                break;
        }
        try {
            // While intercepting, the event counts as handled even if no child takes it; an
            // exception from the children's dispatch is reported as unhandled.
            if (isIntercept || super.dispatchTouchEvent(ev)) {
                return true;
            }else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private void setHeadMove(int h ,int top) {
        RelativeLayout.LayoutParams productViewParams = (LayoutParams) contentView.getLayoutParams();
        if(h != 0){
            // E.g. header 200, start margin 150, drag -170 gives -20, clamped to 0; reaching 0
            // also stops further interception.
            int margin = h + top;
            if (margin <= 0 ) {
                margin = 0;
                y=0;
                isCanIntercept = false;
            }
            if (margin >= headViewHeight) {
                margin = headViewHeight;
                y=0;
            }
            productViewParams.setMargins(0, margin, 0, 0);
            requestLayout();
        }
    }


    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            RelativeLayout.LayoutParams productViewParams = (LayoutParams) contentView.getLayoutParams();
            // The margin travels in msg.what.
            int margin = msg.what;
            productViewParams.setMargins(0,margin , 0, 0);
            requestLayout();
        }
    };

    class MarginAnimation extends Thread {
        /**
         * Steps of 2 px every 3 ms, so collapsing a 200 px header takes about 100 steps.
         */
        private int timeGap = 3;
        private int gapMargin = 2;
        /**
         * Volatile because the touch thread sets it while this thread reads it in the loop.
         */
        private volatile boolean isStop = false;
        private int sign;
        private int topMargin;
        public MarginAnimation(int sign,int topMargin){
           this.sign = sign>=0?1:-1;
            this.topMargin = topMargin;
        }
        @Override
        public void run() {
            while (!isStop){
                topMargin = topMargin + (gapMargin*sign);
                if(sign == 1){
                    if(topMargin>=headViewHeight)
                        topMargin = headViewHeight;
                    if(topMargin==headViewHeight)
                        break;
                }
                if(sign == -1){
                    if(topMargin<=0)
                        topMargin = 0;
                    if(topMargin==0)
                        break;
                }
                handler.sendEmptyMessage(topMargin);
                try {
                    Thread.sleep(timeGap);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Unless stopped, posts the final limit so the margin ends exactly at 0 or the head height.
            if(isStop){
                return;
            }
            if(sign == -1){
                handler.sendEmptyMessage(0);
            }else {
                handler.sendEmptyMessage(headViewHeight);
            }
        }
    }
}
