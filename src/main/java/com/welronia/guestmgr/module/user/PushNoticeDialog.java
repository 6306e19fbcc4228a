/*
 * An activity shown as a notice dialog, displaying one message taken from its intent. While alive,
 * it listens on the default EventBus and replaces the text when a REFRESH_NOTICE_DIALOG_ONLY event
 * arrives. Its see button opens the notice list and closes the dialog; its close button only
 * closes it.
 */
package com.welronia.guestmgr.module.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseActivity;
import com.welronia.guestmgr.config.AppEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 推送消息提示框: 应用在前台收到推送时弹出, 显示最新一条消息;
 * 已显示时由 REFRESH_NOTICE_DIALOG_ONLY 事件更新内容
 */
public class PushNoticeDialog extends BaseActivity {

    private static final String EXTRA_MSG = "MSG";

    private TextView tvMsg;

    /**
     * @param newTask 从非 Activity 的 Context（如广播接收者）打开时为 true
     */
    public static void newInstance(Context context, String msg, boolean newTask) {
        Intent intent = new Intent(context, PushNoticeDialog.class);
        intent.putExtra(EXTRA_MSG, msg);
        if (newTask) {
            // Starting an activity from a non-activity Context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_push_notice);
        tvMsg = (TextView) $(R.id.dialog_push_notice_msg);
        tvMsg.setText(getIntent().getStringExtra(EXTRA_MSG));
        setOnRippleClickListener($(R.id.dialog_push_notice_see));
        setOnRippleClickListener($(R.id.dialog_push_notice_close));
        // Registered after tvMsg is set up, since events write into it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with onCreate, so the bus drops its reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppEvent<String> event) {
        // Other event types are ignored; event.value becomes the displayed text.
        if (event.type == AppEvent.Type.REFRESH_NOTICE_DIALOG_ONLY) {
            tvMsg.setText(event.value);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_push_notice_see) {
            // 查看: 打开我的消息列表
            startActivity(new Intent(this, UserNoticeActivity.class));
            // Finished after starting the list, so the dialog does not stay behind it.
            finish();
        } else if (v.getId() == R.id.dialog_push_notice_close) {
            finish();
        }
    }
}
