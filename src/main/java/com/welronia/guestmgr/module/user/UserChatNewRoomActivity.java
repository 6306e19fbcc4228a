/*
 * Shows a one-to-one chat with the peer whose id arrives in the launch intent, using the Hyphenate
 * SDK's local conversation as the only source of messages. Resume, matching broadcasts, caching an
 * outgoing message and each send callback all lead to initChat, which reloads the whole message
 * list, marks it read and scrolls to the newest row. Pull-to-refresh prepends older pages to that
 * same list. Text and image sends stamp sender attributes on the message, save it locally so it
 * shows at once, then hand it to the SDK. The title bar's right button toggles a collect flag
 * through an HTTP call, and ChatRoomAdapter shares the activity's list by reference to draw rows
 * with time headers, avatars and status text.
 */
package com.welronia.guestmgr.module.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.ConversationExt;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.post.MultiImageSelectorActivity;
import com.welronia.guestmgr.module.project.ProjectBuidingSeePicActivity;
import com.welronia.guestmgr.utils.GsonUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 顾客聊天详情界面
 */
public class UserChatNewRoomActivity extends BaseTitleBarActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
		AdapterView.OnItemClickListener {
	/**
	 * Request code for the image picker; onActivityResult acts only when this code and RESULT_OK
	 * both match.
	 */
	public static final int REQUEST_IMAGE = 1030;
	/**
	 * Peer id from the USERID extra. It serves as the Hyphenate conversation id, the recipient of
	 * outgoing messages and the sender filter in the broadcast receiver.
	 */
	private String userId;
	private EditText etText;
	private PullToRefreshListView listView;
	private ChatRoomAdapter mAdapter;
	/**
	 * Shared by reference with ChatRoomAdapter, so it is only ever changed in place (clear,
	 * addAll) and each change is followed by notifyDataSetChanged.
	 */
	private List<EMMessage> lists = new ArrayList<>();
	/**
	 * Read from the CONVERSATIONEXT extra. It supplies the title name, the peer avatar and the id
	 * used for collect requests, and it is written as JSON into the conversation's ext field on
	 * every send.
	 */
	private ConversationExt conversationExt;
	/**
	 * Local mirror of the collect state. initCollectState sets it, and collect flips it only after
	 * the server reports success.
	 */
	private boolean isCollect = false;

	/**
	 * Both extras are needed later: init throws when the conversation extension is missing, and
	 * the user id drives every SDK lookup.
	 */
	public static void startAction(Activity context, ConversationExt conversationExt, String useId) {
		LogUtil.e("UserChatNewRoomActivity执行..");
		Intent starter = new Intent(context, UserChatNewRoomActivity.class);
		starter.putExtra("CONVERSATIONEXT", conversationExt);
		starter.putExtra("USERID", useId);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_chat_room);
		StatusBarUtil.applyBaseColor(this);
		setTitleBar(R.string.action_back, -1, -1, R.drawable.common_btn_back_nor, R.drawable.chat_ic_collect_nor);
		// Registered in onCreate and unregistered in onDestroy, so the receiver stays active for
		// the activity's whole lifetime, including while it is paused.
		attachBoradCast();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume marks messages read and refreshes the list whenever the screen
		// returns to the foreground, for example after the image picker closes.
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

	/**
	 * Handles two app-wide actions. For a batch of received messages in the "EXTRA" list it
	 * reloads if any message came from the peer; for a single changed message it reloads if that
	 * message came from the peer. Messages from other users are ignored.
	 */
	private BroadcastReceiver mChatBDreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.welronia.guestmgr.app.broadcast_onmessagereceived")) {
				List<EMMessage> messages = intent.getParcelableArrayListExtra("EXTRA");
				for (EMMessage message : messages) {
					// The loop stops at the first match, because one reload already covers the
					// whole batch.
					if (userId.equals(message.getFrom())) {
						// This message is from user!
						initChat();
						break;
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

	/**
	 * Rebuilds the list from what the SDK conversation currently holds instead of merging changes,
	 * then marks every message read. getConversation returns null before any message exists, in
	 * which case the list is simply emptied. Selecting index size-1 keeps the newest message in
	 * view.
	 */
	private void initChat() {
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
		lists.clear();
		if (conversation != null) {
			lists.addAll(conversation.getAllMessages());
			conversation.markAllMessagesAsRead();
		}
		mAdapter.notifyDataSetChanged();
		if (lists.size() != 0) {
			listView.setSelection(lists.size() - 1);
		}
	}

	/**
	 * Saves the outgoing message before sendMessage is called, so it appears at once with its
	 * in-progress status. The status callback later triggers another reload to show the result.
	 */
	private void cacheSendingMsg(EMMessage message) {
		EMClient.getInstance().chatManager().saveMessage(message);
		initChat();
		return;
	}

	/**
	 * Writes changes to an existing message back to the SDK store and reloads so the adapter shows
	 * them.
	 */
	private void updateSendedMsg(EMMessage message) {
		EMClient.getInstance().chatManager().updateMessage(message);
		initChat();
		return;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.layout_titlebar_base_2_right:
				collect();
				break;
			case R.id.layout_titlebar_base_2_left:
				this.onBackPressed();
				break;
			case R.id.chat_detail_btn_img:
				// choose image
				startToPicSelec();
				break;
			// The field is cleared as soon as the message is queued, not after delivery; the
			// outcome appears only as the row's status text.
			case R.id.chat_detail_btn:
				if (canSend()) {
					// send text
					sendTxtMessage(etText.getText().toString());
					etText.setText("");
				}
				break;
		}
	}

	/**
	 * Blocks sending when StringUtils.isBlank reports the input as blank, and shows a prompt
	 * instead.
	 */
	private boolean canSend() {
		if (StringUtils.isBlank(etText.getText().toString())) {
			AppMsgUtil.showAlert(this, "请输入内容");
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the first path in select_result is sent, as a single image message.
		if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE) {
			ArrayList<String> imgs = data.getStringArrayListExtra("select_result");
			sendImgMessage(imgs.get(0));
		}
	}

	private void startToPicSelec() {
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		// 是否显示拍摄图片
		intent.putExtra("show_camera", true);
		// 选择模式
		intent.putExtra("select_count_mode", 0);
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	/**
	 * getConversation with the create flag set yields a conversation even for a first contact, so
	 * setExtField can run before anything has been sent. IMG_PATH keeps the local file path so the
	 * adapter can show the picture before a thumbnail URL exists.
	 */
	private void sendImgMessage(String filePath) {

		EMConversation conversation = EMClient.getInstance().chatManager()
				.getConversation(userId, EMConversation.EMConversationType.Chat, true);
		conversation.setExtField(GsonUtil.instance().toJson(conversationExt));

		// 创建图片消息
		EMMessage message = EMMessage.createImageSendMessage(filePath, false, userId);
		message.setAttribute("NAME", AppContext.getInstance().getUserBean().name);
		message.setAttribute("ID", AppContext.getInstance().getUserBean().id);
		message.setAttribute("IMG", AppContext.getInstance().getUserBean().headImg);
		message.setAttribute("IMG_PATH", filePath);

		// Status callbacks may arrive off the main thread, so view work is posted through
		// runOnUiThread. Both success and error reload the list so the row's status label updates.
		message.setMessageStatusCallback(new EMCallBack() {
			@Override
			public void onSuccess() {
				LogUtil.d("图片发送成功");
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
						AppMsgUtil.showAlert(UserChatNewRoomActivity.this, "发送失败：" + s);
						initChat();
					}
				});
			}

			@Override
			public void onProgress(int i, String s) {

			}
		});

		// Order matters: the callback is attached and the message cached before sendMessage, so
		// the row shows as in progress and the callback sees the outcome.
		cacheSendingMsg(message);

		//发送消息
		EMClient.getInstance().chatManager().sendMessage(message);
	}

	/**
	 * Same flow as sendImgMessage but without IMG_PATH. On error the raw SDK error text is shown
	 * as the alert.
	 */
	private void sendTxtMessage(String msg) {
		//创建一条文本消息
		EMConversation conversation = EMClient.getInstance().chatManager()
				.getConversation(userId, EMConversation.EMConversationType.Chat, true);
		conversation.setExtField(GsonUtil.instance().toJson(conversationExt));
		EMMessage message = EMMessage.createTxtSendMessage(msg, userId);
		message.setAttribute("NAME", AppContext.getInstance().getUserBean().name);
		message.setAttribute("ID", AppContext.getInstance().getUserBean().id);
		message.setAttribute("IMG", AppContext.getInstance().getUserBean().headImg);
		message.setMessageStatusCallback(new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						LogUtil.i("sendMessage onSuccess");
						initChat();
					}
				});
			}

			@Override
			public void onError(int i, String s) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LogUtil.i("sendMessage onError");
						AppMsgUtil.showAlert(UserChatNewRoomActivity.this, s);
						initChat();
					}
				});
			}

			@Override
			public void onProgress(int i, String s) {

			}
		});
		cacheSendingMsg(message);
		//发送消息
		EMClient.getInstance().chatManager().sendMessage(message);
	}


	/**
	 * Reads both extras and fails fast with a RuntimeException when the conversation extension is
	 * missing. The adapter receives the same lists instance that initChat fills. The title falls
	 * back to 游客 when the name is blank.
	 */
	private void init() {
		conversationExt = getIntent().getParcelableExtra("CONVERSATIONEXT");
		userId = getIntent().getStringExtra("USERID");
		if (conversationExt == null) {
			throw new RuntimeException("conversationExt can not be null!!");
		}
		etText = $(R.id.chat_detail_edit);
		setOnRippleClickListener($(R.id.chat_detail_btn), -1);
		findViewById(R.id.chat_detail_btn_img).setOnClickListener(this);
		listView = $(R.id.chat_detail_list);
		listView.setAdapter(mAdapter = new ChatRoomAdapter(lists, conversationExt));
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		String name = conversationExt.getNAME();
		if (StringUtils.isBlank(name)) {
			name = "游客";
		}
		setTitleText(name);
		initCollectState();
	}

	/**
	 * Requests the opposite of isCollect. On a true result it broadcasts BROADCAST_UPDATE_COLLECT,
	 * swaps the icon and flips the flag; for example, isCollect true sends false, the icon becomes
	 * chat_ic_collect_nor and the flag becomes false. When the result is false, only the server
	 * message is shown.
	 */
	private void collect() {
		String id = conversationExt.getID();
		showDialog();
		HttpAction.instance().modifyCollect(this, !isCollect, id, new HttpCallback<NullEntity>() {
			@Override
			public void onSuccess(NullEntity data) {
				dismissDialog();
				AppMsgUtil.showInfo(UserChatNewRoomActivity.this, data.msg);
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
				AppMsgUtil.showAlert(UserChatNewRoomActivity.this, msg);
			}
		});
	}

	/**
	 * A non-blank conversation id is taken to mean the peer is already collected and shows the
	 * filled icon. A blank id hides the right button entirely and leaves isCollect false.
	 */
	private void initCollectState() {
		isCollect = true;
		if (StringUtils.isBlank(conversationExt.getID())) {
			isCollect = false;
			setTitleRight(null, null);
		} else {
			setTitleRight(null, getDrawable1(R.drawable.chat_ic_collect_pre));
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase pullToRefreshBase) {
		// 加载更多
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
		if (conversation == null) {
			AppMsgUtil.showInfo(this, "没有聊天消息");
			completeRefresh(0, 600);
		} else {
			List<EMMessage> datas = lists.isEmpty() ? null : conversation.loadMoreMsgFromDB(lists.get(0).getMsgId(), 10);
			if (datas == null || datas.size() == 0) {
				completeRefresh(0, 200);
				AppMsgUtil.showInfo(this, "没有更多历史消息了");
				return;
			}
			lists.addAll(0, datas);
			mAdapter.notifyDataSetChanged();
			completeRefresh(datas.size(), 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

	}

	/**
	 * Ends the pull animation after time milliseconds. A selection of 0 leaves the scroll position
	 * untouched, which is what the no-data paths pass.
	 */
	private void completeRefresh(final int selection, long time) {
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
				if (lists.size() != 0 && selection != 0) {
					listView.setSelection(selection);
				}
			}
		}, time);
	}

	/**
	 * Static, so it holds no reference to the activity; it reads the list it was given. Rows split
	 * into two view types by direction: SEND is 1 and everything else is 0.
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
		public Object getItem(int i) {
			return lists.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return lists.get(position).direct() == EMMessage.Direct.SEND ? 1 : 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			Holder h;
			if (view == null) {
				if (getItemViewType(i) == 0) {
					view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_room_list_send, null);
				} else {
					view = LayoutInflater.from(viewGroup.getContext())
							.inflate(R.layout.item_chat_room_list_received, null);
				}
				h = new Holder(view);
				view.setTag(h);
			} else {
				h = (Holder) view.getTag();
			}
			final EMMessage message = lists.get(i);
			// Time header rules: the first row always shows a time. Rows from earlier days show a
			// date only when the previous row falls on a different day. Today's rows show a time
			// only when isInChatTime with the previous row is false.
			if (i == 0) {
				h.tvTime.setVisibility(View.VISIBLE);
				if (TimeUtils.isToday(message.getMsgTime() + "")) {
					// 是今天的话 不显示日期,
					h.tvTime.setText(TimeUtils.getTime(message.getMsgTime(), TimeUtils.TODAY_FORMAT));
				} else {
					h.tvTime.setText(TimeUtils.getTime(message.getMsgTime(), TimeUtils.CUSTOM_FORMAT));
				}
			} else {
				if (!TimeUtils.isToday(message.getMsgTime() + "")) {
					// 不是今天的话 需要显示日期,
					// 并且和上一条数据比较 是否是同一天
					if (TimeUtils.isInSameDay(message.getMsgTime() + "", lists.get(i - 1).getMsgTime() + "")) {
						// 是同一天 显示一条
						h.tvTime.setVisibility(View.GONE);
					} else {
						h.tvTime.setVisibility(View.VISIBLE);
						h.tvTime.setText(TimeUtils.getTime(message.getMsgTime(), TimeUtils.CUSTOM_FORMAT));
					}
				} else {
					// 是今天的消息,和上一条数据比较时间间隔
					if (TimeUtils.isInChatTime(message.getMsgTime(), lists.get(i - 1).getMsgTime())) {
						h.tvTime.setVisibility(View.GONE);
					} else {
						h.tvTime.setVisibility(View.VISIBLE);
						h.tvTime.setText(TimeUtils.getTime(message.getMsgTime(), TimeUtils.TODAY_FORMAT));
					}
				}
			}
			// Sent rows use the current user's headImg and received rows use the peer's IMG. The
			// ivHead tag records the loaded URL, so a recycled view showing the same URL is not
			// reloaded.
			String head;
			if (message.direct() == EMMessage.Direct.SEND) {
				head = AppContext.getInstance().getUserBean().headImg;
			} else {
				head = conversationExt.getIMG();
			}
			if (StringUtils.isBlank(head)) {
				Picasso.with(viewGroup.getContext()).load(R.drawable.defult_avatar).into(h.ivHead);
			} else if (!TextUtils.equals((String) h.ivHead.getTag(), head)) {
				Picasso.with(viewGroup.getContext()).load(head).noFade().placeholder(R.drawable.defult_avatar)
						.error(R.drawable.defult_avatar).into(h.ivHead);
				h.ivHead.setTag(head);
			}

			//图片消息
			if (message.getType() == EMMessage.Type.IMAGE) {
				h.tvContent.setVisibility(View.GONE);
				h.ivContent.setVisibility(View.VISIBLE);
				//有缩略图地址的
				if (!StringUtils.isBlank(((EMImageMessageBody) message.getBody()).getThumbnailUrl())) {
					if (!TextUtils.equals((String) h.ivContent.getTag(), ((EMImageMessageBody) message.getBody()).getThumbnailUrl())) {
						Picasso.with(viewGroup.getContext()).load(((EMImageMessageBody) message.getBody()).getThumbnailUrl())
								.error(R.drawable.default_pic_error)
								.into(h.ivContent);
						h.ivContent.setTag(((EMImageMessageBody) message.getBody()).getThumbnailUrl());
					}
				}
				else {
					String path = message.getStringAttribute("IMG_PATH", "");
					if (getItemViewType(i) == 1 && path.length() > 0) {
						if (!TextUtils.equals((String) h.ivContent.getTag(), path)) {
							Picasso.with(viewGroup.getContext()).load("file:" + path).error(R.drawable.default_pic_error).into(h.ivContent);
							h.ivContent.setTag(path);
						}
					} else {
						Picasso.with(viewGroup.getContext()).load(R.drawable.default_pic_error).into(h.ivContent);
						h.ivContent.setTag(null);
					}
				}
				// Captured at bind time. A blank value makes the click do nothing instead of
				// opening the viewer.
				final String imge = h.ivContent.getTag() == null ? "" : (String) h.ivContent.getTag();

				h.ivContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ArrayList<String> pics = new ArrayList<>();
						pics.add(imge);
						if (StringUtils.isBlank(pics.get(0))) {
							return;
						} else {
							ProjectBuidingSeePicActivity.startAction(view.getContext(), pics, 0);
						}
					}
				});
			} else if (message.getType() == EMMessage.Type.TXT) {
				//文字消息
				h.tvContent.setVisibility(View.VISIBLE);
				h.ivContent.setVisibility(View.GONE);
				if (message.getBody() != null) {
					h.tvContent.setText(((EMTextMessageBody) message.getBody()).getMessage());
				}
			} else {
				//未知消息;
				h.tvContent.setVisibility(View.VISIBLE);
				h.ivContent.setVisibility(View.GONE);
				h.tvContent.setText("[失败：未知消息]");
			}

			// In-progress and failed messages show a label that depends on direction; successful
			// ones hide the label.
			if (message.status() == EMMessage.Status.INPROGRESS) {
				h.tvStatus.setVisibility(View.VISIBLE);
				if (message.direct() == EMMessage.Direct.SEND) {
					h.tvStatus.setText("发送中…");
				} else {
					h.tvStatus.setText("接收中…");
				}
			} else if (message.status() == EMMessage.Status.FAIL) {
				h.tvStatus.setVisibility(View.VISIBLE);
				if (message.direct() == EMMessage.Direct.SEND) {
					h.tvStatus.setText("发送失败");
				} else {
					h.tvStatus.setText("接收失败");
				}
			} else if (message.status() == EMMessage.Status.SUCCESS) {
				h.tvStatus.setVisibility(View.GONE);
			}

			return view;
		}

		/**
		 * Caches the five child views, which are looked up once per inflated row and reused
		 * through the view tag.
		 */
		class Holder {
			public TextView tvTime, tvContent, tvStatus;
			public ImageView ivHead, ivContent;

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
