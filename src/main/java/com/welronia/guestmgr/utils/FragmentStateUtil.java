/*
 * Drives a shared error overlay inside a page. Each changeTo method shows the wrapper with a
 * matching image and records the state; changeToNormal hides it. Taps on the image go to the
 * listener passed at construction. The ids must exist under the given parent, because both views
 * are looked up once there and kept.
 */
package com.welronia.guestmgr.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welronia.guestmgr.R;

/**
 * 状态变化栏工具类
 * <p>
 * 父 view 中需含有状态栏（layout/layout_common_state：common_state_error_wrapper 及其中的
 * common_state_error_call），正常状态隐藏，其余状态显示对应图片；点击图片回调 {@link OnStateClickListner}
 */
public class FragmentStateUtil implements View.OnClickListener {

    /**
     * The ERROR_* states show the overlay with their own image; NORMAL means the overlay is
     * hidden.
     */
    public enum State {
        /** 网络错误 */
        ERROR_NET,
        /** 无人员 */
        ERROR_PERSON,
        /** 无人员，带添加按钮 */
        ERROR_PERSONBTN,
        /** 无数据 */
        ERROR_PROJECT,
        NORMAL
    }

    public interface OnStateClickListner {
        void OnStateClick();
    }

    private OnStateClickListner mListner;

    private RelativeLayout rlWrapper;

    private ImageView ivError;

    private State state;

    /**
     * @param listner 回调对象，可为 null（此时点击无反应）
     * @param v       父 view
     */
    public FragmentStateUtil(OnStateClickListner listner, View v) {
        mListner = listner;
        initView(v);
    }

    private void initView(View v) {
        rlWrapper = (RelativeLayout) v.findViewById(R.id.common_state_error_wrapper);
        ivError = (ImageView) v.findViewById(R.id.common_state_error_call);

        // Without a listener the image gets neither a click handler nor a ripple, so taps do
        // nothing.
        if (mListner != null) {
            ivError.setOnClickListener(this);
            RippleUtil.applyRipple(ivError);
        }

        // 初始状态
        state = State.NORMAL;
    }

    /**
     * Reports NORMAL until a change method runs, whatever visibility the wrapper has in the
     * layout.
     */
    public State getState() {
        return state;
    }

    /**
     * 改变状态为连接错误
     */
    public void changeToNoNet() {
        show(R.drawable.ic_common_span_state_page_no_net, State.ERROR_NET);
    }

    /**
     * 改变状态为无人员
     */
    public void changeToNoPerson() {
        show(R.drawable.ic_common_span_state_page_no_person, State.ERROR_PERSON);
    }

    /**
     * 改变状态为无人员（带添加按钮）
     */
    public void changeToNoPersonBtn() {
        show(R.drawable.ic_common_span_state_page_no_person_btn, State.ERROR_PERSONBTN);
    }

    /**
     * 改变状态为无数据
     */
    public void changeToNoProject() {
        show(R.drawable.ic_common_span_state_page_no_project, State.ERROR_PROJECT);
    }

    /**
     * 恢复原始正常状态
     */
    public void changeToNormal() {
        // GONE also removes the overlay from layout, so the page content gets its space back. The
        // image is left as it was until the next show.
        rlWrapper.setVisibility(View.GONE);
        state = State.NORMAL;
    }

    /**
     * Shared by every error state: it makes the wrapper visible, swaps the image, then records the
     * new state, so getState matches the last change call.
     */
    private void show(int imageRes, State newState) {
        rlWrapper.setVisibility(View.VISIBLE);
        ivError.setImageResource(imageRes);
        state = newState;
    }

    /**
     * 状态View的点击操作，当前设定为回调
     */
    @Override
    public void onClick(View v) {
        if (mListner != null) {
            mListner.OnStateClick();
        }
    }
}
