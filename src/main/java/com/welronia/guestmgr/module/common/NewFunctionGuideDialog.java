/*
 * Shows a one-time full-screen guide over a target view. show() reads a per-tag preference flag
 * and opens the dialog only if that flag is unset. The constructor hooks the target's layout
 * passes to capture its drawing cache and screen position. initDialog inflates the overlay and, on
 * its first layout, calls refreshData to place the captured image where the target sits and show
 * the explanation picture for the tag. The only way out is the button, which dismisses the dialog,
 * calls the callback and sets the flag, so later show() calls return false.
 */
package com.welronia.guestmgr.module.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDialogFragment;
import com.welronia.guestmgr.config.PreferUtils;

public class NewFunctionGuideDialog extends BaseDialogFragment {

    /**
     * Tags are consecutive ints from 0 to 10. Each one is both the index into IMAGE_RESOURCE and
     * the suffix of its "seen" preference key; for example, tag 3 uses key "NEW_FUNCTION_3".
     */
    public static final int NEW_FUNCTION_GUEST_DETAIL_REMIND = 0;   // 客户-详情-提醒（拨打、报帐）
    public static final int NEW_FUNCTION_REMIND_ADD = NEW_FUNCTION_GUEST_DETAIL_REMIND+1; // 列表页添加新提醒选项
    public static final int NEW_FUNCTION_REMIND_FILTER = NEW_FUNCTION_REMIND_ADD+1; // 筛选
    public static final int NEW_FUNCTION_REMIND_MENU = NEW_FUNCTION_REMIND_FILTER+1; // 引导菜单进入新提醒列表页的
    public static final int NEW_FUNCTION_REMIND_SLIDE_DOWNWARD = NEW_FUNCTION_REMIND_MENU+1; // 下拉头部
    public static final int NEW_FUNCTION_SEC_SWITCH_BUILDING = NEW_FUNCTION_REMIND_SLIDE_DOWNWARD+1; // 安心投, 右上角切换楼盘
    public static final int NEW_FUNCTION_SEC_SWITCH_TYPE = NEW_FUNCTION_SEC_SWITCH_BUILDING+1; // 安心投, 右上角切换类型
    public static final int NEW_FUNCTION_POST_PUB = NEW_FUNCTION_SEC_SWITCH_TYPE+1; // 帖子-详情-发布晒单
    @Deprecated
    public static final int NEW_FUNCTION_PERFORM_SEE_PARTMENT = NEW_FUNCTION_POST_PUB+1; // 业绩-已带看-房勘登记
    public static final int NEW_FUNCTION_PERFORM_SEE_AGENT = NEW_FUNCTION_PERFORM_SEE_PARTMENT+1; // 业绩-已带看-经纪人
    public static final int NEW_FUNCTION_PERFORM_SHARE_WX = NEW_FUNCTION_PERFORM_SEE_AGENT+1; // 业绩-小卡分享到微信

    /**
     * Indexed directly by the tag: 11 entries for tags 0 through 10.
     */
    public final static int IMAGE_RESOURCE[] = { // 图片资源ID数组，必须和上面功能引导ID对应。顺序也要一致
            R.drawable.new_function_guest_detail_remind,
            R.drawable.new_function_remind_add,
            R.drawable.new_function_remind_filter,
            R.drawable.new_function_remind_menu,
            R.drawable.new_function_remind_slide_downward,
            R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3,
            R.drawable.guide_4,
            R.drawable.guide_5,
            R.drawable.guid_x
    };

    /**
     * hasSHown builds the same key from the literal "NEW_FUNCTION_", so the two must stay equal.
     */
    private static final String NEW_FUNCTION = "NEW_FUNCTION_";

    public interface NewFunctionGuideDialogCallBack{
        /**
         * 引导关闭时回调
         * @param tag 功能引导ID
         */
        void close(int tag);
    }

    /**
     * Overload that always shows the captured image of the target view (showView true).
     */
    public static boolean show(int tag,FragmentManager fragmentManager,View view,NewFunctionGuideDialogCallBack callBack){
        return show(tag,fragmentManager,view,true,callBack);
    }

    /**
     * 显示 引导
     * @param view 遮盖视图 自定义视图 得到宽高 得到所在统一布局的 XY坐标 然后得到自己要得点
     * @return 是否显示了引导
     */
    public static boolean show(int tag,FragmentManager fragmentManager,View view,
                               boolean showView,NewFunctionGuideDialogCallBack callBack){
        boolean isShow = false;
        // Example: tag 5 checks "NEW_FUNCTION_5" and, if unset, adds the fragment as
        // "NEW_FUNCTION_GUIDE_5" and returns true. A null view, or a flag already set, shows
        // nothing and returns false.
        if(view != null && !PreferUtils.getBoolean(view.getContext(),NEW_FUNCTION+tag)) {
            new NewFunctionGuideDialog(tag,view,showView,callBack).show(fragmentManager,"NEW_FUNCTION_GUIDE_"+tag);
            isShow = true;
        }
        return  isShow;
    }

    /**
     * The no-argument constructor is what the fragment framework uses to recreate the dialog; it
     * leaves view null, which onCreate handles.
     */
    public NewFunctionGuideDialog() {
    }

    public NewFunctionGuideDialog(int tag,View view,boolean showView,NewFunctionGuideDialogCallBack callBack){
        // 这里作保护
        if(tag < 0 || tag >= IMAGE_RESOURCE.length) {
            // A tag outside 0..10 displays image 0 and, on close, marks "NEW_FUNCTION_0" as seen,
            // while show() checked the key of the tag as passed.
            tag = 0;
        }
        this.id = tag;
        this.view = view;
        this.isShowView = showView;
        this.callBack = callBack;
        // This listener fires on every global layout of the target's tree and is never removed. On
        // each pass it re-snapshots the view and its screen position.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        locations = new int[2];
                        NewFunctionGuideDialog.this.view.buildDrawingCache();
                        Bitmap bp = NewFunctionGuideDialog.this.view.getDrawingCache();
                        NewFunctionGuideDialog.this.view.getLocationOnScreen(locations);
                        // When the drawing cache returns a different bitmap, the held one is
                        // recycled before being replaced. A null cache keeps the previous bitmap.
                        if(bp != null && bitmap != null && bitmap != bp){
                            if(!bitmap.isRecycled()){
                                bitmap.recycle();
                                bitmap = null;
                            }
                            bitmap = bp;
                        }else if(bp != null){
                            bitmap = bp;
                        }
                        // Before initDialog has run, mViewImg is null and this call does nothing;
                        // the dialog's own layout listener applies the saved bitmap and location
                        // later.
                        refreshData(bitmap,locations[0],locations[1]);
                    }
                });
        // Requesting a layout forces a pass, so the snapshot is taken even when the target is
        // already laid out.
        view.requestLayout();
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled. The order is dismiss, then the callback with the
        // clamped tag, then the persisted flag.
        switch (v.getId()){
            case R.id.layout_new_function_guide_button:
                if(dialog.isShowing()){
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(callBack != null){
                    callBack.close(id);
                }

                PreferUtils.putBoolean(view.getContext(),NEW_FUNCTION+id,true);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 全屏显示dialog
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // The window is sized to the full display in pixels so the overlay's screen coordinates
        // line up with the target's.
        getDialog().getWindow().setLayout(screenWidth, screenHeight);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is built here; initDialog only sets its content and returns it.
        dialog = new Dialog(getActivity(),R.style.style_dialog_newFunctionGuid);
        // Since it is not cancelable and the back key is swallowed, the button is the only way to
        // close the guide.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) // 屏蔽返回键
                    return true;
                return false;
            }
        });
        // Recreated by the system (a rotation), the guide has lost the view it covers: it is
        // closed, and the screen shows it again while it has not been seen.
        if (view == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog initDialog(Bundle savedInstanceState) {
        mView = mInflater.inflate(R.layout.layout_new_function_guide, null);

        mViewImg = (ImageView) mView.findViewById(R.id.layout_new_function_guide_view_img);
        mExplain = (ImageView) mView.findViewById(R.id.layout_new_function_guide_explain);
        mImgButton = (ImageView) mView.findViewById(R.id.layout_new_function_guide_button);

        mImgButton.setOnClickListener(this);
        dialog.setContentView(mView);
        mView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Waits until a target snapshot and its location exist, then applies them
                    // once.
                    if(bitmap != null && locations != null) {
                        // 只套用一次：refreshData 改了布局参数，会再触发一次布局
                        mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        refreshData(bitmap, locations[0], locations[1]);
                    }
                }
            });
        return dialog;
    }

    /**
     * Places the snapshot at the target's screen spot relative to the overlay root. Example:
     * target at (40, 900), root at y 60, screen height 1920: margins become 40 and 840. A target
     * at y 1500 would give 1440, which is clamped to 960. A yPos of 0 or less changes nothing, and
     * a negative x becomes 0.
     */
    public void refreshData(Bitmap bitmap, int xPos, int yPos) {
        if(mViewImg != null && yPos > 0){
            int[] temp = new int[2];
            mView.getLocationOnScreen(temp);
            mViewImg.setImageBitmap(bitmap);
            LinearLayout.LayoutParams parm = (LinearLayout.LayoutParams) mViewImg.getLayoutParams();
            parm.leftMargin = xPos;
            parm.topMargin = yPos - temp[1];

            int screenH = view.getContext().getResources().getDisplayMetrics().heightPixels;
            if(parm.topMargin > screenH / 2){
                parm.topMargin = screenH / 2;
            }
            if(parm.leftMargin < 0){
                parm.leftMargin = 0;
            }


            mViewImg.setLayoutParams(parm);
            // With showView false, the snapshot still takes up its space but is not drawn, so the
            // explanation keeps the same position.
            mViewImg.setVisibility(isShowView ? View.VISIBLE : View.INVISIBLE);
            mImgButton.setVisibility(View.VISIBLE);
            // The explanation picture is chosen by the clamped tag.
            mExplain.setImageResource(IMAGE_RESOURCE[id]);
        }
    }

    /**
     * Reads the same flag that the close button stores, so it becomes true only after the user
     * taps the button.
     */
    public static boolean hasSHown(Context ctx, int id) {
        return PreferUtils.getBoolean(ctx, "NEW_FUNCTION_" + id);
    }

    private int id;
    private View view;
    private boolean isShowView = true;
    private NewFunctionGuideDialogCallBack callBack;

    /**
     * bitmap is the target's drawing cache and locations holds its on-screen x and y, both
     * refreshed on each layout of the target.
     */
    private Bitmap bitmap;
    private int[] locations;
    private ImageView mViewImg;
    private ImageView mExplain;
    private ImageView mImgButton;
}
