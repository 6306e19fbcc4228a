/*
 * Shows an app-update prompt for an AppVersionBean and reports the user's choice through a static
 * callback. Confirm passes 1 for an enforced update or 2 for an optional one, starts the APK
 * download and forwards the download's own codes. Cancel dismisses the dialog and passes 3. The
 * bean is stored in the arguments and read back in initDialog, which labels the cancel button as
 * quit for enforced updates.
 */
package com.welronia.guestmgr.module;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDialogFragment;
import com.welronia.guestmgr.entity.AppVersionBean;
import com.welronia.guestmgr.helper.AppUpdateHelper;

public class VersionCheckDialog extends BaseDialogFragment {
    /**
     * Static, so it is shared by every instance. newInstance replaces it, which means only the
     * callback from the most recent newInstance call is invoked.
     */
    private static DialogInterface.OnClickListener mCallback;

    private AppVersionBean bean;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_common_alter_version_confirm) {
            if (mCallback != null) {
                // Here bean is the copy initDialog read from the arguments, so it is present after
                // the system recreates the fragment too.
                mCallback.onClick(getDialog(), bean.enforcement ? 1 : 2);
            }

            // 更新
            AppUpdateHelper.downLoadApk(v.getContext(), bean.downloadUrl, bean.version, bean.enforcement, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mCallback != null) {
                        mCallback.onClick(getDialog(), which);
                    }
                }
            });
            // The dialog closes right after the download starts; later results arrive only through
            // the forwarding callback above.
            dismiss();
        } else {
            // 取消
            dismiss();
            // Every click without the confirm id counts as cancel and reports 3 after dismissing.
            if (mCallback != null) {
                mCallback.onClick(getDialog(), 3);
            }
        }
    }

    /**
     * Fragments need a public no-argument constructor for recreation; with this one, bean is
     * filled only from the arguments in initDialog.
     */
    public VersionCheckDialog() {
    }

    /**
     * The bean is kept in the arguments too, so a fragment that the system recreates still has it.
     */
    public VersionCheckDialog(AppVersionBean bean) {
        this.bean = bean;
        Bundle bundle = new Bundle();
        bundle.putParcelable("AppVersionBean", bean);
        setArguments(bundle);
    }

    @Override
    public Dialog initDialog(Bundle savedInstanceState) {
        // Reading the bean from the arguments on every build means it does not matter which
        // constructor created the fragment.
        bean = getArguments().getParcelable("AppVersionBean");
        mView = mInflater.inflate(R.layout.dialog_common_alter_version_check, null);
        // 强制更新
        if (bean.enforcement) {
            ((TextView) mView.findViewById(R.id.dialog_common_alter_version_cancel)).setText(R.string.string_dialog_quit);
        } else {
            ((TextView) mView.findViewById(R.id.dialog_common_alter_version_cancel)).setText(R.string.string_dialog_cancel);
        }
        // Both buttons route to onClick through ripple listeners in the base color; onClick tells
        // them apart only by the confirm id.
        setOnRippleClickListener(mView.findViewById(R.id.dialog_common_alter_version_cancel), getActivity().getResources().getColor(R.color.color_base));
        setOnRippleClickListener(mView.findViewById(R.id.dialog_common_alter_version_confirm), getActivity().getResources().getColor(R.color.color_base));
        dialog.setContentView(mView);
        return dialog;
    }

    /**
     * The callback is stored statically after the instance is built; a null callback means clicks
     * only dismiss the dialog or start the download.
     */
    public static BaseDialogFragment newInstance(DialogInterface.OnClickListener callback, AppVersionBean bean) {
        VersionCheckDialog instance = new VersionCheckDialog(bean);
        mCallback = callback;
        return instance;
    }

}
