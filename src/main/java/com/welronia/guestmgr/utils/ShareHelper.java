/*
 * Shows a bottom sheet of share targets and reports the chosen one to the hosting activity through
 * OnShareEventListener. shareInternal requires the activity to implement that interface, hides
 * each fixed button whose flag is false, and can add a row for every installed app that accepts a
 * plain-text ACTION_SEND. Fixed buttons go through ButtonClick, which reports their type with a
 * null intent. System app rows report OTHER together with an explicit intent aimed at that app.
 * The listener decides what content is shared.
 */
package com.welronia.guestmgr.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronia.guestmgr.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 分享 helper
 */
public class ShareHelper {
    /**
     * 微信朋友
     */
    public static final int WEIXIN_FRIEND = 0;
    /**
     * 微信朋友圈
     */
    public static final int WEIXIN_MOMENT = 1;
    /**
     * qq分享
     */
    public static final int QQ = 2;
    /**
     * 短信分享
     */
    public static final int SMS = 3;
    /**
     * 更多分享
     */
    public static final int OTHER = 4;


    /**
     * Marks int parameters meant to hold one of the share constants above; it declares no members.
     */
    public @interface ShareType {

    }

    private static final int SHARE_CODE = 0b100010;

    // 查找可用的分享设备
    private static List<ResolveInfo> getShareApps(Context context) {
        // CATEGORY_DEFAULT and the text/plain type limit the query to activities that take
        // plain-text shares; flag 0 applies no further filtering.
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        List<ResolveInfo> mApps = context.getPackageManager().queryIntentActivities(intent, 0);
        return mApps;
    }

    /**
     * Shows only the first three fixed targets and no system apps.
     */
    public static void shareImg(Activity activity) {
        // 可用的分享
        shareInternal(activity, false, new boolean[]{true, true, true, false, false});
    }

    public static void share(Activity activity) {
        // 可用的分享
        shareInternal(activity, true, new boolean[]{true, true, true, true, true});
    }

    private static void shareInternal(final Activity activity,
                                      boolean needSystem,
                                      boolean[] wichType) {

        // The share constants double as indexes into wichType, so it needs at least five entries
        // or the checks below throw ArrayIndexOutOfBoundsException.
        if (activity == null || wichType == null)
            return;

        /**
         * 需要初始化分享内容
         */
        if (!(activity instanceof OnShareEventListener)) {
            // Fails before anything is inflated, because both ButtonClick and the system rows
            // deliver results by casting to this interface.
            throw new RuntimeException(activity + "should implement " + OnShareEventListener.class.getName());
        }

        final OnShareEventListener listener = (OnShareEventListener) activity;


        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity, R.style.BottomSheetDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_share_borad, null);
        LinearLayout wrapper = (LinearLayout) view.findViewById(R.id.share_system_wrapper);

        // One listener instance serves every fixed button and tells them apart by view id.
        ButtonClick clickEvent = new ButtonClick(mBottomSheetDialog);

        // 关闭
        view.findViewById(R.id.share_close).setOnClickListener(clickEvent);
        // 更多
        view.findViewById(R.id.share_more).setOnClickListener(clickEvent);

        // wx
        if (wichType[WEIXIN_FRIEND]) {
            view.findViewById(R.id.share_wx).setOnClickListener(clickEvent);
        } else {
            view.findViewById(R.id.share_wx).setVisibility(View.GONE);
        }
        // pyq
        if (wichType[WEIXIN_MOMENT]) {
            view.findViewById(R.id.share_pyq).setOnClickListener(clickEvent);
        } else {
            view.findViewById(R.id.share_pyq).setVisibility(View.GONE);
        }
        // qq
        if (wichType[QQ]) {
            view.findViewById(R.id.share_qq).setOnClickListener(clickEvent);
        } else {
            view.findViewById(R.id.share_qq).setVisibility(View.GONE);
        }
        // sms
        if (wichType[SMS]) {
            view.findViewById(R.id.share_sms).setOnClickListener(clickEvent);
        } else {
            view.findViewById(R.id.share_sms).setVisibility(View.GONE);
        }
        // copy
        if (wichType[OTHER]) {
            view.findViewById(R.id.share_copy).setOnClickListener(clickEvent);
        } else {
            view.findViewById(R.id.share_copy).setVisibility(View.GONE);
        }

        // init 系统 分享设备
        if (needSystem) {
            List<ResolveInfo> infos = getShareApps(activity);
            for (final ResolveInfo info : infos) {
                LogUtil.d(info);
                // Entries whose package name starts with either prefix get no row in the system
                // list; only the remaining apps are added.
                if (info.activityInfo.packageName.startsWith("com.tencent.mm")
                        || info.activityInfo.packageName.startsWith("com.tencent.mobileqq")) {
                    continue;
                }

                View item = LayoutInflater.from(activity).inflate(R.layout.item_share_system_available, null);
                ImageView icon = (ImageView) item.findViewById(R.id.share_system_item_icon);
                TextView name = (TextView) item.findViewById(R.id.share_system_item_name);
                icon.setImageDrawable(info.loadIcon(activity.getPackageManager()));
                name.setText(info.loadLabel(activity.getPackageManager()));

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The explicit component sends the share straight to that app with no
                        // chooser; the intent carries no text, so any content must be added by the
                        // listener.
                        Intent intent = new Intent(Intent.ACTION_SEND)
                                .setType("text/plain")
                                .setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name))
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        listener.OnShareEvent(OTHER, intent);
                        mBottomSheetDialog.dismiss();
                    }
                });
                wrapper.addView(item);
            }
        }
        mBottomSheetDialog.setContentView(view);
        // show
        mBottomSheetDialog.show();
    }

    /**
     * Holds the dialog weakly so the listener on the sheet's views does not itself keep the dialog
     * alive.
     */
    private static class ButtonClick implements View.OnClickListener {

        WeakReference<BottomSheetDialog> wkBottom;

        ButtonClick(BottomSheetDialog bottomSheetDialog) {
            wkBottom = new WeakReference<>(bottomSheetDialog);
        }

        /**
         * clear() after dismiss makes later calls do nothing.
         */
        private void closePanel() {
            if (wkBottom.get() != null) {
                wkBottom.get().dismiss();
                wkBottom.clear();
            }
        }

        @Override
        public void onClick(View v) {
            // Stays 0, which equals WEIXIN_FRIEND, for any id not matched below.
            @ShareType int type = 0;
            switch (v.getId()) {
                case R.id.share_close:
                    closePanel();
                    return;
                case R.id.share_more:
                    if (wkBottom.get() != null) {
                        try {
                            // Expands the sheet by finding its design_bottom_sheet container
                            // through the dialog's delegate; any failure is only printed and the
                            // sheet stays as it is.
                            BottomSheetBehavior.from(wkBottom.get().getDelegate()
                                    .findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                case R.id.share_wx:
                    type = WEIXIN_FRIEND;
                    break;
                case R.id.share_pyq:
                    type = WEIXIN_MOMENT;
                    break;
                case R.id.share_qq:
                    type = QQ;
                    break;
                case R.id.share_sms:
                    type = SMS;
                    break;
                case R.id.share_copy:
                    type = OTHER;
                    break;
            }
            ((OnShareEventListener) v.getContext()).OnShareEvent(type, null);
            closePanel();
        }
    }

    public interface OnShareEventListener {
        // other intent 点击系统提供的 分享app 时候回调
        void OnShareEvent(@ShareType int which, Intent other);
    }
}
