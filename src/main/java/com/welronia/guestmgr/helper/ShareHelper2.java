/*
 * Shows a bottom-sheet panel for sharing a titled link from an activity or a fragment. The fixed
 * buttons share through the Umeng ShareAction library, either as a web card with title,
 * description and thumbnail or, for SMS, as plain text; the copy button instead puts the url on
 * the clipboard. Every installed app that accepts plain-text ACTION_SEND also gets a row that
 * starts that app for a result, except packages starting with the two filtered prefixes.
 * ButtonClick holds the share data and a weak reference to the dialog, and it closes the panel
 * after a copy, an explicit close or a reported result.
 */
package com.welronia.guestmgr.helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;
import java.util.List;

public class ShareHelper2 {
    /**
     * Request code for startActivityForResult, so the calling activity or fragment can recognise
     * the result in its onActivityResult.
     */
    private static final int SHARE_CODE = 0x22;

    private static List<ResolveInfo> getShareApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        PackageManager pManager = context.getPackageManager();
        List<ResolveInfo> mApps = pManager.queryIntentActivities(intent, 0);
        return mApps;
    }

    public static void share(Activity activity, String title, String content, String url, String imgUrl) {
        shareInternal(activity, title, content, url, imgUrl);
    }

    /**
     * Both overloads pass the caller on as a plain Object; shareInternal then works out which kind
     * it is.
     */
    public static void share(Fragment fragment, String title, String content, String url, String imgUrl) {
        shareInternal(fragment, title, content, url, imgUrl);
    }


    private static void shareInternal(final Object object, final String title, final String content, final String url, final String imgUrl) {
        // A null caller, an empty title or an empty url returns silently; content and imgUrl may
        // be empty.
        if (object == null || StringUtils.isEmpty(title) || StringUtils.isEmpty(url)) {
            return;
        }
        if (!(object instanceof Activity)
                && !(object instanceof Fragment)) {
            throw new RuntimeException("object should be activity or fragment.");
        }
        // Exactly one of act and frg is non-null, and context comes from whichever one that is.
        Activity act = object instanceof Activity ? (Activity) object : null;
        final Fragment frg = object instanceof Activity ? null : (Fragment) object;
        final Activity activity = act;
        final Context context = (act == null ? frg.getActivity() : act);
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_share_borad, null);
        final LinearLayout wrapper = view.findViewById(R.id.share_system_wrapper);
        final ButtonClick clickEvent = new ButtonClick(mBottomSheetDialog, title, content, url, imgUrl);
        view.findViewById(R.id.share_close).setOnClickListener(clickEvent);
        view.findViewById(R.id.share_more).setOnClickListener(clickEvent);
        // Unlike ShareHelper, all five buttons are always wired and none are hidden.
        view.findViewById(R.id.share_wx).setOnClickListener(clickEvent);
        view.findViewById(R.id.share_pyq).setOnClickListener(clickEvent);
        view.findViewById(R.id.share_qq).setOnClickListener(clickEvent);
        view.findViewById(R.id.share_sms).setOnClickListener(clickEvent);
        view.findViewById(R.id.share_copy).setOnClickListener(clickEvent);

        List<ResolveInfo> infos = getShareApps(context);
        for (final ResolveInfo info : infos) {
            LogUtil.d(info);
            if (!info.activityInfo.packageName.startsWith("com.tencent.mm") && !info.activityInfo.packageName.startsWith("com.tencent.mobileqq")) {
                final View item = LayoutInflater.from(context).inflate(R.layout.item_share_system_available, null);
                final ImageView icon = item.findViewById(R.id.share_system_item_icon);
                final TextView name = item.findViewById(R.id.share_system_item_name);
                icon.setImageDrawable(info.loadIcon(context.getPackageManager()));
                name.setText(info.loadLabel(context.getPackageManager()));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is the title, a colon, a newline, then the url; for example,
                        // title "Dinner" yields "Dinner:\n" followed by the url.
                        Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, title + ":\n" + url).setType("text/plain")
                                .setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name))
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The result goes back to whichever of the activity or the fragment opened
                        // the panel.
                        if (activity != null) {
                            activity.startActivityForResult(intent, SHARE_CODE);
                        } else {
                            frg.startActivityForResult(intent, SHARE_CODE);
                        }
                        mBottomSheetDialog.dismiss();
                    }
                });
                wrapper.addView(item);
            }
        }


        mBottomSheetDialog.setContentView(view);


        mBottomSheetDialog.show();
    }

    private static class ButtonClick implements View.OnClickListener {
        WeakReference<BottomSheetDialog> wkBottom;
        String title;
        String content;
        String url;
        String imgUrl;

        ButtonClick(BottomSheetDialog bottomSheetDialog, String title, String content, String url, String imgUrl) {
            this.wkBottom = new WeakReference<>(bottomSheetDialog);
            this.title = title;
            // A null content becomes "" before it reaches setDescription; title and url are
            // already non-empty because of the guard in shareInternal.
            this.content = (content == null ? "" : content);
            this.url = url;
            this.imgUrl = imgUrl;
        }

        private void closePanel() {
            if (wkBottom.get() != null) {
                wkBottom.get().dismiss();
                wkBottom.clear();
            }
        }

        @Override
        public void onClick(View v) {
            // ShareAction is built from an Activity, so a click from any other kind of context is
            // ignored.
            if (!(v.getContext() instanceof Activity)) {
                return;
            }
            // The action and web card are built on every click, even for close, expand and copy,
            // where they are thrown away.
            ShareAction action = new ShareAction((Activity) v.getContext());
            UMImage thumb = new UMImage(v.getContext(), imgUrl);
            UMWeb web = new UMWeb(url);
            web.setTitle(title);//标题
            web.setThumb(thumb);  //缩略图
            web.setDescription(content);//描述
            switch (v.getId()) {
                case R.id.share_close:
                    closePanel();
                    // Returning here keeps share() from running with no platform set once the panel
                    // is closed.
                    return;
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
                    action.setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web);
                    break;
                case R.id.share_pyq:
                    action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web);
                    break;
                case R.id.share_qq:
                    action.setPlatform(SHARE_MEDIA.QQ).withMedia(web);
                    break;
                case R.id.share_sms:
                    // SMS gets plain text in the same "title:\nurl" form instead of the web card.
                    action.setPlatform(SHARE_MEDIA.SMS).withText(title + ":\n" + url);
                    break;
                // Only the url is copied, not the title; the panel then closes and the method
                // returns before share() is reached.
                case R.id.share_copy:
                    ClipboardManager cmb = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("share", "" + url));
                    android.widget.Toast.makeText(AppContext.getInstance(), "已成功复制到粘贴板", android.widget.Toast.LENGTH_SHORT).show();
                    closePanel();
                    return;
            }
            // The panel stays open until onResult; onStart and onCancel do nothing, so a cancelled
            // share leaves it showing.
            action.setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    closePanel();
                    // SMS results close the panel without the success toast.
                    if (share_media != SHARE_MEDIA.SMS) {
                        // Posting to the main looper shows the toast on the main thread, whatever
                        // thread the callback runs on.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                android.widget.Toast.makeText(AppContext.getInstance(), "分享成功", android.widget.Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, final Throwable throwable) {
                    // The message is read before posting, so the Runnable captures only the
                    // string.
                    final String msg = throwable.getMessage();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            android.widget.Toast.makeText(AppContext.getInstance(), "分享失败：" + msg, android.widget.Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {

                }
            }).share();
        }
    }


}
