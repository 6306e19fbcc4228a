/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMChatManager. With no chat server, it keeps the
 * conversations of the accounts that use this device: a sent message goes into the sender's
 * conversation with the receiver and, as an unread incoming message, into the receiver's
 * conversation with the sender. When the receiver is the account logged in here, the registered
 * listeners hear of it on the main thread; a chat-room message is heard by the logged-in account
 * when it joined the room and did not send it. Each account's conversations live in memory and in
 * <files dir>/hyphenate/<account>.json, so an account finds its messages when it logs in later.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final String TAG = "EMChatManager";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /** Error code given to a send while no account is logged in. */
    private static final int ERROR_USER_NOT_LOGIN = 201;

    /** account -> (conversation id -> conversation); "" holds the conversations used while logged out. */
    private final Map<String, Map<String, EMConversation>> mStores = new HashMap<>();
    private final List<EMMessageListener> mListeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    /** Forgets what is in memory, so that stores are read again from the (new) files dir. */
    void reset() {
        mStores.clear();
    }

    private static String currentAccount() {
        String user = EMClient.getInstance().getCurrentUser();
        return user == null ? "" : user;
    }

    /** The conversation with the peer, or null when there is none. */
    public EMConversation getConversation(String id) {
        return store(currentAccount()).get(id);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = store(currentAccount()).get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(currentAccount(), id, type);
            store(currentAccount()).put(id, conversation);
        }
        return conversation;
    }

    /** The conversations that hold messages, the one with the newest message first. */
    public Map<String, EMConversation> getAllConversations() {
        // Conversations that hold no message are left out here, and the rest come newest first;
        // the SDK's map holds every loaded conversation, empty ones too, in no such order.
        List<EMConversation> list = new ArrayList<>();
        for (EMConversation conversation : store(currentAccount()).values()) {
            if (conversation.getLastMessage() != null) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        Map<String, EMConversation> result = new LinkedHashMap<>();
        for (EMConversation conversation : list) {
            result.put(conversation.id(), conversation);
        }
        return result;
    }

    /** Reads the current account's conversations from its file if they are not in memory yet. */
    public void loadAllConversations() {
        store(currentAccount());
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        // deleteMessages is ignored: the conversation and its messages are always dropped and true
        // is returned, while the SDK keeps the stored messages when it is false.
        store(currentAccount()).remove(id);
        persist(currentAccount());
        return true;
    }

    /** Puts the message into its conversation of the current account (as it is, e.g. in progress). */
    public void saveMessage(EMMessage message) {
        conversationOf(currentAccount(), message).putMessage(message);
        persist(currentAccount());
    }

    /** Stores the changed message in place of the one with the same id. */
    public void updateMessage(EMMessage message) {
        conversationOf(currentAccount(), message).putMessage(message);
        persist(currentAccount());
    }

    /**
     * Sends the message from the current account: stamps sender, id and time, stores it for the
     * sender and (for a one-to-one chat) for the receiver, then reports success to the message's
     * callback. Without a logged-in account the send fails.
     */
    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.getMessageStatusCallback();
        String sender = EMClient.getInstance().getCurrentUser();
        // The failure is reported at once, on the caller's thread, before sendMessage returns.
        if (sender == null) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(ERROR_USER_NOT_LOGIN, "User is not logged in");
            }
            return;
        }
        message.stampSent(sender);
        message.setStatus(EMMessage.Status.SUCCESS);
        conversationOf(sender, message).putMessage(message);
        persist(sender);

        EMMessage received = null;
        if (message.getChatType() == EMMessage.ChatType.Chat && message.getTo() != null) {
            received = message.copyAsReceived();
            conversationOf(message.getTo(), received).putMessage(received);
            persist(message.getTo());
        }
        // onSuccess runs here on the caller's thread, before sendMessage returns, and onProgress
        // is never called; the SDK sends in the background and reports on a thread of its own.
        if (callback != null) {
            callback.onSuccess();
        }
        if (message.getChatType() == EMMessage.ChatType.ChatRoom) {
            final EMMessage inRoom = message.copyAsReceived();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String me = EMClient.getInstance().getCurrentUser();
                    if (me != null && !me.equals(inRoom.getFrom())
                            && EMClient.getInstance().chatroomManager().isMember(inRoom.getTo(), me)) {
                        List<EMMessage> messages = new ArrayList<>();
                        messages.add(inRoom);
                        for (EMMessageListener listener : mListeners) {
                            listener.onMessageReceived(messages);
                        }
                    }
                }
            });
        }
        if (received != null && message.getTo().equals(EMClient.getInstance().getCurrentUser())) {
            final List<EMMessage> messages = new ArrayList<>();
            messages.add(received);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (EMMessageListener listener : mListeners) {
                        listener.onMessageReceived(messages);
                    }
                }
            });
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        mListeners.remove(listener);
    }

    private EMConversation conversationOf(String account, EMMessage message) {
        Map<String, EMConversation> store = store(account);
        String id = message.conversationId();
        EMConversation conversation = store.get(id);
        if (conversation == null) {
            conversation = new EMConversation(account, id, conversationType(message.getChatType()));
            store.put(id, conversation);
        }
        return conversation;
    }

    private static EMConversation.EMConversationType conversationType(EMMessage.ChatType chatType) {
        switch (chatType) {
            case GroupChat:
                return EMConversation.EMConversationType.GroupChat;
            case ChatRoom:
                return EMConversation.EMConversationType.ChatRoom;
            default:
                return EMConversation.EMConversationType.Chat;
        }
    }

    // ---- per-account store: memory, backed by a JSON file ----

    private Map<String, EMConversation> store(String account) {
        Map<String, EMConversation> store = mStores.get(account);
        if (store == null) {
            store = read(account);
            mStores.put(account, store);
        }
        return store;
    }

    private static File storeFile(String account) {
        Context context = EMClient.getInstance().getContext();
        if (context == null || account.isEmpty()) {
            return null;
        }
        return new File(new File(context.getFilesDir(), "hyphenate"), account.replaceAll("[^A-Za-z0-9_.@-]", "_") + ".json");
    }

    private static Map<String, EMConversation> read(String account) {
        Map<String, EMConversation> store = new LinkedHashMap<>();
        File file = storeFile(account);
        if (file == null || !file.exists()) {
            return store;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement element : root.getAsJsonArray("conversations")) {
                JsonObject json = element.getAsJsonObject();
                EMConversation conversation = new EMConversation(account, json.get("id").getAsString(),
                        EMConversation.EMConversationType.valueOf(json.get("type").getAsString()));
                JsonElement ext = json.get("extField");
                conversation.restoreExtField(ext == null || ext.isJsonNull() ? "" : ext.getAsString());
                for (JsonElement message : json.getAsJsonArray("messages")) {
                    conversation.messages().add(EMMessage.fromJson(message.getAsJsonObject()));
                }
                store.put(conversation.id(), conversation);
            }
        } catch (IOException | JsonParseException e) {
            Log.e(TAG, "cannot read the conversations of " + account, e);
        }
        return store;
    }

    /** Writes the account's conversations to its file (nothing without init or account). */
    void persist(String account) {
        File file = storeFile(account);
        if (file == null) {
            return;
        }
        JsonArray conversations = new JsonArray();
        for (EMConversation conversation : store(account).values()) {
            JsonObject json = new JsonObject();
            json.addProperty("id", conversation.id());
            json.addProperty("type", conversation.type().name());
            json.addProperty("extField", conversation.getExtField());
            JsonArray messages = new JsonArray();
            for (EMMessage message : conversation.messages()) {
                messages.add(message.toJson());
            }
            json.add("messages", messages);
            conversations.add(json);
        }
        JsonObject root = new JsonObject();
        root.add("conversations", conversations);
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), UTF_8)) {
            writer.write(root.toString());
        } catch (IOException e) {
            Log.e(TAG, "cannot write the conversations of " + account, e);
        }
    }
}
