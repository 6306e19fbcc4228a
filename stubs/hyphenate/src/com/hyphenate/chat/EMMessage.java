/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMMessage: one chat message with its body, its
 * sender and receiver, its state and its attributes. It is Parcelable (the app passes messages in
 * Intents) and it is kept as JSON in the per-account store of EMChatManager.
 */
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.hyphenate.EMCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class EMMessage implements Parcelable {

    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD}

    public enum Direct {SEND, RECEIVE}

    public enum Status {SUCCESS, FAIL, INPROGRESS, CREATE}

    public enum ChatType {Chat, GroupChat, ChatRoom}

    /** Attribute numbers read back from JSON stay whole numbers (Long) where they were. */
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private String msgId;
    private String from;
    private String to;
    private Type type;
    private Direct direct;
    private Status status = Status.CREATE;
    private ChatType chatType = ChatType.Chat;
    private long msgTime;
    private boolean unread;
    private Map<String, Object> attributes = new HashMap<>();
    // written to JSON by toJson, by the class that matches type
    private transient EMMessageBody body;
    private transient EMCallBack callback;

    private EMMessage() {
    }

    private static EMMessage create(Type type, Direct direct) {
        EMMessage message = new EMMessage();
        message.msgId = newMsgId();
        message.type = type;
        message.direct = direct;
        message.msgTime = System.currentTimeMillis();
        if (direct == Direct.SEND) {
            message.from = EMClient.getInstance().getCurrentUser();
        } else {
            message.to = EMClient.getInstance().getCurrentUser();
            message.unread = true;
        }
        return message;
    }

    private static EMMessage createSendMessage(Type type, EMMessageBody body, String to) {
        EMMessage message = create(type, Direct.SEND);
        message.body = body;
        message.to = to;
        return message;
    }

    /** Ids are all digits: the send time in millis followed by a 3-digit sequence number. */
    static String newMsgId() {
        return System.currentTimeMillis() + String.format("%03d", SEQUENCE.getAndIncrement() % 1000);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return createSendMessage(Type.TXT, new EMTextMessageBody(content), to);
    }

    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        // sendOriginalImage is ignored, so the file is always kept as it is. In the SDK, false
        // lets it send a compressed copy of a large picture.
        return createSendMessage(Type.IMAGE, new EMImageMessageBody(new File(filePath)), to);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String locationAddress, String to) {
        return createSendMessage(Type.LOCATION, new EMLocationMessageBody(locationAddress, latitude, longitude), to);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        return createSendMessage(Type.VOICE, new EMVoiceMessageBody(new File(filePath), timeLength), to);
    }

    /** An incoming message of the given type, to the current account, with no body yet. */
    public static EMMessage createReceiveMessage(Type type) {
        return create(type, Direct.RECEIVE);
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    /** The other side of the conversation: the receiver of a sent message, else the sender. */
    public String getUserName() {
        return direct == Direct.SEND ? to : from;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return callback;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, int value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, long value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, boolean value) {
        attributes.put(attribute, value);
    }

    public String getStringAttribute(String attribute, String defaultValue) {
        Object value = attributes.get(attribute);
        return value instanceof String ? (String) value : defaultValue;
    }

    public int getIntAttribute(String attribute, int defaultValue) {
        Object value = attributes.get(attribute);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public long getLongAttribute(String attribute, long defaultValue) {
        Object value = attributes.get(attribute);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public boolean getBooleanAttribute(String attribute, boolean defaultValue) {
        Object value = attributes.get(attribute);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /** The id of the conversation this message belongs to on its owner's side. */
    String conversationId() {
        return direct == Direct.SEND ? to : from;
    }

    /** Marks a message as sent now by the given account. */
    void stampSent(String sender) {
        from = sender;
        if (msgId == null) {
            msgId = newMsgId();
        }
        msgTime = System.currentTimeMillis();
        direct = Direct.SEND;
        unread = false;
        if (body instanceof EMImageMessageBody) {
            ((EMImageMessageBody) body).publish();
        }
    }

    /** The receiver's copy of a sent message: same id and content, incoming and unread. */
    EMMessage copyAsReceived() {
        EMMessage copy = fromJson(toJson());
        copy.direct = Direct.RECEIVE;
        copy.unread = true;
        copy.status = Status.SUCCESS;
        return copy;
    }

    JsonObject toJson() {
        JsonObject json = GSON.toJsonTree(this).getAsJsonObject();
        if (body != null) {
            json.add("body", GSON.toJsonTree(body));
        }
        return json;
    }

    static EMMessage fromJson(JsonObject json) {
        EMMessage message = GSON.fromJson(json, EMMessage.class);
        JsonElement body = json.get("body");
        Class<? extends EMMessageBody> bodyClass = bodyClass(message.type);
        if (body != null && bodyClass != null) {
            message.body = GSON.fromJson(body, bodyClass);
        }
        return message;
    }

    private static Class<? extends EMMessageBody> bodyClass(Type type) {
        switch (type) {
            case TXT:
                return EMTextMessageBody.class;
            case IMAGE:
                return EMImageMessageBody.class;
            case LOCATION:
                return EMLocationMessageBody.class;
            case VOICE:
                return EMVoiceMessageBody.class;
            default:
                return null;
        }
    }

    /** Messages are the same when id and direction are (a sent message and its received copy differ). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EMMessage)) {
            return false;
        }
        EMMessage other = (EMMessage) o;
        return msgId != null && msgId.equals(other.msgId) && direct == other.direct;
    }

    @Override
    public int hashCode() {
        return msgId == null ? 0 : msgId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson().toString());
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            return fromJson(JsonParser.parseString(source.readString()).getAsJsonObject());
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
