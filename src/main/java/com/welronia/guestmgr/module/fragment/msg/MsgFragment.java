/*
 * Builds the message tab. Three fixed header rows summarise the latest system, house and customer
 * notice from the server, and a list below shows one row per Hyphenate chat conversation, built
 * from its last message. initMsgData fetches the summary into mMsgBean and initSourceMsg fills the
 * headers. initChatData rebuilds mListData from the SDK's conversations; it runs on resume, when
 * the fragment is shown again and when messages arrive through the bound chat callback.
 * refreshData reloads the headers and logs into chat if disconnected, and swiping a row lets the
 * user delete that conversation.
 */
package com.welronia.guestmgr.module.fragment.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.entity.ConversationExt;
import com.welronia.guestmgr.entity.SourceMsgBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.common.ChatNotifyReceiver;
import com.welronia.guestmgr.module.user.UserNoticeActivity;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.utils.toast.EMUtil;
import com.welronia.guestmgr.widget.SwipeMenuLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MsgFragment extends BaseAttachFragment {
    private View mView;
    private SourceMsgBean mMsgBean;
    private RecyclerView mMsgRecyclerView;
    private MsgAdapter mMsgAdapter;
    private RecyclerView.LayoutManager manager;
    /**
     * Holds one latest message per conversation; the adapter shows this list directly, so
     * initChatData changes it in place.
     */
    private List<EMMessage> mListData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frag_msg, container, false);
        View statusBar = mView.findViewById(R.id.status_bar_fix);
        // The placeholder view is given the status bar's height, which keeps the layout below it
        // clear of the system status bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                StatusBarUtil.getStatusBarHeight(getActivity()));
        statusBar.setLayoutParams(params);

        // The request is asynchronous; the headers are filled in its callback, by which time mView
        // is set.
        initMsgData();

        manager = new LinearLayoutManager(getActivity());
        mMsgRecyclerView = (RecyclerView) mView.findViewById(R.id.msg_recycler_view);
        mMsgRecyclerView.setLayoutManager(manager);
        mMsgAdapter = new MsgAdapter(R.layout.item_msg_listview, mListData);
        mMsgRecyclerView.setAdapter(mMsgAdapter);

        RelativeLayout systemMsgRl = (RelativeLayout) mView.findViewById(R.id.msg_header_1);
        RelativeLayout houseMsgRl = (RelativeLayout) mView.findViewById(R.id.msg_header_2);
        RelativeLayout guestMsgRl = (RelativeLayout) mView.findViewById(R.id.msg_header_3);
        // The fragment itself handles these clicks; onClick dispatches on the view id.
        systemMsgRl.setOnClickListener(this);
        houseMsgRl.setOnClickListener(this);
        guestMsgRl.setOnClickListener(this);
        return mView;
    }

    @Override
    protected void refreshData() {
        initMsgData();
        initHX();
    }

    private void initHX() {
        // A login is attempted only when the chat client reports no connection, so an existing
        // session is not started twice.
        boolean isConnected  = EMClient.getInstance().isConnected();
        if (!isConnected){
            EMUtil.loginOrSignUpHX();
        }
    }


    /**
     * Relies on mMsgBean being set, which holds because only initMsgData's success path calls
     * this, after a non-null response.
     */
    private void initSourceMsg() {
        TextView titleAndContent1 = (TextView) mView.findViewById(R.id.item_msg_title_and_content_tv1);
        TextView titleAndContent2 = (TextView) mView.findViewById(R.id.item_msg_title_and_content_tv2);
        TextView titleAndContent3 = (TextView) mView.findViewById(R.id.item_msg_title_and_content_tv3);
        TextView date1 = (TextView) mView.findViewById(R.id.item_msg_date_tv1);
        TextView date2 = (TextView) mView.findViewById(R.id.item_msg_date_tv2);
        TextView date3 = (TextView) mView.findViewById(R.id.item_msg_date_tv3);
        TextView unreadMsgNum1 = (TextView) mView.findViewById(R.id.item_msg_num1);
        TextView unreadMsgNum2 = (TextView) mView.findViewById(R.id.item_msg_num2);
        TextView unreadMsgNum3 = (TextView) mView.findViewById(R.id.item_msg_num3);

        // Each of the three sections follows the same rule: if the notice exists, show title and
        // content joined by a full-width colon, its date or an empty string, and an unread badge
        // when hasRead is false; otherwise show placeholder text and hide the badge.
        if (mMsgBean.systemMsg != null) {
            titleAndContent1.setText(mMsgBean.systemMsg.title + "：" + mMsgBean.systemMsg.content);
            date1.setText(mMsgBean.systemMsg.createDate == null ? "" : mMsgBean.systemMsg.createDate);
            unreadMsgNum1.setVisibility(mMsgBean.systemMsg.hasRead ? View.GONE : View.VISIBLE);
        } else {
            titleAndContent1.setText("暂无系统消息");
            unreadMsgNum1.setVisibility(View.GONE);
        }

        if (mMsgBean.houseMsg != null) {
            titleAndContent2.setText(mMsgBean.houseMsg.title + "：" + mMsgBean.houseMsg.content);
            date2.setText(mMsgBean.houseMsg.createDate == null ? "" : mMsgBean.houseMsg.createDate);
            unreadMsgNum2.setVisibility(mMsgBean.houseMsg.hasRead ? View.GONE : View.VISIBLE);
        } else {
            titleAndContent2.setText("暂无房源消息");
            unreadMsgNum2.setVisibility(View.GONE);
        }

        if (mMsgBean.customerMsg != null) {
            titleAndContent3.setText(mMsgBean.customerMsg.title + "：" + mMsgBean.customerMsg.content);
            date3.setText(mMsgBean.customerMsg.createDate == null ? "" : mMsgBean.customerMsg.createDate);
            unreadMsgNum3.setVisibility(mMsgBean.customerMsg.hasRead ? View.GONE : View.VISIBLE);
        } else {
            titleAndContent3.setText("暂无客源消息");
            unreadMsgNum3.setVisibility(View.GONE);
        }

    }
    /**
     * 隐藏或显示调用此方法
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not trigger onResume, so the chat list is rebuilt here
        // too.
        if (!hidden) {
            initChatData();
        }
    }

    /**
     * Left empty; loading happens in onCreateView, onResume and refreshData.
     */
    @Override
    protected void firstLoadData() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chat callback is bound once here and unbound in onDestroy; onAttach removes it,
        // so attaching again after creation unbinds it.
        ChatNotifyReceiver.bindCallBack(mChatCallBack);
    }

    private void initMsgData() {
        showDialog();

        HttpAction.instance().doGetSourceMsg(getActivity(), new HttpCallback<SourceMsgBean>() {
            @Override
            public void onSuccess(SourceMsgBean data) {
                dismissDialog();
                // A null response leaves the headers as they were and shows no alert.
                if (data != null) {
                    mMsgBean = data;
                    initSourceMsg();
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(getActivity(), msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        initChatData();
    }

    private void initChatData() {
        // Groups and conversations are loaded first so that getAllConversations below reads the
        // loaded set.
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();
        // The list is cleared and rebuilt on every call; rows follow the map's iteration order,
        // with no sorting.
        mListData.clear();
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        Iterator<Map.Entry<String, EMConversation>> iter = conversations.entrySet().iterator();
        while (iter.hasNext()) {

            Map.Entry<String, EMConversation> entry = iter.next();
            EMConversation conversation = entry.getValue();

            EMMessage latestMessage = conversation.getLastMessage();
            conversation.getLatestMessageFromOthers();

            // Conversations with no last message get no row.
            if (latestMessage != null) {
                mListData.add(latestMessage);
            }
        }
        // The adapter is created in onCreateView, and the chat callback bound in onCreate can fire
        // before that.
        if(null!=mMsgAdapter)
        mMsgAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.msg_header_1:
                intent = new Intent(getActivity(), UserNoticeActivity.class);
                startActivity(intent);
                break;
            case R.id.msg_header_2:
                intent = new Intent(getActivity(), HouseSourceMsgActivity.class);
                startActivity(intent);
                break;
            case R.id.msg_header_3:
                intent = new Intent(getActivity(), GuestSourceMsgActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the adapter exists here.
        mMsgAdapter.notifyDataSetChanged();
    }

    class MsgAdapter extends BaseQuickAdapter<EMMessage, BaseViewHolder> {

        public MsgAdapter(int layoutResId, @Nullable List<EMMessage> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, EMMessage item) {
            ImageView headImg = helper.getView(R.id.item_msg_head_img);
            TextView userName = helper.getView(R.id.item_msg_name);
            final TextView unreadNum = helper.getView(R.id.item_msg_num);
            TextView chatContent = helper.getView(R.id.item_msg_content);
            TextView msgTime = helper.getView(R.id.item_msg_time);

            // Whether the message maps to a conversation decides between a minimal row and a full
            // row with time, unread count and preview.
            final EMConversation conversation = EMUtil.getConversation(item);

            // Without a conversation the row shows the SDK user name and the IMG attribute avatar,
            // with time and content hidden.
            if (conversation == null) {
                //头像
                item.getStringAttribute("NAME", "");
                String img = item.getStringAttribute("IMG", "");
                userName.setText(item.getUserName());
                if (!StringUtils.isBlank(img)) {
                    Picasso.with(mContext).load(img).error(R.drawable.defult_avatar).into(headImg);
                } else {
                    Picasso.with(mContext).load(R.drawable.defult_avatar).into(headImg);
                }
                msgTime.setVisibility(View.INVISIBLE);
                chatContent.setVisibility(View.INVISIBLE);
            } else {
                msgTime.setVisibility(View.VISIBLE);
                chatContent.setVisibility(View.VISIBLE);
                //头像
                ConversationExt ext = EMUtil.getExt(item);
                String img = ext.getIMG();
                // A literal "null" string from the extension data is treated as no avatar, just
                // like a blank one.
                if (!StringUtils.isBlank(img) && !img.equalsIgnoreCase("null")) {
                    Picasso.with(mContext).load(img).error(R.drawable.defult_avatar).into(headImg);
                } else {
                    Picasso.with(mContext).load(R.drawable.defult_avatar).into(headImg);
                }

                String name = ext.getNAME();
                // A blank name is shown as a fixed visitor label.
                if (StringUtils.isBlank(name)) {
                    userName.setText("游客");
                } else {
                    userName.setText(name);
                }

                //时间
                long stamp = item.getMsgTime();
                // A timestamp of zero or less hides the time instead of formatting it.
                if(stamp <= 0){
                    msgTime.setVisibility(View.INVISIBLE);
                }else{
                    msgTime.setVisibility(View.VISIBLE);
                    String time = TimeUtils.getTime(item.getMsgTime());
                    msgTime.setText(time);
                }
                //未读数量
                if(!item.isUnread()){

                    unreadNum.setVisibility(View.INVISIBLE);
                }else{

                    unreadNum.setVisibility(View.VISIBLE);
                    // The unread count comes from the conversation keyed by the message's sender;
                    // a count of 3 shows "3", 12 shows "9+", and 0 or no conversation hides the
                    // badge.
                    EMConversation senderConversation = EMClient.getInstance().chatManager().getConversation(item.getFrom());
                    if(senderConversation != null && senderConversation.getUnreadMsgCount() >= 1){
                        int count = senderConversation.getUnreadMsgCount();
                        String text = count+"";
                        if(count > 9){
                            text = "9+";
                        }
                        unreadNum.setText(text);
                    }else{
                        unreadNum.setVisibility(View.INVISIBLE);
                    }
                }

                //消息描述
                StringBuilder sb = new StringBuilder();
                // Messages the user sent are prefixed with a "me" label.
                if (item.direct() == EMMessage.Direct.SEND) {
                    sb.append("我：");
                }
                // Only text messages show their content; image, location and voice messages show
                // bracketed labels, and any other type shows a generic label.
                if (item.getType() == EMMessage.Type.IMAGE) {
                    sb.append("[图片]");
                } else if(item.getType() == EMMessage.Type.TXT){
                    if(item.getBody() != null){
                        EMMessageBody txt = item.getBody();
                        // The cast assumes a TXT message carries an EMTextMessageBody.
                        String msg = ((EMTextMessageBody)txt).getMessage();
                        sb.append(msg);
                    }

                } else if (item.getType() == EMMessage.Type.LOCATION) {
                    sb.append("[位置信息]");
                } else if (item.getType() == EMMessage.Type.VOICE) {
                    sb.append("[语音]");
                } else {
                    sb.append("[其它]");
                }
                chatContent.setText(sb.toString());
            }

            // The position is captured at bind time and used by both click listeners below.
            final int pos = helper.getAdapterPosition();
            helper.getView(R.id.btnDel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SwipeMenuLayout) helper.itemView).quickClose();

                    EMMessage item = mListData.get(pos);
                    String peerId;
                    // The peer is the recipient for a sent message and the sender for a received
                    // one; the chat click below uses the same rule.
                    if (item.direct() == EMMessage.Direct.SEND) {
                        peerId = item.getTo();
                    } else {
                        peerId = item.getFrom();
                    }
                    // The second argument asks the SDK to delete the conversation's stored
                    // messages as well.
                    EMClient.getInstance().chatManager().deleteConversation(peerId,true);

                    // The row is removed from the shared list and the whole adapter is redrawn.
                    mListData.remove(pos);
                    notifyDataSetChanged();
                }
            });
            helper.getView(R.id.chat_info_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EMConversation ec = EMUtil.getConversation(mListData.get(pos));
                    // Rows without a conversation ignore taps.
                    if (ec == null) {
                        return;
                    }

                    EMMessage m = mListData.get(pos);
                    String hxName;
                    if (m.direct() == EMMessage.Direct.SEND) {
                        hxName = m.getTo();
                    } else {
                        hxName = m.getFrom();
                    }

                    UserChatRoomActivityNew.startAction(getActivity(), hxName,"");
                }
            });
        }
    }

    /*环信回调*/
    private HXChatCallBack.SimpleHXChatCallBack mChatCallBack = new HXChatCallBack.SimpleHXChatCallBack(){
        // Any batch of received messages triggers a full rebuild of the chat list; the messages
        // themselves are not read.
        @Override
        public void onMessageReceived(final List<EMMessage> messages){
            initChatData();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ChatNotifyReceiver.removeCallBack(mChatCallBack);
    }

    @Override
    public void onDestroy() {
        // The callback is unbound before the superclass teardown runs.
        ChatNotifyReceiver.removeCallBack(mChatCallBack);
        super.onDestroy();
    }
}
