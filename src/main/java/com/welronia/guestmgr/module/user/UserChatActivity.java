/*
 * Lists chat conversations from the Hyphenate SDK as one row per conversation, showing its last
 * message, and offers a second mode that lists favourited customers fetched over HTTP. initChat
 * rebuilds the shared `lists` from the SDK, or from the cached favourites when `isInCollection` is
 * set, and in normal mode it also copies the rows into `listsBak`. searchText filters `listsBak`
 * back into `lists`. The adapter reads the same `lists` instance, so every rebuild ends with
 * notifyDataSetChanged. Broadcasts, the text watcher, onResume and the mode switches all lead into
 * initChat.
 */
package com.welronia.guestmgr.module.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.ChatCollectList;
import com.welronia.guestmgr.entity.ConversationExt;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.DisplayUtils;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.utils.toast.EMUtil;
import com.welronia.guestmgr.widget.RoundedImageView;
import com.welronia.guestmgr.widget.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.welronia.guestmgr.widget.baoyz.swipemenulistview.ContentViewWrapper;
import com.welronia.guestmgr.widget.baoyz.swipemenulistview.SwipeMenu;
import com.welronia.guestmgr.widget.baoyz.swipemenulistview.SwipeMenuCreator;
import com.welronia.guestmgr.widget.baoyz.swipemenulistview.SwipeMenuItem;
import com.welronia.guestmgr.widget.baoyz.swipemenulistview.SwipeMenuListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天
 */
public class UserChatActivity extends BaseTitleBarActivity implements AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener,
        SwipeMenuCreator, TextWatcher {

    private SwipeMenuListView listView;
    private ChatAdapter mAdapter;
    /**
     * The adapter holds this exact instance, so it is only ever cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old rows.
     */
    private List<EMMessage> lists = new ArrayList<>();
    /**
     * Snapshot of the last normal-mode rows, which search filters from; collection-mode rebuilds
     * leave it untouched.
     */
    private List<EMMessage> listsBak = new ArrayList<>();
    private EditText edittext;
    private View searchHintView;
    private View searchWrapper;

    /**
     * Cached favourites; while it is empty, a non-forced initCollectList fetches from the server
     * instead of reusing it.
     */
    private List<ChatCollectList.UserCollectBean> collectLists = new ArrayList<>();
    /**
     * Selects the row source in initChat, the action of the swipe menu, and what back does.
     */
    private boolean isInCollection = false;

    /**
     * Either "vr_chat" or absent: absent lists non-"vr_chat" conversations, "vr_chat" lists only
     * those, and any other value lists nothing in normal mode.
     */
    private String msgFromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_chat_list);
        // Read before setTitleBar, which checks it to decide whether to hide the right button.
        msgFromType = getIntent().getStringExtra("MSG_FROM_TYPE");
        setTitleBar();
        attachBoradCast();
        listView = (SwipeMenuListView) $(R.id.user_chat_list);
        // Hands the adapter the same list object that initChat and searchText later mutate.
        listView.setAdapter(mAdapter = new ChatAdapter(lists));
        listView.setMenuCreator(this);
        listView.setOnItemClickListener(this);
        listView.setOnMenuItemClickListener(this);
        edittext = (EditText) $(R.id.user_chat_search);
        edittext.addTextChangedListener(this);
        searchHintView = $(R.id.user_chat_search_hint);
        searchWrapper = $(R.id.user_chat_search_wrapper);
    }

    public void setTitleBar() {
        StatusBarUtil.applyBaseColor(this);
        setTitleBar(R.string.action_back, R.string.string_title_msg,
                R.string.action_collect,
                R.drawable.common_btn_back_nor, -1);
        // In "vr_chat" mode the collect button is removed, so the title bar offers no way into
        // collection mode.
        if (msgFromType != null && msgFromType.equals("vr_chat")) {
            setTitleRight(null, null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                onBackPressed();
                break;
            case R.id.layout_titlebar_base_2_right:
                // Non-forced, so it reuses cached favourites when there are any.
                initCollectList(false);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves collection mode and only closes the screen from normal mode.
        if (isInCollection) {
            exitCollect();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A blank query falls through to initChat, so returning to the screen reloads the
        // conversations while keeping any active filter.
        searchText(edittext.getText().toString().trim());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detachBroadCast();
    }

    private BroadcastReceiver mChatBDreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welronia.guestmgr.app.broadcast_onmessagereceived")) {
                initChat();
            } else if (intent.getAction().equals("com.welronia.guestmgr.app.BROADCAST_UPDATE_CHAT_LIST")) {
                initChat();
            } else {
                // The only other registered action is the collect update; the forced refetch
                // switches into collection mode when it returns a non-empty list.
                initCollectList(true);
            }
            edittext.setText("");
        }
    };

    private void attachBoradCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welronia.guestmgr.app.broadcast_onmessagereceived");
        filter.addAction("com.welronia.guestmgr.app.BROADCAST_UPDATE_CHAT_LIST");
        filter.addAction("com.welronia.guestmgr.app.BROADCAST_UPDATE_COLLECT");
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
        // long as the activity.
        registerReceiver(mChatBDreceiver, filter);
    }

    private void detachBroadCast() {
        unregisterReceiver(mChatBDreceiver);
    }

    private void initChat() {
        // Loads groups and conversations from local storage before reading them, so the lookups
        // below see the current state.
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();
        lists.clear();
        if (isInCollection) {
            // Collection rows keep the favourites' order; a favourite with no conversation gets a
            // placeholder received text message whose NAME, IMG and ID attributes the adapter,
            // onItemClick and disCollect read back.
            for (ChatCollectList.UserCollectBean user : collectLists) {
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(user.getChatAccount());
                if (conversation == null) {
                    EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                    message.setFrom(user.getChatAccount());
                    message.setAttribute("NAME", StringUtils.isBlank(user.getName()) ? "" : user.getName());
                    message.setAttribute("IMG", StringUtils.isBlank(user.getHeadImg()) ? "" : user.getHeadImg());
                    // An id of 0 is stored as "", which disCollect treats as blank and refuses to
                    // act on.
                    message.setAttribute("ID", user.getId() == 0 ? "" : user.getId() + "");
                    lists.add(message);
                } else {
                    lists.add(conversation.getLastMessage());
                }
            }
        } else {
            Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
            for (Map.Entry<String, EMConversation> entry : conversations.entrySet()) {
                EMMessage lastMessage = entry.getValue().getLastMessage();
                EMMessage lastOhterMessage = entry.getValue().getLatestMessageFromOthers();
                // The type is judged from the latest message sent by the other side, while the row
                // shows the latest message overall, which may be one's own.
                if (msgFromType != null && msgFromType.equals("vr_chat") && EMUtil.getMsgFromType(lastOhterMessage).equals("vr_chat")) {
                    lists.add(lastMessage);
                }
                if (msgFromType == null && !EMUtil.getMsgFromType(lastOhterMessage).equals("vr_chat")) {
                    lists.add(lastMessage);
                }
            }
            // Refreshed only in normal mode; collection mode hides the search box, so its rows
            // never need a snapshot.
            listsBak.clear();
            listsBak.addAll(lists);
        }

        mAdapter.notifyDataSetChanged();
    }

    private void initCollectList(boolean isForce) {
        // isForce bypasses the cache; otherwise an existing cache switches modes with no network
        // call.
        if (isForce || collectLists.size() == 0) {
            showDialog();
            HttpAction.instance().getCollectList(this, new HttpCallback<ChatCollectList>() {
                @Override
                public void onSuccess(ChatCollectList data) {
                    dismissDialog();
                    if (data.isResult()) {
                        collectLists.clear();
                        // An empty result clears the cache but does not enter collection mode, so
                        // the screen stays on conversations; in collection mode the list is rebuilt
                        // from the emptied cache.
                        if (data.getUserList() == null || data.getUserList().size() == 0) {
                            if (isInCollection) {
                                initChat();
                            }
                            AppMsgUtil.showInfo(UserChatActivity.this, "暂无收藏客户");
                            return;
                        }
                        collectLists.addAll(data.getUserList());
                        // Switches into collection mode and rebuilds from the new cache.
                        enterCollect();
                    } else {
                        AppMsgUtil.showInfo(UserChatActivity.this, "获取收藏客户列表失败");
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    dismissDialog();
                    AppMsgUtil.showInfo(UserChatActivity.this, msg);
                }
            });
        } else {
            enterCollect();
        }
    }

    private void enterCollect() {
        // Clearing the text here runs initChat once through the watcher while still in the old
        // mode; the call at the end rebuilds for the new mode.
        edittext.setText("");
        isInCollection = true;
        // The collect button is removed while in collection mode; exitCollect puts it back
        // labelled "收藏".
        setTitleRight(null, null);
        searchWrapper.setVisibility(View.GONE);
        initChat();
    }

    private void exitCollect() {
        edittext.setText("");
        isInCollection = false;
        setTitleRight("收藏", null);
        searchWrapper.setVisibility(View.VISIBLE);
        initChat();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rows for which EMUtil.getConversation yields null, such as favourite placeholders, do
        // not open a chat room.
        if (EMUtil.getConversation(lists.get(position)) == null) {
            lists.get(position).getStringAttribute("NAME", "");
            lists.get(position).getStringAttribute("IMG", "");
            lists.get(position).getStringAttribute("ID", "");
            lists.get(position).getStringAttribute("TYPE", "");
            lists.get(position).getFrom();
        } else {
            // Opens the room first, then marks the conversation read so its unread badge is gone
            // at the next rebuild.
            UserChatRoomActivity.startAction(this, lists.get(position),msgFromType);
            EMConversation conversation
                    = EMClient.getInstance().chatManager().getConversation(lists.get(position).getFrom());
            if (conversation != null) {
                conversation.markAllMessagesAsRead();
            }
        }

    }


    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        if (isInCollection) {
            listView.getTouchView().closeMenu();
            disCollect(position);
        } else {
            listView.getTouchView().closeMenu();
            EMMessage message = lists.get(position);
            EMClient.getInstance().chatManager().deleteConversation(
                    message.direct() == EMMessage.Direct.SEND ? message.getTo() : message.getFrom(), true);
            initChat();
        }
        return false;
    }

    @Override
    public void create(SwipeMenu menu) {
        // Builds the single red, 90dp wide "删除" action that onMenuItemClick handles.
        SwipeMenuItem item2 = new SwipeMenuItem(menu.getContext());
        item2.setBackground(new ColorDrawable(0xFFFF0000));
        item2.setWidth(DisplayUtils.dp2px(menu.getContext(), 90));
        item2.setTitle("删除");
        item2.setTitleColor(Color.WHITE);
        item2.setTitleSize(15);
        menu.addMenuItem(item2);
    }

    private void disCollect(int position) {
        String id;
        // Placeholder rows carry the favourite id as an attribute; rows with a conversation take
        // it from the extension EMUtil.getExt reads from the message.
        if (EMUtil.getConversation(lists.get(position)) == null) {
            id = lists.get(position).getStringAttribute("ID", null);
        } else {
            ConversationExt ext = EMUtil.getExt(lists.get(position));
            id = ext.getID();
        }
        // A blank id, including the "" stored for id 0, stops here before any request is sent.
        if (StringUtils.isBlank(id)) {
            AppMsgUtil.showAlert(this, "无法操作");
            return;
        }
        showDialog();
        HttpAction.instance().modifyCollect(this, false, id, new HttpCallback<NullEntity>() {
            @Override
            public void onSuccess(NullEntity data) {
                dismissDialog();
                if (data.result) {
                    // On success the favourites are refetched with force, which rebuilds the
                    // collection rows.
                    initCollectList(true);
                } else {
                    AppMsgUtil.showInfo(UserChatActivity.this, data.msg);
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(UserChatActivity.this, msg);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The hint shows only while the box holds nothing but whitespace.
        if (!StringUtils.isBlank(edittext.getText().toString())) {
            searchHintView.setVisibility(View.GONE);
        } else {
            searchHintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every edit, including programmatic setText(""), re-runs the search.
        searchText(editable.toString());
    }

    /**
     * A blank query restores the full list. Otherwise each conversation is shown when its name
     * equals, starts with or contains the query, or its text content contains it.
     */
    private void searchText(String s) {
        if (StringUtils.isBlank(s)) {
            initChat();
            return;
        }
        // E.g. "  张 " becomes "张", which matches the name "小张" through contains.
        s = s.trim();
        lists.clear();
        // Filters the snapshot rather than `lists`, so each keystroke searches the full set from
        // the last normal-mode rebuild.
        for (EMMessage message : listsBak) {
            ConversationExt conversationExt = EMUtil.getExt(message);
            String name = conversationExt.getNAME();
            String content;
            if (message.getType() == EMMessage.Type.TXT) {
                content = ((EMTextMessageBody) message.getBody()).getMessage();
            } else {
                // Non-text rows are searched as "图片", so that query matches every non-text row
                // whose name does not match first.
                content = "图片";
            }
            if (s.equals(name)) {
                lists.add(message);
            } else if (name.startsWith(s)) {
                lists.add(message);
            } else if (name.contains(s)) {
                lists.add(message);
            } else if (!StringUtils.isBlank(content) && content.contains(s)) {
                lists.add(message);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Static so it holds no activity reference; it only sees the list passed in.
     */
    private static class ChatAdapter extends BaseSwipeListAdapter {

        List<EMMessage> lists;

        public ChatAdapter(List<EMMessage> lists) {
            this.lists = lists;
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
            // Ids are plain positions and change whenever rows are filtered or rebuilt.
            return position;
        }

        @Override
        public ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent) {
            // Tells the swipe list whether the content view was recycled, in which case it keeps
            // the existing wrapper.
            boolean isReUse = true;
            Holder holder;
            if (convertView == null) {
                isReUse = false;
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_chat_list, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            EMMessage message = lists.get(position);

            // Views are recycled, so each branch sets the visibility of time and content
            // explicitly rather than relying on defaults.
            if (EMUtil.getConversation(message) == null) {
                String name = message.getStringAttribute("NAME", "");
                String img = message.getStringAttribute("IMG", "");
                holder.name.setText(name);
                if (!StringUtils.isBlank(img)) {
                    // A load failure falls back to the default avatar; with no URL the default is
                    // loaded directly.
                    Picasso.with(parent.getContext()).load(img).error(R.drawable.defult_avatar).into(holder.imageView);
                } else {
                    Picasso.with(parent.getContext()).load(R.drawable.defult_avatar).into(holder.imageView);
                }
                holder.time.setVisibility(View.GONE);
                holder.content.setVisibility(View.GONE);
            } else {
                holder.time.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.VISIBLE);
                ConversationExt ext = EMUtil.getExt(message);
                String img = ext.getIMG();
                if (!StringUtils.isBlank(img)) {
                    Picasso.with(parent.getContext()).load(img).error(R.drawable.defult_avatar).into(holder.imageView);
                } else {
                    Picasso.with(parent.getContext()).load(R.drawable.defult_avatar).into(holder.imageView);
                }
                String name = ext.getNAME();
                if (StringUtils.isBlank(name)) {
                    // Conversations with no stored name are shown as "游客".
                    holder.name.setText("游客");
                } else {
                    holder.name.setText(name);
                }

                // A non-positive timestamp hides the time instead of formatting it.
                if (message.getMsgTime() <= 0) {
                    holder.time.setVisibility(View.GONE);
                } else {
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText(TimeUtils.getTime(message.getMsgTime()));
                }

                if (message.isUnread()) {
                    holder.unRead.setVisibility(View.VISIBLE);
                    // The count comes from the conversation looked up by sender; if none is found,
                    // the badge is hidden even though the message is unread.
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getFrom());
                    if (conversation == null) {
                        holder.unRead.setVisibility(View.GONE);
                    } else {
                        holder.unRead.setText(conversation.getUnreadMsgCount() + "");
                    }
                } else {
                    holder.unRead.setVisibility(View.GONE);
                }

                // Preview text: "我：" before outgoing messages, then "[图片]" for images, the body
                // text for text messages, and "[其它]" for any other type.
                StringBuilder sb = new StringBuilder();
                if (message.direct() == EMMessage.Direct.SEND) {
                    sb.append("我：");
                }
                if (message.getType() == EMMessage.Type.IMAGE) {
                    sb.append("[图片]");
                } else if (message.getType() == EMMessage.Type.TXT) {
                    if (message.getBody() != null) {
                        sb.append(((EMTextMessageBody) message.getBody()).getMessage());
                    }
                } else {
                    sb.append("[其它]");
                }
                holder.content.setText(sb.toString());
            }

            return new ContentViewWrapper(convertView, isReUse);
        }

        /**
         * Caches the row's child views on the recycled view's tag so they are looked up once per
         * inflated row.
         */
        static class Holder {
            public TextView name, time, content,unRead;
            public RoundedImageView imageView;

            public Holder(View v) {
                name = v.findViewById(R.id.user_chat_list_item_name);
                time = v.findViewById(R.id.user_chat_list_item_time);
                content = v.findViewById(R.id.user_chat_list_item_content);
                unRead = v.findViewById(R.id.user_chat_list_item_unread);
                imageView = v.findViewById(R.id.user_chat_list_item_img);
            }
        }
    }

}
