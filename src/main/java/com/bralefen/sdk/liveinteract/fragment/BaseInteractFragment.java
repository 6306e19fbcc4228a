/*
 * Builds the interactive overlay for a live room: it inflates a layout chosen by the subclass,
 * wires up the chat, gift, fly, praise, audience-list, income and profile-dialog views, and joins
 * a push room for the id given to setInfo. Push events arrive in onPush, where they are filtered
 * by room, sender, kick list and SDKCore UI flags. They are then posted to mMainHandler, so that
 * handlePushEvent can pass each ChatBean in a fixed order to the comment list, fly views,
 * counters, income, audience list, praise queue and gift animations. Replay-room ChatBeans and
 * user-state events from the event bus take a separate path through onEventAsync and
 * onEventMainThread. setInfo is expected to run before onCreateView, because start() reads
 * mRelateId. A later setInfo followed by reset() tears down the room state and starts again for
 * the new room.
 */
package com.bralefen.sdk.liveinteract.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.DensityUtil;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpRequest;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.SecurityModelRequest;
import com.bralefen.sdk.hjbase.partner.PartnerCustomMessageCallback;
import com.bralefen.sdk.hjbase.partner.PartnerMessage;
import com.bralefen.sdk.hjbase.partner.PartnerMsgChannel;
import com.bralefen.sdk.hjbase.utils.GlobalFunctions;
import com.bralefen.sdk.hjbase.utils.IHandler;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjbase.utils.WeakHandler;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.hjdata.bean.FeedInfo;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.hjpay.wallet.WalletManager;
import com.bralefen.sdk.imchat.push.PushManager;
import com.bralefen.sdk.imchat.push.PushRoom;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.imchat.push.callback.PushCallback;
import com.bralefen.sdk.liveinteract.factory.ChatBeanFactory;
import com.bralefen.sdk.liveinteract.chat.ChatManager;
import com.bralefen.sdk.liveinteract.chat.GradualLayout;
import com.bralefen.sdk.liveinteract.emojiedit.EditFragment;
import com.bralefen.sdk.liveinteract.fly.FlyManager;
import com.bralefen.sdk.liveinteract.fly.FlyView;
import com.bralefen.sdk.liveinteract.fly.FlyViewManager;
import com.bralefen.sdk.liveinteract.gift.GiftAnimManager;
import com.bralefen.sdk.liveinteract.gift.GiftAnimUtils;
import com.bralefen.sdk.liveinteract.gift.listener.GiftAnimListener;
import com.bralefen.sdk.liveinteract.gift.listener.GiftViewListener;
import com.bralefen.sdk.liveinteract.gift.animation.EffectGiftView;
import com.bralefen.sdk.liveinteract.gift.grabredpackage.RedPackageListener;
import com.bralefen.sdk.liveinteract.gift.grabredpackage.RedPackageManager;
import com.bralefen.sdk.liveinteract.gift.view.BigGiftAnimView;
import com.bralefen.sdk.liveinteract.gift.view.GiftView;
import com.bralefen.sdk.liveinteract.gift.view.LeftGiftAnimView;
import com.bralefen.sdk.liveinteract.gift.view.NoticeAnimView;
import com.bralefen.sdk.liveinteract.gift.view.TuhaoEnterView;
import com.bralefen.sdk.liveinteract.ranklist.HostRankListFragmentsActivity;
import com.bralefen.sdk.liveinteract.ui.HeartDrawableFactory;
import com.bralefen.sdk.liveinteract.ui.IncomeView;
import com.bralefen.sdk.liveinteract.ui.UserListAdapter;
import com.bralefen.sdk.liveinteract.ui.VoteSurface;
import com.bralefen.sdk.liveinteract.user.DialogUserProfileManager;
import com.bralefen.sdk.liveinteract.user.KickUserListManager;
import com.bralefen.sdk.liveinteract.user.OnClickToSayListener;
import com.bralefen.sdk.liveinteract.user.ReportAuchorListener;
import com.bralefen.sdk.user.bean.UserBean;
import com.bralefen.views.listview.HorizontalListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the push, gift-animation, gift-view, red-package and profile-dialog callback
 * interfaces itself, so those components call straight back into this instance. Subclasses supply
 * the layout and view ids, the partner message callback, followedChanged and initOtherViews.
 */
public abstract class BaseInteractFragment extends Fragment implements IHandler, PushCallback, GiftAnimListener,
        GiftViewListener, RedPackageListener, OnClickToSayListener, ReportAuchorListener {

    /**
     * Root of the inflated layout. It is null until onCreateView runs, and initGiftAnimViews and
     * reset check it before using it.
     */
    public ViewGroup mRootView;

    /**
     * Stream id from the bundle's "sn" key. It goes into the share bundle, and a non-empty value
     * at the time setInfo runs again sets hasPriorInfo, which is what lets reset() act.
     */
    protected String mSN = "";
    protected String mBackgroud = "";

    protected Button mBtnClose;

    protected HorizontalListView mUserLayout;

    protected NoticeAnimView mNoticeAnimView;

    protected UserListAdapter mListAdapterUserListRecycleView;

    /**
     * The what codes 1234 to 1236 share the switch in handleMessage with EditFragment's message
     * codes, so all of them must stay distinct. The reminder delay is 5 * 60 * 1000 = 300000 ms.
     */
    protected final int MSG_SHARE_REMEND = 1236;
    protected final long SHARE_REMEND_DELAY = 5 * 60 * 1000L;

    /**
     * Highest income seen so far. updateIncome only raises it, and releaseRoomState puts it back
     * to zero.
     */
    protected long mTotalIncome;

    private GradualLayout commentLayout;
    public ChatManager mChatManager;
    protected EditFragment mEmojiedit;

    protected TuhaoEnterView mTuhaoEnterView;

    FlyViewManager flyViewManager;

    GiftAnimManager giftAnimManager;

    protected DialogUserProfileManager mDialogUserProfileManager;
    IncomeView incomeView;

    /**
     * Cap on the audience list. Each checkUserListSize call removes at most one entry, from the
     * tail, once the size goes above this value.
     */
    protected final int MAX_USER_COUNT = 50;
    public abstract void followedChanged(boolean show);
    /**
     * Starts as TYPE_NONE. Until setFragmentType changes it, every check against TYPE_LIVE treats
     * the fragment as non-live, and onEventAsync ignores all events because it only acts for
     * TYPE_REPLAY.
     */
    int fragmentType = -1;


    protected static final int TYPE_NONE = -1;
    protected static final int TYPE_LIVE = 0;
    protected static final int TYPE_LIVEPLAY = 1;
    protected static final int TYPE_REPLAY = 2;
    protected boolean isPrivacy;

    protected View mPartnerLayout;

    protected PartnerCustomMessageCallback messageCallback;

    protected PartnerMsgChannel mPartnerMsgChannel;

    protected RelativeLayout mPartnerLayoutRoot;

    protected abstract int getAnimNoticeId();

    protected abstract int getTuhaoEnterId();

    protected abstract int getLayoutId();

    /**
     * Messages sent here carry the what codes that handleMessage switches on. initEmojiEdit also
     * passes this handler to the emoji editor, whose send and input-visibility codes are handled
     * there too.
     */
    protected final WeakHandler mMainHandler = new WeakHandler(this);

    private EffectGiftView effectGiftView;

    /**
     * Shared by the audience adapter, the event-bus thread in onEventAsync and the main-thread
     * push path. Because it is a copy-on-write list, the for-each loops in those methods can call
     * remove on it without a concurrent-modification failure.
     */
    public final List<AuthorBean> mUserList = new CopyOnWriteArrayList<>();

    private final int MSG_PUSH_EVENT = 1234;

    private final int MSG_PRAISE_TICK = 1235;

    private final UserComparator userComparator = new UserComparator();

    /**
     * Copies the room fields from the bundle. hasPriorInfo turns true only if mSN was already
     * non-empty before this call. mSN starts empty, so the first call leaves the flag false and
     * any later call sets it. A missing key leaves a null string, which the TextUtils checks
     * elsewhere treat as empty.
     */
    public void setInfo(Bundle data) {
        if(!TextUtils.isEmpty(mSN)){
            hasPriorInfo = true;
        }
        mSN = data.getString("sn");
        mRelateId = data.getString("liveId");
        livingContent = data.getString("content");
        isPrivacy = data.getBoolean("is_privacy", false);
        mBackgroud = data.getString("background");
    }

    private final Set<LiveInteractListener> listeners = Collections.synchronizedSet(new HashSet<LiveInteractListener>());

    /**
     * Returns false for a null listener or for one that is already registered. The backing set is
     * synchronized, so callers on other threads can register.
     */
    public boolean addListener(LiveInteractListener listener) {
        return listener != null && !listeners.contains(listener) && listeners.add(listener);
    }

    public boolean removeListener(LiveInteractListener listener) {
        return listeners.remove(listener);
    }

    /**
     * Holds one uid for each heart still to draw. updatePraise appends, each MSG_PRAISE_TICK
     * removes the head, and releaseRoomState empties it.
     */
    final CopyOnWriteArrayList<String> praiseQueue = new CopyOnWriteArrayList<>();

    protected AuthorBean mAuthorBean = new AuthorBean();

    RedPackageManager redPackageManager;
    public String mRelateId = "";
    protected String livingContent = "";

    /**
     * Gate for reset(). Nothing here clears it once it is set, so every later reset() call tears
     * down the room and restarts.
     */
    private boolean hasPriorInfo = false;

    private final ChatManager.OnItemClickListener chatItemClickListener = new ChatItemClickListener(this);

    private final GiftView.OnGiftCallBack giftViewCallback = new GiftViewCallback(this);

    int messageCount = 0;

    // Receives audience events posted from the async event bus thread
    private Handler eventHandler = new ChatEventHandler(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The isRegistered guard keeps the same instance from being registered with the event bus
        // twice. onDestroy undoes this with the matching guard.
        super.onCreate(savedInstanceState);
        if (!EventBusManager.isRegistered(this)) {
            EventBusManager.register(this);
        }
    }

    protected final View.OnClickListener clickListener = new FragmentClickListener(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetched before anything else, because showComment, switchFullScreen, onPush and reset
        // all send partner messages through it.
        messageCallback = getPartnerMessageCallback();

        // Inflated without a parent. The framework attaches the returned view, so the layout_
        // attributes on the XML root are not applied here.
        mRootView = (ViewGroup) inflater.inflate(getLayoutId(), null);

        commentLayout = ((GradualLayout) mRootView.findViewById(R.id.play_comment_listview));
        // The ChatManager draws comments into the gradual layout found above, and taps on a chat
        // row come back through chatItemClickListener.
        mChatManager = new ChatManager(getActivity(), commentLayout);
        mChatManager.setItemClickListener(chatItemClickListener);

        mBtnClose = (Button) mRootView.findViewById(R.id.layout_close);
        mBtnClose.setOnClickListener(clickListener);

        incomeView = (IncomeView) mRootView.findViewById(R.id.layout_income);
        incomeView.setOnClickListener(clickListener);
        // Must come after the incomeView lookup, because setIncomeVisible dereferences it. The
        // SDKCore pocket flag can still force the view to GONE.
        setIncomeVisible(true);

        mUserLayout = (HorizontalListView) mRootView.findViewById(R.id.user_horizonl_list_layout);

        // The audience strip is optional in subclass layouts. Without it no adapter is created,
        // and the later list refreshes are skipped by their null checks.
        if (mUserLayout != null) {
            initUserList(getActivity(), mUserList);
        }

        initFlyViews(mRootView);

        // rootLayout must be assigned before initVoteSurface, initNoticeAnimView and the
        // partner-root lookup, because each of them searches or adds views inside it.
        // initVoteSurface quietly does nothing while rootLayout is null.
        rootLayout = (RelativeLayout) mRootView.findViewById(R.id.root_view);
        initVoteSurface();
        rootLayout.setOnClickListener(new RootClickListener(this));

        watchesTopLayout = (RelativeLayout) mRootView.findViewById(R.id.watches_top_layout);
        bottomLayout = (RelativeLayout) mRootView.findViewById(R.id.play_bottom_layout);

        // Both bottom-bar animations are loaded once, from the application context rather than the
        // activity.
        bottomPushUpIn = AnimationUtils.loadAnimation(
                getActivity().getApplicationContext(), R.anim.live_interact_bottom_push_up_in);
        bottomPushUpOut = AnimationUtils.loadAnimation(
                getActivity().getApplicationContext(), R.anim.live_interact_bottom_push_up_out);
        watchesTopLayout = (RelativeLayout) mRootView.findViewById(R.id.watches_top_layout);
        // Keeps a single animator for the top bar, which animateTopLayout reuses for every slide
        // in and out.
        topLayoutAnimator = watchesTopLayout.animate();

        initGiftViews(mRootView);

        // Read later by initGiftView, updateOnlinePeople, postComment, showComment and
        // onBackPressed. onDestroy releases it and sets it to null, so the null checks in those
        // methods then skip it.
        mGiftView = (GiftView) mRootView.findViewById(R.id.gift_view);
        mGiftView.init(getActivity());

        // Both landscape buttons are optional. Click wiring is skipped for any that the layout
        // lacks.
        landscapeBtnOut = (ImageView) mRootView.findViewById(R.id.landspace_btn_out);
        if (landscapeBtnOut != null) {
            landscapeBtnOut.setOnClickListener(clickListener);
        }
        landscapeBtnIn = (ImageView) mRootView.findViewById(R.id.landspace_btn_in);
        if (landscapeBtnIn != null) {
            landscapeBtnIn.setOnClickListener(clickListener);
        }

        initNoticeAnimView();

        mPartnerLayoutRoot = (RelativeLayout) rootLayout.findViewById(R.id.partner_layout_root);

        // Runs last so that start() and the initializers it calls find every view above already
        // assigned.
        start(getActivity());
        return mRootView;
    }

    protected abstract PartnerCustomMessageCallback getPartnerMessageCallback();

    /**
     * Lazy lookup that runs on the first entry event that qualifies. A value of -1 from
     * getTuhaoEnterId means the layout has no such view. Once found, the view and its click
     * listener are kept.
     */
    private void initTuhaoEnterView() {
        if (getTuhaoEnterId() != -1) {
            if (mTuhaoEnterView == null) {
                mTuhaoEnterView = (TuhaoEnterView) rootLayout.findViewById(getTuhaoEnterId());
                mTuhaoEnterView.setTuhaoClickListener(new TuhaoClickListener(this));
            }
        }
    }

    /**
     * Same pattern as the entry view: -1 from getAnimNoticeId means the layout has no notice view,
     * and the lookup runs only while the field is still null.
     */
    private void initNoticeAnimView() {
        if (getAnimNoticeId() != -1) {
            if (mNoticeAnimView == null) {
                mNoticeAnimView = (NoticeAnimView) rootLayout.findViewById(getAnimNoticeId());
            }
        }
    }

    /**
     * Builds the GiftAnimManager over the two side views and the big view, and links the effect
     * view into the big one. The bottom margin is 5dp converted to pixels plus the comment list's
     * bottom padding. The pixel value taken from the dimension is passed to the manager as its
     * first margin and also becomes leftGiftAnimView1's left margin. This instance is the
     * manager's listener.
     */
    private void initGiftViews(View layout) {
        Context context = getActivity();
        leftGiftAnimView1 = (LeftGiftAnimView) layout.findViewById(R.id.left_anim_view_1);
        leftGiftAnimView1.setOnAnimItemClickListener(this);
        leftGiftAnimView2 = (LeftGiftAnimView) layout.findViewById(R.id.left_anim_view_2);
        leftGiftAnimView2.setOnAnimItemClickListener(this);
        bigGiftAnimView = (BigGiftAnimView) layout.findViewById(R.id.big_gift_anim_view);
        effectGiftView = (EffectGiftView) layout.findViewById(R.id.effectView);
        bigGiftAnimView.setEffectGiftView(effectGiftView);

        giftAnimManager = new GiftAnimManager(leftGiftAnimView1, leftGiftAnimView2, bigGiftAnimView);
        int marginRight = context.getResources().getDimensionPixelOffset(R.dimen.hj_ui_hit_gift_margin_left);
        int comment_list_padding_bottom = GiftAnimUtils.getCommentListPaddingBottom();
        int marginBottom = DensityUtil.dip2px(context, 5) + comment_list_padding_bottom;
        int marginBottomForKeyboard = context.getResources().getDimensionPixelOffset(R.dimen.hj_ui_hit_gift_keyboard_margin_bottom);
        giftAnimManager.setMargins(marginRight, marginBottom, marginBottomForKeyboard);
        giftAnimManager.setListener(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftGiftAnimView1
                .getLayoutParams();
        params.setMargins(marginRight, 0, 0, marginBottom);
        leftGiftAnimView1.setLayoutParams(params);
    }

    /**
     * Runs only while mEmojiedit is null, which covers the first start and the first start after
     * reset() nulls it. The editor gets mMainHandler so its send and input events land in
     * handleMessage. The fly data load is triggered only when this setup actually runs.
     */
    private void initEmojiEdit(String userid) {
        if (mEmojiedit == null) {
            mEmojiedit = (EditFragment) rootLayout.findViewById(R.id.frag_emojiedit);
            if (mEmojiedit != null) {
                mEmojiedit.setReplyParas(mMainHandler, null);
                if (mAuthorBean != null) {
                    mEmojiedit.setInfo(mRelateId, userid, UserUtils.getUserId());
                }
            }
            FlyManager.getInstance().load();
        }
    }


    /**
     * Should be set before the view is created, because start(), showComment, onPush and the
     * visibility helpers all read fragmentType.
     */
    public void setFragmentType(int type) {
        fragmentType = type;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusManager.isRegistered(this)) {
            EventBusManager.unregister(this);
        }
        releaseRoomState();
        if(mGiftView != null){
            mGiftView.release();
            mGiftView = null;
        }
    }

    protected void onViewClick(View view) {
    }

    private void requestClose() {
        notifyInvokeClose();
    }

    /**
     * Does nothing until both feedInfo and mAuthorBean are set. feedInfo.device is passed as the
     * relationship argument, and the live id is attached to the manager after the dialog call.
     */
    public void onClickHostView() {
        if (feedInfo != null && mAuthorBean != null) {
            String relationship = feedInfo.device;
            initDialogProfileManager();
            mDialogUserProfileManager.showDialogForUserLookAtHost(mAuthorBean.uid, mAuthorBean.getVerifiedName(), relationship, feedInfo.location);
            mDialogUserProfileManager.setLivedid(mRelateId);
        }
    }

    /**
     * Opens the host rank list, keyed by the host uid under the "uid" extra. It calls
     * getActivity() twice, so the fragment must be attached.
     */
    void openHostRankList() {
        Intent intent = new Intent(getActivity(), HostRankListFragmentsActivity.class);
        intent.putExtra("uid", mAuthorBean.uid);
        getActivity().startActivity(intent);
    }

    /**
     * Creates the dialog manager once per fragment. userProfileFrom is passed in only at creation,
     * so setUserProfileFrom has no effect on a manager that already exists. While the fragment is
     * detached the manager stays null, and the next call tries again.
     */
    protected void initDialogProfileManager() {
        if (mDialogUserProfileManager == null) {

            FragmentActivity activity = getActivity();
            if (activity != null) {
                mDialogUserProfileManager = new DialogUserProfileManager(activity);
                mDialogUserProfileManager.setFromWhere(userProfileFrom);
                mDialogUserProfileManager.setOnClickToSayListener(this);
                mDialogUserProfileManager.setReportAuchorListener(this);
            }
        }
    }

    /**
     * Holds the last value given to showComment; onClickHideComment shows the opposite state.
     */
    public boolean isShowComment = true;

    /**
     * Refreshes the gift view and the subclass views with the current room and host ids before
     * opening the edit bar. The fly button shows a price only once FlyManager has finished
     * loading. It does nothing until initEmojiEdit has found the editor.
     */
    public void onClickCommentButton() {
        if (mEmojiedit != null) {
            if (mAuthorBean != null) {
                initGiftView(mRelateId, mAuthorBean.uid);
                initOtherViews(mRelateId, mAuthorBean.uid);
            }
            if (FlyManager.getInstance().isLoaded()) {
                mEmojiedit.setFlyButtonByAmount(FlyManager.getInstance().getPrice());
            }
            mEmojiedit.showEditBar(true);
        }
    }

    /**
     * Opens the edit bar through onClickCommentButton and then raises the system keyboard straight
     * away.
     */
    public void onClickCommentButtonWithShow() {
        if (mEmojiedit != null) {
            onClickCommentButton();
            mEmojiedit.showSystemInputMethodImmediately();
        }
    }

    /**
     * Opens the gift panel only when feedInfo, a room id and a host uid are all present. Otherwise
     * the tap does nothing, with no feedback.
     */
    public void onClickPresentGift() {
        if (feedInfo != null && !TextUtils.isEmpty(mRelateId) && mAuthorBean != null && !TextUtils.isEmpty(mAuthorBean.uid)) {
            if (mGiftView != null) {
                mGiftView.show(mAuthorBean);
            }
        }
    }

    public void onClickHideComment() {
        showComment(!isShowComment);
    }

    /**
     * Needs feedInfo because buildShareBundle reads its title and image. When it is null a failure
     * toast is shown and nothing is shared.
     */
    public void onClickShare(Activity activity) {
        if (feedInfo == null) {
            ToastUtils.showShort(AppConfig.getAppContext(), R.string.hj_ui_share_failed);
            return;
        }

        onClickShare(activity, buildShareBundle());
    }

    /**
     * A null bundle is replaced by buildShareBundle. The share itself is handed to the callback
     * registered on SDKCore, and if none is registered the call does nothing.
     */
    public void onClickShare(Activity activity, Bundle bundle) {
        if (bundle == null) {
            bundle = buildShareBundle();
        }

        ShareActionCallback callback = SDKCore.getInstance().mShareActionCallback;
        if (callback != null) {
            callback.onCustomShare(activity, bundle, new ShareActionListener(this));
        }
    }

    /**
     * Requires feedInfo and mAuthorBean to be non-null. The key set is liveID, sn, type, title,
     * cover, authorUID, authorNick and UID, with type taken from getLiveTypeValue.
     */
    private Bundle buildShareBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("liveID", mRelateId);
        bundle.putString("sn", mSN);
        bundle.putInt("type", getLiveTypeValue());
        bundle.putString("title", feedInfo.title);
        bundle.putString("cover", feedInfo.image);

        bundle.putString("authorUID", mAuthorBean.uid);
        bundle.putString("authorNick", mAuthorBean.nickname);

        bundle.putString("UID", UserUtils.getUserId());

        return bundle;
    }

    /**
     * Returns -1 unless a subclass overrides it. The value ends up as the share bundle's "type".
     */
    protected int getLiveTypeValue() {
        return -1;
    }

    /**
     * Creates the heart surface at most once: 140dp by 200dp, pinned to the bottom-right of
     * rootLayout. The -16dp right margin pushes it partly past the right edge, and the 52dp bottom
     * margin lifts it.
     */
    private void initVoteSurface() {
        if (rootLayout != null) {
            if (voteSurface == null) {
                voteSurface = new VoteSurface(getActivity());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 140),
                        DensityUtil.dip2px(getActivity(), 200));
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.setMargins(0, 0, DensityUtil.dip2px(getActivity(), -16), DensityUtil.dip2px(getActivity(), 52));
                voteSurface.setLayoutParams(lp);
                rootLayout.addView(voteSurface);
                voteSurface.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The adapter is given mUserList itself. Every path that changes that list follows up with
     * notifyDataSetChanged on this adapter.
     */
    private void initUserList(Context context, List<AuthorBean> userList) {
        mListAdapterUserListRecycleView = new UserListAdapter(context, userList);
        if (mUserLayout != null) {
            mUserLayout.setAdapter(mListAdapterUserListRecycleView);
            mUserLayout.setOnItemClickListener(new UserItemClickListener(this));
            mUserLayout.setOnItemLongClickListener(new UserItemLongClickListener(this));
        }
    }

    @Override
    public void onAvatarViewClick(View avatarView, AuthorBean author) {
    }

    /**
     * Treats a uid that is empty or at least 20 characters long as a guest and shows a toast
     * instead of a dialog. For example, a 20-character uid never opens a profile. An author with
     * isYouke set gets the same toast.
     */
    void onAuthorClicked(AuthorBean author) {
        if (author != null) {
            if (TextUtils.isEmpty(author.uid) || author.uid.length() >= 20) {//游客就不要弹出了
                ToastUtils.showShort(getActivity(), "这是游客");
            } else {
                if (!author.isYouke) {
                    showUserProfileDialog(author.uid, author.getVerifiedName());
                } else {
                    ToastUtils.showShort(getActivity(), "这是游客");
                }
            }
        }
    }

    /**
     * Adds a local type-103 chat row for the given author to the comment list. Nothing is sent to
     * the server.
     */
    private void addAnchorComment(AuthorBean author) {
        if (mChatManager != null) {
            ChatBean bean = new ChatBean();
            bean.liveid = mRelateId;
            bean.type = 103;
            bean.anchorBean = author;
            mChatManager.addCommentData(bean);
        }
    }


    /**
     * Count of local praise taps. Only onClickPraise increments it here.
     */
    int localPraiseCount = 0;

    /**
     * Each tap draws one heart and bumps localPraiseCount. The first tap in the fragment's life
     * also adds the logged-in user's type-103 comment. Logged-in users then get praiseRunnable
     * posted 2000 ms later. While praiseTaskScheduled stays true, further taps add hearts without
     * posting again.
     */
    protected void onClickPraise() {
        initVoteSurface();
        if (voteSurface != null) {
            voteSurface.addHeart(HeartDrawableFactory.create(GlobalFunctions.getHeartType(UserUtils.getUserId(), mRelateId)));
            localPraiseCount++;
            if (!praiseReported) {
                praiseReported = true;
                if (UserUtils.isLogin()) {
                    addAnchorComment(AuthorBean.createFromUser());
                }
            }
        }

        if (UserUtils.isLogin()) {
            if (!praiseTaskScheduled) {
                praiseTaskScheduled = true;
                mMainHandler.postDelayed(praiseRunnable, 2000);
            }
        }
    }

    /**
     * Set once on the first tap and never cleared here, so the type-103 comment appears at most
     * once per fragment instance, even across reset().
     */
    private boolean praiseReported = false;
    boolean praiseTaskScheduled = false;

    private final Runnable praiseRunnable = new PraiseRunnable(this);

    /**
     * Sends a praise count for the current room as "liveid" and "num" URL parameters. Nothing is
     * sent when there is no room id or the count is zero or negative.
     */
    void requestPraiseUpload(int count) {
        if (!TextUtils.isEmpty(mRelateId) && count > 0) {
            Map<String, String> map = new HashMap<>();
            map.put("liveid", mRelateId);
            map.put("num", String.valueOf(count));
            String url = HttpUtils.formatUrlByMethod(HttpConstant.FEED.praiseFeed, map);
            ModelRequest request = new ModelRequest(url, new PraiseRequestCallback(this));
            HttpClient.addRequest(request);
        }
    }

    /**
     * Chooses among three dialogs by suffix match rather than full equality. If the host uid ends
     * with the current user's id, the host view is used. Otherwise, if the host uid ends with the
     * tapped uid, the user-views-host dialog is shown. Any other case gets the user-to-user
     * dialog. Nothing happens while the host uid is unknown.
     */
    private void showUserProfileDialog(String uid, String name) {
        if (mAuthorBean != null && !TextUtils.isEmpty(mAuthorBean.uid)) {
            initDialogProfileManager();
            String userId = UserUtils.getUserId();
            if (!TextUtils.isEmpty(userId) && mAuthorBean.uid.endsWith(userId)) {
                // The host is looking at an audience member and may kick them
                mDialogUserProfileManager.setKickUserListener(new KickUserCallback(this));
                mDialogUserProfileManager.showDialogForHostLookAtUser(uid, name, mRelateId);
            } else if (mAuthorBean.uid.endsWith(uid)) {
                mDialogUserProfileManager.showDialogForUserLookAtHost(mAuthorBean.uid, mAuthorBean.getVerifiedName(),
                        feedInfo.device, feedInfo.location);
            } else {
                mDialogUserProfileManager.showDialogForUserLookAtUser(uid, name);
            }
        }
    }

    /**
     * Runs on an event-bus background thread, and is synchronized on this, the same monitor as
     * removeUser and updateUserList, so edits to mUserList from both threads take turns. Events
     * are processed only when fragmentType is TYPE_REPLAY. The ChatBean type becomes the message's
     * what code for eventHandler.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onEventAsync(ChatBean chatBean) {
        LogUtils.d(TAG, "onEventAsync:chatBean:", chatBean);
        if (fragmentType == TYPE_REPLAY) {
            Message message = eventHandler.obtainMessage();
            message.what = chatBean.type;
            LogUtils.d(TAG, "onEventAsync:chatBean:", chatBean, "roomId:", chatBean.roomId, "mRelateId:",
                    mRelateId);
            // Beans for other rooms are dropped without sending any message.
            if (TextUtils.equals(chatBean.roomId, mRelateId)) {
                switch (chatBean.type) {
                    case 9:
                    case 17:
                    case 18:
                    case 41:
                        message.obj = chatBean;
                        break;
                    // A uid already in the list ends the method without a message. A new entry
                    // goes to the front, arg1 is set to 1 to mark the list change, and the list is
                    // trimmed.
                    case 10:
                        message.obj = chatBean;
                        for (AuthorBean bean : mUserList) {
                            if (TextUtils.equals(bean.uid, chatBean.anchorBean.uid)) {
                                return;
                            }
                        }
                        message.arg1 = 1;
                        mUserList.add(0, chatBean.anchorBean);
                        checkUserListSize();
                        message.obj = chatBean;
                        break;
                    // Appends the whole audience batch. The message is still sent, but with no obj
                    // and arg1 left at 0.
                    case 14:
                        mUserList.addAll(chatBean.audiences);
                        checkUserListSize();
                        break;
                    // Removes the matching uid only when the audience strip exists, and sets arg1
                    // to 1 in that case. If there is no match the message goes out with arg1 left
                    // at 0.
                    case 16:
                        for (AuthorBean bean : mUserList) {
                            if (bean.uid.equals(chatBean.anchorBean.uid) && mUserLayout != null) {
                                message.arg1 = 1;
                                mUserList.remove(bean);
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventHandler.sendMessage(message);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean userBean) {
        if (isAdded()) {
            switch (userBean.type) {
                case 1:
                case 2:
                case 13:
                    quitRoom();
                    joinRoom();
                    break;
                case 3:
                    if (userBean.errno == 0) {
                        followedChanged(true);
                    }
                    break;
                case 4:
                    if (userBean.errno == 0) {
                        followedChanged(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Linear scan by uid that returns the first matching index, or -1 when none matches.
     */
    private int indexOfUser(String uid, List<AuthorBean> userList) {
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).uid.equals(uid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Synchronized with onEventAsync and updateUserList, so a removal cannot interleave with their
     * list edits. The adapter is refreshed only when something was actually removed.
     */
    synchronized void removeUser(String uid) {
        int index = indexOfUser(uid, mUserList);
        if (index != -1) {
            mUserList.remove(index);
            if (mListAdapterUserListRecycleView != null) {
                mListAdapterUserListRecycleView.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs once. It puts the two fly views into a single manager, in layout order.
     */
    private void initFlyViews(View layout) {
        if (flyViewManager == null && layout != null) {
            FlyView flyView1 = (FlyView) layout.findViewById(R.id.fly_view_1);
            FlyView flyView2 = (FlyView) layout.findViewById(R.id.fly_view_2);
            List<FlyView> flyViews = new ArrayList<>();
            flyViews.add(flyView1);
            flyViews.add(flyView2);
            flyViewManager = new FlyViewManager(flyViews);
        }
    }

    /**
     * With no room id it joins nothing and, for any type except TYPE_LIVE, shows a data-failure
     * toast. Otherwise it joins the push room, sets up the editor, requests the live info and
     * configures the gift and subclass views.
     */
    protected void initByRelateID() {
        if (TextUtils.isEmpty(mRelateId)) {
            if (fragmentType != TYPE_LIVE) {
                ToastUtils.showShort(getActivity(), R.string.hj_ui_common_get_data_failed);
            }
        } else {
            joinRoom();
            initEmojiEdit(UserUtils.getUserId());
            requestLiveInfo(mRelateId);
            if (mAuthorBean != null) {
                initGiftView(mRelateId, mAuthorBean.uid);
                initOtherViews(mRelateId, mAuthorBean.uid);
            }
        }
    }

    /**
     * Called from onCreateView and from reset. It registers this instance for push channel 1,
     * which releaseRoomState unregisters. initGiftView and initOtherViews run here a second time
     * after initByRelateID has already called them, so subclass implementations must tolerate
     * repeated calls.
     */
    public void start(Context context) {
        PushManager.getInstance().registerCallback(1, this);
        if (mChatManager != null) {
            mChatManager.startGuibing();
        }
        initByRelateID();
        if (mAuthorBean != null) {
            initGiftView(mRelateId, mAuthorBean.uid);
            initOtherViews(mRelateId, mAuthorBean.uid);
        }
        if (mUserLayout != null) {
            showUserLayout(true);
        }
    }

    /**
     * Saves the state and forwards it to the subclass hook, the audience strip and the close
     * button, each of which applies its own rules.
     */
    public void showComment(boolean isShow) {
        isShowComment = isShow;
        showCommentViews(isShow);

        showUserLayout(isShow);
        showCloseButton(isShow);

        // When isKeepHidingCommentAndGift is true, even isShow == true takes the hiding branch.
        // For example, a TYPE_REPLAY fragment without the comment-view flag keeps its comments,
        // income, hearts and gift panel hidden.
        if (isShow && !isKeepHidingCommentAndGift()) {
            commentLayout.setVisibility(View.VISIBLE);
            setIncomeVisible(true);
            if (voteSurface != null) {
                voteSurface.setVisibility(View.VISIBLE);
            }
            if (giftAnimManager != null) {
                giftAnimManager.setVisible(true);
            }
        } else {
            commentLayout.setVisibility(View.INVISIBLE);
            if (mEmojiedit != null) {
                mEmojiedit.showSystemInputMethod(false);
                mEmojiedit.showEditBar(false);
            }
            setIncomeVisible(false);
            if (voteSurface != null) {
                voteSurface.setVisibility(View.INVISIBLE);
            }
            if (mGiftView != null) {
                mGiftView.hide();
            }
        }

        if (flyViewManager != null) {
            flyViewManager.setVisible(isShow && !isKeepHidingCommentAndGift());
        }

        setTuhaoVisible(isShow);
        setNoticeVisible(isShow);
        // Clearing the gift animation manager before setting its visibility drops any animations
        // still queued whenever the visibility is toggled.
        initGiftAnimViews();
        if (giftAnimManager != null) {
            giftAnimManager.clear();
            giftAnimManager.setVisible(isShow && !isKeepHidingCommentAndGift());
        }

        // Partner message 2003 carries the inverted flag, which is true when the overlay is being
        // hidden.
        if(messageCallback != null){
            PartnerMessage msg = new PartnerMessage(2003, !isShow);
            messageCallback.onGetSDKMessage(msg);
        }
    }

    protected void showCommentViews(boolean isShow) {

    }

    private TimerTask praiseTask = null;
    private Timer praiseTimer;

    /**
     * Task and timer are each created at most once, and the task runs every 100 ms after a 100 ms
     * delay. A cancelled java.util.Timer or TimerTask cannot be scheduled again, so
     * releaseRoomState also sets both to null and the next call builds fresh ones.
     */
    protected void startPraiseTimer() {
        if (praiseTask == null) {
            praiseTask = new PraiseTimerTask(this);
        }
        if (praiseTimer == null) {
            praiseTimer = new Timer();
            praiseTimer.schedule(praiseTask, 100L, 100L);
        }
    }

    /**
     * Shared by onDestroy and reset. It unregisters push channel 1, clears the chat and fly views,
     * leaves the room, zeroes the watcher count and income, empties the audience list and praise
     * queue, hides the keyboard and stops the praise timer. It dereferences incomeView through
     * setIncomeVisible.
     */
    private void releaseRoomState() {
        PushManager.getInstance().unRegisterCallback(1, this);

        if (mChatManager != null) {
            mChatManager.clear();
        }
        quitRoom();

        if (flyViewManager != null) {
            flyViewManager.clear();
        }

        watches = 0;

        setIncomeVisible(false);
        mTotalIncome = 0;

        mUserList.clear();

        if (mEmojiedit != null) {
            mEmojiedit.showSystemInputMethod(false);
        }

        praiseQueue.clear();

        if (praiseTask != null) {
            praiseTask.cancel();
            praiseTask = null;
        }
        if (praiseTimer != null) {
            praiseTimer.cancel();
            praiseTimer = null;
        }
    }

    protected int watches = 0;
    protected int praiseNum = 0;

    /**
     * Accepts only channel-1 ChatBeans, and only after onCreateView has created mChatManager. Any
     * early return drops the event completely, so it never reaches handlePushEvent.
     */
    @Override
    public void onPush(int type, Object msg) {
        if (1 == type && msg != null && msg instanceof ChatBean) {
            if (mChatManager == null) {
                return;
            }
            ChatBean chatBean = (ChatBean) msg;
            switch (chatBean.action) {
                // Action 1 rejoins the room before the room filter runs, so a bean for any room
                // can trigger it.
                case 1:
                    joinRoom();
                    break;
                default:
                    break;
            }
            // Everything below applies only to beans whose roomId equals mRelateId.
            if (!isOtherRoom(chatBean.roomId)) {

                // Type 68 shows the notice animation when sender, receiver, gift and notice view
                // are all present. It is skipped when the current user sent it and the receiver is
                // this room's host.
                if (chatBean.type == 68) {
                    LogUtils.d(TAG, "receive, chatBean:" + chatBean);
                    if(chatBean != null && chatBean.sender != null
                            &&chatBean.receiver != null
                            && chatBean.giftInfo != null && mNoticeAnimView != null){
                        if(mAuthorBean != null
                                && TextUtils.equals(mAuthorBean.uid, chatBean.receiver.uid)
                                && UserUtils.getUserId().equals(chatBean.sender.uid))
                            return;
                        mNoticeAnimView.show(chatBean, false);
                    }
                }

                // Type 10 entries by the current user or by a kicked uid stop here. For others,
                // the entry effect runs only when comments and gifts are not kept hidden.
                if (chatBean.type == 10) {
                    if (TextUtils.equals(chatBean.anchorBean.uid, UserUtils.getUserId())) {
                        return;
                    }
                    if (KickUserListManager.getInstance().contains(chatBean.anchorBean.uid)) {
                        return;
                    }
                    if (!isKeepHidingCommentAndGift()) {
                        checkTuhaoEnter(chatBean);
                    }
                } else if (chatBean.type == 9) {
                    // Type 9 from a kicked uid is dropped. Otherwise it is forwarded to the
                    // partner callback as well, but only when both the callback and the channel
                    // exist.
                    if (KickUserListManager.getInstance().contains(chatBean.anchorBean.uid)) {
                        return;
                    }
                    if (messageCallback != null && mPartnerMsgChannel != null) {
                        PartnerMessage partnerMsg = chatToPartnerMessage(chatBean);
                        if (partnerMsg != null) {
                            messageCallback.onGetSDKMessage(partnerMsg);
                        }
                    }
                }

                // Type 35 is dropped outside TYPE_LIVE unless the red-package comment flag is set.
                if(chatBean.type == 35){
                    if(!SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_RED_PACK_COMMENT) && fragmentType != TYPE_LIVE){
                        return;
                    }
                }

                // The view work is deferred to handleMessage through mMainHandler, which calls
                // handlePushEvent.
                Message message = mMainHandler.obtainMessage();
                message.what = MSG_PUSH_EVENT;
                message.obj = chatBean;
                mMainHandler.sendMessage(message);
            }
        }
    }

    /**
     * Returns null for anything other than a type-9 bean with an anchorBean. Otherwise it builds
     * partner message 2001 whose JSON holds chat_type, chat_sender_name, chat_sender_id and
     * chat_content. A JSONException is only printed, so the message is still built.
     */
    private PartnerMessage chatToPartnerMessage(ChatBean chatBean) {
        LogUtils.d(TAG, "chatToPartnerMsg, chatBean:" + chatBean);
        PartnerMessage partnerMsg = null;
        if (chatBean != null && chatBean.anchorBean != null && chatBean.type == 9) {
            JSONObject content = new JSONObject();
            try {
                content.put("chat_type", "chat");
                content.put("chat_sender_name", chatBean.anchorBean.nickname);
                content.put("chat_sender_id", chatBean.anchorBean.uid);
                content.put("chat_content", chatBean.text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            partnerMsg = new PartnerMessage(2001, content);
        }
        return partnerMsg;
    }


    private static final String TAG = "LiveInteractFragment";

    /**
     * Example: adding a 51st user leaves the size at 51, so the tail entry is removed and the size
     * goes back to 50. One call removes no more than one entry.
     */
    public void checkUserListSize() {
        if (mUserList.size() > MAX_USER_COUNT) {
            mUserList.remove(mUserList.size() - 1);
        }
    }

    /**
     * Passed to DialogUserProfileManager.setFromWhere when the manager is first created; the
     * default is 2.
     */
    private int userProfileFrom = 2;

    public void setUserProfileFrom(int from) {
        userProfileFrom = from;
    }

    protected  void beforeHandlePushEvent(ChatBean chatBean){

    }

    /**
     * Type 3 hides the notice animation. Subclasses that override this should call super to keep
     * that behaviour.
     */
    protected void afterHandlePushEvent(ChatBean chatBean){
        switch (chatBean.type){
            case 3:
                LogUtils.d(TAG, "afterHandlePushEvent");
                if(mNoticeAnimView != null){
                    mNoticeAnimView.setVisible(false);
                }
                break;
        }
    }

    /**
     * Looks up the entry view lazily, then shows it only for a non-official author with a tuhao
     * medal greater than 1. For example, medal 1 shows nothing and medal 2 shows the entry.
     */
    protected void checkTuhaoEnter(ChatBean chatBean) {
        if (chatBean != null) {
            initTuhaoEnterView();
            if (chatBean != null && chatBean.anchorBean != null && chatBean.anchorBean.getTuHaoMedal() > 1
                    && !chatBean.anchorBean.isOfficial()) {
                if (mTuhaoEnterView != null) {
                    LogUtils.d(TAG, "土豪进场了");
                    mTuhaoEnterView.show(chatBean);
                }
            }
        }
    }

    /**
     * Skipped once the fragment is no longer added, because the steps touch views. The steps run
     * in a fixed order between the before and after hooks, and each step checks the bean type for
     * itself.
     */
    private void handlePushEvent(ChatBean chatBean) {
        if (chatBean == null || !isAdded()) {
            return;
        }

        beforeHandlePushEvent(chatBean);

        addChatComment(chatBean);
        handleFlyGift(chatBean);
        updateOnlinePeople(chatBean);
        updateIncomeFromGift(chatBean);
        updateUserList(chatBean);
        updatePraise(chatBean);
        updateGiftAnim(chatBean);

        afterHandlePushEvent(chatBean);
    }

    /**
     * Type 8 for this room queues the sender's uid num times. For example, num 5 queues five
     * copies, and five MSG_PRAISE_TICK messages then draw five hearts.
     */
    protected void updatePraise(ChatBean chatBean) {
        if (chatBean.type == 8 && !isOtherRoom(chatBean.roomId)) {
            for (int i = 0; i < chatBean.num; i++) {
                praiseQueue.add(chatBean.anchorBean.uid);
            }
            startPraiseTimer();
        }
    }

    /**
     * Routes gift-related types to the animation manager. Types 9, 17, 18 and 41 are added only
     * when they carry a redBean of type 3, and type 35 follows the same rule.
     */
    private void updateGiftAnim(ChatBean chatBean) {
        switch (chatBean.type) {
            case 9:
            case 17:
            case 18:
            case 41:
                LogUtils.d(TAG,"updateGift 1 chatBean = " + chatBean.toString());
                if (chatBean.redBean != null && chatBean.redBean.type == 3) {
                    LogUtils.d(TAG,"updateGift 1");
                    giftAnimManager.add(chatBean);
                }
                break;
            // A type-29 "share_heart" bean with a sender is turned into a new share-heart bean
            // from that sender to the current user before it is queued.
            case 29:
                LogUtils.d(TAG,"updateGift 2 chatBean = " + chatBean.toString());
                if (TextUtils.equals(chatBean.subAction, "share_heart")
                        && chatBean.sender != null) {
                    initGiftAnimViews();
                    if (giftAnimManager != null) {
                        LogUtils.d(TAG,"updateGift 2");
                        ChatBean newChat = GiftAnimManager.createShareHeartBean(chatBean.sender, AuthorBean.createFromUser());
                        giftAnimManager.add(newChat);
                    }
                }
                break;
            // Type 30 needs sender, receiver and gift info. Both blocks below check contains
            // before adding, so when the current user is also the host the same bean is animated
            // only once.
            case 30:
                LogUtils.d(TAG,"updateGift 3 chatBean = " + chatBean.toString());
                if(chatBean.sender == null || chatBean.receiver == null || chatBean.giftInfo == null)
                    break;
                if (mAuthorBean != null && TextUtils.equals(mAuthorBean.uid, chatBean.receiver.uid)) {
                    LogUtils.d(TAG,"updateGift 3");
                    // A gift from someone else raises the host's income to receiver_income_p.
                    // updateIncome keeps the maximum, so repeating the value already applied by
                    // updateIncomeFromGift changes nothing.
                    if (incomeView != null && !UserUtils.getUserId().equals(chatBean.sender.uid)) {
                        long income = chatBean.receiver_income_p;
                        updateIncome(income, false);
                    }
                    initGiftAnimViews();
                    if (giftAnimManager != null && !giftAnimManager.contains(chatBean)) {
                        giftAnimManager.add(chatBean);
                    }

                }

                // When the current user received the gift, their wallet balance is overwritten
                // with receiverBalance from the bean.
                if (TextUtils.equals(UserUtils.getUserId(), chatBean.receiver.uid)) {
                    WalletManager.setBalance(UserUtils.getUserId(), chatBean.receiverBalance);
                    initGiftAnimViews();
                    if (giftAnimManager != null && !giftAnimManager.contains(chatBean)) {
                        giftAnimManager.add(chatBean);
                    }
                }
                break;
            case 35:
                LogUtils.d(TAG,"updateGift 4 chatBean = " + chatBean.toString());
                if (chatBean.redBean != null) {
                    LogUtils.d(TAG,"updateGift 4");
                    initGiftAnimViews();
                    if (chatBean.redBean.type == 3 &&
                            giftAnimManager != null) {
                        giftAnimManager.add(chatBean);
                    }
                }
                break;
        }
    }

    /**
     * Compares with TextUtils.equals, so a null roomId counts as another room unless mRelateId is
     * null as well.
     */
    private boolean isOtherRoom(String roomId) {
        return !TextUtils.equals(roomId, mRelateId);
    }

    protected void updateViewVisible() {
    }

    private ViewPropertyAnimator topLayoutAnimator;

    /**
     * Showing (isIn) slides the top bar up by its own height, and hiding moves it back to 0, both
     * over 100 ms. The height is read at call time, so a bar that has not been laid out yet moves
     * by 0.
     */
    private void animateTopLayout(boolean isIn) {
        if (isIn) {
            topLayoutAnimator.translationY(-watchesTopLayout.getHeight());
            topLayoutAnimator.setDuration(100);
            topLayoutAnimator.start();
        } else {
            topLayoutAnimator.translationY(0);
            topLayoutAnimator.setDuration(100);
            topLayoutAnimator.start();
        }
    }

    /**
     * Driven by the editor's input-shown and input-hidden messages. It moves the top bar, tells
     * the gift manager the keyboard state and matches the edit bar to it.
     */
    protected void onShowCommentEdit(boolean show) {
        animateTopLayout(show);
        if (show) {
            if (giftAnimManager != null) {
                giftAnimManager.onKeyboardShow();
            }
        } else {
            if (giftAnimManager != null) {
                giftAnimManager.onKeyboardHide();
            }
        }

        if (show) {
            initGiftAnimViews();
        }
        if (mEmojiedit != null) {
            if (show) {
                mEmojiedit.showEditBar(true);
            } else {
                mEmojiedit.showEditBar(false);
            }
        }
    }

    private PushRoom pushRoom;

    /**
     * The PushRoom object is created once, with the first room id, but each join passes the
     * current mRelateId, so a reset to a new room reuses the same object.
     */
    protected void joinRoom() {
        if (!TextUtils.isEmpty(mRelateId)) {
            if (pushRoom == null) {
                pushRoom = new PushRoom(mRelateId);
            }
            pushRoom.join(mRelateId);
        }
    }

    /**
     * Does nothing if joinRoom never created a room.
     */
    protected void quitRoom() {
        if (pushRoom != null) {
            pushRoom.quit();
        }
    }

    /**
     * Only the listed types reach the comment list; every other type is ignored.
     */
    private void addChatComment(ChatBean chatBean) {

        if (chatBean == null) {
            return;
        }

        if (mChatManager != null) {
            switch (chatBean.type) {
                case 9:
                case 10:
                case 17:
                case 18:
                case 29:
                case 30:
                case 35:
                case 36:
                case 41:
                case 42:
                    // Type 29 is shown only when audience_describe is non-empty, and that text
                    // replaces the bean's own text before the bean is added.
                    if (chatBean.type == 29) {
                        if (!TextUtils.isEmpty(chatBean.audience_describe)) {
                            chatBean.text = chatBean.audience_describe;
                            mChatManager.addCommentData(chatBean);
                        }
                        break;
                    }
                    // The sender check also drops type 30 beans whose sender is missing or has an
                    // empty uid. The uid comparison ignores case.
                    if (chatBean.type == 30 && (chatBean.sender == null || TextUtils.isEmpty(chatBean.sender.uid)
                            || chatBean.sender.uid.equalsIgnoreCase(UserUtils.getUserId()))) {
                        // 自己送礼物，不显示到评论里面，因为自己已经显示
                        break;
                    }
                    mChatManager.addCommentData(chatBean);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds types 9 and 36 with a positive giftComment to the fly views, skipping a bean that is
     * already there.
     */
    private void handleFlyGift(ChatBean chatBean) {
        if (flyViewManager != null && chatBean != null && (chatBean.type == 9
                || chatBean.type == 36) && chatBean.giftComment > 0) {
            if (!flyViewManager.contains(chatBean)) {
                flyViewManager.add(chatBean);
            }
        }
    }

    /**
     * Synchronized with onEventAsync and removeUser on the same monitor. Any type that is not
     * handled returns before the adapter refresh.
     */
    private synchronized void updateUserList(ChatBean chatBean) {
        if (chatBean == null) {
            return;
        }
        switch (chatBean.type) {
            case 10:
                for (AuthorBean bean : mUserList) {
                    if (TextUtils.equals(bean.uid, chatBean.anchorBean.uid)) {
                        return;
                    }
                }
                // A non-guest triggers a resort of the whole list, guests included. A guest is
                // only appended at the end, and its position holds until the next non-guest
                // arrives.
                if (chatBean.anchorBean != null && !chatBean.anchorBean.isYouke) {
                    mUserList.add(chatBean.anchorBean);
                    // Sorted in a separate ArrayList and written back, because a
                    // CopyOnWriteArrayList's iterators do not support set.
                    List<AuthorBean> sorted = new ArrayList<>(mUserList);
                    Collections.sort(sorted, userComparator);
                    mUserList.clear();
                    mUserList.addAll(sorted);
                } else {
                    mUserList.add(chatBean.anchorBean);
                }

                checkUserListSize();
                break;
            // The uid is removed only while the audience strip exists. The loop stops at the first
            // match.
            case 16:
                for (AuthorBean author : mUserList) {
                    if (author == null || TextUtils.isEmpty(author.uid)
                            || chatBean.anchorBean == null) {
                        return;
                    }
                    if (author.uid.equals(chatBean.anchorBean.uid)) {
                        if (mUserLayout != null) {
                            mUserList.remove(author);
                            break;
                        }
                    }
                }
                break;
            // Replaces the whole list with the batch, then trims one entry if the batch is longer
            // than the cap.
            case 14:
                mUserList.clear();
                mUserList.addAll(chatBean.audiences);
                checkUserListSize();
                break;

            default:
                return;
        }
        if (mListAdapterUserListRecycleView != null) {
            mListAdapterUserListRecycleView.notifyDataSetChanged();
        }
    }

    /**
     * For the listed types, watches becomes the maximum of its current value, the bean's watches
     * and its memberCount. For example, 120, 100 and 130 give 130. praiseNum keeps the largest
     * total seen. Both values only rise until releaseRoomState resets watches.
     */
    public void updateOnlinePeople(ChatBean chatBean) {
        if (chatBean != null) {
            switch (chatBean.type) {
                case 8:
                case 9:
                case 10:
                case 14:
                case 16:
                case 17:
                case 18:
                case 41:
                case 42:
                    if (watches < chatBean.watches) {
                        watches = chatBean.watches;
                    }

                    if (watches < chatBean.memberCount) {
                        watches = chatBean.memberCount;
                    }

                    if (chatBean.total > praiseNum) {
                        praiseNum = chatBean.total;
                    }

                    if (mGiftView != null) {
                        mGiftView.setCurrentWatcherCount(watches);
                    }
                    break;
            }
        }
    }

    /**
     * Type 30 updates income without a visibility refresh, no matter who the receiver is.
     * updateIncome ignores values lower than the current total.
     */
    private void updateIncomeFromGift(ChatBean chatBean) {
        if (chatBean != null && chatBean.type == 30) {
            long income = chatBean.receiver_income_p;
            updateIncome(income, false);
        }
    }

    /**
     * Keeps the maximum. For example, a total of 500 followed by a value of 300 still shows 500.
     * With fresh set to true the view is also shown, subject to the pocket flag. incomeView must
     * already be inflated.
     */
    void updateIncome(long income, boolean fresh) {
        if(mTotalIncome < income){
            mTotalIncome = income;
        }
        incomeView.setIncome(mTotalIncome);
        if (fresh) {
            setIncomeVisible(true);
        }
    }

    /**
     * Called from initByRelateID, start and onClickCommentButton, often several times for the same
     * ids, so implementations must be idempotent.
     */
    public abstract void initOtherViews(String liveid, String anchoruid);

    /**
     * Sends the live-info request for a non-empty id. LiveInfoCallback receives the id with the
     * response.
     */
    private void requestLiveInfo(String liveid) {
        if (!TextUtils.isEmpty(liveid)) {
            String liveInfoUrl = getLiveInfoUrl(liveid);
            ModelRequest request = new ModelRequest(liveInfoUrl, new LiveInfoCallback(this, liveid));
            HttpClient.addRequest(request);
        }
    }

    /**
     * Appends "&relateid=" and the id to the feed URL, so the base URL must already contain a
     * query string. Subclasses can override it to point elsewhere.
     */
    protected String getLiveInfoUrl(String liveid) {
        String liveInfoUrl = String.format("%s&relateid=%s", HttpConstant.FEED.getFeed, liveid);
        LogUtils.d(TAG, "getLiveInfoUrl:liveInfoUrl:", liveInfoUrl);
        return liveInfoUrl;
    }

    FeedInfo feedInfo;

    /**
     * Default no-op hooks for subclasses to handle live-info success and failure.
     */
    protected void onGetLiveInfo(FocusInfo focusInfo) {
    }

    protected void onGetLiveInfoFailure(HttpError error, int failCode, String failInfo) {
    }

    /**
     * The token and source go into the URL, while the user id is sent as a security post
     * parameter.
     */
    private void requestWalletBalance(String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserUtils.getUserToken());
        params.put("f", AppConstants.ES_FROM);
        String url = HttpUtils.formatUrlByMethod(HttpConstant.WALLET.getUserPocket, params);
        SecurityModelRequest request = new SecurityModelRequest(url, new WalletBalanceCallback(this));
        request.addSecurityPostParameter("userid", uid);
        HttpClient.addRequest(request);
    }

    /**
     * Requires mChatManager, which exists only after onCreateView.
     */
    protected void addComment(ChatBean chatBean) {
        mChatManager.addCommentData(chatBean);
    }

    // 判断用户输入的评论内容是否合法，合法则发送
    private boolean sendCommentText(String text, int gift) {
        boolean valid = false;

        // When the user is not logged in the method returns false with no toast, and handleMessage
        // then re-enables the send button.
        if (UserUtils.isLogin()) {
            if (text != null && text.length() > 0) {
                // Trims the text and strips line breaks before checking again, so a message made
                // only of spaces or returns also gets the empty-comment toast.
                String ret = text.trim();
                ret = GlobalFunctions.removeReturnChar(ret);
                if (ret != null && ret.length() > 0) {
                    String comment = ret;
                    valid = postComment(comment, gift);
                } else {
                    ToastUtils.showShort(getActivity(), "评论不能为空");
                    valid = false;
                }
            } else {
                ToastUtils.showShort(getActivity(), "评论不能为空");
                valid = false;
            }
        }
        return valid;
    }

    private boolean postComment(String comment, int gift) {
        boolean created = false;
        // Returns true once the request is queued, not when the server accepts it. The local
        // ChatBean is handed to CommentSendCallback together with the gift code.
        if (!TextUtils.isEmpty(comment)) {
            // 250 marks a fly (barrage) comment
            if (gift == EditFragment.GIFT_FLY) {
                // A fly comment needs the fly data loaded and a wallet balance of at least the fly
                // price. A low balance opens the recharge tip in the gift view.
                if (!FlyManager.getInstance().isLoaded()) {
                    ToastUtils.showShort(AppConfig.getAppContext(), "正在获取弹幕信息中，请稍后重试!");
                    return false;
                } else if (WalletManager.getBalance(UserUtils.getUserId()) < FlyManager.getInstance().getPrice()) {
                    mGiftView.showRechargeTip();
                    return false;
                }
                // Fly comments are limited to 20 characters; for example, a 21-character text is
                // refused with a toast.
                if (!TextUtils.isEmpty(comment) && comment.length() > 20) {
                    ToastUtils.showShort(AppConfig.getAppContext(), "超出字数限制啦～");
                    return false;
                }
            }
            // The POST carries liveid, content and token, plus the fly gift id when the comment is
            // a fly comment.
            final ChatBean chatBean = ChatBeanFactory.createComment(mRelateId, comment);
            ModelRequest request = new ModelRequest(HttpRequest.METHOD_POST, HttpConstant.FEED.commentFeed,
                    new CommentSendCallback(this, chatBean, gift));
            request.addPostParameter("liveid", mRelateId);
            request.addPostParameter("content", comment);
            request.addPostParameter("token", UserUtils.getUserToken());
            if (gift == EditFragment.GIFT_FLY) {
                request.addPostParameter("gift", FlyManager.getInstance().getGiftId());
            }
            HttpClient.addRequest(request);
            created = true;
        }
        return created;
    }

    /**
     * IHandler callback for mMainHandler. It handles this class's own codes and the editor's send
     * and input-visibility codes.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PUSH_EVENT:
                handlePushEvent((ChatBean) msg.obj);
                break;
            case MSG_PRAISE_TICK:
                // Each tick draws a single heart for the oldest queued uid and removes it.
                if (praiseQueue.size() > 0) {
                    makePraiseAnimation(praiseQueue.get(0), 1);
                    praiseQueue.remove(0);
                }
                break;
            // The message's obj holds the text and arg1 the gift code. The send button is
            // re-enabled only when sending was refused.
            case EditFragment.MSG_SEND:
                if (!sendCommentText((String) msg.obj, msg.arg1)) {
                    mEmojiedit.controlSendEnable(true);
                }
                break;
            case EditFragment.MSG_INPUT_HIDDEN:
                onShowCommentEdit(false);
                break;
            case EditFragment.MSG_INPUT_SHOWN:
                onShowCommentEdit(true);
                break;
            // Each delivery re-posts the same code with SHARE_REMEND_DELAY, so once started the
            // tip repeats every five minutes.
            case MSG_SHARE_REMEND:
                sendTipMessage();
                mMainHandler.sendEmptyMessageDelayed(MSG_SHARE_REMEND, SHARE_REMEND_DELAY);
                break;
        }
    }

    /**
     * Adds a local type-102 helper row with fixed text. It is dropped if the chat manager is gone.
     */
    private void sendTipMessage() {
        String text = "主播小助手  分享给好友，为主播加油助威吧～";
        ChatBean bean = new ChatBean();
        bean.type = 102;
        bean.text = text;
        if (mChatManager != null) {
            mChatManager.addCommentData(bean);
        }
    }


    /**
     * Draws count hearts, with the heart style derived from the uid and the room id. The surface
     * is created first if it is missing.
     */
    private void makePraiseAnimation(String uid, int count) {
        initVoteSurface();
        if (voteSurface != null) {
            for (int i = 0; i < count; i++) {
                voteSurface.addHeart(HeartDrawableFactory.create(GlobalFunctions.getHeartType(uid, mRelateId)));
            }
        }
    }

    protected GiftView mGiftView;

    /**
     * Points the gift panel at the current room and host and routes its callbacks to
     * giftViewCallback. It is skipped once onDestroy has set mGiftView to null.
     */
    private void initGiftView(String relateId, String uid) {
        if (mGiftView != null) {
            mGiftView.setFeedId(relateId);
            mGiftView.setAnchorUid(uid);
            mGiftView.setOnGiftCallBack(giftViewCallback);
        }
    }

    /**
     * Lets the host activity ask first. The method consumes back by closing the gift panel, or
     * failing that the face panel, and returns false when neither is open.
     */
    public boolean onBackPressed() {
        if (mGiftView != null && mGiftView.isShowing()) {
            mGiftView.hide();
            return true;
        }

        if(mEmojiedit != null && mEmojiedit.isShowFacePanel()){
            mEmojiedit.hideAllPanel();
            return true;
        }

        return false;
    }

    @Override
    public void onBigGiftPause() {

    }

    private ImageView landscapeBtnOut, landscapeBtnIn;

    /**
     * Shows exactly one of the two landscape buttons: the "in" button when fullscreen and the
     * "out" button otherwise.
     */
    protected void updateFullScreenBtnStatus(boolean isFullscreen) {
        if (isFullscreen) {
            landscapeBtnIn.setVisibility(View.VISIBLE);
            landscapeBtnOut.setVisibility(View.GONE);
        } else {
            landscapeBtnOut.setVisibility(View.VISIBLE);
            landscapeBtnIn.setVisibility(View.GONE);
        }
    }

    /**
     * Only informs the partner callback with message 2002 and the fullscreen flag. It does not
     * change any buttons itself.
     */
    public void switchFullScreen(boolean isFullscreen) {
        if(messageCallback != null){
            PartnerMessage msg = new PartnerMessage(2002, isFullscreen);
            messageCallback.onGetSDKMessage(msg);
        }
    }

    private RelativeLayout rootLayout;
    private RelativeLayout bottomLayout;
    private Animation bottomPushUpIn, bottomPushUpOut;

    private RelativeLayout watchesTopLayout;

    private LeftGiftAnimView leftGiftAnimView1;
    private LeftGiftAnimView leftGiftAnimView2;
    private BigGiftAnimView bigGiftAnimView;

    private VoteSurface voteSurface;

    private void animateBottomLayout(boolean show) {
        if (bottomLayout != null) {
            if (show) {
                bottomLayout.clearAnimation();
                bottomLayout.startAnimation(bottomPushUpIn);
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.clearAnimation();
                bottomLayout.startAnimation(bottomPushUpOut);
                bottomLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Rebuilds the gift animation manager from mRootView only while it is null. Because
     * initGiftViews creates the manager in onCreateView, later calls normally do nothing.
     */
    private void initGiftAnimViews() {
        if (giftAnimManager == null && mRootView != null) {
            leftGiftAnimView1 = (LeftGiftAnimView) mRootView.findViewById(R.id.left_anim_view_1);
            leftGiftAnimView1.setOnAnimItemClickListener(this);
            leftGiftAnimView2 = (LeftGiftAnimView) mRootView.findViewById(R.id.left_anim_view_2);
            leftGiftAnimView2.setOnAnimItemClickListener(this);
            bigGiftAnimView = (BigGiftAnimView) mRootView.findViewById(R.id.big_gift_anim_view);
            effectGiftView = (EffectGiftView) mRootView.findViewById(R.id.effectView);
            bigGiftAnimView.setEffectGiftView(effectGiftView);
            giftAnimManager = new GiftAnimManager(leftGiftAnimView1, leftGiftAnimView2, bigGiftAnimView);
            int marginRight = getResources().getDimensionPixelOffset(R.dimen.hj_ui_hit_gift_margin_left);
            int comment_list_padding_bottom = GiftAnimUtils.getCommentListPaddingBottom();
            int marginBottom = DensityUtil.dip2px(getActivity(), 5) + comment_list_padding_bottom;
            int marginBottomForKeyboard = getResources().getDimensionPixelOffset(R.dimen.hj_ui_hit_gift_keyboard_margin_bottom);
            giftAnimManager.setMargins(marginRight, marginBottom, marginBottomForKeyboard);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftGiftAnimView1.getLayoutParams();
            params.setMargins(marginRight, 0, 0, marginBottom);
            leftGiftAnimView1.setLayoutParams(params);
        }
    }

    private void setFlyVisible(boolean visible) {
        if (flyViewManager != null) {
            flyViewManager.setVisible(visible);
        }
    }

    /**
     * Iterates over a copy of the listener set, so a listener can remove itself inside
     * onInvokeClose without disturbing the loop.
     */
    public void notifyInvokeClose() {
        Set<LiveInteractListener> listenerSet = new HashSet<>(listeners);
        for (LiveInteractListener listener : listenerSet) {
            if (listener != null) {
                listener.onInvokeClose();
            }
        }
    }

    @Override
    public void onOpenRedPackage(long income, long readPackageId) {
        if(isAdded()){
            updateIncome(income, true);
        }
    }

    /**
     * True for every type except TYPE_LIVE, unless SDKCore has the flag that shows comments in
     * live play.
     */
    protected boolean isKeepHidingCommentAndGift() {
        return fragmentType != TYPE_LIVE && !SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_COMMENT_VIEW_IN_LIVEPLAY);
    }
    /**
     * Without the pocket flag the income view stays GONE whatever show asks for.
     */
    private void setIncomeVisible(boolean show){
        if(!SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_POCKET_VIEW)){
            incomeView.setVisibility(View.GONE);
        }else {
            incomeView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void setTuhaoVisible(boolean show){
        if(mTuhaoEnterView != null){
            mTuhaoEnterView.setVisible(show);
        }
    }

    private void setNoticeVisible(boolean show){
        LogUtils.d(TAG, "showAdvancedGiftView:show:", show);
        if(mNoticeAnimView != null){
            mNoticeAnimView.setVisible(show);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(mTuhaoEnterView != null){
            mTuhaoEnterView.release();
        }
        if(mNoticeAnimView != null){
            mNoticeAnimView.release();
        }
    }

    /**
     * Outside TYPE_LIVE the audience strip stays GONE unless the audience-list flag is set.
     */
    protected void showUserLayout(boolean show){
        if(mUserLayout != null){
            if(fragmentType == TYPE_LIVE || SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_AUDIENCE_LIST_VIEW)){
                mUserLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            }else{
                mUserLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the button keeps its space in the layout. Outside
     * TYPE_LIVE it stays hidden unless the close-button flag is set.
     */
    public void showCloseButton(boolean show){
        if(mBtnClose != null){
            if(fragmentType != TYPE_LIVE && !SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_CLOSE_BTN)){
                mBtnClose.setVisibility(View.INVISIBLE);
            }else{
                mBtnClose.setVisibility(show ?View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Hides both landscape buttons and tolerates layouts that lack either one.
     */
    protected void resetFullScreenBtn(){
        if(landscapeBtnOut != null){
            landscapeBtnOut.setVisibility(View.GONE);
        }
        if(landscapeBtnIn != null){
            landscapeBtnIn.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until setInfo has run a second time. It then sets mEmojiedit to null so start()
     * finds the editor again, hides the root, releases the entry and notice views, hides the
     * landscape buttons and clears the room state before restarting.
     */
    public void reset(){
        if(hasPriorInfo){
            mEmojiedit = null;
            if(mRootView != null){
                mRootView.setVisibility(View.INVISIBLE);
            }
            if(mTuhaoEnterView != null){
                mTuhaoEnterView.release();
            }
            if(mNoticeAnimView != null){
                mNoticeAnimView.release();
            }

            if(landscapeBtnOut != null){
                landscapeBtnOut.setVisibility(View.GONE);
            }
            if(landscapeBtnIn != null){
                landscapeBtnIn.setVisibility(View.GONE);
            }
            // Must come before start(), which registers the push callback again and joins the new
            // room.
            releaseRoomState();
            // When a partner channel exists, its view is detached and the channel is destroyed. It
            // then gets a new session id taken from the current time.
            if(messageCallback != null && mPartnerMsgChannel != null){
                if(mPartnerLayout != null){
                    if(mPartnerLayoutRoot != null){
                        mPartnerLayoutRoot.removeView(mPartnerLayout);
                    }
                    mPartnerLayout = null;
                }
                messageCallback.onDestroyChannel();
                mPartnerMsgChannel.setSessionID(System.currentTimeMillis());
            }
            // Restarts with the ids from the latest setInfo and shows the comments, while the root
            // view set to INVISIBLE above stays INVISIBLE.
            start(getActivity());
            showComment(true);
        }
    }
}
