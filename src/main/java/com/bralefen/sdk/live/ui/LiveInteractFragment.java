/*
 * Overlay fragment for the broadcaster's own live, built on BaseInteractFragment's comment and
 * push handling, with top camera buttons, a viewer count and a bottom tool bar added. The camera
 * controller comes in through setLivingControl, and setInfo receives the live's sn, id and content
 * once the live has started. setInfo then opens the partner message channel that onCreateView
 * created. Clicks go to one shared LiveInteractClickListener, which reads the package-private
 * fields flashButton, activityLabel and livingControl. Button visibility is worked out again from
 * the camera state and the LiveConfig flags in onResume, showCommentViews and onShowCommentEdit.
 */
package com.bralefen.sdk.live.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.partner.PartnerCustomMessageCallback;
import com.bralefen.sdk.hjbase.partner.PartnerInitInfo;
import com.bralefen.sdk.hjbase.partner.PartnerLiveMessageCallback;
import com.bralefen.sdk.hjbase.partner.PartnerMessage;
import com.bralefen.sdk.hjbaseui.dialog.ReportDialog;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.R;
import com.bralefen.sdk.live.login.LoginHelper;
import com.bralefen.sdk.live.ui.fair.LiveFairDialog;
import com.bralefen.sdk.live.ui.fair.faceu.FaceuDialog;
import com.bralefen.sdk.liveinteract.fragment.BaseInteractFragment;
import com.bralefen.sdk.liveinteract.label.LiveActivityLabelView;
import com.bralefen.sdk.shell.HJSDK;

import java.util.Locale;

public class LiveInteractFragment extends BaseInteractFragment implements LiveInteractView {
    private LiveToolBar toolBar;
    private TextView peopleNumText;
    private View showHideSwitch;

    private View switchButton;
    private View beautyButton;
    private View faceuButton;

    /**
     * Package-private so the click listener can swap its icon and visibility.
     */
    View flashButton;

    LiveActivityLabelView activityLabel;

    /**
     * Set from outside and may be null; every use in this fragment and in its click listener
     * checks for null first.
     */
    LivingControl livingControl;

    private LiveFairDialog fairDialog;
    /**
     * Created on first use and reused; unlike fairDialog it is released in onDestroy.
     */
    private FaceuDialog faceuDialog;

    /**
     * Starts hidden and is shown only while comments are visible and it holds text.
     */
    TextView labelText = null;

    public LiveInteractFragment() {
    }

    public void setLivingControl(LivingControl livingControl) {
        this.livingControl = livingControl;
    }

    @Override
    public void setInfo(Bundle mInfo) {
        super.setInfo(mInfo);
        initByRelateID();
        initEmojiEdit(LoginHelper.getUserId());
        // The channel opens only when there is a partner callback and onCreateView has already
        // made mPartnerMsgChannel; the cast requires that callback to be a
        // PartnerLiveMessageCallback.
        if(messageCallback != null){
            if (mPartnerMsgChannel != null) {
                PartnerInitInfo initInfo = new PartnerInitInfo();
                initInfo.relatedId = mRelateId;
                initInfo.UID = LoginHelper.getUserId();
                initInfo.authorUID = mAuthorBean.getUid();
                initInfo.backgroud = mBackgroud;
                ((PartnerLiveMessageCallback)messageCallback).onCreateLiveChannel(initInfo, mPartnerMsgChannel);
                // The partner view is added only once, so later setInfo calls keep the first view.
                if(mPartnerLayout == null && mPartnerLayoutRoot != null){
                    mPartnerLayout = messageCallback.onGetPartnerCustomizedView(this.getActivity(), mPartnerLayoutRoot);
                    if (mPartnerLayout != null) {
                        mPartnerLayoutRoot.addView(mPartnerLayout);
                    }
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setFragmentType(0);
        View view = super.onCreateView(inflater, container, savedInstanceState);

        toolBar = (LiveToolBar) view.findViewById(R.id.live_tool_bar);
        toolBar.setListener(this);

        peopleNumText = (TextView) view.findViewById(R.id.txt_people_num);
        showHideSwitch = view.findViewById(R.id.show_hide_switch);
        // Every top button gets the same listener, which tells them apart by view id.
        showHideSwitch.setOnClickListener(clickListener);

        flashButton = view.findViewById(R.id.btn_flash_top);
        flashButton.setOnClickListener(clickListener);
        switchButton = view.findViewById(R.id.btn_switch_top);
        switchButton.setOnClickListener(clickListener);
        beautyButton = view.findViewById(R.id.btn_beauty_top);
        beautyButton.setOnClickListener(clickListener);
        // Beauty and faceu only work when hardwareEncodingSupported is set, so the buttons stay
        // hidden otherwise.
        if (!(LiveConfig.hardwareEncodingSupported && LiveConfig.supportMeiyanFeature)) {
            beautyButton.setVisibility(View.GONE);
        }

        faceuButton = view.findViewById(R.id.btn_faceu_top);
        faceuButton.setOnClickListener(clickListener);
        if (!(LiveConfig.hardwareEncodingSupported && LiveConfig.supportFaceuFeature)) {
            faceuButton.setVisibility(View.GONE);
        }

        activityLabel = (LiveActivityLabelView) view.findViewById(R.id.activity_label_view);
        // Activity 初始化
        activityLabel.init();

        labelText = (TextView) view.findViewById(R.id.label_text);
        labelText.setVisibility(View.GONE);

        // The channel is stamped with the current time in milliseconds, and setInfo opens it only
        // if it already exists, so partners see the live only when onCreateView ran first.
        mPartnerMsgChannel = new LiveMessageChannel(this,System.currentTimeMillis());

        showComment(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a front camera the switch button is hidden, and showCommentViews makes it
        // visible again only when a front camera exists.
        if (livingControl != null && !livingControl.hasFrontCamera()) {
            if (switchButton != null) {
                switchButton.setVisibility(View.GONE);
            }
        }
        if (livingControl != null) {
            if (flashButton != null) {
                if (!livingControl.isFrontCamera()) {
                    flashButton.setVisibility(View.VISIBLE);
                } else {
                    flashButton.setVisibility(View.GONE);

                }
                // The icon is read again from isTorchOn, so it matches the controller on every
                // resume.
                flashButton.setBackgroundResource(livingControl.isTorchOn() ? R.drawable.hj_ui_btn_live_flash_top_op_selector : R.drawable.hj_ui_btn_live_flash_top_selector);
            }
        }
        if (livingControl != null) {
            livingControl.setPluginEnabled(HJSDK.Plugin.isPluginValid(2));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hj_ui_live_interact_fragment;
    }

    @Override
    protected PartnerCustomMessageCallback getPartnerMessageCallback() {
        return SDKCore.getInstance().mPartnerLiveMessageCallback;
    }

    @Override
    protected int getLiveTypeValue() {
        return 1;
    }

    @Override
    protected int getTuhaoEnterId() {
        return R.id.tuhao_enter_view;
    }

    @Override
    protected int getAnimNoticeId() {
        return R.id.notice_gift_anim_view;
    }

    public int getWatches() {
        return watches;
    }

    public long getTotalIncome() {
        return mTotalIncome;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    @Override
    public void followedChanged(boolean b) {

    }

    /**
     * Shows or hides the overlay as a whole: tool bar, viewer count and top buttons. When shown,
     * the switch button needs a front camera, and the beauty and faceu buttons need their
     * LiveConfig flags.
     */
    @Override
    protected void showCommentViews(boolean isShow) {
        animateBottomLayout(isShow);
        animateTopLayout(isShow);
        flashButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            if (livingControl != null && livingControl.hasFrontCamera()) {
                switchButton.setVisibility(View.VISIBLE);
            }
            if (livingControl != null && !livingControl.isFrontCamera()) {
                flashButton.setVisibility(View.VISIBLE);
            }
            if (LiveConfig.hardwareEncodingSupported && LiveConfig.supportMeiyanFeature) {
                beautyButton.setVisibility(View.VISIBLE);
            }
            if (LiveConfig.hardwareEncodingSupported && LiveConfig.supportFaceuFeature) {
                faceuButton.setVisibility(View.VISIBLE);
            }
        } else {
            switchButton.setVisibility(View.GONE);
            flashButton.setVisibility(View.GONE);
            beautyButton.setVisibility(View.GONE);
            faceuButton.setVisibility(View.GONE);
        }
        // The show/hide switch does the opposite of the rest, so it stays reachable while
        // everything else is hidden.
        setFlyVisible(!isShow);
        if (labelText != null) {
            // labelText follows isShowComment rather than isShow, and comes back only when it has
            // text.
            if(!isShowComment) {
                labelText.setVisibility(View.GONE);
            } else if(!TextUtils.isEmpty(labelText.getText())) {
                labelText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initOtherViews(String liveid, String anchoruid) {

    }

    /**
     * setInfo passes the logged-in user's id here; does nothing before onCreateView has assigned
     * activityLabel.
     */
    private void initEmojiEdit(String author_uid) {
        if(activityLabel != null) {
            activityLabel.setAuchorUid(author_uid);
            activityLabel.setLiveId(mRelateId);
            activityLabel.getInformation(false);
        }
    }

    @Override
    protected void beforeHandlePushEvent(ChatBean cb) {
        // Push types are matched as raw numbers: 37 and 43 become comments, 3 finishes the live
        // through the controller, 10001 joins the room again, and any other type is ignored here.
        switch (cb.type) {
            case 37:
                addComment(cb);
                break;
            case 43:
                addComment(cb);
                break;
            case 3:
                LogUtils.f("live", "finish live because of push");
                if (livingControl != null) {
                    livingControl.finishLive();
                }
                break;
            case 10001:
                joinRoom();
                break;
            default:
                break;
        }
    }

    @Override
    protected void afterHandlePushEvent(ChatBean cb) {
        switch (cb.type) {
            case 10:
            case 16:
                // Types 10 and 16 refresh the count; for example, watches = 25 shows "25人".
                String peopleNumStr = String.format(Locale.getDefault(), "%d人", watches);
                peopleNumText.setText(peopleNumStr);
                break;
            default:
                break;

        }
    }

    @Override
    public void shareLive(Activity activity) {
        onClickShare(activity, sendTipMessage());
    }

    /**
     * Share payload: this live's id, sn and title with type 1, plus the logged-in user's avatar as
     * the cover, their nickname as the author and their id.
     */
    private Bundle sendTipMessage() {
        Bundle bundle = new Bundle();
        bundle.putString("liveID", mRelateId);
        bundle.putString("sn", mSN);
        bundle.putInt("type", 1);
        bundle.putString("title", livingContent);
        bundle.putString("cover", LoginHelper.getUserAvatar());
        bundle.putString("authorNick", LoginHelper.getUserNickname());
        bundle.putString("UID", LoginHelper.getUserId());
        return bundle;
    }

    @Override
    public void onClickComment() {
        onClickCommentButtonWithShow();
    }

    /**
     * Same toggle as the top switch button, then the new isShowComment is applied to the label
     * text and the activity label.
     */
    @Override
    public void onHideComment() {
        onClickHideComment();
        if (labelText != null) {
            if(!isShowComment) {
                labelText.setVisibility(View.GONE);
            } else if(!TextUtils.isEmpty(labelText.getText())) {
                labelText.setVisibility(View.VISIBLE);
            }
        }

        if(activityLabel != null) {
            activityLabel.setVisiableShow(isShowComment);
        }

    }

    @Override
    public void onMuteToggled() {
        if (livingControl != null) {
            boolean muted = livingControl.toggleMute();
            toolBar.setMute(muted);
        }
    }

    /**
     * Opening the editor (isShow true) hides the tool bar, and closing it brings the tool bar
     * back; the flash button is shown for the back camera either way.
     */
    @Override
    protected void onShowCommentEdit(boolean isShow) {
        super.onShowCommentEdit(isShow);
        if (livingControl != null && flashButton != null) {
            if (!livingControl.isFrontCamera()) {
                flashButton.setVisibility(View.VISIBLE);
            }
        }
        animateBottomLayout(!isShow);
    }

    /**
     * Only warning level 1 reacts. View.post runs the runnable on the UI thread, and the post
     * happens only while the activity is alive and a controller exists.
     */
    public void onBitrateWarning(int warningLevel) {
        if (warningLevel == 1) {
            if (getActivity() != null && !getActivity().isFinishing() && livingControl != null && flashButton != null) {
                flashButton.post(new LivingShowRunnable(this));
            }
        }

    }

    @Override
    public void onClickToSay(String name) {
        if(mEmojiedit != null) {
            mEmojiedit.setEditTextText("@" + name + " ");
        }
        onClickCommentButton();
    }

    @Override
    public void report(String slot) {
        ReportDialog dialog = new ReportDialog(getActivity(), slot);
        dialog.show();
    }

    /**
     * The partner channel is destroyed only when both the callback and the channel exist, which is
     * the same pair setInfo needed to open it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (faceuDialog != null) {
            faceuDialog.release();
        }
        if(messageCallback != null && mPartnerMsgChannel != null){
            messageCallback.onDestroyChannel();
        }
    }

    /**
     * Builds the dialog once per fragment and shows that same instance on later calls;
     * showFaceuDialog works the same way.
     */
    final void showFairDialog() {
        if (fairDialog == null) {
            fairDialog = new LiveFairDialog(getActivity(), new FairDialogCallback(this));
        }
        fairDialog.show();
    }

    final void showFaceuDialog() {
        if (faceuDialog == null) {
            faceuDialog = new FaceuDialog(getActivity(), new FaceuDialogCallback(this));
        }
        faceuDialog.show();
    }

    /**
     * INVISIBLE rather than GONE keeps the view's space, so the layout does not shift on toggle.
     */
    private void animateTopLayout(boolean isShow) {
        peopleNumText.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    private void animateBottomLayout(boolean isShow) {
        toolBar.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }


    private void setFlyVisible(boolean onShow) {
        showHideSwitch.setVisibility(onShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Passes a PartnerMessage built from 2004 and no payload to the partner callback; does nothing
     * without one.
     */
    public void releaseRoomState(){
        if(messageCallback != null){
            PartnerMessage sdkMsg = new PartnerMessage(2004,null);
            messageCallback.onGetSDKMessage(sdkMsg);
        }
    }

    /**
     * Field initializers run at construction, so this listener exists before onCreateView attaches
     * it, even though it is declared last.
     */
    private final View.OnClickListener clickListener = new LiveInteractClickListener(this);
}
