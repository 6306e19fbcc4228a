/*
 * Shows a bottom-sheet share panel on an activity and reports the chosen target back to that
 * activity, which must implement OnShareEventListener; the three shareTo methods instead launch
 * fixed share components directly. shareInternal inflates the panel, wires each fixed button to
 * one shared ButtonClick or hides it according to a five-flag array, and can append one row per
 * installed app that accepts plain-text ACTION_SEND. Fixed buttons report a type constant with a
 * null Intent, while system rows report OTHER with a prepared Intent. Nothing in the panel itself
 * starts an activity; sending is left to the listener.
 */
package com.welronia.guestmgr.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {
    private static final int SHARE_CODE = 0x22;
    /**
     * These five values are what OnShareEvent receives, and their order matches the indexes of the
     * flag array in shareInternal, from share_wx at index 0 to share_copy at index 4.
     */
    public static final int WEIXIN_FRIEND = 0;
    public static final int WEIXIN_MOMENT = 1;
    public static final int QQ = 2;
    public static final int SMS = 3;
    public static final int OTHER = 4;

    /**
     * flag = false marks the values as single choices rather than bits to be combined, so lint
     * only accepts one of the five constants where ShareType is used.
     */
    @IntDef(flag = false, value = {WEIXIN_FRIEND,
            WEIXIN_MOMENT,
            QQ,
            SMS,
            OTHER})
    public @interface ShareType {
    }

    /**
     * 分享动作回调
     */
    public interface OnShareEventListener {
        /**
         * 微信好友：0 微信朋友圈：1 QQ:2 短信：3 其他：4
         */
        void OnShareEvent(@ShareType int type, @Nullable Intent data);
    }


    /**
     * Lists every activity in the default category that accepts ACTION_SEND with text/plain; flags
     * 0 adds no extra filtering. Each entry later becomes one row in the panel, in the order the
     * package manager returns.
     */
    private static List<ResolveInfo> getShareApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        PackageManager pManager = context.getPackageManager();
        List<ResolveInfo> mApps = pManager.queryIntentActivities(intent, 0);
        return mApps;
    }

    /**
     * Shows only the first three buttons and no system rows, because needSystem is false and the
     * SMS and copy flags are false.
     */
    public static void shareImg(Activity activity) {
        shareInternal(activity, false, new boolean[]{true, true, true, false, false});
    }

    /**
     * Shows all five fixed buttons plus the installed-app rows.
     */
    public static void share(Activity activity) {
        shareInternal(activity, true, new boolean[]{true, true, true, true, true});
    }

    /**
     * A null activity or flag array returns silently, while an activity that is not a listener
     * throws. The array must hold at least five entries, or indexing it below throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void shareInternal(Activity activity, boolean needSystem, boolean[] wichType) {
        if (activity == null || wichType == null) {
            return;
        }
        if (!(activity instanceof OnShareEventListener)) {
            throw new RuntimeException(activity + "should implement " + OnShareEventListener.class.getName());
        }
        final OnShareEventListener listener = (OnShareEventListener) activity;
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity, R.style.BottomSheetDialog);
        // Inflated with no parent; it is attached only when setContentView runs after all rows
        // have been added.
        final View view = LayoutInflater.from(activity).inflate(R.layout.layout_share_borad, null);
        final LinearLayout wrapper = view.findViewById(R.id.share_system_wrapper);
        // A single instance serves every fixed button and tells them apart by view id, so it needs
        // no per-button state.
        final ButtonClick clickEvent = new ButtonClick(mBottomSheetDialog);
        view.findViewById(R.id.share_close).setOnClickListener(clickEvent);
        view.findViewById(R.id.share_more).setOnClickListener(clickEvent);
        // A false flag hides the button with GONE and leaves it without a listener; for example,
        // shareImg's flags {true, true, true, false, false} hide share_sms and share_copy.
        if (wichType[0]) {
            view.findViewById(R.id.share_wx).setOnClickListener(clickEvent);
        } else {
            view.findViewById(R.id.share_wx).setVisibility(View.GONE);

        }
        if (wichType[1]) {
            view.findViewById(R.id.share_pyq).setOnClickListener(clickEvent);
        } else {
            view.findViewById(R.id.share_pyq).setVisibility(View.GONE);
        }
        if (wichType[2]) {
            view.findViewById(R.id.share_qq).setOnClickListener(clickEvent);
        } else {
            view.findViewById(R.id.share_qq).setVisibility(View.GONE);
        }
        if (wichType[3]) {
            view.findViewById(R.id.share_sms).setOnClickListener(clickEvent);
        } else {
            view.findViewById(R.id.share_sms).setVisibility(View.GONE);
        }
        if (wichType[4]) {
            view.findViewById(R.id.share_copy).setOnClickListener(clickEvent);
        } else {
            view.findViewById(R.id.share_copy).setVisibility(View.GONE);
        }
        if (needSystem) {
            List<ResolveInfo> infos = getShareApps(activity);
            for (final ResolveInfo info : infos) {
                LogUtil.d(info);
                // startsWith drops every package whose name begins with either prefix, including
                // any longer package that shares the prefix.
                if (!info.activityInfo.packageName.startsWith("com.tencent.mm") && !info.activityInfo.packageName.startsWith("com.tencent.mobileqq")) {
                    final View item = LayoutInflater.from(activity).inflate(R.layout.item_share_system_available, null);
                    final ImageView icon = item.findViewById(R.id.share_system_item_icon);
                    final TextView name = item.findViewById(R.id.share_system_item_name);
                    icon.setImageDrawable(info.loadIcon(activity.getPackageManager()));
                    name.setText(info.loadLabel(activity.getPackageManager()));
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the action, type, explicit component and NEW_TASK flag are set;
                            // no EXTRA_TEXT is added and this code does not start the intent, it
                            // only hands it to the listener.
                            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                                    .setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name))
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            listener.OnShareEvent(OTHER, intent);
                            mBottomSheetDialog.dismiss();
                        }
                    });
                    wrapper.addView(item);
                }
            }

        }
        mBottomSheetDialog.setContentView(view);


        mBottomSheetDialog.show();
    }

    private static class ButtonClick implements View.OnClickListener {
        /**
         * Held weakly so the listener does not keep the dialog alive; closePanel clears it after
         * dismissing, so any later close call does nothing.
         */
        WeakReference<BottomSheetDialog> wkBottom;

        ButtonClick(BottomSheetDialog bottomSheetDialog) {
            this.wkBottom = new WeakReference<>(bottomSheetDialog);
        }

        private void closePanel() {
            if (wkBottom.get() != null) {
                wkBottom.get().dismiss();
                wkBottom.clear();
            }
        }

        @Override
        public void onClick(View v) {
            final int type;
            switch (v.getId()) {
                case R.id.share_close:
                    closePanel();
                    return;
                // Expands the sheet by finding the support library's design_bottom_sheet container
                // inside the dialog; if that lookup throws, the trace is printed and the panel
                // keeps its current height.
                case R.id.share_more:
                    if (wkBottom.get() != null) {
                        try {
                            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(wkBottom.get().getDelegate().findViewById(R.id.design_bottom_sheet));
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            return;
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
                // Any other id is reported as WEIXIN_FRIEND.
                default:
                    type = WEIXIN_FRIEND;
                    break;
            }
            ((OnShareEventListener) v.getContext()).OnShareEvent(type, null);
            closePanel();
        }
    }

    /**
     * Sends plain text in EXTRA_TEXT to one explicit component; startActivity throws
     * ActivityNotFoundException when that component is not installed.
     */
    public static void shareToFriend(Context context, String content) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setType("text/plain");
        context.startActivity(intent);
    }

    public static void shareToFriend(Context context, ArrayList<Uri> uris) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(intent);
    }

    /**
     * Same as the image overload of shareToFriend, but targets a different component and also puts
     * the title under the extra key "Kdescription".
     */
    public static void shareToTimeLine(Context context, String title, ArrayList<Uri> uris) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putExtra("Kdescription", title);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(intent);

    }
}
