/*
 * Shows a one-to-one chat with a single peer through the Hyphenate (EMClient) SDK, and sends text,
 * image and location messages into that conversation. The conversation's messages are copied into
 * the shared list `lists`, which ChatRoomAdapter renders directly; initChat refreshes that list
 * after every send, status callback, received message or history load. The custom
 * LinearLayoutManager and the scroll listener coordinate auto-scroll to the newest row with two
 * badges, one for unread history and one for new messages below the viewport. Picture, camera and
 * map results come back through onActivityResult, and in vr_chat mode each text or image send is
 * also reported to the server's chat history.
 */
package com.welronia.guestmgr.module.fragment.msg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.welronia.guestmgr.AppContext;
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
import com.welronia.guestmgr.module.post.MultiImageSelectorActivity;
import com.welronia.guestmgr.module.project.ProjectBuidingSeePicActivity;
import com.welronia.guestmgr.utils.DisplayUtils;
import com.welronia.guestmgr.utils.FileUtils;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.utils.toast.EMUtil;
import com.welronia.guestmgr.widget.emoji.Emoji;
import com.welronia.guestmgr.widget.emoji.EmojiUtil;
import com.welronia.guestmgr.widget.emoji.FaceFragment;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserChatRoomActivityN extends BaseTitleBarActivity implements FaceFragment.OnEmojiClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request codes that onActivityResult uses to tell camera, picture-picker and map results
     * apart.
     */
    public final int CODE_TAKE_PHOTO = 1040;
    public static final int REQUEST_IMAGE = 1030;
    public final int CODE_TAKE_MAP = 1050;
    /**
     * Relative web-page paths opened in CommonWebViewActivity: RECIVE shows a received location,
     * SEND lets the user pick a location to share.
     */
    private static final String MAP_H5_RECIVE = "/shareLocation/locationDetail";
    private static final String MAP_H5_SEND = "/shareLocation/share";

    private boolean isCollect = false;
    /**
     * The peer's id. init derives it from the launching message, and every conversation lookup and
     * outgoing message uses it.
     */
    private String userId;
    private ChatRoomAdapter mAdapter;
    /**
     * The same list instance is handed to ChatRoomAdapter, so clearing or prepending here and then
     * notifying the adapter is how rows change.
     */
    private List<EMMessage> lists = new ArrayList<>();
    private ConversationExt conversationExt;
    /**
     * One-shot flag read by layoutManager.onItemsChanged: when false, the next data change does
     * not scroll to the bottom, and the flag is then reset to true.
     */
    private boolean isScroll = true;
    /**
     * Count of peer messages that arrived while the user was scrolled up; drives the "new
     * messages" badge and is cleared on reaching the bottom.
     */
    private int mNewMsgNum;
    /**
     * Item count at the last auto-scroll, so onItemsChanged scrolls only when the number of rows
     * actually changed.
     */
    private int mLastRecyclerViewChildCount;
    /**
     * Unread count captured in init before initChat marks everything read; drives the history
     * badge and the jump target of doChatMsgState.
     */
    private int mUnreadMsgNum;

    //views
    private EditText mEditText;
    private TextView mSendText;
    private ImageView mExpand;
    private View mExpandSpan;
    private TextView mChatMsgState;
    private TextView mChatMsgNew;
    private ImageView mChatPicBtn;
    private ImageView mChatCameraBtn;
    private ImageView mChatEmojBtn;
    private ImageView mVoiceChat;
    private ImageView mVoiceChatChose;
    private FrameLayout emojiconMenuContainer;
    private RecyclerView listView;
    private Button mVoiceChatSend;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FaceFragment faceFragment;

    private File mTmpFile;
    /**
     * Set by dispatchTouchEvent on any finger move; lets the scroll listener clear the history
     * badge only after a real drag, not after a programmatic scroll.
     */
    private boolean isUserMove = false;
    private Handler mHandler = new Handler();
    /**
     * Registered with ChatNotifyReceiver in onCreate and removed in onDestroy. Only messages and
     * changes from userId trigger a reload; other conversations are ignored.
     */
    private HXChatCallBack.IHXChatCallBack mChatCallBack = new HXChatCallBack.SimpleHXChatCallBack() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // Only the first matching message in a batch is counted because of the break, so a
            // batch of three peer messages raises mNewMsgNum by one.
            for (EMMessage message : messages) {
                if (userId.equals(message.getFrom())) {
                    // The user is scrolled above the newest row when the last visible index plus
                    // one is below the item count, e.g. 25 + 1 < 30. The new message is then
                    // counted and the auto-scroll is suppressed.
                    if (mAdapter != null && layoutManager.findLastVisibleItemPosition() + 1 < mAdapter.getItemCount()) {
                        mNewMsgNum++;
                        isScroll = false;
                    }
                    initChat();
                    break;
                }
            }

            Object tag = mChatMsgNew.getTag();
            // The badge text is refreshed unless mChatMsgNew's tag holds true; setChatMsgStateText
            // only ever tags it with false.
            if (mChatMsgNew == null || tag == null || !((boolean) tag)) {
                setChatMsgStateText(mNewMsgNum, false);
            }
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            if (message.getFrom().equals(userId)) {
                // findLastVisibleItemPosition returns at most itemCount - 1, or -1 when nothing is
                // laid out, so this test holds whenever the adapter exists. A status change
                // therefore reloads the list without jumping to the bottom.
                if (mAdapter != null && layoutManager.findLastVisibleItemPosition() < mAdapter.getItemCount()) {
                    isScroll = false;
                }
                initChat();
            }
        }
    };
    /**
     * onItemsChanged runs when the adapter reports notifyDataSetChanged, which makes it the single
     * place that decides whether a reload scrolls to the end.
     */
    private LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
        @Override
        public void onItemsChanged(RecyclerView recyclerView) {
            super.onItemsChanged(recyclerView);

            // Example: the count goes from 20 to 21 after a send with isScroll true, so the count
            // is remembered and the list smooth-scrolls to index 20. A reload with an unchanged
            // count, or with isScroll false, only re-arms the flag.
            if (isScroll && null != recyclerView && mLastRecyclerViewChildCount != mAdapter.getItemCount()) {
                mLastRecyclerViewChildCount = mAdapter.getItemCount();
                smoothScrollToPosition(recyclerView, null, recyclerView.getAdapter().getItemCount() - 1);
            } else {
                isScroll = true;
            }
        }

        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            super.onLayoutCompleted(state);
            // Called after every layout pass; once mUnreadMsgNum has been cleared to 0,
            // setChatMsgStateText shows nothing.
            setChatMsgStateText(mUnreadMsgNum, true);
        }
    };
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            // The first unread row sits at index count - unread, e.g. 30 - 5 = 25. When the top
            // visible row reaches it after a user drag, the history badge and its count are
            // cleared.
            if (firstVisibleItem <= mAdapter.getItemCount() - mUnreadMsgNum && isUserMove) {
                isUserMove = false;
                mUnreadMsgNum = 0;
                mChatMsgState.setVisibility(View.GONE);
            }

            // Reaching the last row means every new message has been seen, so the new-message
            // badge is reset.
            if (lastVisibleItem + 1 >= mAdapter.getItemCount()) {
                mNewMsgNum = 0;
                mChatMsgNew.setVisibility(View.GONE);
            }

            // newP is the number of rows below the viewport, e.g. 30 - (26 + 1) = 3. A badge count
            // of 5 is clamped to 3, so the badge never claims more messages than remain unseen.
            int newP = mAdapter.getItemCount() - (lastVisibleItem + 1);
            if (newP > 0 && mNewMsgNum > 0 && mChatMsgNew.getVisibility() == View.VISIBLE && lastVisibleItem < mAdapter.getItemCount() - 1) {
                mNewMsgNum = mNewMsgNum > newP ? newP : mNewMsgNum;
                setChatMsgStateText(mNewMsgNum, false);
            }
        }
    };
    /**
     * Returning true consumes every editor action, not only IME_ACTION_SEND, so the keyboard
     * action never falls through to the default handling.
     */
    private TextView.OnEditorActionListener mActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            if (i == EditorInfo.IME_ACTION_SEND) {
                if (canSend()) {
                    sendTxtMessage(mEditText.getText().toString());
                    mEditText.setText("");
                }
            }
            return true;
        }
    };
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        // Any typed text swaps the expand button for the send button, and an empty box swaps them
        // back.
        @Override
        public void afterTextChanged(Editable editable) {
            int len = editable.length();
            if (len > 0) {
                mSendText.setVisibility(View.VISIBLE);
                mExpand.setVisibility(View.GONE);
            } else {
                mSendText.setVisibility(View.GONE);
                mExpand.setVisibility(View.VISIBLE);
            }
        }
    };
    private String msgFromType;
    private int vrBuildingId;
    private String kgjId;
    private BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null && (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                    || bdLocation.getLocType() == BDLocation.TypeGpsLocation)) {
                String x = String.valueOf(bdLocation.getLongitude());
                String y = String.valueOf(bdLocation.getLatitude());
                String locationAddress = bdLocation.getAddrStr();
                PreferUtils.putString(UserChatRoomActivityN.this, "field_h5_longitude", x);
                PreferUtils.putString(UserChatRoomActivityN.this, "field_h5_latitude", y);
                LogUtil.e("x:" + x + ",y:" + y);
                EMMessage message = EMMessage.createLocationSendMessage(bdLocation.getLongitude(), bdLocation.getLatitude(), locationAddress, userId);
                message.setMessageStatusCallback(mEMCallBack);
                sendMessage(message);
            } else {
                AppMsgUtil.showAlert(UserChatRoomActivityN.this, "定位失败");
            }
        }
    };
    /**
     * Status callback shared by text, image and location sends. The SDK may call it off the main
     * thread, so UI work is posted with runOnUiThread.
     */
    private EMCallBack mEMCallBack = new EMCallBack() {
        @Override
        public void onSuccess() {
            LogUtil.e("EMCallBack called");
            // In vr_chat mode every successful send, including text and location sends, looks up
            // the image message stamped with the latest `time` and reports its remote URL to the
            // chat history.
            if (msgFromType != null && msgFromType.equals("vr_chat")) {
                String imgStr = getLastImgMessage(time);
                LogUtil.e("imgStr:" + imgStr);
                addChatToHistory(false, imgStr);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initChat();
                }
            });
        }

        @Override
        public void onProgress(int i, String s) {
        }

        // Failures show the SDK's error text and still reload the list, so the row can redraw with
        // its failed status label.
        @Override
        public void onError(final int i, final String s) {
            LogUtil.e("onError called-->i = " + i + " s = " + s);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppMsgUtil.showAlert(UserChatRoomActivityN.this, s);
                    initChat();
                }
            });

        }
    };
    /**
     * Timestamp of the most recent image send. It is stored as the TIME attribute and matched by
     * getLastImgMessage.
     */
    private long time;

    /**
     * The message passed here decides the peer in init. msgFromType switches vr_chat behaviour:
     * the right title item is hidden and sends are reported to the chat history.
     */
    public static void startAction(Activity activity, EMMessage msg, String msgFromType) {
        Intent intent = new Intent(activity, UserChatRoomActivityN.class);
        intent.putExtra("MESSAGE", msg);
        intent.putExtra("MSG_FROM_TYPE", msgFromType);
        activity.startActivity(intent);
    }

    float scale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound before the views exist; the receiver must not deliver a message before init has
        // set userId and mAdapter.
        ChatNotifyReceiver.bindCallBack(mChatCallBack);
        setContentView(R.layout.activity_user_chat_room);
        scale = getResources().getDisplayMetrics().density;
        StatusBarUtil.applyBaseColor(this);
        setTitleBar(R.string.action_back, -1, -1, R.drawable.common_btn_back_nor, R.drawable.chat_ic_collect_nor);
        msgFromType = getIntent().getStringExtra("MSG_FROM_TYPE");

        // Order matters: init needs the views found by initView, and initChat needs the adapter
        // that init creates.
        initView();
        init();
        initChat();
    }

    private void initView() {
        mEditText = (EditText) $(R.id.chat_detail_edit);
        mSendText = (TextView) $(R.id.chat_detail_btn);
        mExpand = (ImageView) $(R.id.chat_bottom_add);
        mExpandSpan = $(R.id.chat_add_span);
        mChatMsgState = (TextView) $(R.id.chat_msg_state);
        mChatMsgNew = (TextView) $(R.id.chat_msg_new);
        listView = (RecyclerView) $(R.id.chat_detail_list);
        mChatPicBtn = (ImageView) $(R.id.chat_pic_btn);
        mChatCameraBtn = (ImageView) $(R.id.chat_camera_btn);
        mChatEmojBtn = (ImageView) $(R.id.chat_emoj_img);
        mVoiceChat = (ImageView) $(R.id.chat_record_btn);
        mVoiceChatChose = (ImageView) $(R.id.chat_record_chose);
        mVoiceChatSend = (Button) $(R.id.chat_voice_send);
        emojiconMenuContainer = (FrameLayout) $(R.id.emojicon_menu_container);
        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.chat_detail_SwipeRefresh);
        mSwipeRefreshLayout.setProgressViewEndTarget(false, 110);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_base);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Every listener is the activity itself, so all taps are handled by the single onClick
        // switch below.
        $(R.id.chat_location_btn).setOnClickListener(this);
        mEditText.setOnClickListener(this);
        mSendText.setOnClickListener(this);
        mExpand.setOnClickListener(this);
        mExpandSpan.setOnClickListener(this);
        mChatMsgState.setOnClickListener(this);
        mChatMsgNew.setOnClickListener(this);
        listView.setOnClickListener(this);
        mChatPicBtn.setOnClickListener(this);
        mChatCameraBtn.setOnClickListener(this);
        mChatEmojBtn.setOnClickListener(this);
        emojiconMenuContainer.setOnClickListener(this);
        mVoiceChat.setOnClickListener(this);
        mVoiceChatChose.setOnClickListener(this);
        mVoiceChatSend.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        EMMessage lastMessage = getIntent().getParcelableExtra("MESSAGE");
        if (lastMessage == null) {
            LogUtil.e("message is null");
        }
        conversationExt = EMUtil.getExt(lastMessage);
        // If the launching message was sent from this side, the peer is its recipient, otherwise
        // its sender; kgjId takes the opposite end, meaning this side's own id.
        userId = lastMessage.direct() == EMMessage.Direct.SEND ? lastMessage.getTo() : lastMessage.getFrom();
        kgjId = lastMessage.direct() == EMMessage.Direct.SEND ? lastMessage.getFrom() : lastMessage.getTo();

        // Passing true creates the conversation when none exists, so the unread count and the
        // later reloads always have a conversation to read.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId, EMConversation.EMConversationType.Chat, true);
        // Read before initChat runs, because initChat marks all messages read and the count would
        // then be 0.
        mUnreadMsgNum = conversation.getUnreadMsgCount();
        listView.addOnScrollListener(onScrollListener);
        listView.setLayoutManager(layoutManager);
        mAdapter = new ChatRoomAdapter(lists, conversationExt);
        mAdapter.openLoadAnimation();
        listView.setAdapter(mAdapter);

        faceFragment = FaceFragment.Instance();
        // The emoji picker lives in emojicon_menu_container; its callbacks arrive in onEmojiClick
        // and onEmojiDelete.
        getSupportFragmentManager().beginTransaction().add(R.id.emojicon_menu_container, faceFragment).commit();
        mEditText.setOnEditorActionListener(mActionListener);
        mEditText.addTextChangedListener(mWatcher);

        String name = conversationExt.getNAME();
        // A blank name from the conversation extension falls back to a fixed placeholder title.
        if (StringUtils.isBlank(name)) {
            name = "游客";
        }
        setTitleText(name);

        if (msgFromType != null && msgFromType.equals("vr_chat")) {
            setTitleRight(null, null);
        }

        initChat();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only move events set the flag, so taps on badges or buttons never count as a user
        // scroll.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            isUserMove = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Replaces the whole list with every message the SDK currently holds for this conversation,
     * then marks them all read. The VR building id is only updated once the peer has sent a message.
     */
    private void initChat() {
        // Both the unread capture in init and this reload use the same create-if-absent lookup, so
        // neither needs a null check on the conversation.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId, EMConversation.EMConversationType.Chat, true);
        EMMessage message = conversation.getLatestMessageFromOthers();
        if(message != null) {
            vrBuildingId = message.getIntAttribute("VR_BUILDING_ID", 0);
        }
        lists.clear();
        lists.addAll(conversation.getAllMessages());
        mAdapter.notifyDataSetChanged();
        conversation.markAllMessagesAsRead();
    }
    /**
     * Shows the history badge (type true) or the new-message badge (type false), and tags the
     * badge view with the type.
     */
    private void setChatMsgStateText(int num, boolean type) {
        if (layoutManager != null) {
            int f = layoutManager.findFirstVisibleItemPosition();
            int l = layoutManager.findLastVisibleItemPosition();
            // A badge needs at least one message, more than one visible row, and a viewport that
            // does not show every row. Example: 10 items with rows 0 to 9 visible gives 9 == 10 -
            // 1, so nothing is shown.
            if (num >= 1 && l != f && l - f != mAdapter.getItemCount() - 1) {
                if (type) {
                    mChatMsgState.setText(num + "条历史消息");
                    mChatMsgState.setTag(type);
                    mChatMsgState.setVisibility(View.VISIBLE);
                } else if (f + 1 != mAdapter.getItemCount()) {
                    mChatMsgNew.setText(num + "条新信息");
                    mChatMsgNew.setTag(type);
                    mChatMsgNew.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        switch (viewId) {
            // Tapping the expand button, the emoji button or the text box all go through
            // doBottomSpanState, which keeps the keyboard and the two bottom panels from showing
            // together.
            case R.id.chat_bottom_add:
            case R.id.chat_detail_edit:
            case R.id.chat_emoj_img:
                doBottomSpanState(viewId);
                break;
            case R.id.chat_camera_btn:
                showCameraAction();
                break;
            // Same path as the keyboard's send action: the text is validated, sent, then the box
            // is cleared.
            case R.id.chat_detail_btn:
                if (canSend()) {
                    sendTxtMessage(mEditText.getText().toString());
                    mEditText.setText("");
                }
                break;
            case R.id.chat_location_btn:
                startLocation(MAP_H5_SEND);
                break;
            // A badge hides itself first, then doChatMsgState scrolls and zeroes its counter so
            // setChatMsgStateText will not bring it back.
            case R.id.chat_msg_new:
                v.setVisibility(View.GONE);
                doChatMsgState(false);
                break;
            case R.id.chat_msg_state:
                v.setVisibility(View.GONE);
                doChatMsgState(true);
                break;
            case R.id.chat_pic_btn:
                startToPicSelec();
                break;
            case R.id.chat_record_btn:
                doRecordFun();
                break;
            // Reverses doRecordFun, returning from voice mode to the text box.
            case R.id.chat_record_chose:
                v.setVisibility(View.GONE);
                mVoiceChat.setVisibility(View.VISIBLE);
                mVoiceChatSend.setVisibility(View.GONE);
                mEditText.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_titlebar_base_2_left:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Switches the input row to voice mode by hiding the text box and showing the voice send
     * button and the way back.
     */
    private void doRecordFun() {
        mVoiceChat.setVisibility(View.GONE);
        mVoiceChatChose.setVisibility(View.VISIBLE);
        mVoiceChatSend.setVisibility(View.VISIBLE);
        mEditText.setVisibility(View.GONE);
    }

    private void showCameraAction() {
        // 跳转到系统照相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity guards against devices with no camera app, which would otherwise make
        // startActivityForResult throw.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            try {
                mTmpFile = FileUtils.createTmpFile(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mTmpFile != null && mTmpFile.exists()) {
                // EXTRA_OUTPUT makes the camera write the full picture into mTmpFile, which
                // onActivityResult then sends by path.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                startActivityForResult(cameraIntent, CODE_TAKE_PHOTO);
            } else {
                Toast.makeText(this, "图片错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }


    private void doBottomSpanState(int id) {
        // For the panel buttons the keyboard is hidden first, and the panel toggle is posted 50 ms
        // later rather than run in the same pass. Tapping the text box closes both panels at once
        // so the keyboard has the space.
        if (id != R.id.chat_detail_edit) {
            hideKeyboard();
            mHandler.postDelayed(new Ui(id), 50);
        } else {
            mExpandSpan.setVisibility(View.GONE);
            emojiconMenuContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // nothing loaded yet, so there is no message to page back from
        if (lists.isEmpty()) {
            // Paging needs the oldest shown message id as an anchor, so an empty list has nothing
            // to page from.
            AppMsgUtil.showInfo(this, "没有更多历史消息了");
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        // Loads up to 10 messages older than the first row from the local store. Example: 25 rows
        // become 35, with the older ones prepended.
        List<EMMessage> messages = lists.isEmpty() ? null : conversation.loadMoreMsgFromDB(lists.get(0).getMsgId(), 10);
        if (messages == null || messages.size() == 0) {
            AppMsgUtil.showInfo(this, "没有更多历史消息了");
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            lists.addAll(0, messages);
            // Prepending changes the item count, so isScroll is cleared to stop onItemsChanged
            // from jumping to the bottom while the user reads older history.
            isScroll = false;
            mAdapter.notifyDataSetChanged();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void doChatMsgState(boolean toFirstUnread) {
        int totalNum = mAdapter.getItemCount();
        int targetPosition;
        if (toFirstUnread) {
            // The first unread message sits at total - unread, e.g. 30 - 5 = 25; the counter is
            // zeroed so the history badge stays hidden afterwards.
            targetPosition = totalNum - mUnreadMsgNum;
            mUnreadMsgNum = 0;
        } else {
            targetPosition = mAdapter.getItemCount() - 1;
            mNewMsgNum = 0;
        }
        layoutManager.smoothScrollToPosition(listView, null, targetPosition);

    }

    /**
     * Stores the outgoing message locally and reloads before sendMessage is called, so the row
     * appears at once with its in-progress label.
     */
    private void cacheSendingMsg(EMMessage message) {
        EMClient.getInstance().chatManager().saveMessage(message);
        initChat();
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The hide request is skipped when the window's soft-input state is hidden or no view has
        // focus, since there is no window token to hide from.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null) {
            if (manager != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * A blank or whitespace-only box shows an alert and blocks the send.
     */
    private boolean canSend() {
        boolean hasText = true;
        if (StringUtils.isBlank(mEditText.getText().toString())) {
            hasText = false;
            AppMsgUtil.showAlert(this, "请输入内容");
        }
        return hasText;
    }

    /**
     * Renders `lists` (the same list instance the activity mutates) and uses lists.indexOf to find
     * each message's neighbour for the time header.
     */
    private class ChatRoomAdapter extends BaseQuickAdapter<EMMessage, ChatRoomAdapter.ChatViewHolder> {
        private LayoutInflater inflater = LayoutInflater.from(UserChatRoomActivityN.this);
        private ConversationExt conversationExt;

        public ChatRoomAdapter(List<EMMessage> data, ConversationExt conversationExt) {
            super(data);
            this.conversationExt = conversationExt;
        }

        @Override
        protected void convert(ChatViewHolder holder, final EMMessage message) {
            LogUtil.i("EMMessage type = " + message.getType());
            // indexOf searches the list for the first equal message; the index decides whether a
            // time header is shown and which earlier message it compares against.
            int index = lists.indexOf(message);
            // The first row always gets a header: today's format when the message is from today,
            // otherwise the custom format.
            if (index == 0) {
                holder.tvTime.setVisibility(View.VISIBLE);
                if (TimeUtils.isToday(message.getMsgTime() + "")) {
                    holder.tvTime.setText(TimeUtils.getTime(message.getMsgTime(), TimeUtils.TODAY_FORMAT));
                } else {
                    holder.tvTime.setText(TimeUtils.getTime(message.getMsgTime(), TimeUtils.CUSTOM_FORMAT));
                }
            } else {
                // For older days, the header is hidden when the previous message was on the same
                // day. For today, it is hidden when TimeUtils.isInChatTime reports the two times
                // as close.
                if (!TimeUtils.isToday(message.getMsgTime() + "")) {
                    if (TimeUtils.isInSameDay(message.getMsgTime() + "", lists.get(index - 1).getMsgTime() + "")) {
                        holder.tvTime.setVisibility(View.GONE);
                    } else {
                        holder.tvTime.setVisibility(View.VISIBLE);
                        holder.tvTime.setText(TimeUtils.getTime(message.getMsgTime(), TimeUtils.CUSTOM_FORMAT));
                    }
                } else {
                    if (TimeUtils.isInChatTime(message.getMsgTime(), lists.get(index - 1).getMsgTime())) {
                        holder.tvTime.setVisibility(View.GONE);
                    } else {
                        holder.tvTime.setVisibility(View.VISIBLE);
                        holder.tvTime.setText(TimeUtils.getTime(message.getMsgTime(), TimeUtils.TODAY_FORMAT));
                    }
                }
            }

            String head;
            // Sent messages show this side's own avatar from the stored user bean; received ones
            // show the peer image from the conversation extension.
            if (message.direct() == EMMessage.Direct.SEND) {
                head = PreferUtils.getUserBean().headImg;
            } else {
                head = conversationExt.getIMG();
            }

            // The literal text "null" counts as no avatar. The tag check skips reloading when a
            // recycled row already shows the same URL.
            if (!StringUtils.isBlank(head) && !head.equalsIgnoreCase("null")) {
                if (!TextUtils.equals((String) holder.ivHead.getTag(), head)) {
                    Picasso.with(AppContext.getInstance()).load(head).error(R.drawable.default_pic_error).into(holder.ivHead);
                    holder.ivHead.setTag(head);
                }
            } else {
                Picasso.with(AppContext.getInstance()).load(R.drawable.defult_avatar).into(holder.ivHead);
            }

            if (message.getType() == EMMessage.Type.IMAGE) {
                holder.tvContent.setVisibility(View.GONE);
                holder.ivContent.setVisibility(View.VISIBLE);
                ((View) holder.mBottomTvOne.getParent()).setVisibility(View.GONE);

                // The server thumbnail URL is preferred. Before one exists, a sent row (view type
                // 1) shows the local IMG_PATH resized to 200x150 dp. Anything else gets the error
                // drawable and a cleared tag.
                if (!StringUtils.isBlank(((EMImageMessageBody) message.getBody()).getThumbnailUrl())) {
                    if (!TextUtils.equals((String) holder.ivContent.getTag(), ((EMImageMessageBody) message.getBody()).getThumbnailUrl())) {
                        Picasso.with(AppContext.getInstance()).load(((EMImageMessageBody) message.getBody()).getThumbnailUrl())
                                .error(R.drawable.default_pic_error).into(holder.ivContent);
                        holder.ivContent.setTag(((EMImageMessageBody) message.getBody()).getThumbnailUrl());
                    }
                } else {
                    String imgPath = message.getStringAttribute("IMG_PATH", "");
                    if (getItemViewType(index) == 1 && imgPath.length() > 0) {
                        if (!TextUtils.equals((String) holder.ivContent.getTag(), imgPath)) {
                            int w = DisplayUtils.dp2px(UserChatRoomActivityN.this, 200.0F);
                            int h = DisplayUtils.dp2px(UserChatRoomActivityN.this, 150.0F);
                            LogUtil.e("w = " + w + "h = " + h);
                            Picasso.with(AppContext.getInstance()).load("file:" + imgPath)
                                    .error(R.drawable.default_pic_error).resize(w, h)
                                    .into(holder.ivContent);
                            holder.ivContent.setTag(imgPath);
                        }
                    } else {
                        Picasso.with(AppContext.getInstance()).load(R.drawable.default_pic_error).error(R.drawable.default_pic_error).into(holder.ivContent);
                        holder.ivContent.setTag(null);
                    }
                }
                // The tag holds whatever source was loaded. The click opens the picture viewer
                // with it, and a blank tag, as after the placeholder branch, makes the tap do
                // nothing.
                String imageTag = holder.ivContent.getTag() == null ? "" : (String) holder.ivContent.getTag();
                LogUtil.i(imageTag);
                final String imageUrl = imageTag;
                holder.ivContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> pics = new ArrayList<>();
                        pics.add(imageUrl);
                        if (!StringUtils.isBlank(pics.get(0))) {
                            ProjectBuidingSeePicActivity.startAction(view.getContext(), pics, 0);
                        }
                    }
                });

            } else if (message.getType() == EMMessage.Type.TXT) {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.ivContent.setVisibility(View.GONE);
                ((View) holder.mBottomTvOne.getParent()).setVisibility(View.GONE);
                if (message.getBody() != null) {
                    holder.tvContent.setText(((EMTextMessageBody) message.getBody()).getMessage());
                    try {
                        // Runs after setText and re-renders the same text with emoji markup
                        // through EmojiUtil; an IOException there is only printed, leaving the
                        // plain text.
                        EmojiUtil.handlerEmojiText(holder.tvContent, ((EMTextMessageBody) message.getBody()).getMessage(), AppContext.getInstance());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (message.getType() == EMMessage.Type.LOCATION) {
                holder.tvContent.setVisibility(View.GONE);
                holder.ivContent.setVisibility(View.VISIBLE);
                final EMLocationMessageBody body = (EMLocationMessageBody) message.getBody();
                if (body != null) {
                    final double lat = body.getLatitude();
                    final double lng = body.getLongitude();
                    // IMG_PATH on a location message is the map image source set by
                    // sendLocationMessage; LOCATION_NAME is the picked place name.
                    final String imgPath = message.getStringAttribute("IMG_PATH", "");
                    final String locationName = message.getStringAttribute("LOCATION_NAME", "");
                    if (!TextUtils.equals((String) holder.ivContent.getTag(), imgPath) && !TextUtils.isEmpty(imgPath)) {
                        Picasso.with(AppContext.getInstance()).load(imgPath).error(R.drawable.default_pic_error).into(holder.ivContent);
                        holder.ivContent.setTag(imgPath);
                    }
                    // The name and address line is shown when either value is present, and hidden
                    // when both are empty.
                    if (TextUtils.isEmpty(locationName) && TextUtils.isEmpty(body.getAddress())) {
                        ((View) holder.mBottomTvOne.getParent()).setVisibility(View.GONE);
                    } else {
                        ((View) holder.mBottomTvOne.getParent()).setVisibility(View.VISIBLE);
                        holder.mBottomTvOne.setText(locationName);
                        holder.mBottomTvTwo.setText(body.getAddress());
                    }
                    holder.ivContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String path = (String) view.getTag();
                            // The detail page opens only when a map image was loaded and neither
                            // coordinate is 0. The query carries lng, lat, name and address
                            // appended to MAP_H5_RECIVE.
                            if (!TextUtils.isEmpty(path) && lat != 0 && lng != 0) {
                                String url = MAP_H5_RECIVE + "?lng=" + body.getLongitude()
                                        + "&lat=" + body.getLatitude() + "&name=" + locationName
                                        + "&address=" + body.getAddress();
                                Intent intent = new Intent(UserChatRoomActivityN.this, CommonWebViewActivity.class);
                                intent.putExtra("h5_url", url);
                                UserChatRoomActivityN.this.startActivity(intent);
                            } else {
                                AppMsgUtil.showInfo(UserChatRoomActivityN.this, "定位有误,不能跳转!");
                            }
                        }
                    });
                }
            } else {
                // Types other than image, text and location fall back to a fixed text label with
                // the image and bottom lines hidden.
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.ivContent.setVisibility(View.GONE);
                ((View) holder.mBottomTvOne.getParent()).setVisibility(View.GONE);
                holder.mBottomTvTwo.setVisibility(View.GONE);
                holder.tvContent.setText("[失败：未知消息]");
            }


            // Sent rows show sending or failure text and received rows the receiving equivalents;
            // SUCCESS hides the status line.
            if (message.status() == EMMessage.Status.INPROGRESS) {
                holder.tvStatus.setVisibility(View.VISIBLE);
                if (message.direct() == EMMessage.Direct.SEND) {
                    holder.tvStatus.setText("发送中…");
                } else {
                    holder.tvStatus.setText("接收中…");
                }
            } else if (message.status() == EMMessage.Status.FAIL) {
                holder.tvStatus.setVisibility(View.VISIBLE);
                if (message.direct() == EMMessage.Direct.SEND) {
                    holder.tvStatus.setText("发送失败");
                } else {
                    holder.tvStatus.setText("接收失败");
                }
            } else if (message.status() == EMMessage.Status.SUCCESS) {
                holder.tvStatus.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 marks messages sent from this side and 0 marks received ones; convert's
            // local-image branch depends on this value.
            return lists.get(position).direct() == EMMessage.Direct.SEND ? 1 : 0;
        }

        @Override
        public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Each view type gets its own row layout; both must contain the ids that
            // ChatViewHolder looks up.
            if (viewType == 0) {
                view = inflater.inflate(R.layout.item_chat_room_list_send, parent, false);
            } else {
                view = inflater.inflate(R.layout.item_chat_room_list_received, parent, false);
            }
            return new ChatViewHolder(view);
        }

        public class ChatViewHolder extends BaseViewHolder {

            public ImageView ivHead;
            public TextView tvTime;
            public TextView tvStatus;
            public ImageView ivContent;
            public TextView tvContent;
            /**
             * mBottomTvOne's parent is used as the container for the location name and address
             * lines, and convert toggles that parent rather than the text views.
             */
            public TextView mBottomTvOne;
            public TextView mBottomTvTwo;

            public ChatViewHolder(View itemView) {
                super(itemView);
                ivHead = (ImageView) itemView.findViewById(R.id.item_chat_room_head);
                ivContent = (ImageView) itemView.findViewById(R.id.item_chat_room_img);
                tvTime = (TextView) itemView.findViewById(R.id.item_chat_room_time);
                tvContent = (TextView) itemView.findViewById(R.id.item_chat_room_txt);
                tvStatus = (TextView) itemView.findViewById(R.id.item_chat_room_status);
                mBottomTvOne = (TextView) itemView.findViewById(R.id.bottom_text_one);
                mBottomTvTwo = (TextView) itemView.findViewById(R.id.bottom_text_two);
            }
        }
    }

    /**
     * The picker result is read back in onActivityResult under select_result, and only its first
     * path is sent.
     */
    private void startToPicSelec() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void sendImgMessage(String path) {
        // The same millisecond value goes into the TIME attribute and the field, so the success
        // callback can find this message again.
        time = System.currentTimeMillis();
        EMMessage message = EMMessage.createImageSendMessage(path, false, userId);
        message.setAttribute("NAME", PreferUtils.getUserBean().name);
        message.setAttribute("ID", PreferUtils.getUserBean().id);
        message.setAttribute("IMG", PreferUtils.getUserBean().headImg);
        // IMG_PATH lets the adapter show the local file before the SDK supplies a thumbnail URL.
        message.setAttribute("IMG_PATH", path);
        message.setAttribute("TIME", time);
        message.setMessageStatusCallback(mEMCallBack);
        cacheSendingMsg(message);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * The web view runs in map_local mode; its pick comes back as JSON under send_location with
     * the CODE_TAKE_MAP request code.
     */
    private void startLocation(String url) {
        Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("h5_url", url);
        intent.putExtra("h5_type", "map_local");
        startActivityForResult(intent, CODE_TAKE_MAP);
    }

    /**
     * The userId parameter shadows the field; the only caller passes the field.
     */
    private void sendLocationMessage(double lng, double lat, String locationAddress, String locationName, String userId, String img) {
        EMMessage message = EMMessage.createLocationSendMessage(lng, lat, locationAddress, userId);
        message.setAttribute("IMG_PATH", img);
        message.setAttribute("LOCATION_NAME", locationName);
        message.setMessageStatusCallback(mEMCallBack);
        sendMessage(message);
    }

    /**
     * Saves and sends without calling initChat, so the new row appears when mEMCallBack reloads
     * the list.
     */
    protected void sendMessage(EMMessage message) {
        if (null != message) {
            EMClient.getInstance().chatManager().saveMessage(message);
            EMClient.getInstance().chatManager().sendMessage(message);
        }
    }

    /**
     * Scans every message and keeps the last one whose TIME attribute equals time. It returns null
     * when none matches.
     */
    private String getLastImgMessage(long time) {
        String result = null;
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        List<EMMessage> messages = conversation.getAllMessages();
        for (EMMessage message : messages) {
            long sendTime = message.getLongAttribute("TIME", 0L);
            if (sendTime == time) {
                // The remote URL is cut out of the body's toString between the "remoteurl:"
                // marker, whose 10 characters are skipped, and the ",thumbnial:" marker.
                String body = message.getBody().toString();
                int start = body.indexOf("remoteurl:");
                int end = body.indexOf(",thumbnial:");
                result = body.substring(start + 10, end);
            }
        }
        return result;
    }

    private void sendTxtMessage(String txt) {
        EMMessage message = EMMessage.createTxtSendMessage(txt, userId);
        // Marked in progress before caching so the row immediately shows the sending label.
        message.setStatus(EMMessage.Status.INPROGRESS);
        message.setAttribute("NAME", PreferUtils.getUserBean().name);
        message.setAttribute("ID", PreferUtils.getUserBean().id);
        message.setAttribute("IMG", PreferUtils.getUserBean().headImg);
        message.setMessageStatusCallback(mEMCallBack);
        cacheSendingMsg(message);
        EMClient.getInstance().chatManager().sendMessage(message);
        if (msgFromType != null && msgFromType.equals("vr_chat")) {
            addChatToHistory(true, txt);
        }
    }

    /**
     * Posts one entry to the server chat history using this side's id, the peer and the latest
     * vrBuildingId; both results are only logged, with no retry.
     */
    private void addChatToHistory(boolean isText, String content) {
        HttpAction.instance().addChatHistory(this, content, userId, isText, kgjId, vrBuildingId, new HttpCallback<NullEntity>() {
            @Override
            public void onSuccess(NullEntity data) {
                LogUtil.e("保存成功。");
            }

            @Override
            public void onError(String code, String msg) {
                LogUtil.e("error code: " + code + "  msg:" + msg);
            }
        });
    }

    @Override
    public void onEmojiDelete() {    //删除表情
        String text = mEditText.getText().toString();
        if (text.isEmpty()) {
            return;
        }
        // Emoji are inserted as bracketed tokens, so a trailing ']' deletes back to the last '['.
        // Example: "hi[smile]" becomes "hi". Otherwise one simulated DEL key press deletes a
        // single character.
        if ("]".equals(text.substring(text.length() - 1, text.length()))) {
            int index = text.lastIndexOf("[");
            // A ']' with no '[' before it is treated as ordinary text and removed by one DEL
            // press.
            if (index == -1) {
                int action = KeyEvent.ACTION_DOWN;
                int code = KeyEvent.KEYCODE_DEL;
                KeyEvent event = new KeyEvent(action, code);
                mEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                return;
            }
            mEditText.getText().delete(index, text.length());
        } else {
            int action = KeyEvent.ACTION_DOWN;
            int code = KeyEvent.KEYCODE_DEL;
            KeyEvent event = new KeyEvent(action, code);
            mEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        }
    }

    @Override
    public void onEmojiClick(Emoji emoji) {  //点击的表情
        if (emoji != null) {
            int index = mEditText.getSelectionStart();
            Editable editable = mEditText.getEditableText();
            // getSelectionStart is -1 when the box has no cursor, so the emoji is appended;
            // otherwise it is inserted at the cursor.
            if (index < 0) {
                editable.append(emoji.getContent());
            } else {
                editable.insert(index, emoji.getContent());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("onActivityResult = requestCode = " + requestCode + " resultCode = " + resultCode);
        // Only the first picked path is sent, as a single image message.
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE) {
            List<String> path = data.getStringArrayListExtra("select_result");
            sendImgMessage(path.get(0));
        } else if (resultCode == RESULT_OK && requestCode == CODE_TAKE_PHOTO) {
            // The camera wrote into mTmpFile because of EXTRA_OUTPUT, so its path is sent
            // directly.
            if (mTmpFile != null) {
                sendImgMessage(mTmpFile.getPath());
            } else {
                while (mTmpFile != null && mTmpFile.exists()) {
                    boolean success = mTmpFile.delete();
                    if (success) {
                        mTmpFile = null;
                    }
                }
            }
        } else if (requestCode == CODE_TAKE_MAP && resultCode == RESULT_OK && data != null) {
            String location = data.getStringExtra("send_location");
            if (TextUtils.isEmpty(location)) {
                AppMsgUtil.showInfo(this, "发送定位失败");
            } else {
                // The map page's JSON is parsed into MapEntry, and its coordinates, address, name
                // and image source become the location message.
                MapEntry entry = AppContext.mGson.fromJson(location, MapEntry.class);
                sendLocationMessage(entry.lng, entry.lat,
                        entry.address, entry.name, userId, entry.imgSrc);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with bindCallBack in onCreate so the receiver stops calling into this finished
        // activity.
        ChatNotifyReceiver.removeCallBack(mChatCallBack);
    }

    /**
     * Posted by doBottomSpanState. It toggles the chosen bottom panel and always closes the other
     * one, so the expand span and the emoji panel are never open together.
     */
    private class Ui implements Runnable {
        int mId;

        public Ui(int id) {
            mId = id;
        }

        @Override
        public void run() {
            if (mId == R.id.chat_bottom_add) {
                mExpandSpan.setVisibility(mExpandSpan.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                emojiconMenuContainer.setVisibility(View.GONE);
            } else if (mId == R.id.chat_emoj_img) {
                emojiconMenuContainer.setVisibility(emojiconMenuContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                mExpandSpan.setVisibility(View.GONE);
            }
        }
    }


}
