/*
 * Bottom sheet with a submit and a cancel button, created through newInstance so the submit label
 * sits in the arguments Bundle and survives recreation. The caller chains setCallback before
 * showing it; submit runs the callback's handleEvent and then dismisses, while cancel only
 * dismisses.
 */
package com.welronia.guestmgr.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welronia.guestmgr.R;

/**
 *  @describe
 *  底部一个提交按钮的弹出框
 */
public class BaseBottomSheetDialog extends BottomSheetDialogFragment {
    public OnClickEventCallback callback;

    /**
     * Stores the label under SUBMIT_STR; onViewCreated reads it back and falls back to 确认 when the
     * key is absent.
     */
    public static BaseBottomSheetDialog newInstance(String submitStr) {
        BaseBottomSheetDialog dialogFragment = new BaseBottomSheetDialog();
        Bundle bundle = new Bundle();
        bundle.putString("SUBMIT_STR", submitStr);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_quit_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        TextView submitTV = (TextView) view.findViewById(R.id.dialog_quit_login_submit);
        submitTV.setText(bundle.getString("SUBMIT_STR", "确认"));
        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss and has to have been set through setCallback.
                callback.handleEvent();
                dismiss();
            }
        });
        view.findViewById(R.id.dialog_quit_login_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Returns this so the call can be chained onto newInstance.
     */
    public BaseBottomSheetDialog setCallback(OnClickEventCallback callback) {
        this.callback = callback;
        return this;
    }

    public interface OnClickEventCallback {
        void handleEvent();
    }
}
