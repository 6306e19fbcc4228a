/*
 * Runs a one-to-one chat screen on the Hyphenate SDK: it loads a conversation into a list, shows
 * it in a RecyclerView and sends text, emoji, voice, image and location messages. One list,
 * `lists`, is handed to the adapter once and then refilled in place, by the initial load, by
 * pull-to-refresh (older pages) and by changeMessageListData after each send or incoming message.
 * A custom LinearLayoutManager scrolls to the newest item whenever the item count changes, unless
 * mIsScroll was cleared first. The message callback is bound in onCreate and removed in onDestroy.
 * Camera, gallery and map pickers return through onActivityResult.
 */
package com.welronia.guestmgr.module.fragment.msg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.PathUtil;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.ConversationExt;
import com.welronia.guestmgr.entity.MapEntry;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.common.ChatNotifyReceiver;
import com.welronia.guestmgr.module.guest.CommonWebViewActivity;
import com.welronia.guestmgr.module.project.ProjectBuidingSeePicActivity;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.utils.toast.EMUtil;
import com.welronia.ui.adapter.ChatMessageAdapter;
import com.welronia.ui.emojicon.Emojicon;
import com.welronia.ui.item.callback.ChatItemClickCallBack;
import com.welronia.ui.menu.ChatExtendMenu;
import com.welronia.ui.menu.ChatInputMenu;
import com.welronia.ui.menu.ChatVoiceRecorderView;
import com.welronia.ui.menu.callback.ChatInputMenuListener;
import com.welronia.ui.menu.callback.ChatVoiceRecorderCallback;
import com.welronia.ui.utils.ChatCommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat room activity; expects the peer's Hyphenate account in the HX_CHAT_ACCOUNT extra, as set by
 * startAction.
 */
public class UserChatRoomActivityNew extends BaseTitleBarActivity {
    /**
     * Relative page paths handed to CommonWebViewActivity as "h5_url": the first picks a location
     * to send, the second shows a received one.
     */
    private static final String MAP_H5_SEND = "/shareLocation/share";
    private static final String MAP_H5_RECIVE = "/shareLocation/locationDetail";
    /**
     * Intent extra keys read in onCreate; CHAT_TYPE falls back to 1 and AGENT_ACCOUNT reads as
     * null when the starting intent does not carry them.
     */
    private static final String CHAT_TYPE = "chat_type";//聊天类型，默认为1
    private static final String HX_CHAT_ACCOUNT = "hx_chat_account";
    private static final String AGENT_ACCOUNT = "agent_account";
    private static final String MSG_TYPE = "msg_type";

    /**
     * Message attribute keys written by the send methods and read back in doLocationClick.
     */
    private static final String LOCATION_NAME = "location_name";

    private static final String IMG_PATH = "img_path";

    /**
     * Backing list shared with the adapter; it is cleared and refilled rather than replaced, so
     * notifyDataSetChanged is enough to refresh the view. Pull-to-refresh uses index 0 as the
     * anchor for loading older messages.
     */
    private List<EMMessage> lists = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private ChatMessageAdapter mOriginAdapter;
    /**
     * When false, the next onItemsChanged skips the automatic scroll to the bottom and sets this
     * back to true, so one clear suppresses exactly one scroll.
     */
    private boolean mIsScroll = true;

    /**
     * Item count at the last automatic scroll; onItemsChanged scrolls only when the current count
     * differs from it.
     */
    private int mLastRecyclerViewChildCount;
    /**
     * Set to true by dispatchTouchEvent on any move gesture.
     */
    private boolean mIsUserMove = false;
    private int mChatType = 1;//环信聊天类型  默认单聊
    private String mToChatUserAccount;//聊天对象的hx账号
    private String mAgentAccount;//经纪人账号
    private ChatInputMenu mChatInputMenu;
    private ConversationExt mConversationExt;//会话属性
    private ChatVoiceRecorderView mVoiceRecorderView;
    private SwipeRefreshLayout mRefreshLayout;
    private int vrBuildingId;//浏览vr楼盘id
    private String mToChatUserName;//聊天对象的名称

    private float scale;
    private Handler mHandler = new Handler();

    /**
     * Unread count captured before the conversation is marked read.
     */
    private int mUnreadMsgNum;//未读消息条
    private String mFromChatUserAccount;
    /**
     * Timestamp of the last image sent, attached as the "TIME" attribute.
     */
    private long mTime;//发送时间戳
    private String mToUserHeadImage = "";//聊天对象的头像
    private String mFromUserHeadImage = "";//自己的的头像
    /**
     * Incremented for each incoming batch that arrives while the list is not scrolled to its last
     * item.
     */
    private int mNewMsgNum;
    private String mMsgFromType;

    /**
     * Puts only the account and the message-source type into the intent.
     */
    public static void startAction(Activity activity, String fromHxAccount, String msgFromType) {
        Intent intent = new Intent(activity, UserChatRoomActivityNew.class);
        intent.putExtra(HX_CHAT_ACCOUNT, fromHxAccount);
        intent.putExtra(MSG_TYPE, msgFromType);
        activity.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records a move gesture and then hands every event to the normal dispatch, so the touch
        // itself is never consumed here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                mIsUserMove = true;
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //绑定消息回调
        ChatNotifyReceiver.bindCallBack(mChatCallBack);

        setContentView(R.layout.activity_new_user_chat_room);
        //沉浸状态栏
        StatusBarUtil.applyBaseColor(this);
        setTitleBar(R.string.action_back,
                -1, -1,
                R.drawable.common_btn_back_nor,
                -1);
        //屏幕密度
        scale = getResources().getDisplayMetrics().density;
        // Own chat account and avatar come from the stored user bean and are used as the sender in
        // history and message attributes.
        mFromChatUserAccount = PreferUtils.getUserBean().chatAccount;
        mFromUserHeadImage = PreferUtils.getUserBean().headImg;
        mMsgFromType = getIntent().getStringExtra(MSG_TYPE);

        mAgentAccount = getIntent().getStringExtra(AGENT_ACCOUNT);
        mToChatUserAccount = getIntent().getStringExtra(HX_CHAT_ACCOUNT);
        mChatType = getIntent().getIntExtra(CHAT_TYPE, 1);

        // initView must run first: initChatConversation writes to mOriginAdapter, which initView
        // creates.
        initView();
        initChatConversation();
    }


    //输入菜单：文字、表情、语音发送
    private ChatInputMenuListener mInputMenuListener = new ChatInputMenuListener() {
        // Each input event is turned into a message by the matching send method.
        @Override
        public void onSendMessage(String content) {
            sendTextMessage(content);
        }

        @Override
        public void onBigExpressionClicked(Emojicon emojicon) {
            sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());
        }

        @Override
        public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
            // The recorder view handles the press-and-hold gesture and calls back with the file
            // and duration once recording completes.
            return mVoiceRecorderView.onPressToSpeakBtnTouch(v, event, new ChatVoiceRecorderCallback() {

                @Override
                public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                    sendVoiceMessage(voiceFilePath, voiceTimeLength);
                }
            });
        }

    };
    /**
     * Ids of the extend-menu items, matched in mExtendMenuItemClickListener.
     */
    static final int ITEM_TAKE_PICTURE = 1;//拍照
    static final int ITEM_PICTURE = 2;//图片
    static final int ITEM_LOCATION = 3;//定位

    /**
     * Parallel to mExtendItemStrings and mExtendItemDrawables: index 0 pairs ITEM_TAKE_PICTURE
     * with the take-picture label and camera icon, and so on.
     */
    protected static final int[] mItemIds = {ITEM_TAKE_PICTURE, ITEM_PICTURE, ITEM_LOCATION,};
    private int[] mExtendItemStrings = {
            R.string.attach_take_pic,//拍照
            R.string.attach_picture,//图片
            R.string.attach_location//定位
    };
    private int[] mExtendItemDrawables = {
            R.drawable.chat_camera_btn,
            R.drawable.chat_pic_btn,
            R.drawable.chat_location_btn
    };

    /**
     * Loops over the length of mExtendItemStrings, so all three arrays must have the same length
     * or indexing the shorter one throws.
     */
    protected void registerExtendMenuItem() {
        for (int i = 0; i < mExtendItemStrings.length; i++) {
            mChatInputMenu.registerExtendMenuItem(mExtendItemStrings[i], mExtendItemDrawables[i], mItemIds[i], mExtendMenuItemClickListener);
        }
    }

    /**
     * Distinct request codes so onActivityResult can tell the camera, gallery and map results
     * apart.
     */
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;
    protected static final int REQUEST_CODE_MAP = 1;

    /**
     * Target file of the last camera capture; kept as a field because the result arrives later in
     * onActivityResult.
     */
    protected File cameraFile;
    private ChatExtendMenu.ChatExtendMenuItemClickListener mExtendMenuItemClickListener = new ChatExtendMenu.ChatExtendMenuItemClickListener() {

        @Override
        public void onClick(int itemId, View view) {
            // Item ids not listed here are ignored.
            switch (itemId) {
                case ITEM_TAKE_PICTURE:
                    selectPicFromCamera();
                    break;
                case ITEM_PICTURE:
                    selectPicFromLocal();
                    break;
                case ITEM_LOCATION:
                    startLocation(MAP_H5_SEND);
                    break;
            }
        }

    };


    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) $(R.id.chat_room_refresh_layout);
        mRecyclerView = (RecyclerView) $(R.id.chat_detail_list);
        mChatInputMenu = (ChatInputMenu) $(R.id.input_menu);
        mVoiceRecorderView = (ChatVoiceRecorderView) $(R.id.voice_recorder);
        //消息最后一个item能滚到底部
        mRecyclerView.setLayoutManager(layoutManager);

        layoutManager.setItemPrefetchEnabled(false);
        // The final argument 1 is passed as stated; its meaning lies inside the adapter.
        mOriginAdapter = new ChatMessageAdapter(this, mToChatUserAccount, 1);

        mOriginAdapter.setItemClickListener(mChatItemClickCallBack);
        mRecyclerView.setAdapter(mOriginAdapter);
        // Hands the shared list to the adapter once; later changes edit the same list.
        mOriginAdapter.setData(lists);
        //用来添加拍照之类的扩展点
        registerExtendMenuItem();
        //设置事件监听
        mChatInputMenu.setChatInputMenuListener(mInputMenuListener);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏底部
                mChatInputMenu.hideAllExtendSpan();
                // Returning false leaves the touch to the RecyclerView, so scrolling still works
                // after the extend panel is hidden.
                return false;
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Loads up to 10 messages older than the first one shown; with an empty list there
                // is no anchor, so messages stays null and the "no more history" toast is shown.
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(mToChatUserAccount);
                List<EMMessage> messages = lists.isEmpty() ? null : conversation.loadMoreMsgFromDB(lists.get(0).getMsgId(), 10);
                if (messages != null && messages.size() != 0) {
                    // Older messages are prepended, and mIsScroll is cleared so the layout manager
                    // does not jump to the bottom after the page is inserted.
                    lists.addAll(0, messages);
                    mIsScroll = false;
                    mRefreshLayout.setRefreshing(false);
                    mOriginAdapter.notifyDataSetChanged();
                } else {
                    AppMsgUtil.showInfo(UserChatRoomActivityNew.this, "没有更多历史消息了");
                    // The spinner is stopped on both branches so it never stays visible after a
                    // refresh.
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Does nothing until a conversation extension has been read; a blank peer name shows "游客" as
     * the title.
     */
    private void initUi() {
        if (mConversationExt != null) {
            mToChatUserName = mConversationExt.getNAME();
            mToUserHeadImage = mConversationExt.getIMG();
            setTitleText(StringUtils.isBlank(mToChatUserName) ? "游客" : mToChatUserName);
            setTitleColor(getResources().getColor(R.color.color_white_bg));
        }
    }

    private void initChatConversation() {
        // Created if it does not exist yet (last argument true), using the type mapped from
        // mChatType.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(mToChatUserAccount, ChatCommonUtils.getConversationType(mChatType), true);
        if (conversation == null) {
            initUi();
        } else {
            lists.clear();
            lists.addAll(conversation.getAllMessages());
            if (lists.size() > 0) {
                // Building id and conversation attributes are read from the message at index 0; a
                // missing building id falls back to 0.
                EMMessage latestMessage = lists.get(0);
                //楼盘id
                vrBuildingId = latestMessage.getIntAttribute("VR_BUILDING_ID", 0);
                //会话属性
                mConversationExt = EMUtil.getExt(latestMessage);
            }
            //未读消息数
            mUnreadMsgNum = conversation.getUnreadMsgCount();
            //设置详细信息
            initUi();
            mOriginAdapter.setData(lists);
            mOriginAdapter.notifyDataSetChanged();
            // Marking read last keeps the count above accurate while clearing the badge for this
            // conversation.
            conversation.markAllMessagesAsRead();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                // The title bar's left button acts like the system back key.
                onBackPressed();
                break;
            default:
        }
    }

    protected void selectPicFromCamera() {
        // Returns with no message when no SD card is present.
        if (!ChatCommonUtils.isSdcardExist()) {
            return;
        }
        // File name is the current user plus the current millisecond time, e.g. user "u1" at
        // 123456 gives "u1123456.jpg", so captures do not overwrite each other.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance().getCurrentUser()
                + System.currentTimeMillis() + ".jpg");
        //noinspection ResultOfMethodCallIgnored
        cameraFile.getParentFile().mkdirs();
        // The camera writes the full picture to cameraFile; onActivityResult then sends that file.
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile)),
                REQUEST_CODE_CAMERA);
    }

    protected void selectPicFromLocal() {
        Intent intent;
        // Below KitKat a generic image content picker is used; from KitKat on the gallery picker
        // over external images is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * The given path is passed unchanged as the page URL; the picked location returns under
     * REQUEST_CODE_MAP as JSON in "send_location".
     */
    private void startLocation(String type) {
        String url;
        Intent intent = new Intent(UserChatRoomActivityNew.this, CommonWebViewActivity.class);
        url = type;
        intent.putExtra("h5_url", url);
        intent.putExtra("h5_type", "map_local");
        startActivityForResult(intent, REQUEST_CODE_MAP);
    }


    //保存聊天记录
    private void addChatToHistory(boolean isText, String message) {
        // Posts the message to the server history, passing the peer account, the text flag, the
        // own account and vrBuildingId; the outcome is only logged. In the shown code only
        // sendTextMessage calls it.
        HttpAction.instance().addChatHistory(
                UserChatRoomActivityNew.this,
                message,
                //客户ID
                mToChatUserAccount,
                //文字是true，其他是false
                isText,
                mFromChatUserAccount,
                //楼盘ID
                vrBuildingId,
                new HttpCallback<NullEntity>() {
                    @Override
                    public void onSuccess(NullEntity mData) {
                        LogUtil.e("保存成功。");
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        LogUtil.e("error code: " + errorCode + "  msg:" + errorMsg);
                    }
                });
    }

    //chat room relate code start ----------------------------------------------
    private boolean isScroll = true;

    /**
     * Reloads the whole in-memory conversation into the shared list and lets onItemsChanged decide
     * whether to scroll; this always asks for a single-chat conversation, creating it if absent.
     */
    private void changeMessageListData() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(mToChatUserAccount, EMConversation.EMConversationType.Chat, true);
        lists.clear();
        lists.addAll(conversation.getAllMessages());
        mOriginAdapter.notifyDataSetChanged();
    }

    /**
     * Registered with ChatNotifyReceiver in onCreate and removed in onDestroy.
     */
    private HXChatCallBack.IHXChatCallBack mChatCallBack = new HXChatCallBack.SimpleHXChatCallBack() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                // Messages from other senders are skipped; they stay unread in their own
                // conversations.
                if (!mToChatUserAccount.equals(message.getFrom())) {
                    continue;
                }
                // If the last item is not visible, the user has scrolled up, so the new message is
                // counted instead of shown. Clearing mIsScroll keeps the layout manager from
                // scrolling to the bottom.
                if (mOriginAdapter != null && layoutManager.findLastVisibleItemPosition() + 1 < mOriginAdapter.getItemCount()) {
                    mNewMsgNum++;
                    mIsScroll = false;
                }
                // One reload pulls every message in the conversation, so handling the first
                // matching message is enough and the loop breaks after it.
                changeMessageListData();
                // Marks the new messages read at once, since the user is looking at this
                // conversation.
                EMClient.getInstance().chatManager().getConversation(mToChatUserAccount).markAllMessagesAsRead();
                break;
            }
        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {
            // Only status changes of messages from the peer trigger a reload.
            if (emMessage.getFrom().equals(mToChatUserAccount)) {
                if (mOriginAdapter != null && layoutManager.findLastVisibleItemPosition() < mOriginAdapter.getItemCount()) {
                    isScroll = false;
                }
                changeMessageListData();
            }
        }
    };

    //chat room relate code end  ---------------------------------------------------

    //chat send message code start -------------------------------------------------
    private String getUserName() {
        // Falls back to the mobile number when no name is set.
        String username = PreferUtils.getUserBean().name;
        if (StringUtils.isBlank(username)) {
            username = PreferUtils.getUserBean().mobile;
        }
        return username;
    }

    private void cacheSendingMsg(EMMessage message) {
        // Stores the message in the local database before sending.
        EMClient.getInstance().chatManager().saveMessage(message);
    }

    /**
     * Ignores null; otherwise saves, sends and reloads the list so the outgoing message shows at
     * once.
     */
    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        cacheSendingMsg(message);
        EMClient.getInstance().chatManager().sendMessage(message);
        changeMessageListData();
    }

    protected void sendTextMessage(String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, mToChatUserAccount);
        //发送消息
        message.setStatus(EMMessage.Status.INPROGRESS);
        // Sender name, id and avatar go with every outgoing message type.
        message.setAttribute("NAME", getUserName());
        message.setAttribute("ID", PreferUtils.getUserBean().id);
        message.setAttribute("IMG", PreferUtils.getUserBean().headImg);
        sendMessage(message);
        //消息保存
        addChatToHistory(true, content);
    }

    private void sendImgMessage(String imagePath) {
        //给发出的图片打上时间戳
        mTime = System.currentTimeMillis();
        // The second argument, false, asks the SDK to send a compressed image rather than the
        // original.
        EMMessage message = EMMessage.createImageSendMessage(imagePath, false, mToChatUserAccount);
        message.setAttribute("NAME", getUserName());
        message.setAttribute("ID", PreferUtils.getUserBean().id);
        message.setAttribute("IMG", PreferUtils.getUserBean().headImg);
        // The local path and timestamp travel as attributes next to the image body.
        message.setAttribute(IMG_PATH, imagePath);
        message.setAttribute("TIME", mTime);
        sendMessage(message);
    }

    protected void sendPicByUri(Uri selectedImage) {

        // Resolves a content URI to a file path through the media store's DATA column.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null,
                null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            // The literal string "null" is treated the same as a missing path.
            cursor = null;

            if (picturePath == null || picturePath.equals("null")) {
                AppMsgUtil.showInfo(UserChatRoomActivityNew.this, getString(R.string.cant_find_pictures));
                return;
            }
            sendImgMessage(picturePath);
        } else {
            // With no cursor the URI path is used directly as a file path, and it must exist.
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                AppMsgUtil.showInfo(UserChatRoomActivityNew.this, getString(R.string.cant_find_pictures));
                return;

            }
            sendImgMessage(file.getAbsolutePath());
        }

    }


    /**
     * The parameter names are swapped against the caller: onActivityResult passes mapEntry.lng as
     * latitude and mapEntry.lat as longitude, and the first call below passes longitude first, so
     * mapEntry.lat is the first argument and mapEntry.lng the second.
     */
    private void sendLocationMessage(double latitude, double longitude, String address, String name, String mToChatUserAccount, String imgPath) {
        EMMessage message = EMMessage.createLocationSendMessage(longitude, latitude, address, mToChatUserAccount);
        // The map snapshot path and place name ride as attributes; doLocationClick needs IMG_PATH
        // to open the map.
        message.setAttribute(IMG_PATH, imgPath);
        message.setAttribute(LOCATION_NAME, name);
        message.setAttribute("NAME", getUserName());
        message.setAttribute("ID", PreferUtils.getUserBean().id);
        message.setAttribute("IMG", PreferUtils.getUserBean().headImg);
        cacheSendingMsg(message);
        sendMessage(message);
    }

    protected void sendBigExpressionMessage(String name, String identityCode) {
        // Emoji messages are built by ChatCommonUtils from the emoji's name and identity code.
        EMMessage message = ChatCommonUtils.createExpressionMessage(mToChatUserAccount, name, identityCode);
        message.setAttribute("NAME", getUserName());
        message.setAttribute("ID", PreferUtils.getUserBean().id);
        message.setAttribute("IMG", PreferUtils.getUserBean().headImg);
        sendMessage(message);
    }

    protected void sendVoiceMessage(String voiceFilePath, int voiceTimeLength) {
        // Duration is the recorder's reported length, passed through unchanged.
        EMMessage message = EMMessage.createVoiceSendMessage(voiceFilePath, voiceTimeLength, mToChatUserAccount);
        message.setAttribute("NAME", getUserName());
        message.setAttribute("ID", PreferUtils.getUserBean().id);
        message.setAttribute("IMG", PreferUtils.getUserBean().headImg);
        sendMessage(message);
    }

    //chat send message code end -------------------------------------------------

    //pic click msg logic code start  --------------------------------------------
    private ChatItemClickCallBack mChatItemClickCallBack = new ChatItemClickCallBack() {

        // Avatar clicks and long presses are left empty.
        @Override
        public void onUserAvatarClick(String userId) {

        }

        @Override
        public void onUserAvatarLongClick(String userId) {

        }

        @Override
        public void onBubbleLongClick(EMMessage message) {
        }

        @Override
        public boolean onBubbleClick(EMMessage message) {
            return doBubbleClick(message);
        }

    };

    /**
     * Types not listed, such as text, keep the default true; voice and command return false, and
     * location returns whether the map was opened.
     */
    private boolean doBubbleClick(EMMessage message) {
        boolean isClick = true;
        switch (message.getType()) {
            case LOCATION:
                isClick = doLocationClick(message);
                break;
            case IMAGE:
                doImageClick(message);
                break;
            case VIDEO:
                break;
            case VOICE:
                isClick = false;
                break;
            case CMD:
                isClick = false;
                break;
        }
        return isClick;
    }

    private boolean isNull(String url) {
        // Blank strings and the literal "null" in any case both count as no URL.
        return StringUtils.isBlank(url) || "null".equalsIgnoreCase(url);
    }

    private boolean doImageClick(EMMessage message) {
        // Prefers the thumbnail URL and falls back to the local file path, then opens the picture
        // viewer on a one-item list at index 0.
        String cacheUrl = ((EMImageMessageBody) message.getBody()).getThumbnailUrl();
        if (isNull(cacheUrl)) {
            cacheUrl = ((EMImageMessageBody) message.getBody()).getLocalUrl();
        }
        ArrayList<String> mImageUrls = new ArrayList<>();
        mImageUrls.add(cacheUrl);
        if (!StringUtils.isBlank(mImageUrls.get(0))) {
            LogUtil.e(cacheUrl);
            ProjectBuidingSeePicActivity.startAction(UserChatRoomActivityNew.this, mImageUrls, 0);
        }
        return true;
    }


    private boolean doLocationClick(EMMessage message) {
        boolean isClick = false;
        String url;
        EMLocationMessageBody locationBody = (EMLocationMessageBody) message.getBody();
        double latitude = locationBody.getLatitude();
        double longitude = locationBody.getLongitude();
        String imgPath = message.getStringAttribute(IMG_PATH, "");
        String locationName = message.getStringAttribute(LOCATION_NAME, "");
        // Requires the snapshot path and nonzero coordinates; a coordinate that is exactly 0 is
        // treated as invalid.
        if (TextUtils.isEmpty(imgPath) || 0 == latitude || 0 == longitude) {
            AppMsgUtil.showInfo(UserChatRoomActivityNew.this, "定位有误,不能跳转!");
        } else {
            // E.g. lng 116.4, lat 39.9, name "A", address "B" gives
            // "/shareLocation/locationDetail?lng=116.4&lat=39.9&name=A&address=B"; values are
            // appended as they are.
            url = MAP_H5_RECIVE + "?lng=" + locationBody.getLongitude() + "&lat=" + locationBody.getLatitude() + "&name=" + locationName + "&address=" + locationBody.getAddress();
            Intent intent = new Intent(UserChatRoomActivityNew.this, CommonWebViewActivity.class);
            intent.putExtra("h5_url", url);
            startActivity(intent);
            isClick = true;
        }
        return isClick;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers return no OK result and are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                // capture new image
                if (cameraFile != null && cameraFile.exists())
                    sendImgMessage(cameraFile.getAbsolutePath());
            } else if (requestCode == REQUEST_CODE_LOCAL) {
                // send local image
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage);
                    }
                }
            } else if (requestCode == REQUEST_CODE_MAP) { // location
                // The web page returns the chosen place as JSON under "send_location"; an empty
                // string yields no entry.
                if (data != null) {
                    String locationInfo = data.getStringExtra("send_location");
                    Gson mGson = new Gson();
                    MapEntry mapEntry = TextUtils.isEmpty(locationInfo) ? null : mGson.fromJson(locationInfo, MapEntry.class);
                    // A missing entry or a coordinate equal to 0 shows a failure toast instead of
                    // sending.
                    if (mapEntry == null || 0 == mapEntry.lng || 0 == mapEntry.lat) {
                        AppMsgUtil.showInfo(UserChatRoomActivityNew.this, "发送定位失败");
                    } else {
                        sendLocationMessage(mapEntry.lng, mapEntry.lat, mapEntry.address, mapEntry.name, mToChatUserAccount, mapEntry.imgSrc);
                    }
                }
            }
        }
    }

    /**
     * Custom manager that keeps the list pinned to the newest message.
     */
    private LinearLayoutManager layoutManager = new LinearLayoutManager(this) {

        @Override
        public void onItemsChanged(RecyclerView recyclerView) {
            // Called when the adapter reports a data-set change. E.g. 20 items grow to 21 with
            // mIsScroll true and the stored count 20: the count becomes 21 and it scrolls to index
            // 20. With mIsScroll false, as after pull-to-refresh, it skips the scroll and sets the
            // flag back to true.
            super.onItemsChanged(recyclerView);
            LogUtil.e("onItemsChanged");
            if (mIsScroll && recyclerView != null && mLastRecyclerViewChildCount != mOriginAdapter.getItemCount()) {
                mLastRecyclerViewChildCount = mOriginAdapter.getItemCount();
                smoothScrollToPosition(recyclerView, null, recyclerView.getAdapter().getItemCount() - 1);
            } else {
                mIsScroll = true;
            }

        }

        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            // Only logs; scrolling is handled in onItemsChanged.
            super.onLayoutCompleted(state);
            LogUtil.e("onLayoutCompleted");
        }

    };

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy so incoming messages no longer reach this finished
        // activity.
        ChatNotifyReceiver.removeCallBack(mChatCallBack);
        super.onDestroy();
    }
}
