/*
 * Shows the new version's name, size and update notes from an AppVersionBean in the arguments, and
 * reports the user's choice through an optional callback. Confirm reports 1 when the update is
 * forced or 2 otherwise, then starts the APK download and forwards its callback codes. Any other
 * view, or cancelling the dialog without a choice, reports 3.
 */
package com.welronia.guestmgr.module.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDialogFragment;
import com.welronia.guestmgr.entity.AppVersionBean;
import com.welronia.guestmgr.helper.AppUpdateHelper;

/**
 * 版本检测弹框
 */
public class VersionCheckDialog extends BaseDialogFragment {

    private DialogInterface.OnClickListener mCallback;

    private AppVersionBean bean;

    /**
     * Set once a button path has run, so onCancel does not report a second time.
     */
    private boolean isOper = false;

    @Override
    public void onClick(View v) {
        // The cancel button and the synthetic view from onCancel both reach the else branch, which
        // reports 3.
        if (v.getId() == R.id.dialog_common_alter_version_confirm) {
            //确定
            if (mCallback != null)
                mCallback.onClick(getDialog(), bean.enforcement ? 1 : 2);//1：强制更新
            //确定
            AppUpdateHelper.downLoadApk(v.getContext(), bean.downloadUrl, bean.version, bean.enforcement, new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Forwards whatever code the download helper reports, using this fragment's
                    // dialog.
                    if (mCallback != null)
                        mCallback.onClick(getDialog(), which);
                }
            });
            isOper = true;
            dismiss();
        } else {
            if (mCallback != null)
                mCallback.onClick(getDialog(), 3);   //3：取消

            // Set before dismiss so a following cancel event does not run the cancel path again.
            isOper = true;
            dismiss();
        }


    }

    @Override
    public Dialog initDialog(Bundle savedInstanceState) {
        // The bean must be in the arguments, as newInstance puts it, because every field below
        // reads it without a null check.
        bean = getArguments().getParcelable("AppVersionBean");
        mView = mInflater.inflate(R.layout.dialog_common_alter_version_check, null);

        if (bean.enforcement) {
            ((TextView) mView.findViewById(R.id.dialog_common_alter_version_cancel)).setText(R.string.string_dialog_quit);
        } else {
            ((TextView) mView.findViewById(R.id.dialog_common_alter_version_cancel)).setText(R.string.string_dialog_cancel);
        }

        TextView contentView = ((TextView) mView.findViewById(R.id.dialog_common_alter_version_content));

        contentView.setText("最新版本：" + bean.versionName + "\n版本大小：" + bean.size + "\n更新内容：\n" + bean
                .updateContent);

        setOnRippleClickListener(mView.findViewById(R.id.dialog_common_alter_version_cancel),
                getActivity().getResources().getColor(R.color.color_base));

        setOnRippleClickListener(mView.findViewById(R.id.dialog_common_alter_version_confirm),
                getActivity().getResources().getColor(R.color.color_base));

        dialog.setContentView(mView);
        //点击空白不消失dialog
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // A new View has no id, so it never matches the confirm id. Back press therefore reports 3
        // when no button was used.
        if (!isOper) {
            onClick(new View(getActivity()));
        }
    }

    public VersionCheckDialog setCallback(DialogInterface.OnClickListener callback) {
        this.mCallback = callback;

        return VersionCheckDialog.this;
    }

    /**
     * Puts the bean into the arguments under "AppVersionBean", the key initDialog reads.
     */
    public static VersionCheckDialog newInstance(AppVersionBean bean) {
        VersionCheckDialog dialog = new VersionCheckDialog();

        Bundle bundle = new Bundle();

        bundle.putParcelable("AppVersionBean", bean);

        dialog.setArguments(bundle);

        return dialog;
    }
}
