/*
 * Logs the current user into the Hyphenate chat client, registering and binding a chat account
 * first when the stored user has none, and reads and writes peer details per conversation. The
 * login chain runs loginOrSignUpHX, then createAccount on a worker thread, then bindAndLogin back
 * on the main thread, and finally login; sLogging is set at the start and cleared on every ending
 * path, success or failure, so a later attempt can start again. Peer details travel as the NAME,
 * IMG, ID and TYPE string attributes of incoming messages and are kept as ConversationExt JSON in
 * the conversation's ext field.
 */
package com.welronia.guestmgr.utils.toast;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.ConversationExt;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.UserBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.GsonUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StringUtils;

/**
 * 环信（聊天）工具类
 * <p>
 * 会话的对方信息（NAME、IMG、ID、TYPE）由对方发来的消息属性带来，收到消息时存入会话的扩展字段（JSON 的 ConversationExt）
 */
public class EMUtil {

    /** 聊天账号的密码（与 GuideActivity 登录时相同） */
    private static final String CHAT_PASSWORD = "CHAT_PASSWORD_PLACEHOLDER";

    /**
     * Attribute keys read from incoming messages by extOf and getMsgFromType.
     */
    private static final String ATTR_NAME = "NAME";
    private static final String ATTR_IMG = "IMG";
    private static final String ATTR_ID = "ID";
    private static final String ATTR_TYPE = "TYPE";

    /** 正在登录或注册，避免多个页面同时发起 */
    private static volatile boolean sLogging = false;

    /**
     * 登录当前用户的聊天账号；用户还没有聊天账号时，先注册一个（用户手机号）并绑定到服务端，再登录
     */
    public static void loginOrSignUpHX() {
        final UserBean user = PreferUtils.getUserBean();
        // With no stored user, or with an attempt already running, nothing happens; the flag is
        // not touched here because the running attempt will clear it.
        if (user == null || sLogging) {
            return;
        }
        sLogging = true;
        // A user who already has a bound chat account goes straight to login, whose callbacks
        // clear sLogging.
        if (!StringUtils.isBlank(user.chatAccount)) {
            login(user.chatAccount);
            return;
        }
        // Without a mobile number there is no account name to register, so the flag is released
        // and the attempt ends.
        if (StringUtils.isBlank(user.mobile)) {
            sLogging = false;
            return;
        }
        final String account = user.mobile.trim();
        // 注册是同步的网络请求，不能在主线程
        new Thread() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().createAccount(account, CHAT_PASSWORD);
                } catch (Exception e) {
                    // 账号已存在时也继续绑定、登录；其他失败时不绑定，下次再注册
                    LogUtil.e("环信注册失败：" + e.getMessage());
                    // Only a HyphenateException with USER_ALREADY_EXIST falls through to binding:
                    // a network error clears sLogging and returns without binding, while an
                    // existing account is bound and logged into as if it had just been created.
                    if (!(e instanceof HyphenateException)
                            || ((HyphenateException) e).getErrorCode() != EMError.USER_ALREADY_EXIST) {
                        sLogging = false;
                        return;
                    }
                }
                // Binding and login are posted to the main looper, so the HTTP request and the
                // later steps start on the main thread and not on this worker.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        bindAndLogin(user, account);
                    }
                });
            }
        }.start();
    }

    private static void bindAndLogin(final UserBean user, final String account) {
        HttpAction.instance().bindHXaccount(AppContext.getInstance(), account, new HttpCallback<NullEntity>() {
            @Override
            public void onSuccess(NullEntity datas) {
                // Saving chatAccount in preferences makes the next loginOrSignUpHX skip
                // registration and log in directly.
                user.chatAccount = account;
                PreferUtils.setUserBean(user);
                login(account);
            }

            @Override
            public void onError(String code, String msg) {
                LogUtil.e("绑定环信账号失败：" + code + "/" + msg);
                sLogging = false;
            }
        });
    }

    private static void login(String account) {
        EMClient.getInstance().login(account, CHAT_PASSWORD, new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.e("环信登录成功。");
                // Groups and conversations are loaded into the chat client after login so that
                // later lookups such as getConversation can find them.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                sLogging = false;
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.e("环信登录失败。code:" + code + "/msg:" + message);
                sLogging = false;
            }
        });
    }

    /**
     * 消息所在的会话（对方 = 发出的消息的接收人，收到的消息的发送人）；没有时为 null
     */
    public static EMConversation getConversation(EMMessage message) {
        // getPeer picks the other party, so a sent message and a received message in the same chat
        // resolve to the same conversation.
        return EMClient.getInstance().chatManager().getConversation(getPeer(message));
    }

    /**
     * 会话对方的信息：会话扩展字段中存的，没有时取收到的消息自带的属性；都没有时各项为空，不返回 null
     */
    public static ConversationExt getExt(EMMessage message) {
        EMConversation conversation = getConversation(message);
        // The stored JSON takes priority; if it cannot be parsed, the failure is only logged and
        // the code falls through to the message's own attributes.
        if (conversation != null && !StringUtils.isBlank(conversation.getExtField())) {
            try {
                ConversationExt ext = GsonUtil.instance().fromJson(conversation.getExtField(), ConversationExt.class);
                if (ext != null) {
                    return ext;
                }
            } catch (RuntimeException e) {
                LogUtil.e("会话扩展字段不是 ConversationExt：" + conversation.getExtField());
            }
        }
        // Only received messages carry the peer's own NAME/IMG/ID/TYPE, so a sent message with no
        // stored ext gets four empty strings.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            return extOf(message);
        }
        return new ConversationExt("", "", "", "");
    }

    /**
     * 收到消息时，把消息带来的对方信息存入会话的扩展字段
     */
    public static void setExt(EMMessage message) {
        if (message.direct() != EMMessage.Direct.RECEIVE) {
            return;
        }
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(getPeer(message), EMConversation.EMConversationType.Chat, true);
        if (conversation != null) {
            conversation.setExtField(GsonUtil.instance().toJson(extOf(message)));
        }
    }

    /**
     * 消息来源类型（消息属性 TYPE，如 VR 看房发来的 "vr_chat"）；没有时为 ""
     */
    public static String getMsgFromType(EMMessage message) {
        if (message == null) {
            return "";
        }
        return StringUtils.nullStrToEmpty(message.getStringAttribute(ATTR_TYPE, ""));
    }

    private static ConversationExt extOf(EMMessage message) {
        return new ConversationExt(message.getStringAttribute(ATTR_NAME, ""),
                message.getStringAttribute(ATTR_IMG, ""),
                message.getStringAttribute(ATTR_ID, ""),
                message.getStringAttribute(ATTR_TYPE, ""));
    }

    private static String getPeer(EMMessage message) {
        return message.direct() == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
    }
}
