/*
 * Plays gift events through a single FIFO queue over two rows. add() appends and calls next(),
 * which gives the head of the queue to the first idle row. Each row's done callback calls next()
 * again, so a freed row takes the following event. The queue and the visible flag are shared by
 * add, clear, setVisible and those callbacks. The keyboard callbacks move only the first row,
 * using margins that setMargins must supply first; the big view is only shown or hidden here.
 */
package com.bralefen.sdk.liveinteract.gift;

import android.view.View;
import android.widget.RelativeLayout;

import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.liveinteract.gift.listener.GiftAnimListener;
import com.bralefen.sdk.liveinteract.gift.view.BigGiftAnimView;
import com.bralefen.sdk.liveinteract.gift.view.LeftGiftAnimView;

import java.util.LinkedList;

/**
 * Queues gift events and plays them on the two left gift rows, one event per row at a time. The
 * first row moves up above the keyboard while it shows.
 */
public class GiftAnimManager {
    private final LeftGiftAnimView row1;
    private final LeftGiftAnimView row2;
    private final BigGiftAnimView bigView;
    private final LinkedList<ChatBean> waiting = new LinkedList<>();

    /**
     * The margins are in pixels and stay 0 until setMargins, so a keyboard event before it puts
     * row 1 at the bottom-left corner.
     */
    private int marginLeft;
    private int marginBottom;
    private int marginBottomForKeyboard;
    private GiftAnimListener listener;
    private boolean visible = true;

    public GiftAnimManager(LeftGiftAnimView row1, LeftGiftAnimView row2, BigGiftAnimView bigView) {
        this.row1 = row1;
        this.row2 = row2;
        this.bigView = bigView;
    }

    public void setMargins(int marginLeft, int marginBottom, int marginBottomForKeyboard) {
        this.marginLeft = marginLeft;
        this.marginBottom = marginBottom;
        this.marginBottomForKeyboard = marginBottomForKeyboard;
    }

    public void setListener(GiftAnimListener listener) {
        this.listener = listener;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        int v = visible ? View.VISIBLE : View.INVISIBLE;
        // Visibility is set on all three views whether or not a row is showing an event.
        row1.setVisibility(v);
        row2.setVisibility(v);
        bigView.setVisibility(v);
    }

    public void clear() {
        // The queue is emptied first because each stop() runs the row's done callback, which calls
        // next() and must find nothing to start.
        waiting.clear();
        row1.stop();
        row2.stop();
    }

    public void add(ChatBean bean) {
        if (bean == null) {
            return;
        }
        waiting.add(bean);
        next();
    }

    /**
     * True while the same event waits or plays.
     */
    public boolean contains(ChatBean bean) {
        // The queue check uses ChatBean.equals, while the row checks compare references.
        return waiting.contains(bean) || row1.getCurrent() == bean || row2.getCurrent() == bean;
    }

    public void onKeyboardShow() {
        setRowBottom(marginBottomForKeyboard);
    }

    public void onKeyboardHide() {
        setRowBottom(marginBottom);
    }

    /**
     * A "share heart" event: sender shared the live of receiver.
     */
    public static ChatBean createShareHeartBean(AuthorBean sender, AuthorBean receiver) {
        ChatBean bean = new ChatBean();
        // The rows read sender and text, so those fields decide what shows; receiver is not read
        // by the rows.
        bean.type = 29;
        bean.subAction = "share_heart";
        bean.sender = sender;
        bean.receiver = receiver;
        bean.text = "分享了直播";
        return bean;
    }

    private void setRowBottom(int bottom) {
        // Only RelativeLayout parameters are changed, so under any other parent the row keeps its
        // place; the left margin is reapplied and top and right are set to 0.
        if (row1.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) row1.getLayoutParams();
            params.setMargins(marginLeft, 0, 0, bottom);
            // Setting the parameters again makes the new margin take effect in the next layout
            // pass.
            row1.setLayoutParams(params);
        }
    }

    private void next() {
        // row1 is tried before row2, so row1 gets the event whenever both are idle.
        for (LeftGiftAnimView row : new LeftGiftAnimView[]{row1, row2}) {
            if (waiting.isEmpty()) {
                return;
            }
            if (row.getCurrent() == null) {
                row.show(waiting.removeFirst(), new Runnable() {
                    @Override
                    public void run() {
                        next();
                    }
                });
                // show() makes the row visible, so a row started while hidden is hidden again.
                if (!visible) {
                    row.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
