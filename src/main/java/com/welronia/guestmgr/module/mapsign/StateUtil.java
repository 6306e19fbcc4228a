/*
 * Drives one shared error overlay, found by id in a given parent view, that can show a no-network
 * image, show a no-person image or be hidden, and it records which of these is current. A tap on
 * the image is forwarded to the listener given at construction.
 */
package com.welronia.guestmgr.module.mapsign;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.utils.RippleUtil;

/**
 * 状态变化栏工具类
 * 
 */
public class StateUtil implements View.OnClickListener {

    public static enum State {
        ERROR_NET, ERROR_PERSON, NORMAL
    }

    public interface OnStateListner {
        public void OnStateClick();
    }

    private OnStateListner mListner;

    private RelativeLayout rlWrapper;

    private ImageView ivError;

    private State state;

    public State getState() {
        return state;
    }

    /**
     * The private constructor means an instance can only be made with a listener and a view to
     * bind.
     */
    private StateUtil() {
    }

    /**
     * 分配view并增加回调
     * 
     * @param listner
     *            回调对象
     * @param v
     *            父view
     */
    public StateUtil(OnStateListner listner, View v) {
        // The listener must be stored before initView, because initView only attaches the click
        // handler and ripple when a listener is present.
        setOnStateClickListner(listner);
        initView(v);
    }

    /**
     * 增加回调
     * 
     * @param listner
     *            回调对象
     */
    private void setOnStateClickListner(OnStateListner listner) {
        mListner = listner;
    }

    /**
     * 初始化相关view组件
     * 
     * @param v
     *            父view
     */
    private void initView(View v) {
        rlWrapper = (RelativeLayout) v.findViewById(R.id.common_state_error_wrapper);
        ivError = (ImageView) v.findViewById(R.id.common_state_error_call);

        if (mListner != null) {
            ivError.setOnClickListener(this);
            RippleUtil.applyRipple(ivError);
        }

        // 初始状态
        state = State.NORMAL;

    }

    /**
     * 改变状态为连接错误
     */
    public void changeToNoNet() {
        rlWrapper.setVisibility(View.VISIBLE);
        ivError.setImageResource(R.drawable.ic_common_span_state_page_no_net);
        state = State.ERROR_NET;
    }

    /**
     * 改变状态为无人员
     */
    public void changeToNoPerson() {
        rlWrapper.setVisibility(View.VISIBLE);
        ivError.setImageResource(R.drawable.ic_common_span_state_page_no_person);
        state = State.ERROR_PERSON;
    }

    /**
     * 恢复原始正常状态
     */
    public void changeToNormal() {
        // Hiding the overlay leaves the last error image in place; the next error call sets a new
        // one.
        rlWrapper.setVisibility(View.GONE);
        state = State.NORMAL;
    }

    /**
     * 状态View的点击操作<br>
     * 当前设定为回调
     */
    @Override
    public void onClick(View v) {
        if (mListner != null) {
            mListner.OnStateClick();
        }
    }

}
