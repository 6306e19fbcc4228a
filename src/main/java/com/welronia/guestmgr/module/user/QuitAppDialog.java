/*
 * Confirmation dialog for quitting the app. It inflates a two-button layout, gives both buttons
 * the ripple click handler and routes their clicks to onClick. Only the yes button runs the
 * optional callback, and every click dismisses the dialog.
 */
package com.welronia.guestmgr.module.user;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDialogFragment;

/**
 * 提示确认退出应用
 */

public class QuitAppDialog extends BaseDialogFragment {
    private BaseDialogFragment.OnClickEventCallback mCallback;

    @Override
    public void onClick(View v) {
        // The callback is optional. Without one, yes only closes the dialog, just as no does.
        if (v.getId() == R.id.dialog_common_alter_quit_yes) {
            if (mCallback != null) {
                mCallback.handleEvent();
            }
            dismiss();
        } else {
            dismiss();
        }
    }

    @Override
    public Dialog initDialog(Bundle savedInstanceState) {
        mView = mInflater.inflate(R.layout.dialog_common_alter_quit, null);
        setOnRippleClickListener(mView.findViewById(R.id.dialog_common_alter_quit_no), getActivity().getResources().getColor(R.color.color_base));
        setOnRippleClickListener(mView.findViewById(R.id.dialog_common_alter_quit_yes), getActivity().getResources().getColor(R.color.color_base));
        dialog.setContentView(mView);
        return dialog;
    }

    public static QuitAppDialog newInstance() {
        QuitAppDialog quitAppDialog = new QuitAppDialog();
        return quitAppDialog;
    }

    /**
     * Returns this so newInstance().setCallback(...) can be chained in one expression.
     */
    public QuitAppDialog setCallback(BaseDialogFragment.OnClickEventCallback callback) {
        mCallback = callback;
        return this;
    }
}
