/*
 * Lists the signed-in user's recorded live broadcasts in a pull-to-refresh list, lets the user
 * select and delete entries, and starts new live broadcasts that have a chat room attached.
 * onCreate swaps the app-wide chat message listener for this screen's own. It then reads the
 * partner credentials, starts a one-shot location fix and registers the HJSDK callbacks. Finally
 * it either reuses a stored hjUid or logs in, and onPartnerLoginSuccess then loads the first page.
 * Every list result ends in switchModeTo, which picks one of five UI states. Starting a live
 * broadcast runs a chain of asynchronous REST calls: token, then room creation, then join and
 * greeting.
 */
package com.welronia.guestmgr.module.live;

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
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.base.BaseDialogFragment;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.ListInfo;
import com.welronia.guestmgr.module.post.DeletePostDialog;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.HJBaiduLocationUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.module.share.ShareLiveActivity;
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

/**
 *  控制状态有5
 *      1.列表项普通模式
 *      2.列表项编辑模式-初始状态
 *      3.列表项编辑模式-全选状态
 *      4.无数据状态
 *      5.无网络状态
 */
public class MyLiveActivity extends BaseTitleBarActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,FragmentStateUtil.OnStateClickListner{

    /**
     * Values accepted by switchModeTo; each one fixes the title's right text, which bottom bar is
     * shown, the FragmentStateUtil view and the adapter's edit mode.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_EDIT_INIT = 1;
    private static final int STATE_CHOSEN_ALL = 2;
    private static final int STATE_NO_DATA = 3;  // 无数据
    private static final int STATE_NO_NET = 4;

    /**
     * Paging cursor sent to getUserFeeds. "0" requests the newest page. It is reset to "0" on
     * pull-down and after each delete, while pull-up keeps the current value so the next page
     * follows the last one loaded.
     */
    private String mOffsetId = "0";   // 分页ID

    private PullToRefreshListView mListView;   // 下拉刷新的列表
    private LiveListAdapter mAdapter;

    /**
     * Built in initView with this activity as its click listener, so tapping the no-data or no-net
     * view calls OnStateClick to retry.
     */
    FragmentStateUtil mStateUtil;  // 控制各种状态（无数据、无网络、无项目）

    private ImageView tvChooseAll;
    private Button btnStartLive;  // 发起直播/编辑直播
    private Button btnDeleteSubmit;   // 编辑删除直播
    private RelativeLayout rlDeleteLive;
    private TextView tvLiveCount;  // 录播总数

    /**
     * Both values are read in initData before initHJCallback runs, and are handed back to the SDK
     * through getPartnerId and getPartnerToken.
     */
    private String partnerID;    //第三方登录ID（手机号）
    private String partnerToken;    //第三方授权token（session）
    /**
     * Set from preferences in initHJLiveLogin or from onPartnerLoginSuccess; every reload
     * (refresh, retry, after delete) passes this value to getLivePlayList.
     */
    private String hjUid;   //本地保存的uid=="field_hjlive_uid" key

    /**
     * Filled by the getEMToken response and sent as the Bearer credential when creating and
     * destroying the chat room.
     */
    private String tokenStr;   // 获取的环信token
    /**
     * Set from the room-creation response; used for joining, the share link, room destruction and
     * conversation deletion.
     */
    private String EMChatroomId;  // 环信聊天室ID

    /**
     * Static so that the static locationListener can write them; they stay null until the first
     * fix arrives and are passed to startLive as they are.
     */
    private static String latitude;
    private static String longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_live);

        // The titlebar gets a back label, the page title and "编辑" on the right; onClick handles
        // the two titlebar ids.
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", getResources().getString(R.string.live_mylive),"编辑",getResources().getDrawable(R.drawable.selector_user_setting_changepass),null);

        //设置界面更新数——聊天信息
        EMClient.getInstance().chatManager().removeMessageListener(AppContext.getInstance().getChatMsgListener());
        // The app-wide listener is removed first so incoming messages reach only chatListener
        // while this screen lives; onDestroy swaps them back in reverse order.
        EMClient.getInstance().chatManager().addMessageListener(chatListener);


        // Must run before anything else, because chatList, chatAdapter and mListView are created
        // here and are used by chatListener, the custom live view and switchModeTo.
        initView();

        initData();
        /**
         * 1.获取用户状态、地理位置
         * 2.设置第三方登录回调,完成登录（获取HJUID）
         * 3.通过HJUID获取录播列表
         */
        initHJCallback();//第三方登录回调，HjUid回调

        initHJLiveLogin();
    }

    /**
     * Gathers the credentials the SDK asks for and starts a location request whose result is kept
     * for startLive.
     */
    private void initData() {
        // hjlive
        partnerID = AppContext.getInstance().getUserBean().mobile;   // 电话号码
        partnerToken = AppContext.getInstance().getSession();    // session

        HJBaiduLocationUtil.getInstance().register(AppContext.getInstance());
        HJBaiduLocationUtil.getInstance().startLocal(locationListener);   // 百度定位
    }

    /**
     * 环信
     * 加入聊天室发送信息
     */
    private void sendEMmessage(){
        //加入环信聊天室
        EMClient.getInstance().chatroomManager().joinChatRoom(EMChatroomId, new EMValueCallBack<EMChatRoom>() {
            // Runs only after the join succeeds, so the greeting is always sent into a room this
            // client has already joined.
            @Override
            public void onSuccess(EMChatRoom emChatRoom) {
                LogUtil.e("sendmessage:加入聊天室成功");

                // 向环信聊天室发送一条消息
                EMMessage emMessage = EMMessage.createTxtSendMessage("hello everybody",emChatRoom.getId());
                // The chat type must be set to ChatRoom, otherwise the id from emChatRoom.getId()
                // would be treated as a single-user chat target.
                emMessage.setChatType(EMMessage.ChatType.ChatRoom);   //聊天类型
                EMClient.getInstance().chatManager().sendMessage(emMessage);

            }

            @Override
            public void onError(int i, String s) {
                LogUtil.e("error:"+i+"/"+s);
            }
        });

    }

    /**
     * HJ回调
     */
    private void initHJCallback() {
        // 第三方登录回调
        HJSDK.Login.setPartnerLoginCallback(new PartnerLoginCallback() {
            /**
             * 第三方登录请求，而不是成功或失败的结果回调
             * @param activity
             * @param callback 登录结果回调
             */
            @Override
            public void onPartnerLoginRequest(Activity activity, PartnerResultCallback<Boolean> callback) {
                // Every login request the SDK raises on its own is answered with failure code
                // 2006, so only the explicit call in loginHJLive can complete a login.
                callback.onFailure(2006,"合作方登陆失败");
            }

            /**
             * 登录成功：
             * @param partnerID  合作方用户ID
             * @param partnerToken  合作方用户授权token
             * @param openUID       分配的用户openid
             */
            @Override
            public void onPartnerLoginSuccess(String partnerID, String partnerToken, String openUID) {
                // The openUID is saved under field_hjlive_uid so that the next initHJLiveLogin
                // skips login; the first page is then loaded with isLoadMore false.
                LogUtil.e("hj uid1:"+openUID);
                PreferUtils.putString(AppContext.getInstance(),"field_hjlive_uid",openUID);    //本地保存hjuid
                hjUid = openUID;

                getLivePlayList(openUID,false);
            }

            @Override
            public void onPartnerLoginFail(String partnerID, String partnerToken) {
                // Only a toast and a log entry here; the screen state is left as it was.
                Toast.makeText(AppContext.getInstance(),"登录失败,模拟第三方重新登录",Toast.LENGTH_SHORT).show();

                LogUtil.e("fail---->"+partnerID);
            }

            /**
             * 返回当前登录用户ID合作方
             * @return
             */
            @Override
            public String getPartnerId() {
                return partnerID;
            }

            /**
             * 返回当前登录用户ID合作方Token
             * @return
             */
            @Override
            public String getPartnerToken() {
                return partnerToken;
            }
        });

        // 自定义分享回调
        HJSDK.UI.setShareActionCallback(new ShareActionCallback() {
            /**
             * SDK分享消息到第三方
             * @param context
             * @param bundle  分享内容
             * @param callback 分享接口返回结果
             */
            @Override
            public void onCustomShare(Activity context, Bundle bundle, PartnerResultCallback<Object> callback) {
                // Builds a share link from the chat room id, the URL-encoded nickname, an avatar
                // and the liveID in the bundle, then opens ShareLiveActivity with the title,
                // nickname, link and avatar.
                String nickName = AppContext.getInstance().getUserBean().name;
                String userlive = bundle.getString("title");
                String liveId = bundle.getString("liveID");
                String img = AppContext.getInstance().getUserBean().headImg;   // 分享头像
                // A null or empty avatar falls back to the default share image, so the img
                // parameter is never empty.
                if(img == null || img.equals("")){
                    img = "http://static.example/img/live_logo.jpg";  // 分享默认头像
                }
                LogUtil.e("cover:"+img);

                StringBuilder sb = new StringBuilder();
                sb.append("http://share.example/sharelive?");
                sb.append("chartid=").append(EMChatroomId);
                sb.append("&name=");
                // A space is appended before encoding; with a null name, Java string concatenation
                // yields "null " rather than throwing.
                String nickNameurl = StringUtils.toBrowserCode(nickName+" ");
                LogUtil.e("nicknameurl:"+nickNameurl+"/nickname:"+nickName);
                sb.append(nickNameurl);
                sb.append("&img=").append(img);
                sb.append("&liveid=").append(liveId);

                LogUtil.e("share url:"+sb.toString());

                ShareLiveActivity.enter(context,userlive,nickName,sb.toString(),img);


            }

            @Override
            public void onCustomH5Share(Activity context, Bundle bundle, PartnerResultCallback<Object> callback) {
            }
        });

        //第三方直播回调__直播间创建，直播间销毁，其他SDK返回消息
        HJLiveSDK.setPartnerMessageCallback(new PartnerLiveMessageCallback() {
            /**
             * 创建直播间时调用
             * @param partnerInitInfo
             * @param partnerMsgChannel
             */
            @Override
            public void onCreateLiveChannel(PartnerInitInfo partnerInitInfo, PartnerMsgChannel partnerMsgChannel) {
                LogUtil.e("onCreateLiveChanel被调用了");
            }

            @Override
            public void onGetSDKMessage(PartnerMessage partnerMessage) {
            }

            // Order matters: the room is deleted through the REST call with the stored tokenStr
            // first, and then the local conversation and its stored messages are removed.
            @Override
            public void onDestroyChannel() {
                // 置空
                remoteLayout = null;
                // 销毁聊天室
                destroyChatroom();
                // 移除会话
                EMClient.getInstance().chatManager().deleteConversation(EMChatroomId,true);
            }

            /**
             * 第三方定制界面
             * @param activity
             * @param parent
             * @return remoteLayout
             */
            @Override
            public View onGetPartnerCustomizedView(Activity activity, ViewGroup parent) {
                // Called when the SDK builds its live screen: views in that activity are hidden
                // first, then a chat overlay is inflated and returned for the SDK to place.
                LogUtil.e("onGetPartnerCustomizedView被调用了...");
                getAllViews(activity);  // 隐藏部分布局

                // 创建listview显示聊天内容
                LayoutInflater inflater = (LayoutInflater) AppContext.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // attachToRoot is false, so the SDK, not this code, adds the returned layout to
                // parent.
                remoteLayout = (RelativeLayout) inflater.inflate(R.layout.liveplay_remote_layout,parent,false);

                chatListView = (ListView) remoteLayout.findViewById(R.id.chat_list);
                // chatAdapter already exists from initView, so any messages still in chatList
                // appear as soon as the overlay is shown.
                chatListView.setAdapter(chatAdapter);

                return remoteLayout;
            }
        });

        HJSDK.Plugin.setPluginCallback(new PluginCallback() {
            /**
             * 插件下载开始的时候回调
             * @param context
             * @param i
             */
            @Override
            public void onStart(Context context, int i) {
                Toast.makeText(context, "开始下载插件", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(Context context, int i, int i1) {

            }

            /**
             * 插件下载完成
             * @param context
             * @param i     哪个插件下载完成
             * @param i1
             */
            @Override
            public void onComplete(Context context, int i, boolean b, int i1) {
                // Shows the plugin id argument i as "resultCode"; the other completion arguments
                // are ignored.
                Toast.makeText(MyLiveActivity.this, "resultCode:"+i, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Context context, int i) {

            }
        });

    }

    /**
     * 获取Activity的所有view，并隐藏指定类名或指定位置的view
     * @param activity
     */
    private void  getAllViews(Activity activity){
        // Walks every view under the decor view and hides those whose simple class name is
        // GradualListView. It also hides any view whose frame, converted to dp with
        // AndroidUtil.px2dip, is exactly top 50, bottom 90, left 0, right 40, or top 100, bottom
        // 140, left 0, right 40.
        List<View> views = getALlChildViews(activity.getWindow().getDecorView());
        LogUtil.e("获取activity的所有view----------------------------");
        for(View view : views){
            LogUtil.e("view.id:" + view.getId()+"...view.name:"+view.getClass().getSimpleName()+"...view.height:"+view.getHeight()+"...view.width:"+view.getWidth()+"...view.tblr:"+view.getTop()+"/"+view.getBottom()+"/"+view.getLeft()+"/"+view.getRight()+"...view.visibility:"+view.getVisibility());
            if(view.getClass().getSimpleName().equals("GradualListView")){
                view.setVisibility(View.GONE);
            }
            LogUtil.e(view.getClass().getSimpleName()+"//"+ AndroidUtil.px2dip(activity,view.getTop())+"/"+
                    AndroidUtil.px2dip(activity,view.getBottom())+"/"+
                    AndroidUtil.px2dip(activity,view.getLeft())+"/"+
                    AndroidUtil.px2dip(activity,view.getRight())


                    );
            // getTop, getBottom, getLeft and getRight are relative to the view's parent, so a
            // match depends on position inside the parent and not on screen position.
            if(AndroidUtil.px2dip(activity,view.getTop()) == 50 && AndroidUtil.px2dip(activity,view.getBottom()) == 90
                    && AndroidUtil.px2dip(activity,view.getLeft()) == 0 && AndroidUtil.px2dip(activity,view.getRight()) == 40){
                view.setVisibility(View.GONE);
            }
            if(AndroidUtil.px2dip(activity,view.getTop()) == 100 && AndroidUtil.px2dip(activity,view.getBottom()) == 140
                    && AndroidUtil.px2dip(activity,view.getLeft()) == 0 && AndroidUtil.px2dip(activity,view.getRight()) == 40){
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Depth-first pre-order: each child is added before its own descendants, the root itself is
     * never included, and a non-ViewGroup yields an empty list.
     */
    private List<View> getALlChildViews(View view) {
        List<View> allchildren = new ArrayList<>();
        if(view instanceof ViewGroup){
            ViewGroup vp = (ViewGroup) view;
            for(int i=0;i<vp.getChildCount();i++){
                View viewChild = vp.getChildAt(i);
                allchildren.add(viewChild);
                allchildren.addAll(getALlChildViews(viewChild));
            }
        }
        return allchildren;
    }

    private void initHJLiveLogin() {
        // The loading dialog is closed later by switchModeTo or by the list's onSuccess.
        showDialog();

        // 获取本地是否保存了hjuid
        hjUid = PreferUtils.getString(this,"field_hjlive_uid");
        // Both null and empty values mean no uid has been saved yet, and either case leads to
        // loginHJLive.
        if(hjUid != null && !hjUid.equals("")){
            getLivePlayList(hjUid,false);
        }else{
            loginHJLive();
        }

    }

    private void loginHJLive(){
        // onSuccess only logs, because the list load is triggered by onPartnerLoginSuccess; a
        // failure shows the no-net view, which lets the user retry.
        HJSDK.Login.login(null, partnerID, partnerToken, new PartnerResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

                LogUtil.e("登录成功："+aBoolean);

            }

            @Override
            public void onFailure(int i, String s) {

                LogUtil.e("登录失败code："+i+"...msg："+s);
                switchModeTo(STATE_NO_NET);

            }
        });
    }

    /**
     * Location is stopped on the first callback, so each startLocal produces at most one fix. A
     * null location leaves the previous coordinates in place.
     */
    private static BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {

            HJBaiduLocationUtil.getInstance().stopLocal(locationListener);

            if (location != null) {
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
                LogUtil.e("lat/long:"+latitude+"/"+longitude);
            }
        }
    };

    /**
     * 创建界面，查找控件
     */
    private void initView() {
        // $ looks up a view by id; the wrapper is the area where FragmentStateUtil swaps in its
        // no-data and no-net views.
        mStateUtil = new FragmentStateUtil(this, $(R.id.live_mylive_wrapper));

        btnStartLive = (Button) $(R.id.btn_live_start);
        rlDeleteLive = (RelativeLayout) $(R.id.rl_live_edit_state);
        tvLiveCount = (TextView) $(R.id.live_mylive_count_tv);

        btnStartLive.setOnClickListener(this);
        setOnRippleClickListener(btnStartLive);

        tvChooseAll = (ImageView) $(R.id.live_mylive_edit_chooseall);
        btnDeleteSubmit = (Button) $(R.id.live_mylive_edit_submit);
        btnDeleteSubmit.setOnClickListener(this);
        // The ripple listener sits on the wrapper, which is why onClick matches
        // live_edit_chooseall_wrapper rather than tvChooseAll.
        setOnRippleClickListener($(R.id.live_edit_chooseall_wrapper));

        mListView = (PullToRefreshListView) $(R.id.live_mylive_list);
        // BOTH enables pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        mAdapter = new LiveListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);

        //环信聊天
        chatList = new ArrayList<>();
        // chatList is the single backing list shared by chatAdapter and chatListener; onClick
        // clears it before each new live broadcast.
        chatAdapter = new ArrayAdapter<>(AppContext.getInstance(), R.layout.item_hj_simple_list, chatList);
    }

    /**
     * remoteLayout and chatListView are assigned only in onGetPartnerCustomizedView, so they are
     * null until the SDK asks for the custom view, and onDestroyChannel clears remoteLayout again.
     */
    private RelativeLayout remoteLayout;
    private ListView chatListView;
    private List<String> chatList;      // 聊天内容列表
    private ArrayAdapter<String> chatAdapter;

    /**
     * 定义一个EMMessageListener
     */
    EMMessageListener chatListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            LogUtil.e("message收到了...");
            // Only chat-room messages are kept, shown as "游客", the first four characters of the
            // sender, then the text body. For example, sender "user12345" with text "hi" becomes
            // "游客user：hi".
            for (EMMessage message : messages) {
                if(message.getChatType() == EMMessage.ChatType.ChatRoom){
                    //收到消息
                    LogUtil.e("message1:"+message.getBody());
                    chatList.add("游客"+message.getFrom().substring(0,4)+"："+((EMTextMessageBody)message.getBody()).getMessage());
                }
            }

            // 在ui线程中更新
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.notifyDataSetChanged();
                    // The adapter is notified even when no overlay exists; scrolling is skipped
                    // while chatListView is still null.
                    if (chatListView == null) {
                        return;
                    }
                    // getCount() - 1 is the index of the newest line; for 5 lines it scrolls to
                    // position 4.
                    chatListView.smoothScrollToPosition(chatAdapter.getCount() -1);   // 滚动到下面，显示最新那个
                    chatListView.invalidateViews();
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
        public void onMessageDelivered(List<EMMessage> messages) {

        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {

        }
    };

    /**
     * 切换模式，主要是状态按钮
     * @param state
     */
    public void switchModeTo(int state) {
        // Every state first closes the loading dialog and stops the refresh animation, so each
        // result path that ends here also ends the loading UI.
        dismissDialog();   // 接口回来取消加载框
        mListView.onRefreshComplete();   // 下拉刷新停止动画

        switch (state) {
            case STATE_NORMAL:
                //普通状态
                setTitleRight("编辑",null);
                btnStartLive.setVisibility(View.VISIBLE);
                rlDeleteLive.setVisibility(View.GONE);

                // In NORMAL and EDIT_INIT the list itself is shown, and the adapter's edit mode is
                // toggled to match the title text.
                mStateUtil.changeToNormal();
                mAdapter.exitEditMode();
                break;
            case STATE_EDIT_INIT:
                //初始编辑状态
                btnStartLive.setVisibility(View.GONE);
                rlDeleteLive.setVisibility(View.VISIBLE);

                setTitleRight("完成",null);
                tvChooseAll.setImageResource(R.drawable.notice_choosenorma);
                // The delete button starts dimmed and disabled; contentClick enables it once
                // something is chosen.
                btnDeleteSubmit.setAlpha(0.8f);
                btnDeleteSubmit.setEnabled(false);

                mStateUtil.changeToNormal();
                mAdapter.enterEditMode();
                break;
            case STATE_CHOSEN_ALL:
                //所有已选择
                setTitleRight("完成",null);
                btnStartLive.setVisibility(View.GONE);
                rlDeleteLive.setVisibility(View.VISIBLE);
                tvChooseAll.setImageResource(R.drawable.notice_choose);

                mStateUtil.changeToNormal();
                // All entries count as chosen, so delete is enabled at once.
                btnDeleteSubmit.setAlpha(1.0f);
                btnDeleteSubmit.setEnabled(true);
                mAdapter.updateChosenData(-2);
                break;
            case STATE_NO_DATA:
                // The right title text is cleared because edit mode makes no sense without list
                // data. The relabelled start button keeps this text afterwards, because no other
                // state sets it.
                setTitleRight("",null);
                btnStartLive.setVisibility(View.VISIBLE);
                btnStartLive.setText("立即直播");
                rlDeleteLive.setVisibility(View.GONE);
                mStateUtil.changeToNoProject();
                mAdapter.exitEditMode();
                //无数据
                break;
            case STATE_NO_NET:
                setTitleRight("",null);
                btnStartLive.setVisibility(View.VISIBLE);
                rlDeleteLive.setVisibility(View.GONE);
                mStateUtil.changeToNoNet();
                mAdapter.exitEditMode();
                //无网络
                break;
        }
    }

    /**
     * 获取最新的列表
     */
    private void getLivePlayList(String openUID,final boolean isLoadMore){
        // Requests 20 feeds for openUID starting at mOffsetId; the callback picks the next UI
        // state from the result.
        HJSDK.Square.getUserFeeds(MyLiveActivity.this, openUID, 20, mOffsetId, new PartnerResultCallback<FocusData>() {
            @Override
            public void onSuccess(FocusData focusData) {
                dismissDialog();

                // The cursor only advances when the server returns a non-empty offset; otherwise
                // the old cursor is sent again.
                if(!TextUtils.isEmpty(focusData.offset)){
                    mOffsetId = focusData.offset;
                }

                List<FocusInfo> videos = focusData.feeds;
                //如果获取的列表大于0时，更新主页界面
                if (videos.size() > 0) {
                    // Switching to NORMAL also leaves edit mode, so a refresh during editing drops
                    // the current selection mode.
                    switchModeTo(STATE_NORMAL);

                    mAdapter.updateData(videos,isLoadMore);
                    tvLiveCount.setVisibility(View.VISIBLE);
                    tvLiveCount.setText("当前共有" + mAdapter.getCount() + "段录播");
                }else if(isLoadMore){   // 说明是加载，没找到数据
                    switchModeTo(STATE_NORMAL);
                    AppMsgUtil.showInfo(MyLiveActivity.this,"没有更多数据了...");
                } else {    // 无数据
                    switchModeTo(STATE_NO_DATA);
                    tvLiveCount.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int i, String s) {

                LogUtil.e("errno:"+i+"...msg:"+s);
                switchModeTo(STATE_NO_NET);
            }
        });
    }

    /**
     * 切换模式、开始直播、跳转到某一个界面等
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            //上边的编辑/完成
            case R.id.layout_titlebar_base_2_right:
                // The same titlebar button toggles between entering and leaving edit mode, based
                // on the adapter's current mode.
                if (mAdapter.isEditMode()) {
                    switchModeTo(STATE_NORMAL);

                } else {
                    switchModeTo(STATE_EDIT_INIT);
                }
                break;
            case R.id.layout_titlebar_base_2_left:
                onBackPressed();
                break;
            //底部的开始直播
            case R.id.btn_live_start:
                // Starts the asynchronous chain token → initEMChatroom → sendEMmessage. startLive
                // is called right after it without waiting, so the room is created while the live
                // broadcast is already starting.
                getEMToken();   // 开始直播，获取token-创建聊天室-加入房间-发送消息

                chatList.clear();
                HJSDK.Live.startLive(MyLiveActivity.this,latitude,longitude);
                break;
            //全选
            case R.id.live_edit_chooseall_wrapper:
                // Tapping choose-all when everything is already chosen returns to the initial edit
                // state, which resets the icon and disables delete.
                if(mAdapter.isChosenAll()){
                    switchModeTo(STATE_EDIT_INIT);
                }else{
                    switchModeTo(STATE_CHOSEN_ALL);
                }
                break;
            case R.id.live_mylive_edit_submit:
                showAlertDialog();
                break;
        }

    }

    private void showAlertDialog() {
        DeletePostDialog.newInstance(new BaseDialogFragment.OnClickEventCallback() {
            @Override
            public void handleEvent() {
                // Runs only after the dialog is confirmed; an empty selection does nothing.
                Set<String> mChosenIds = mAdapter.getChosenIds();
                LogUtil.e("mChosenIds:"+mChosenIds.size());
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
    private void destroyChatroom(){
        // Sends an asynchronous DELETE for the current room id with tokenStr; both outcomes are
        // only logged.
        String destroyChatroomUrl = "https://a1.easemob.com/YOUR_ORG_NAME/YOUR_APP_NAME/chatrooms/"+EMChatroomId;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(destroyChatroomUrl)
                .header("Authorization", "Bearer "+tokenStr)
                .delete()   // 删除聊天室
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("error:"+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.e("response:"+response.body().string());
            }
        });
    }

    /**
     * 初始化环信聊天室
     */
    private void initEMChatroom(){
        // Creates the room with a fixed name and description, owned by the user's chatAccount, by
        // sending a JSON body built from the map.
        String chatroomsUrl = "https://a1.easemob.com/YOUR_ORG_NAME/YOUR_APP_NAME/chatrooms";   // 聊天室地址
        OkHttpClient client = new OkHttpClient();

        Map<String,String> jsonCopy = new HashMap<String,String>();
        jsonCopy.put("name","客管家直播");
        jsonCopy.put("description","this is description");
        jsonCopy.put("owner", AppContext.getInstance().getUserBean().chatAccount);


        JSONObject chatroomJson = new JSONObject(jsonCopy);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON,chatroomJson.toString());

        Request request = new Request.Builder()
                .url(chatroomsUrl)
                .header("Authorization", "Bearer "+tokenStr)   // token
                .post(body)     // 创建聊天室
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("error:"+e.getMessage());
                AppMsgUtil.showInfo(MyLiveActivity.this,e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // onResponse fires for any HTTP status. A body without data.id throws
                    // JSONException, which is printed, and the chain stops before joining or
                    // sending.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONObject object = jsonObject.getJSONObject("data");
                    // Replaces any earlier room id, so the share link and later teardown refer to
                    // the newest room.
                    EMChatroomId = object.getString("id");
                    LogUtil.e("initChatroom:聊天室创建成功，id:"+EMChatroomId);

                    sendEMmessage();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取环信token
     */
    private void getEMToken(){
        String tokenUrl = "https://a1.easemob.com/YOUR_ORG_NAME/YOUR_APP_NAME/token";
        OkHttpClient client = new OkHttpClient();
        // Requests an access token using the client_credentials grant.
        String tokenJson = "{\n" +
                "  \"grant_type\": \"client_credentials\",\n" +
                "  \"client_id\": \"YOUR_CLIENT_ID\",\n" +
                "  \"client_secret\": \"YOUR_CLIENT_SECRET\"\n" +
                "}";

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(JSON,tokenJson);

        Request request = new Request.Builder()
                .url(tokenUrl)
                .post(body)  // token
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("token call error:"+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // A missing access_token throws JSONException and ends the chain; otherwise
                    // room creation starts only after this field is set, so it uses the fresh
                    // token.
                    tokenStr = jsonObject.getString("access_token");
                    initEMChatroom();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void deleteLiveVideos(Set<String> mChosenIds) {
        // Sends one deleteFeeds call per chosen id. Each success switches to normal, resets the
        // cursor, reloads page one and shows a toast, so deleting three items gives three reloads
        // and three toasts. Failures are only logged.
        for (String feedId : mChosenIds) {

            showDialog();

            HJSDK.Square.deleteFeeds(this, feedId, new PartnerResultCallback<BaseBean>() {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    switchModeTo(STATE_NORMAL);

                    // 重新获取数据
                    mOffsetId = "0";
                    getLivePlayList(hjUid,false);

                    Toast.makeText(MyLiveActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int i, String s) {
                    LogUtil.e("errno:"+i+"  msg:"+s);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode instead of closing the screen.
        if (mAdapter.isEditMode()) {
            switchModeTo(STATE_NORMAL);
        } else {
            super.onBackPressed();

        }
    }

    /**
     * 编辑模式下，如果点击的是已选中的就去掉选中状态，否则变为选中；非编辑模式下观看直播
     *
     * @param index
     */

    public void contentClick(int index) {
        LogUtil.e("content onclick ---");
        // Negative indices are ignored. In edit mode the tapped entry's chosen state is toggled,
        // then the choose-all icon and delete button are updated to match. Otherwise the item's
        // content bundle is passed to watchLive.
        if (index >= 0) {
            if (mAdapter.isEditMode()) {

                mAdapter.updateChosenData(index);
                if (mAdapter.isChosenAll()) {
                    tvChooseAll.setImageResource(R.drawable.notice_choose);
                } else {
                    tvChooseAll.setImageResource(R.drawable.notice_choosenorma);
                }
                //有选中项时才可以点击删除
                if (mAdapter.isExistChosen()) {
                    btnDeleteSubmit.setAlpha(1.0f);
                    btnDeleteSubmit.setEnabled(true);
                } else {
                    btnDeleteSubmit.setAlpha(0.8f);
                    btnDeleteSubmit.setEnabled(false);
                }

            } else {
                // Adapter items are ListInfo, and the focusInfo they carry supplies the bundle
                // that the player needs.
                ListInfo info = (ListInfo) mAdapter.getItem(index);
                Bundle bundle = info.focusInfo.getContentBundle();
                HJSDK.LivePlay.watchLive(this, bundle);
            }
        }
    }

    /**
     * 长按进入编辑模式
     */
    public void contentLongClick() {
        switchModeTo(STATE_EDIT_INIT);
    }

    /**
     * Deletes a single entry by id after confirmation, with the same reload-from-page-one handling
     * as deleteLiveVideos, but without showing the loading dialog first.
     */
    public void rightClick(final String id) {
        DeletePostDialog.newInstance(new BaseDialogFragment.OnClickEventCallback() {
            @Override
            public void handleEvent() {
                HJSDK.Square.deleteFeeds(MyLiveActivity.this, id, new PartnerResultCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        switchModeTo(STATE_NORMAL);

                        // 重新获取数据
                        mOffsetId = "0";
                        getLivePlayList(hjUid,false);

                        Toast.makeText(MyLiveActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        LogUtil.e("errno:"+i+"  msg:"+s);
                    }
                });
            }
        }).show(getSupportFragmentManager(), "DELETE_LIVEPLAY");

    }

    // 下拉刷新，获取最新列表（重置mOffsetID为0，只获取最新的）
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 如果不重置为0，则还会获取更早的
        mOffsetId = "0";
        // Reloads the newest page with isLoadMore false, so the adapter receives it as a fresh
        // first page.
        getLivePlayList(hjUid,false);
    }

    // 上拉加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The cursor is left unchanged, so this fetch continues after the last loaded page.
        getLivePlayList(hjUid,true);
    }

    @Override
    public void OnStateClick() {
        //重新请求网络
        showDialog();
        getLivePlayList(hjUid,false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A conversation exists only if a room was created during this screen's life; it and its
        // stored messages are removed.
        if (EMChatroomId != null) {
            boolean isDelete = EMClient.getInstance().chatManager().deleteConversation(EMChatroomId,true);
            LogUtil.e("isDelete conversation:"+isDelete);
        }
        // Reverses the swap made in onCreate so the app-wide listener receives messages again
        // after this screen closes.
        EMClient.getInstance().chatManager().removeMessageListener(chatListener);
        EMClient.getInstance().chatManager().addMessageListener(AppContext.getInstance().getChatMsgListener());
    }

}
