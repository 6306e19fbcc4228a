/*
 * Shows the signed-in user's recorded broadcasts in a pull-to-refresh list with an edit mode for
 * deleting several at once, and starts new live broadcasts that each get a chat room. On creation
 * it reads the partner credentials, starts a one-shot location request and registers the live-SDK
 * callbacks. It then loads the list, either straight away from a cached live-SDK uid or after a
 * partner login that caches that uid. Starting a live runs a chain of async REST calls: fetch a
 * chat-service token, create a chat room with it, then join the room and post a greeting. The
 * token and room id are kept in fields that the share link and the room teardown reuse later.
 * While the activity lives, its own chat listener replaces the app-wide one and feeds chat-room
 * text into an overlay placed on the live screen; onDestroy puts the app-wide listener back.
 */
package com.welronia.guestmgr.module.hjlive;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.env.PartnerLoginCallback;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjbase.partner.PartnerInitInfo;
import com.bralefen.sdk.hjbase.partner.PartnerLiveMessageCallback;
import com.bralefen.sdk.hjbase.partner.PartnerMessage;
import com.bralefen.sdk.hjbase.partner.PartnerMsgChannel;
import com.bralefen.sdk.hjbase.plugin.PluginCallback;
import com.bralefen.sdk.hjdata.bean.FocusData;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.live.HJLiveSDK;
import com.bralefen.sdk.shell.HJSDK;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDialogFragment;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.ListInfo;
import com.welronia.guestmgr.helper.HJBaiduLocationHelper;
import com.welronia.guestmgr.module.post.DeletePostDialog;
import com.welronia.guestmgr.module.share.ShareLiveActivity;
import com.welronia.guestmgr.utils.DisplayUtils;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLiveActivity extends BaseTitleBarActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, FragmentStateUtil.OnStateClickListner {

    /**
     * Switches the list container between the normal, no-data and no-network placeholders; a click
     * on a placeholder comes back through OnStateClick.
     */
    FragmentStateUtil mStateUtil;
    private Button btnStartLive;
    private ArrayAdapter<String> chatAdapter;
    /**
     * Filled from the user's mobile number in initData and handed to the live SDK both by
     * loginHJLive and by getPartnerId in the login callback.
     */
    private String partnerID;
    private String partnerToken;
    /**
     * Live-SDK user id, read from the preference "field_hjlive_uid" or set on partner login
     * success; every list fetch, refresh and post-delete reload passes it.
     */
    private String hjUid;
    private RelativeLayout remoteLayout;
    /**
     * Backing list of chatAdapter: chatListener appends formatted lines to it, and it is cleared
     * each time a new live is started.
     */
    private List<String> chatList;
    /**
     * Assigned only when the SDK asks for the customized overlay view, so it is null before a live
     * screen exists and every use checks for that.
     */
    private ListView chatListView;
    /**
     * Static so the static locationListener can write it; it stays null until the first location
     * fix arrives and is passed as-is to startLive.
     */
    private static String longitude;
    private static String latitude;
    private static final int STATE_NORMAL = 0;  //buttons: startlive/changemode
    private static final int STATE_EDIT_INIT = 1; //buttons: cancelEdit/chooseallEdit(grey)
    private static final int STATE_CHOSEN_ALL = 2;    //buttons: cancelEdit/cancelchooseallEdit
    private static final int STATE_NO_DATA = 3;
    private static final int STATE_NO_NET = 4;
    private RelativeLayout rlDeleteLive;
    private ImageView tvChooseAll;
    private Button btnDeleteSubmit;
    private PullToRefreshListView mListView;
    private LiveListAdapter mAdapter;
    /**
     * Paging cursor for getUserFeeds; "0" requests the first page, and it is reset to "0" on
     * pull-down refresh and after every successful delete.
     */
    private String mOffsetId = "0";
    private TextView tvLiveCount;   //顶部 目前有多少条录像
    private String EMChatroomId;    //存储环信聊天室的id


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_live);
        StatusBarUtil.applyBaseColor(this);

        setTitleBar("返回", getResources().getString(R.string.live_mylive), "编辑",
                getResources().getDrawable(R.drawable.selector_user_setting_changepass), null);

        // Removes the app-wide chat listener so incoming chat-room messages reach only this
        // screen; onDestroy removes chatListener and re-adds the app-wide one in the reverse
        // order.
        EMClient.getInstance().chatManager().removeMessageListener(AppContext.getInstance().getChatMsgListener());
        //将新声明的listener加入环信
        EMClient.getInstance().chatManager().addMessageListener(chatListener);

        // initView must run first because initHJLiveLogin shows the dialog and the list callbacks
        // drive switchModeTo, which touches mListView, mAdapter and the buttons; initData must
        // precede the login because the login reads partnerID and partnerToken.
        initView();
        initData();
        initHJCallback();   //初始化直播SDK回调
        initHJLiveLogin();  //登录直播SDK
    }

    /**
     * Static one-shot location listener: it unregisters itself on the first callback, so each
     * startLocal call yields at most one latitude/longitude update, shared by every instance of
     * the activity.
     */
    private static BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Stopping before the null check makes the request one-shot even when the callback
            // delivers no location.
            HJBaiduLocationHelper.getInstance().stopLocal(locationListener);

            if (bdLocation != null) {
                latitude = String.valueOf(bdLocation.getLatitude());
                longitude = String.valueOf(bdLocation.getLongitude());
                LogUtil.e("lat/long:" + latitude + "/" + longitude);
            }
        }
    };

    private void initData() {
        partnerID = PreferUtils.getUserBean().mobile;
        partnerToken = PreferUtils.getSession();

        // The helper is registered with the application context before startLocal hands it the
        // listener.
        HJBaiduLocationHelper.getInstance().register(AppContext.getInstance());
        HJBaiduLocationHelper.getInstance().startLocal(locationListener);
    }

    /**
     * 环信发消息
     */
    private void sendEMmessage() {
        // Called only from initEMChatroom's success path, so EMChatroomId has been set; joins the
        // new room and then sends a fixed text greeting into it.
        EMClient.getInstance().chatroomManager().joinChatRoom(EMChatroomId, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom value) {
                LogUtil.e("sendmessage:加入聊天室成功");

                // Addresses the message with the id returned by the join rather than the field.
                EMMessage message = EMMessage.createTxtSendMessage("hello everybody", value.getId());
                message.setChatType(EMMessage.ChatType.ChatRoom);
                EMClient.getInstance().chatManager().sendMessage(message);
            }

            @Override
            public void onError(int error, String errorMsg) {
                LogUtil.e("error:" + error + "/" + errorMsg);
            }
        });
    }

    /**
     * 初始化直播SDK回调
     */
    private void initHJCallback() {

        // The SDK reads credentials through getPartnerId and getPartnerToken; an SDK-initiated
        // login request is always answered with failure code 2006, so login only happens through
        // loginHJLive.
        HJSDK.Login.setPartnerLoginCallback(new PartnerLoginCallback() {
            @Override
            public void onPartnerLoginRequest(Activity activity, final PartnerResultCallback<Boolean> callback) {
                callback.onFailure(2006, "合作方登陆失败");
            }

            @Override
            public void onPartnerLoginSuccess(String partnerId, String partnerToken, String s) {
                LogUtil.e("hj uid1:" + s);
                // Caching the uid lets the next initHJLiveLogin skip the partner login and go
                // straight to the list.
                PreferUtils.putString(AppContext.getInstance(), "field_hjlive_uid", s);
                hjUid = s;
                // On a fresh login this first-page load is what eventually dismisses the dialog
                // shown by initHJLiveLogin.
                getLivePlayList(s, false);
            }

            @Override
            public String getPartnerId() {
                return partnerID;
            }

            @Override
            public String getPartnerToken() {
                return partnerToken;
            }

            @Override
            public void onPartnerLoginFail(String partnerId, String partnerToken) {
                Toast.makeText(AppContext.getInstance(), "登录失败,模拟第三方重新登录", Toast.LENGTH_SHORT).show();
                LogUtil.e("fail---->" + partnerId);
            }
        });

        // Builds the share page URL from the chat room id, the URL-encoded user name, a cover
        // image and the live id, then opens ShareLiveActivity with the title, name, URL and cover.
        HJSDK.UI.setShareActionCallback(new ShareActionCallback() {
            @Override
            public void onCustomShare(Activity activity, Bundle bundle, PartnerResultCallback<Object> partnerResultCallback) {
                String name = PreferUtils.getUserBean().name;
                String liveTitle = bundle.getString("title");   //直播的标题
                String liveId = bundle.getString("liveID");
                String imgRes = PreferUtils.getUserBean().headImg;
                // A null or empty head image falls back to a fixed default cover.
                if (imgRes == null || imgRes.equals(""))
                    imgRes = "http://static.example/img/live_logo.jpg";
                LogUtil.e("cover:" + imgRes);
                StringBuilder sb = new StringBuilder();
                sb.append("http://share.example/sharelive?chartid=");
                // The room id comes from the start-live chain (getEMToken, then initEMChatroom),
                // so the link carries whatever id that chain last stored.
                sb.append(EMChatroomId);
                sb.append("&name=");

                // The name with one trailing space appended is passed through
                // StringUtils.toBrowserCode before it goes into the query string.
                String nickNameurl = StringUtils.toBrowserCode(name + " ");
                LogUtil.e("nicknameurl:" + nickNameurl + "/nickname:" + name);
                sb.append(nickNameurl);
                sb.append("&img=");
                sb.append(imgRes);
                sb.append("&liveid=");
                sb.append(liveId);

                LogUtil.e("share url:" + sb.toString());
                ShareLiveActivity.enter(activity, liveTitle, name, sb.toString(), imgRes);
            }

            @Override
            public void onCustomH5Share(Activity activity, Bundle bundle, PartnerResultCallback<Object> partnerResultCallback) {

            }
        });

        // The SDK calls back here to obtain a custom overlay for the live screen and to report
        // that the live channel has been destroyed.
        HJLiveSDK.setPartnerMessageCallback(new PartnerLiveMessageCallback() {
            @Override
            public void onCreateLiveChannel(PartnerInitInfo info, PartnerMsgChannel channel) {
                LogUtil.e("onCreateLiveChanel被调用了");
            }

            @Override
            public void onGetSDKMessage(PartnerMessage arg0) {

            }

            @Override
            public void onDestroyChannel() {
                remoteLayout = null;
                // Sends a REST DELETE for the room using tokenStr, then deletes the local
                // conversation for that room id; the true argument also removes its stored
                // messages.
                destroyChatroom();  //销毁环信聊天室
                EMClient.getInstance().chatManager().deleteConversation(EMChatroomId, true);
            }

            @Override
            public View onGetPartnerCustomizedView(Activity activity, ViewGroup layout) {
                LogUtil.e("onGetPartnerCustomizedView被调用了...");
                // Hides selected SDK views in the live activity before the overlay is built.
                getAllViews(activity);
                LayoutInflater inflater = (LayoutInflater) AppContext.getInstance()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The layout is inflated with the SDK's container as parent for layout params but
                // not attached; the view is returned to the SDK instead.
                remoteLayout = (RelativeLayout) inflater.inflate(R.layout.liveplay_remote_layout, layout, false);
                chatListView = (ListView) remoteLayout.findViewById(R.id.chat_list);
                // Reuses the single chatAdapter, so lines already received since the live started
                // appear as soon as the overlay is shown.
                chatListView.setAdapter(chatAdapter);
                return remoteLayout;
            }
        });

        // Plugin download events only produce toasts; progress and cancel events are ignored.
        HJSDK.Plugin.setPluginCallback(new PluginCallback() {
            @Override
            public void onStart(Context context, int pluginId) {
                Toast.makeText(context, "开始下载插件", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(Context context, int pluginId, int pluginVersion) {
            }

            @Override
            public void onComplete(Context context, int pluginId, boolean isNeedRestart, int resultCode) {
                Toast.makeText(MyLiveActivity.this, "resultCode:" + pluginId, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Context context, int pluginId) {

            }
        });
    }

    /**
     * Walks the whole decor-view tree of the given activity, logs each view's id, class, size,
     * bounds and visibility, then hides any view whose simple class name is GradualListView and
     * any view whose bounds in dp exactly equal one of two fixed rectangles at the left edge.
     */
    private void getAllViews(Activity activity) {
        List<View> viewlist = getALlChildViews(activity.getWindow().getDecorView());
        LogUtil.e("获取activity的所有view----------------------------");
        for (View view : viewlist) {
            LogUtil.e("view.id:" + view.getId() + "...view.name:"
                    + view.getClass().getSimpleName() + "...view.height:" + view.getHeight()
                    + "...view.width:" + view.getWidth() + "...view.tblr:" + view.getTop()
                    + "/" + view.getBottom() + "/" + view.getLeft() + "/" + view.getRight()
                    + "...view.visibility:" + view.getVisibility());

            // The view is matched by simple class name only, with no class reference, so any view
            // class of that simple name in any package is hidden.
            if (view.getClass().getSimpleName().equals("GradualListView")) {
                view.setVisibility(View.GONE);
            }

            LogUtil.e(view.getClass().getSimpleName() + "//" +
                    DisplayUtils.px2dp(activity, view.getTop()) + "/" + DisplayUtils.px2dp(activity, view.getBottom())
                    + "/" + DisplayUtils.px2dp(activity, view.getLeft()) + "/" + DisplayUtils.px2dp(activity, view.getRight()));

            // 按位置(dp)隐藏直播页上的固定控件
            if (DisplayUtils.px2dp(activity, view.getTop()) == 50 &&
                    DisplayUtils.px2dp(activity, view.getBottom()) == 90 &&
                    DisplayUtils.px2dp(activity, view.getLeft()) == 0 &&
                    DisplayUtils.px2dp(activity, view.getRight()) == 40) {
                // The bounds test needs exact equality after px2dp for all four edges, so a view
                // that has not been laid out, or whose size differs after rounding, is left
                // visible.
                view.setVisibility(View.GONE);
            }

            if (DisplayUtils.px2dp(activity, view.getTop()) == 100 &&
                    DisplayUtils.px2dp(activity, view.getBottom()) == 140 &&
                    DisplayUtils.px2dp(activity, view.getLeft()) == 0 &&
                    DisplayUtils.px2dp(activity, view.getRight()) == 40) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Recursive pre-order collection of all descendants, excluding the view passed in. Example: a
     * root with children A (which holds A1) and B yields [A, A1, B]; a non-ViewGroup yields an
     * empty list.
     */
    private List<View> getALlChildViews(View view) {
        List<View> allchildren = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewChild = vp.getChildAt(i);
                allchildren.add(viewChild);
                allchildren.addAll(getALlChildViews(viewChild));
            }
        }
        return allchildren;
    }

    /**
     * Registered for this activity's lifetime in place of the app-wide listener; only chat-room
     * messages with a text body are shown, and every other callback is ignored.
     */
    EMMessageListener chatListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {

            LogUtil.e("message收到了...");
            for (EMMessage message : messages) {
                if (message.getChatType() == EMMessage.ChatType.ChatRoom
                        && message.getBody() instanceof EMTextMessageBody) {
                    LogUtil.e("message1:" + message.getBody());
                    String from = message.getFrom();
                    // Each line is "游客" plus at most the first four characters of the sender id,
                    // then "：" and the text. Example: sender "user9876" sending "hi" gives
                    // "游客user：hi"; Math.min keeps a short id such as "ab" from throwing.
                    chatList.add("游客" + from.substring(0, Math.min(4, from.length()))
                            + "：" + ((EMTextMessageBody) message.getBody()).getMessage());
                }
            }

            // The adapter and list view are updated through runOnUiThread, so they are always
            // touched on the main thread whatever thread delivered the messages.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.notifyDataSetChanged();
                    if (chatListView != null) {
                        // Scrolls to the newest line; while no overlay exists, only the adapter is
                        // notified.
                        chatListView.smoothScrollToPosition(chatAdapter.getCount() - 1);
                        chatListView.invalidateViews();
                    }
                }
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {

        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {

        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {

        }
    };

    /**
     * The dialog shown here is dismissed either by the list load (its success path or
     * switchModeTo) or by a login failure in loginHJLive.
     */
    private void initHJLiveLogin() {
        showDialog();
        hjUid = PreferUtils.getString(this, "field_hjlive_uid");
        // An empty cached uid is treated as missing and forces a partner login.
        if (hjUid != null && !hjUid.equals("")) {
            getLivePlayList(hjUid, false);
        } else {
            loginHJLive();
        }
    }

    private void loginHJLive() {

        // On success the uid arrives through onPartnerLoginSuccess in the callback set in
        // initHJCallback, which loads the list, so onSuccess here only logs; on failure no load
        // will follow, so the dialog is dismissed here.
        HJSDK.Login.login(null, partnerID, partnerToken, new PartnerResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                LogUtil.e("登录成功：" + aBoolean);
            }

            @Override
            public void onFailure(int errno, String msg) {
                LogUtil.e("登录失败code：" + errno + "...msg：" + msg);
                dismissDialog();
            }
        });
    }

    private void initView() {
        mStateUtil = new FragmentStateUtil(this, $(R.id.live_mylive_wrapper));

        btnStartLive = (Button) $(R.id.btn_live_start);
        rlDeleteLive = (RelativeLayout) $(R.id.rl_live_edit_state);
        tvLiveCount = (TextView) $(R.id.live_mylive_count_tv);
        // The activity's onClick handles all of these ids; setOnRippleClickListener only wires the
        // ripple feedback to the same handler.
        btnStartLive.setOnClickListener(this);
        setOnRippleClickListener(btnStartLive);

        tvChooseAll = (ImageView) $(R.id.live_mylive_edit_chooseall);
        btnDeleteSubmit = (Button) $(R.id.live_mylive_edit_submit);
        btnDeleteSubmit.setOnClickListener(this);
        setOnRippleClickListener($(R.id.live_edit_chooseall_wrapper));

        mListView = (PullToRefreshListView) $(R.id.live_mylive_list);
        // BOTH enables pull-down (first page again) and pull-up (next page), which reach
        // onPullDownToRefresh and onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new LiveListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);

        chatList = new ArrayList<>();
        // Created here but attached to a ListView only once the live overlay is inflated.
        chatAdapter = new ArrayAdapter<>(AppContext.getInstance(), R.layout.item_hj_simple_list, chatList);
    }

    /**
     * Every list load ends here, so this first dismisses the loading dialog and stops the refresh
     * animation. It then sets the title-right text, the start button, the delete bar, the
     * placeholder and the adapter's edit mode for the requested state.
     */
    public void switchModeTo(int state) {
        dismissDialog();
        mListView.onRefreshComplete();
        switch (state) {
            case STATE_NORMAL:
                setTitleRight("编辑", null);
                btnStartLive.setVisibility(View.VISIBLE);
                rlDeleteLive.setVisibility(View.GONE);
                mStateUtil.changeToNormal();
                mAdapter.exitEditMode();
                break;
            case STATE_EDIT_INIT:
                btnStartLive.setVisibility(View.GONE);
                rlDeleteLive.setVisibility(View.VISIBLE);
                setTitleRight("完成", null);
                tvChooseAll.setImageResource(R.drawable.notice_choosenorma);
                // The delete button stays dimmed and disabled until a row is chosen; contentClick
                // turns it back on.
                btnDeleteSubmit.setAlpha(0.8f);
                btnDeleteSubmit.setEnabled(false);
                mStateUtil.changeToNormal();
                mAdapter.enterEditMode();
                break;
            case STATE_CHOSEN_ALL:
                setTitleRight("完成", null);
                btnStartLive.setVisibility(View.GONE);
                rlDeleteLive.setVisibility(View.VISIBLE);
                tvChooseAll.setImageResource(R.drawable.notice_choose);
                mStateUtil.changeToNormal();
                btnDeleteSubmit.setAlpha(1.0f);
                btnDeleteSubmit.setEnabled(true);
                // The adapter is told to choose every row by passing -2, which differs from the
                // row positions that contentClick passes.
                mAdapter.updateChosenData(-2);
                break;
            case STATE_NO_DATA:
                // An empty title-right text removes the edit entry while there is nothing to edit.
                setTitleRight("", null);
                btnStartLive.setVisibility(View.VISIBLE);
                // The label change made here is not reverted by the other states.
                btnStartLive.setText("立即直播");
                rlDeleteLive.setVisibility(View.GONE);
                mStateUtil.changeToNoProject();
                mAdapter.exitEditMode();
                break;
            case STATE_NO_NET:
                setTitleRight("", null);
                btnStartLive.setVisibility(View.VISIBLE);
                rlDeleteLive.setVisibility(View.GONE);
                mStateUtil.changeToNoNet();
                mAdapter.exitEditMode();
                break;
        }
    }

    /**
     * 获取直播列表
     */
    private void getLivePlayList(String uid, final boolean isLoadMore) {
        // Requests up to 20 feeds from the current offset; isLoadMore decides whether the adapter
        // replaces or extends its data and how an empty page is reported.
        HJSDK.Square.getUserFeeds(MyLiveActivity.this, uid, 20, mOffsetId, new PartnerResultCallback<FocusData>() {
            @Override
            public void onSuccess(FocusData focusData) {
                dismissDialog();
                // An empty offset in the reply keeps the previous cursor, so the next pull-up
                // repeats the same offset.
                if (!TextUtils.isEmpty(focusData.offset)) {
                    mOffsetId = focusData.offset;
                }
                final List<FocusInfo> videos = focusData.feeds;
                if (videos.size() > 0) {
                    switchModeTo(STATE_NORMAL);
                    mAdapter.updateData(videos, isLoadMore);
                    tvLiveCount.setVisibility(View.VISIBLE);
                    // The count shows the adapter's total after the update, not just the size of
                    // this page.
                    tvLiveCount.setText("当前共有" + mAdapter.getCount() + "段录播");
                } else {
                    // An empty page during load-more keeps the current list and shows an info
                    // message; an empty first page switches to the no-data placeholder and hides
                    // the count.
                    if (isLoadMore) {
                        switchModeTo(STATE_NORMAL);
                        AppMsgUtil.showInfo(MyLiveActivity.this, "没有更多数据了...");
                    } else {
                        switchModeTo(STATE_NO_DATA);
                        tvLiveCount.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int errno, String msg) {
                LogUtil.e("errno:" + errno + "...msg:" + msg);
                // A failed load-more keeps the current list, while a failed first load shows the
                // no-network placeholder, whose click retries through OnStateClick.
                switchModeTo(isLoadMore ? STATE_NORMAL : STATE_NO_NET);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_live_start:

                // Starts the async chain token, then room creation, then join and greeting.
                // startLive below does not wait for it, so the room id may arrive after the live
                // screen has opened.
                getEMToken();   //获取环信token
                // Clears the previous broadcast's chat lines before the new overlay shows them.
                chatList.clear();

                // Either coordinate is still null here if no location fix has arrived yet.
                HJSDK.Live.startLive(MyLiveActivity.this, latitude, longitude);

                break;
            case R.id.layout_titlebar_base_2_left:
                onBackPressed();
                break;
            case R.id.layout_titlebar_base_2_right:
                // The title's right button toggles between edit mode and normal mode.
                if (mAdapter.isEditMode()) {
                    switchModeTo(STATE_NORMAL);
                } else {
                    switchModeTo(STATE_EDIT_INIT);
                }
                break;
            case R.id.live_edit_chooseall_wrapper:
                // The choose-all area toggles between STATE_CHOSEN_ALL and STATE_EDIT_INIT,
                // depending on whether the adapter reports every row as chosen.
                if (mAdapter.isChosenAll()) {
                    switchModeTo(STATE_EDIT_INIT);
                } else {
                    switchModeTo(STATE_CHOSEN_ALL);
                }
                break;
            case R.id.live_mylive_edit_submit:
                showAlertDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 点击删除的提示
     */
    private void showAlertDialog() {
        // On confirmation the adapter's chosen ids are read; an empty set does nothing and shows
        // no dialog.
        DeletePostDialog.newInstance(new BaseDialogFragment.OnClickEventCallback() {
            @Override
            public void handleEvent() {
                final Set<String> mChosenIds = mAdapter.getChosenIds();
                LogUtil.e("mChosenIds:" + mChosenIds.size());
                if (!mChosenIds.isEmpty()) {
                    showDialog();
                    deleteLiveVideos(mChosenIds);
                }
            }
        }).show(getSupportFragmentManager(), "DELETE_LIVEPLAY");
    }

    /**
     * 销毁环信聊天室
     */
    private void destroyChatroom() {
        // The base address comes from the system property "easemob.server", with a built-in
        // default. The room path ends in EMChatroomId, and the bearer token is the tokenStr last
        // stored by getEMToken.
        String destroyChatroomUrl = System.getProperty("easemob.server", "https://a1.easemob.com") + "/example-org/example-app/chatrooms/" + EMChatroomId;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(destroyChatroomUrl)
                .header("Authorization", "Bearer " + tokenStr)
                .delete()
                .build();
        Call call = client.newCall(request);

        // Runs asynchronously; both the result and any error are only logged.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("error:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.e("response:" + response.body().string());
            }
        });

    }

    /**
     * 初始化环信聊天室
     */
    private void initEMChatroom() {
        // Creates a room whose owner is the user's chatAccount, authorized with tokenStr, which
        // getEMToken sets just before calling this.
        String chatroomsUrl = System.getProperty("easemob.server", "https://a1.easemob.com") + "/example-org/example-app/chatrooms";
        OkHttpClient client = new OkHttpClient();

        Map<String, String> jsonCopy = new HashMap<String, String>();
        jsonCopy.put("name", "客管家直播");
        jsonCopy.put("description", "this is description");
        jsonCopy.put("owner", PreferUtils.getUserBean().chatAccount);
        JSONObject chatroomJson = new JSONObject(jsonCopy);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, chatroomJson.toString());
        Request request = new Request.Builder()
                .url(chatroomsUrl)
                .header("Authorization", "Bearer " + tokenStr)
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("error:" + e.getMessage());
                AppMsgUtil.showInfo(MyLiveActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Expects a body of the form {"data":{"id":...}}; a JSONException is printed
                    // and ends the chain, leaving EMChatroomId unchanged and sending no greeting.
                    JSONObject resJson = new JSONObject(response.body().string());
                    JSONObject data = resJson.getJSONObject("data");
                    EMChatroomId = data.getString("id");
                    LogUtil.e("initChatroom:聊天室创建成功，id:" + EMChatroomId);

                    // Joining and sending run only after the id is stored, because sendEMmessage
                    // reads the field.
                    sendEMmessage();    //创建完聊天室后发消息

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Bearer token for the chat-service REST calls: null until the first token reply and
     * overwritten on each start-live, then read by both room creation and room teardown.
     */
    private String tokenStr;
    private void getEMToken() {
        // Requests a client-credentials token; this is the first step of the start-live chat
        // chain.
        String tokenUrl = System.getProperty("easemob.server", "https://a1.easemob.com") + "/example-org/example-app/token";
        OkHttpClient client = new OkHttpClient();

        String tokenJson = "{\n" +
                "  \"grant_type\": \"client_credentials\",\n" +
                "  \"client_id\": \"YOUR_CLIENT_ID\",\n" +
                "  \"client_secret\": \"YOUR_CLIENT_SECRET\"\n" +
                "}";

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, tokenJson);
        Request request = new Request.Builder()
                .url(tokenUrl)
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("token call error:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // A reply without access_token throws JSONException, which is printed, and no
                    // room is created.
                    tokenStr = jsonObject.getString("access_token");

                    // The room is created only once a token is held, because its request needs
                    // tokenStr.
                    initEMChatroom();   //获取token后再创建直播聊天室

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });

    }

    /**
     * Sends one delete request per chosen id. Each success resets the offset and reloads the first
     * page, so deleting three ids can trigger three reloads; failures are only logged.
     */
    private void deleteLiveVideos(Set<String> mChosenIds) {
        for (String s : mChosenIds) {
            showDialog();
            HJSDK.Square.deleteFeeds(this, s, new PartnerResultCallback<BaseBean>() {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    switchModeTo(STATE_NORMAL);
                    mOffsetId = "0";
                    getLivePlayList(hjUid, false);
                    Toast.makeText(MyLiveActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int errno, String msg) {
                    LogUtil.e("errno:" + errno + "  msg:" + msg);
                }
            });

        }
    }


    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode, and only a second press closes the activity.
        if (mAdapter.isEditMode()) {
            switchModeTo(STATE_NORMAL);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Negative positions are ignored. In edit mode a click toggles that row's choice, then syncs
     * the choose-all icon and the delete button's state; otherwise it opens playback with the
     * item's content bundle.
     */
    public void contentClick(int position) {
        LogUtil.e("content onclick ---");
        if (position >= 0) {
            if (mAdapter.isEditMode()) {
                mAdapter.updateChosenData(position);
                if (mAdapter.isChosenAll()) {
                    tvChooseAll.setImageResource(R.drawable.notice_choose);
                } else {
                    tvChooseAll.setImageResource(R.drawable.notice_choosenorma);
                }
                if (mAdapter.isExistChosen()) {
                    btnDeleteSubmit.setAlpha(1);
                    btnDeleteSubmit.setEnabled(true);
                } else {
                    btnDeleteSubmit.setAlpha(0.8f);
                    btnDeleteSubmit.setEnabled(false);
                }
            } else {
                // Items in the adapter are ListInfo objects wrapping the FocusInfo received from
                // the feed.
                ListInfo listInfo = (ListInfo) mAdapter.getItem(position);
                Bundle bundle = listInfo.focusInfo.getContentBundle();

                HJSDK.LivePlay.watchLive(this, bundle);
            }
        }
    }

    public void contentLongClick() {
        // A long press on any row enters edit mode with the delete button disabled.
        switchModeTo(STATE_EDIT_INIT);
    }

    /**
     * Deletes a single feed after confirmation; the success path matches deleteLiveVideos: back to
     * normal mode, offset reset and first page reloaded.
     */
    public void rightClick(final String id) {
        DeletePostDialog.newInstance(new BaseDialogFragment.OnClickEventCallback() {
            @Override
            public void handleEvent() {

                HJSDK.Square.deleteFeeds(MyLiveActivity.this, id, new PartnerResultCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        switchModeTo(STATE_NORMAL);
                        mOffsetId = "0";
                        getLivePlayList(hjUid, false);
                        Toast.makeText(MyLiveActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int errno, String msg) {
                        LogUtil.e("errno:" + errno + "  msg:" + msg);
                    }
                });
            }
        }).show(getSupportFragmentManager(), "DELETE_LIVEPLAY");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting the cursor with isLoadMore false reloads the first page and replaces the list.
        mOffsetId = "0";
        getLivePlayList(hjUid, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Keeps the cursor from the last reply so the next page is appended.
        getLivePlayList(hjUid, true);
    }

    @Override
    public void OnStateClick() {
        // Retry from the no-data or no-network placeholder: shows the dialog and reloads from the
        // current offset.
        showDialog();
        getLivePlayList(hjUid, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The local conversation and its messages are deleted only if a room id was ever stored.
        if (EMChatroomId != null) {
            boolean isDelete = EMClient.getInstance().chatManager().deleteConversation(EMChatroomId, true);
            LogUtil.e("isDelete conversation:" + isDelete);
        }

        // Reverses the listener swap made in onCreate, so chat messages go to the app-wide
        // listener again.
        EMClient.getInstance().chatManager().removeMessageListener(chatListener);
        EMClient.getInstance().chatManager().addMessageListener(AppContext.getInstance().getChatMsgListener());
    }
}
