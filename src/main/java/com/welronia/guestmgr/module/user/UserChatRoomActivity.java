/*
 * Shows a one-to-one Hyphenate chat with a single peer. The user can send text with emoji tokens
 * and single images, and can pull down to load older history. The launching message fixes the peer
 * id and the local id. After init wires the views, onResume, every send, every send callback and
 * each matching broadcast call initChat, which reloads the conversation into the lists field that
 * ChatRoomAdapter reads by reference. A NONE/KEYBOARD/PANEL state keeps the soft keyboard, the
 * emoji panel and the face icons in step. In "vr_chat" mode sent content is also posted to a
 * server history API; otherwise the title bar offers a collect toggle backed by HTTP calls.
 */
package com.welronia.guestmgr.module.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.ConversationExt;
import com.welronia.guestmgr.entity.IsCollectBean;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.post.MultiImageSelectorActivity;
import com.welronia.guestmgr.module.project.ProjectBuidingSeePicActivity;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.utils.toast.EMUtil;
import com.welronia.guestmgr.widget.MyLineLayout;
import com.welronia.guestmgr.widget.emoji.Emoji;
import com.welronia.guestmgr.widget.emoji.EmojiUtil;
import com.welronia.guestmgr.widget.emoji.FaceFragment;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天详情页
 */

public class UserChatRoomActivity extends BaseTitleBarActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener, FaceFragment.OnEmojiClickListener {


    /**
     * Peer id, taken in init from the launching message. It is the conversation key for every
     * EMClient lookup and the recipient of every send, so it must be set before initChat runs;
     * init runs in onCreate, ahead of onResume.
     */
    private String userId;
    private EditText etText;
    private PullToRefreshListView listView;
    private ChatRoomAdapter mAdapter;
    /**
     * Shared by reference with ChatRoomAdapter, so it is only changed in place (clear, addAll) and
     * then followed by notifyDataSetChanged; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<EMMessage> lists = new ArrayList<>();

    /**
     * Peer profile read from the launching message by EMUtil.getExt; it supplies the title name,
     * the peer avatar in the adapter, and the id used by the collect calls.
     */
    private ConversationExt conversationExt;

    /**
     * Local copy of the collect state. initCollectState loads it from the server, and collect
     * flips it only after the server reports success.
     */
    private boolean isCollect = false;

    /**
     * Request code for the image picker; onActivityResult acts only on results carrying this code.
     */
    public final static int REQUEST_IMAGE = 1030;


    /**
     * NONE means neither the keyboard nor the emoji panel is open, KEYBOARD follows a tap on the
     * input, and PANEL means the emoji panel is open. The state changes only in the input click,
     * face button click and list touch handlers.
     */
    enum State {
        NONE, KEYBOARD, PANEL
    }

    /**
     * Display density set in onCreate, used to turn the 210 dp minimum panel height into pixels.
     */
    float scale;

    /**
     * Its measure callback reports height changes caused by the soft keyboard, which drive the
     * panel sizing in init.
     */
    private MyLineLayout mainLayout;
    private Rect rect = new Rect();

    /**
     * Exactly one of these two icons is meant to be visible; toggleFaceImage swaps them, so each
     * move into or out of PANEL must call it once.
     */
    private ImageView faceNormal, faceChecked;
    protected FrameLayout emojiconMenuContainer;
    private RelativeLayout faceLayout;
    private FaceFragment faceFragment;

    State state = State.NONE;

    /**
     * The message must be non-null, because init throws without it. Its direction decides which
     * side is the peer; passing "vr_chat" as the type enables server history and hides the collect
     * button.
     */
    public static void startAction(Activity activity, EMMessage msg, String msgFromType) {
        Intent intent = new Intent(activity, UserChatRoomActivity.class);
        intent.putExtra("MESSAGE", msg);
        intent.putExtra("MSG_FROM_TYPE", msgFromType);
        activity.startActivity(intent);
    }

    /**
     * Reloads the chat when a received batch holds any message from the peer, or when a changed
     * message is from the peer. Messages belonging to other conversations are ignored.
     */
    private BroadcastReceiver mChatBDreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welronia.guestmgr.app.broadcast_onmessagereceived")) {
                List<EMMessage> messages = intent.getParcelableArrayListExtra("EXTRA");
                // Returns after the first match, because one initChat already reloads every
                // message; further matches would only repeat it.
                for (EMMessage message : messages) {
                    if (userId.equals(message.getFrom())) {
                        initChat();
                        return;
                    }
                }
            } else if (intent.getAction().equals("com.welronia.guestmgr.app.broadcast_onmessagechanged")) {
                EMMessage message = intent.getParcelableExtra("EXTRA");
                if (message.getFrom().equals(userId)) {
                    initChat();
                }
            }
        }
    };

    private int vrBuildingId;
    private String kgjId;
    private String msgFromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scale = getResources().getDisplayMetrics().density;
        setContentView(R.layout.activity_user_chat_room);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar(R.string.action_back, -1, -1, R.drawable.common_btn_back_nor, R.drawable.chat_ic_collect_nor);

        msgFromType = getIntent().getStringExtra("MSG_FROM_TYPE");

        // Registered here and unregistered in onDestroy, so each registration has exactly one
        // matching unregister.
        attachBoradCast();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume shows messages that arrived while the screen was paused and
        // marks them read.
        initChat();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detachBroadCast();
    }

    private void attachBoradCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welronia.guestmgr.app.broadcast_onmessagereceived");
        filter.addAction("com.welronia.guestmgr.app.broadcast_onmessagechanged");
        registerReceiver(mChatBDreceiver, filter);
    }

    private void detachBroadCast() {
        unregisterReceiver(mChatBDreceiver);
    }

    private void initChat() {
        // The third argument true creates the conversation if it does not exist yet, so the lookup
        // returns a conversation even for a new peer.
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(userId, EMConversation.EMConversationType.Chat, true);
        EMMessage latestMessageFromOthers = conversation.getLatestMessageFromOthers();
        // The building id travels with addChatToHistory. With no message from the peer yet, or
        // none carrying the attribute, it is 0.
        vrBuildingId = latestMessageFromOthers == null ? 0
                : latestMessageFromOthers.getIntAttribute("VR_BUILDING_ID", 0);

        // Replaces the whole list rather than appending, so repeated calls never duplicate rows.
        lists.clear();
        lists.addAll(conversation.getAllMessages());
        mAdapter.notifyDataSetChanged();

        // Jumps to the newest message; skipped on an empty list, where the index would be -1.
        if (lists.size() != 0) listView.setSelection(lists.size() - 1);
        // Done after the reload so the unread count is cleared only once the messages are on
        // screen.
        conversation.markAllMessagesAsRead();
    }

    /**
     * 缓存消息
     */
    private void cacheSendingMsg(EMMessage message) {
        // Stores the message locally and reloads, so it shows in the list with its pending status
        // before sendMessage is called.
        EMClient.getInstance().chatManager().saveMessage(message);
        initChat();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class handles its own clicks first; the cases below only add this screen's
        // buttons.
        switch (v.getId()) {
            case R.id.chat_detail_btn:
                // The input is cleared only after a successful send request, so rejected blank
                // text is left in place.
                if (canSend()) {
                    sendTxtMessage(etText.getText().toString());
                    etText.setText("");
                }
                break;
            case R.id.layout_titlebar_base_2_left:
                onBackPressed();
                break;
            case R.id.layout_titlebar_base_2_right:
                collect();
                break;
        }
    }

    /**
     * Checks only faceNormal to decide the direction, so it relies on the two icons never being
     * visible together.
     */
    private void toggleFaceImage() {
        if (faceNormal.getVisibility() == View.VISIBLE) {
            faceNormal.setVisibility(View.INVISIBLE);
            faceChecked.setVisibility(View.VISIBLE);
        } else {
            faceNormal.setVisibility(View.VISIBLE);
            faceChecked.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
        // Skips the call when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN, and needs a
        // focused view to get a window token.
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.getCurrentFocus() != null && manager != null)
                manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows an alert and returns false for text that StringUtils.isBlank reports as blank; this is
     * the only gate in front of sendTxtMessage.
     */
    private boolean canSend() {
        if (StringUtils.isBlank(etText.getText().toString())) {
            AppMsgUtil.showAlert(this, "请输入内容");
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result with this request code is handled, and only the first
        // selected path is sent.
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE) {
            List<String> pathList = data.getStringArrayListExtra("select_result");
            sendImgMessage(pathList.get(0));
        }
    }

    /**
     * The picker returns its selection to onActivityResult under REQUEST_IMAGE, as the
     * "select_result" string list.
     */
    private void startToPicSelec() {
        Intent intent = new Intent(UserChatRoomActivity.this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 设置选择模式
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * 使用环信进行消息的发送
     */
    private void sendImgMessage(String filePath) {
        // Captured once and stored as the TIME attribute; onSuccess passes the same value to
        // getLastImgMessage, which finds this message by exact equality.
        final long time = System.currentTimeMillis();

        // With false as the second argument, the SDK is asked not to send the original full-size
        // image.
        EMMessage message = EMMessage.createImageSendMessage(filePath, false, userId);
        message.setAttribute("NAME", PreferUtils.getUserBean().name);
        message.setAttribute("ID", PreferUtils.getUserBean().id);
        message.setAttribute("IMG", PreferUtils.getUserBean().headImg);
        // The local path lets the adapter show the picture from disk while the message still has
        // no thumbnail URL.
        message.setAttribute("IMG_PATH", filePath);
        message.setAttribute("TIME", time);

        // The callback bodies update views through initChat, so that work is posted with
        // runOnUiThread.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d("图片发送成功");
                // In vr_chat mode the uploaded image's remote address can only be read after
                // success, so the history entry is added here rather than at send time.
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
            public void onError(int i, final String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppMsgUtil.showAlert(UserChatRoomActivity.this, "发送失败：" + s);
                        initChat();
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });

        // Saving comes before sending so the list already holds the message when any status
        // callback reloads it.
        cacheSendingMsg(message);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Scans the conversation for messages whose TIME attribute equals time; the last match wins,
     * and null is returned when none matches. The address is the text between "remoteurl:" and
     * ",thumbnial:" in the body's toString output, so a body reading
     * "...remoteurl:X,thumbnial:..." yields "X".
     */
    private String getLastImgMessage(long time) {
        String result = null;
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        List<EMMessage> messages = conversation.getAllMessages();
        for (EMMessage message : messages) {
            long sendTime = message.getLongAttribute("TIME", 0);
            if (sendTime == time) {
                // 从消息体文本中截取远程图片地址
                String body = message.getBody().toString();
                int start = body.indexOf("remoteurl:");
                int end = body.indexOf(",thumbnial:");
                String substring = body.substring(start + "remoteurl:".length(), end);
                result = substring;
            }
        }
        return result;
    }

    /**
     * 使用环信发送文本消息
     */
    private void sendTxtMessage(String txt) {
        EMMessage message = EMMessage.createTxtSendMessage(txt, userId);
        // The INPROGRESS status makes the adapter show the sending label on the cached copy until
        // a callback reloads the list.
        message.setStatus(EMMessage.Status.INPROGRESS);
        message.setAttribute("NAME", PreferUtils.getUserBean().name);
        message.setAttribute("ID", PreferUtils.getUserBean().id);
        message.setAttribute("IMG", PreferUtils.getUserBean().headImg);

        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initChat();
                    }
                });
            }

            @Override
            public void onError(int i, final String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppMsgUtil.showAlert(UserChatRoomActivity.this, s);
                        initChat();
                    }
                });

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

        cacheSendingMsg(message);
        EMClient.getInstance().chatManager().sendMessage(message);

        // Text history is posted right after the send request without waiting for onSuccess, since
        // the content is already known.
        if (msgFromType != null && msgFromType.equals("vr_chat")) {
            addChatToHistory(true, txt);
        }
    }

    /**
     * Posts the content with the peer id, kgjId and the current vrBuildingId; isText tells text
     * apart from an image URL. The result is only logged, so a failure does not reach the user.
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

    private void init() {
        EMMessage lastMessage = getIntent().getParcelableExtra("MESSAGE");
        // The activity cannot work without the launching message, so a missing one fails at once
        // instead of leaving userId null.
        if (lastMessage == null) throw new RuntimeException("lastMesage can not be null!!");

        conversationExt = EMUtil.getExt(lastMessage);

        // For a message this side sent, the peer is the recipient and kgjId is the sender; for a
        // received one it is the reverse. For example, a message from A to B received here gives
        // userId A and kgjId B.
        userId = (lastMessage.direct() == EMMessage.Direct.SEND ?
                lastMessage.getTo() : lastMessage.getFrom());
        kgjId = (lastMessage.direct() == EMMessage.Direct.SEND ?
                lastMessage.getFrom() : lastMessage.getTo());

        etText = (EditText) $(R.id.chat_detail_edit);
        etText.requestFocus();
        setOnRippleClickListener($(R.id.chat_detail_btn), -1);

        listView = (PullToRefreshListView) $(R.id.chat_detail_list);
        // The adapter gets the same lists instance that initChat and onRefresh fill.
        listView.setAdapter(mAdapter = new ChatRoomAdapter(lists, conversationExt));
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);


        emojiconMenuContainer = (FrameLayout) $(R.id.emojicon_menu_container);
        mainLayout = (MyLineLayout) $(R.id.my_main_linear);
        faceLayout = (RelativeLayout) $(R.id.chat_face_layout);
        faceNormal = (ImageView) $(R.id.chat_face_normal);
        faceChecked = (ImageView) $(R.id.chat_face_checked);
        faceFragment = FaceFragment.Instance();
        // Adds the emoji fragment once into the panel container; its clicks arrive through
        // onEmojiClick and onEmojiDelete.
        getSupportFragmentManager().beginTransaction().add(R.id.emojicon_menu_container, faceFragment).commit();
        mainLayout.onMeasureListener = new MyLineLayout.OnMeasureListener() {
            @Override
            public void onMeasure(int maxHeight, int oldHeight, int nowHeight) {

                // In PANEL the container is shown. In KEYBOARD it is hidden, and when the layout
                // shrank or stayed the same, it is sized to the space the keyboard took, with a
                // 210 dp minimum. Example at scale 3 with maxHeight 1800: nowHeight 1000 gives 800
                // px; nowHeight 1500 gives 300, raised to 630 px. The panel then opens at about
                // keyboard height.
                switch (state) {
                    case PANEL:
                        emojiconMenuContainer.setVisibility(View.VISIBLE);
                        break;
                    case KEYBOARD:
                        emojiconMenuContainer.setVisibility(View.GONE);
                        if (oldHeight >= nowHeight) {
                            int h = maxHeight - nowHeight;
                            int emojiContainerPx = (int) (210 * scale);
                            if (h < emojiContainerPx) h = emojiContainerPx;
                            emojiconMenuContainer.getLayoutParams().height = h;
                        }
                        break;
                    case NONE:
                        break;
                }
            }
        };


        listView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes both the keyboard and the panel and returns to
                // NONE; returning false lets the list still scroll and handle clicks.
                hideKeyboard();
                emojiconMenuContainer.setVisibility(View.GONE);
                if (state == State.PANEL) {
                    toggleFaceImage();
                }
                state = State.NONE;
                return false;
            }
        });

        etText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving from the panel back to typing flips the icon back; the measure callback
                // hides the container once the keyboard changes the layout.
                if (state == State.PANEL) {
                    toggleFaceImage();
                }
                state = State.KEYBOARD;
            }
        });

        faceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From NONE or KEYBOARD the keyboard is hidden and the panel is shown after a 100
                // ms post on the decor view, so it appears after the keyboard hide request has
                // been made. From PANEL the panel closes and the state returns to NONE.
                switch (state) {
                    case NONE:
                    case KEYBOARD:
                        hideKeyboard();
                        state = State.PANEL;
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                emojiconMenuContainer.setVisibility(View.VISIBLE);
                            }
                        }, 100);
                        break;
                    case PANEL:
                        state = State.NONE;
                        emojiconMenuContainer.setVisibility(View.GONE);
                        break;

                }
                // Runs in every branch so the icon always matches whether the panel is open.
                toggleFaceImage();
            }
        });

        // Starting height before any keyboard has been measured; for example, density 2 gives 420
        // px. The panel stays hidden until it is opened.
        emojiconMenuContainer.getLayoutParams().height = (int) (210 * scale);
        emojiconMenuContainer.setVisibility(View.GONE);


        String name = conversationExt.getNAME();
        // A blank peer name falls back to a fixed default title.
        if (StringUtils.isBlank(name)) name = "游客";

        setTitleText(name);

        // vr_chat chats remove the right title button and skip the collect lookup; other chats ask
        // the server for the current state.
        if (msgFromType != null && msgFromType.equals("vr_chat")) {
            setTitleRight(null, null);
        } else {
            initCollectState();
        }

    }

    private void collect() {
        String id = conversationExt.getID();
        showDialog();
        // Requests the opposite of the current state. On result true it broadcasts the change,
        // sets the icon from the old value (previously collected shows the normal icon) and only
        // then flips isCollect. The message is shown even when the result is false.
        HttpAction.instance().modifyCollect(this, !isCollect, id, new HttpCallback<NullEntity>() {
            @Override
            public void onSuccess(NullEntity data) {
                dismissDialog();
                AppMsgUtil.showInfo(UserChatRoomActivity.this, data.msg);
                if (data.result) {
                    sendBroadcast(new Intent("com.welronia.guestmgr.app.BROADCAST_UPDATE_COLLECT"));
                    if (isCollect) {
                        setTitleRight(null, getDrawable1(R.drawable.chat_ic_collect_nor));
                    } else {
                        setTitleRight(null, getDrawable1(R.drawable.chat_ic_collect_pre));
                    }
                    isCollect = !isCollect;
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(UserChatRoomActivity.this, msg);
            }
        });
    }

    /**
     * 初始化显示
     * 是否收藏的imageview
     */
    private void initCollectState() {
        // A blank id shows no collect button and makes no request. The isFinishing checks keep a
        // late response from changing a closing screen.
        String id = conversationExt.getID();
        if (StringUtils.isBlank(id)) {
            setTitleRight(null, null);
        } else {
            HttpAction.instance().isCollect(UserChatRoomActivity.this, id, new HttpCallback<IsCollectBean>() {
                @Override
                public void onSuccess(IsCollectBean data) {
                    if (!isFinishing()) {
                        // A false result hides the button instead of showing a state that might be
                        // wrong.
                        if (data.isResult()) {
                            isCollect = data.isCollect();
                            if (data.isCollect()) {
                                setTitleRight(null, getDrawable1(R.drawable.chat_ic_collect_pre));
                            } else {
                                setTitleRight(null, getDrawable1(R.drawable.chat_ic_collect_nor));
                            }
                        } else {
                            setTitleRight(null, null);
                        }
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    if (!isFinishing()) {
                        LogUtil.e(code + " " + msg);
                        setTitleRight(null, null);
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        // Uses the oldest loaded message as the anchor and loads up to 10 messages older than it.
        // With no loaded message there is no anchor, so nothing is loaded.
        List<EMMessage> messages = lists.isEmpty() ? null : conversation.loadMoreMsgFromDB(lists.get(0).getMsgId(), 10);
        if (messages != null && messages.size() != 0) {
            // Older messages are put at the front. Passing their count as the selection keeps the
            // previously first message in view; for example, 10 loaded moves it to index 10.
            lists.addAll(0, messages);
            mAdapter.notifyDataSetChanged();
            completeRefresh(messages.size(), 0);
        } else {
            // With nothing older, the refresh ends after 200 ms without scrolling, and the user is
            // told there is no more history.
            completeRefresh(0, 200);
            AppMsgUtil.showInfo(this, "没有更多历史消息了");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * The posted runnable ends the pull-to-refresh and selects the given row; a selection of 0
     * means no scroll.
     */
    private void completeRefresh(final int selection, long delay) {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
                if (lists.size() != 0 && selection != 0) listView.setSelection(selection);
            }
        }, delay);
    }

    @Override
    public void onEmojiDelete() {
        // An empty input does nothing. When the text ends with "]", everything from the last "["
        // to the end goes in one step, so "ab[xy]" becomes "ab"; the end of the text is used, not
        // the cursor. Otherwise, or when there is no "[", a simulated DEL key press removes one
        // character.
        String text = etText.getText().toString();
        if (!text.isEmpty()) {
            if ("]".equals(text.substring(text.length() - 1, text.length()))) {
                int index = text.lastIndexOf("[");
                if (index == -1) {
                    int action = KeyEvent.ACTION_DOWN;
                    int code = KeyEvent.KEYCODE_DEL;
                    KeyEvent event = new KeyEvent(action, code);
                    etText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    return;
                }
                etText.getText().delete(index, text.length());
                return;
            }
            int action = KeyEvent.ACTION_DOWN;
            int code = KeyEvent.KEYCODE_DEL;
            KeyEvent event = new KeyEvent(action, code);
            etText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        }
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null) {
            // getSelectionStart is negative when the field has no selection, and then the emoji
            // text is appended at the end.
            int index = etText.getSelectionStart();
            Editable editable = etText.getEditableText();
            if (index < 0) {
                editable.append(emoji.getContent());
            } else {
                editable.insert(index, emoji.getContent()); // 光标所在位置插入文字
            }
        }
    }


    /**
     * Reads the activity's list by reference. Rows are split into two view types by direction so
     * that a recycled row is reused only for a message of the same direction.
     */
    private static class ChatRoomAdapter extends BaseAdapter {

        private List<EMMessage> lists;

        private ConversationExt conversationExt;

        public ChatRoomAdapter(List<EMMessage> lists, ConversationExt conversationExt) {
            this.lists = lists;
            this.conversationExt = conversationExt;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids shift whenever older messages are put at the
            // front.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // SEND maps to 1 and everything else to 0, keeping the type inside the range set by
            // getViewTypeCount.
            return lists.get(position).direct() == EMMessage.Direct.SEND ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                if (getItemViewType(position) == 0)
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_room_list_send, null);
                else
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_room_list_received, null);
                holder = new Holder(convertView);
                // The holder is stored in the tag so recycled rows skip findViewById.
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            EMMessage message = lists.get(position);

            // The first row always shows a time. For a later message not from today, a date header
            // appears only when it falls on a different day from the previous one. For today's
            // messages, a time appears only when TimeUtils.isInChatTime with the previous message
            // is false.
            if (position == 0) {
                holder.tvTime.setVisibility(View.VISIBLE);
                if (TimeUtils.isToday("" + message.getMsgTime()))
                    holder.tvTime.setText(TimeUtils.getTime(message.getMsgTime(), TimeUtils.TODAY_FORMAT));
                else
                    holder.tvTime.setText(TimeUtils.getTime(message.getMsgTime(), TimeUtils.CUSTOM_FORMAT));
            } else {
                if (!TimeUtils.isToday("" + message.getMsgTime())) {
                    if (TimeUtils.isInSameDay("" + message.getMsgTime(), "" + lists.get(position - 1).getMsgTime())) {
                        holder.tvTime.setVisibility(View.GONE);
                    } else {
                        holder.tvTime.setVisibility(View.VISIBLE);
                        holder.tvTime.setText(TimeUtils.getTime(message.getMsgTime(), TimeUtils.CUSTOM_FORMAT));
                    }
                } else {
                    if (TimeUtils.isInChatTime(message.getMsgTime(), lists.get(position - 1).getMsgTime())) {
                        holder.tvTime.setVisibility(View.GONE);
                    } else {
                        holder.tvTime.setVisibility(View.VISIBLE);
                        holder.tvTime.setText(TimeUtils.getTime(message.getMsgTime(), TimeUtils.TODAY_FORMAT));
                    }
                }
            }

            String head;

            // Own messages use the logged-in user's avatar; peer messages use the one in
            // conversationExt.
            if (message.direct() == EMMessage.Direct.SEND) {
                head = PreferUtils.getUserBean().headImg;
            } else {
                head = conversationExt.getIMG();
            }

            if (StringUtils.isBlank(head)) {
                Picasso.with(parent.getContext()).load(R.drawable.defult_avatar).into(holder.ivHead);
            } else {
                // The tag holds the last loaded URL, so a recycled row showing the same avatar is
                // not loaded again.
                if (!TextUtils.equals((String) holder.ivHead.getTag(), head)) {
                    Picasso.with(parent.getContext()).load(head).noFade()
                            .placeholder(R.drawable.defult_avatar)
                            .error(R.drawable.defult_avatar).into(holder.ivHead);
                    holder.ivHead.setTag(head);
                }
            }

            if (message.getType() == EMMessage.Type.IMAGE) {
                holder.tvContent.setVisibility(View.GONE);
                holder.ivContent.setVisibility(View.VISIBLE);
                // The thumbnail URL is used first. Without it, a sent row with IMG_PATH loads the
                // local file through a "file:" URI. Otherwise the error picture is shown and the
                // tag is cleared.
                if (!StringUtils.isBlank(((EMImageMessageBody) message.getBody()).getThumbnailUrl())) {
                    if (!TextUtils.equals((String) holder.ivContent.getTag(), ((EMImageMessageBody) message.getBody()).getThumbnailUrl())) {
                        Picasso.with(parent.getContext())
                                .load(((EMImageMessageBody) message.getBody()).getThumbnailUrl())
                                .error(R.drawable.default_pic_error).into(holder.ivContent);
                        holder.ivContent.setTag(((EMImageMessageBody) message.getBody()).getThumbnailUrl());
                    }
                } else {
                    String imgPath = message.getStringAttribute("IMG_PATH", "");
                    if (getItemViewType(position) == 1 && imgPath.length() > 0) {
                        if (!TextUtils.equals((String) holder.ivContent.getTag(), imgPath)) {
                            Picasso.with(parent.getContext()).load("file:" + imgPath).error(R.drawable.default_pic_error).into(holder.ivContent);
                            holder.ivContent.setTag(imgPath);
                        }
                    } else {
                        Picasso.with(parent.getContext()).load(R.drawable.default_pic_error).into(holder.ivContent);
                        holder.ivContent.setTag(null);
                    }
                }
                // The tag is also the URL opened on click; an empty value makes the click do
                // nothing, because of the blank check below.
                String imageUrl = holder.ivContent.getTag() == null ? "" : ((String) holder.ivContent.getTag());
                LogUtil.i(imageUrl);
                final String picUrl = imageUrl;
                holder.ivContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> pics = new ArrayList<String>();
                        pics.add(picUrl);
                        if (!StringUtils.isBlank(pics.get(0))) {
                            ProjectBuidingSeePicActivity.startAction(v.getContext(), pics, 0);
                        }
                    }
                });

            } else if (message.getType() == EMMessage.Type.TXT) {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.ivContent.setVisibility(View.GONE);

                // The plain text is set first, then EmojiUtil replaces emoji tokens; if that
                // throws IOException, the trace is printed and the plain text stays.
                if (message.getBody() != null) {
                    holder.tvContent.setText(((EMTextMessageBody) message.getBody()).getMessage());
                    try {
                        EmojiUtil.handlerEmojiText(holder.tvContent, ((EMTextMessageBody) message.getBody()).getMessage(), AppContext.getInstance());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Message types other than image and text get a fixed failure label instead of
                // content.
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.ivContent.setVisibility(View.GONE);
                holder.tvContent.setText("[失败：未知消息]");
            }

            // INPROGRESS and FAIL show a label that depends on direction, and SUCCESS hides it.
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

            return convertView;
        }

        /**
         * Caches the five child views of a row, looked up once when the row is inflated.
         */
        class Holder {
            public ImageView ivHead;
            public ImageView ivContent;
            public TextView tvTime;
            public TextView tvContent, tvStatus;

            public Holder(View v) {
                ivHead = (ImageView) v.findViewById(R.id.item_chat_room_head);
                ivContent = (ImageView) v.findViewById(R.id.item_chat_room_img);
                tvTime = (TextView) v.findViewById(R.id.item_chat_room_time);
                tvContent = (TextView) v.findViewById(R.id.item_chat_room_txt);
                tvStatus = (TextView) v.findViewById(R.id.item_chat_room_status);
            }
        }

    }
}
