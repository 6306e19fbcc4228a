/*
 * Queues comments in arrival order and hands the oldest to the first idle lane. Each lane's done
 * callback calls next() again, so a lane that finishes pulls the following comment without any
 * timer. The waiting queue and the visible flag are the only state shared by add, clear,
 * setVisible and those callbacks.
 */
package com.bralefen.sdk.liveinteract.fly;

import android.text.TextUtils;
import android.view.View;

import com.bralefen.sdk.imchat.push.bean.ChatBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Spreads fly comments over the lanes; comments wait in order while every lane is busy.
 */
public class FlyViewManager {
    private final List<FlyView> flyViews = new ArrayList<>();
    private final LinkedList<ChatBean> waiting = new LinkedList<>();
    private boolean visible = true;

    /**
     * Null lanes are dropped here, so the loops below never check for them.
     */
    public FlyViewManager(List<FlyView> views) {
        for (FlyView view : views) {
            if (view != null) {
                flyViews.add(view);
            }
        }
    }

    public void add(ChatBean bean) {
        waiting.add(bean);
        next();
    }

    /**
     * True while the same comment is waiting or flying.
     */
    public boolean contains(ChatBean bean) {
        // The queue check goes through ChatBean.equals, while the lane check below compares
        // references.
        if (waiting.contains(bean)) {
            return true;
        }
        for (FlyView view : flyViews) {
            if (view.getCurrent() == bean) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        // The queue is emptied first because each stop() runs the lane's callback, which calls
        // next() and must find nothing to start.
        waiting.clear();
        for (FlyView view : flyViews) {
            view.stop();
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        for (FlyView view : flyViews) {
            // Idle lanes stay hidden even when visible is true.
            view.setVisibility(visible && view.isFlying() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void next() {
        // Lanes are filled in list order, so the earlier lanes are used first.
        for (FlyView view : flyViews) {
            if (waiting.isEmpty()) {
                return;
            }
            if (!view.isFlying()) {
                ChatBean bean = waiting.removeFirst();
                view.fly(bean, textOf(bean), new Runnable() {
                    @Override
                    public void run() {
                        next();
                    }
                });
                // fly() always makes the lane visible, so a lane started while hidden is hidden
                // again here.
                if (!visible) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private static String textOf(ChatBean bean) {
        String name = bean.anchorBean != null ? bean.anchorBean.nickname : null;
        String text = bean.text != null ? bean.text : "";
        // A missing or empty nickname gives just the text; otherwise nickname "A" and text "hi"
        // give "A：hi" with a full-width colon. Null text becomes empty.
        return TextUtils.isEmpty(name) ? text : name + "：" + text;
    }
}
