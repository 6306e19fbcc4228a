/*
 * A confirmation dialog fragment for deleting a guest. newInstance stores the name and phone in
 * the arguments, and initDialog inflates the layout and fills the two text views from them. Both
 * buttons route to onClick, which runs the optional callback only for the confirm button and then
 * always dismisses.
 */
package com.welronia.guestmgr.module.guest;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDialogFragment;

/**
 * 删除客户确认框：显示客户姓名和电话，点“删除”回调 {@link BaseDialogFragment.OnClickEventCallback#handleEvent()}.
 */
public class DeleteDialog extends BaseDialogFragment {
    /**
     * Argument keys that newInstance writes and initDialog reads back.
     */
    private static final String KEY_NAME = "NAME";
    private static final String KEY_PHONE = "PHONE";

    /**
     * 可为空；为空时“删除”只关闭弹框
     */
    private BaseDialogFragment.OnClickEventCallback mCallback;

    /**
     * The values travel in the arguments Bundle, so a recreated fragment still shows them.
     */
    public static DeleteDialog newInstance(String name, String phone) {
        DeleteDialog dialog = new DeleteDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_NAME, name);
        bundle.putString(KEY_PHONE, phone);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * 链式设置回调；回调不存入 arguments，页面重建后需重新设置
     */
    public DeleteDialog setCallback(BaseDialogFragment.OnClickEventCallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public Dialog initDialog(Bundle savedInstanceState) {
        mView = mInflater.inflate(R.layout.dialog_guest_delete, null);
        Bundle args = getArguments();
        TextView tvName = (TextView) mView.findViewById(R.id.dialog_guest_delete_name);
        TextView tvPhone = (TextView) mView.findViewById(R.id.dialog_guest_delete_phone);
        // A missing Bundle, or a null name or phone, shows as empty text instead of failing.
        tvName.setText(args == null ? "" : args.getString(KEY_NAME, ""));
        tvPhone.setText(args == null ? "" : args.getString(KEY_PHONE, ""));
        int color = getActivity().getResources().getColor(R.color.color_base);
        setOnRippleClickListener(mView.findViewById(R.id.dialog_guest_delete_cancel), color);
        setOnRippleClickListener(mView.findViewById(R.id.dialog_guest_delete_confirm), color);
        dialog.setContentView(mView);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Cancel skips the callback; for confirm, the callback runs before dismiss.
        if (v.getId() == R.id.dialog_guest_delete_confirm && mCallback != null) {
            mCallback.handleEvent();
        }
        dismiss();
    }
}
