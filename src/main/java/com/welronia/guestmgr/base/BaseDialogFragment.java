/*
 * Base for dialogs built as DialogFragments. The Dialog object is made in onCreate with the shared
 * style, before the framework calls onCreateDialog. onCreateDialog only prepares mInflater and
 * lets initDialog fill and return the dialog. Clickable views get a ripple and send their clicks
 * to the fragment's own onClick.
 */
package com.welronia.guestmgr.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.utils.RippleUtil;

/**
 * DialogFragment基类.
 * onCreate 创建 dialog（子类可在 super.onCreate 之后换成自己的），onCreateDialog 准备好 mInflater 后
 * 交给子类的 initDialog 填充内容并返回 dialog；点击统一回到 onClick。
 */
public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The content view; set by the subclass in initDialog.
     */
    protected View mView;
    protected LayoutInflater mInflater;
    protected Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog, so initDialog finds the dialog ready; a subclass that
        // replaces it must do so after super.onCreate.
        dialog = new Dialog(getActivity(), R.style.style_dialog_common);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Made here so initDialog always has an inflater, since the activity is attached by the
        // time onCreateDialog runs.
        mInflater = LayoutInflater.from(getActivity());
        // Whatever initDialog returns is the dialog shown, and the method is marked NonNull, so it
        // must not return null.
        return initDialog(savedInstanceState);
    }

    /**
     * 填充 dialog 的内容（通常 mView = mInflater.inflate(...); dialog.setContentView(mView)），返回 dialog
     */
    public abstract Dialog initDialog(Bundle savedInstanceState);

    /**
     * The click always goes to this dialog's onClick, so subclasses dispatch on the view id.
     */
    public void setOnRippleClickListener(View v, int color) {
        // The color is passed straight to RippleUtil, and the ripple is applied before the
        // listener is set.
        RippleUtil.applyRipple(v, color);
        v.setOnClickListener(this);
    }

    /**
     * 确认类弹框的回调
     */
    public interface OnClickEventCallback {
        /**
         * Takes no arguments, so a confirm callback carries no result back.
         */
        void handleEvent();
    }
}
