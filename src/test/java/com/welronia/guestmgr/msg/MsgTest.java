/*
 * Robolectric tests that drive the app through AppRunner against the Backend test server, covering
 * the message tab, the chat room, chat notifications, push broadcasts and the cached phone
 * contacts. The peer's messages are made by logging the chat client in as PEER, sending, and
 * logging the earlier account back in, so the device's own conversation store holds them. A test
 * then hands such a message to the listener AppContext registered, which stands in for the chat
 * server delivering it. Shared state outlives a test: the EMClient singleton, the static callback
 * list of ChatNotifyReceiver, the static Contacts.PEOPLE list and the Backend store, so several
 * tests reset what they rely on first.
 */
package com.welronia.guestmgr.msg;

import android.app.Activity;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import com.welronia.guestmgr.module.guest.GuestAddReportPhoneActivity;
import org.robolectric.Robolectric;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.welronia.guestmgr.module.guest.CommonWebViewActivity;
import com.welronia.ui.utils.ChatCommonUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.welronia.guestmgr.module.common.JpushReceiver;
import com.welronia.guestmgr.module.fragment.guest.RobGuestActivity;
import com.welronia.guestmgr.module.fragment.msg.GuestSourceMsgActivity;
import com.welronia.guestmgr.module.project.ProjectBuildingMoreActActivity;
import com.welronia.guestmgr.module.user.UserNoticeActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.MainActivity;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.fragment.msg.HouseSourceMsgActivity;
import com.welronia.guestmgr.module.common.ChatNotifyReceiver;
import com.welronia.guestmgr.module.fragment.msg.UserChatRoomActivityNew;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message tab (notices, conversations), the chat room and chat notifications. */
@RunWith(RobolectricTestRunner.class)
public class MsgTest {

    /**
     * ME is the account every peer message is addressed to, and PEER is the account whose
     * conversation the tests read back from the chat manager.
     */
    private static final String ME = "kgj13800000001", PEER = "kgj13800000004";
    /**
     * JUnit makes a new instance for each test method, so each test drives its own runner.
     */
    private final AppRunner app = new AppRunner();

    /** The peer (another agent using this device) writes to ME, then the device's account is ME again. */
    private static EMMessage peerWrites(String text) {
        // The message is created as an outgoing one to ME, and peerSends sends it while the client
        // is logged in as PEER.
        return peerSends(EMMessage.createTxtSendMessage(text, ME));
    }

    private static EMMessage peerSends(EMMessage m) {
        // The account logged in now is kept so that it can be restored after the send; before any
        // login it is null, and no account is logged back in.
        String back = EMClient.getInstance().getCurrentUser();
        EMClient.getInstance().login(PEER, "x", new NoCallBack());
        // The NAME attribute is the sender name that the tab row, the room title and the
        // notification text show.
        m.setAttribute("NAME", "林晓");
        EMClient.getInstance().chatManager().sendMessage(m);
        EMClient.getInstance().logout(true);
        if (back != null) EMClient.getInstance().login(back, "x", new NoCallBack());
        // Reads the PEER conversation as the restored account sees it and returns its last
        // message, or null when that conversation does not exist; tests pass this message on to
        // onMessageReceived.
        return EMClient.getInstance().chatManager().getConversation(PEER) == null ? null
                : EMClient.getInstance().chatManager().getConversation(PEER).getLastMessage();
    }

    /**
     * The radio bar's child at index 2 is the message tab; settle returns the activity in front
     * once the app has run for the given time.
     */
    private Activity openMsgTab() throws Exception {
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(2).performClick();
        return app.settle(1000);
    }

    /**
     * Returns the list's row at a given index, or null when fewer rows are laid out.
     */
    private static View row(Activity a, int listId, int index) {
        RecyclerView list = (RecyclerView) a.findViewById(listId);
        // A RecyclerView has no child views until it is measured and laid out, so an exact 480 by
        // 2000 pass is forced to bind enough rows for getChildAt to find them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(index);
    }

    /**
     * Throws if the id is missing or is not a TextView, which fails the test at the lookup.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void tabShowsNoticeHeadersWithUnreadBadgesAndConversations() throws Exception {
        // Two messages, so the conversation row is expected to show an unread count of 2 and the
        // later text as its content.
        peerWrites("明天看房吗");
        peerWrites("十点可以");
        app.startLoggedIn("13800000001", "123456");
        Activity main = openMsgTab();

        // The test adds no notice itself, so this text comes from the backend's starting data.
        assertTrue(app.texts().contains("新客源：您有一位新客户待抢"));
        // The header badges go by read state: header 1's notices are all read, so its count is
        // hidden, while header 3 still has an unread one.
        assertEquals(View.GONE, main.findViewById(R.id.item_msg_num1).getVisibility()); // system notice read
        assertEquals(View.VISIBLE, main.findViewById(R.id.item_msg_num3).getVisibility()); // customer notice unread
        // Row 0 is the only conversation, the one with PEER.
        View row = row(main, R.id.msg_recycler_view, 0);
        assertEquals("林晓", text(row, R.id.item_msg_name));
        assertEquals("2", text(row, R.id.item_msg_num));
        assertEquals("十点可以", text(row, R.id.item_msg_content));
    }

    @Test
    public void houseNoticeOpenedIsReadAndItsBadgeGoes() throws Exception {
        app.startLoggedIn("13800000001", "123456");
        openMsgTab();
        Activity shown = app.tap(R.id.msg_header_2);
        assertTrue(shown instanceof HouseSourceMsgActivity);
        assertTrue(app.texts().contains("您有一套二手房待跟进"));
        // Only notices for the logged-in agent are listed, so a notice of another agent in the
        // same store must not appear.
        assertTrue(!app.texts().contains("溪桥小区两室一厅")); // another agent's notice

        // Tapping the first notice makes the app mark notice 502 read on the server; waitFor polls
        // until that flag turns true.
        row(shown, R.id.rob_guest_recycler_view, 0).performClick();
        Backend.waitFor(() -> Backend.start().store().find("notices", "id", "502").get("hasRead").getAsBoolean());
        // A second runner stands for a restart, so the badge is read from a fresh load rather than
        // from the screen that was already open.
        AppRunner again = new AppRunner(); // the app started again: the saved login goes on to the main screen
        assertTrue(again.launch() instanceof MainActivity);
        ((ViewGroup) again.current().findViewById(R.id.id_main_radio_bar)).getChildAt(2).performClick();
        again.settle(1000);
        assertEquals(View.GONE, again.current().findViewById(R.id.item_msg_num2).getVisibility());
    }

    @Test
    public void aMessageReceivedInTheOpenRoomIsReadAndOneAfterLeavingItIsNot() throws Exception {
        // Earlier tests' rooms may still be bound to the receiver's callbacks in this JVM; passing
        // null clears them so only this test's room can mark messages read.
        ChatNotifyReceiver.removeAllCallBack(null); // a static list: screens of earlier tests in this JVM stay bound
        peerWrites("明天看房吗");
        app.startLoggedIn("13800000001", "123456");
        // The click goes to chat_info_list inside the row, which is what opens the room.
        row(openMsgTab(), R.id.msg_recycler_view, 0).findViewById(R.id.chat_info_list).performClick();
        assertTrue(app.settle(1000) instanceof UserChatRoomActivityNew);
        EMMessage seen = peerWrites("十点见"); // shown in the open room
        // With the room open and bound, the delivered message is counted as read, so the unread
        // count of the conversation stays 0.
        AppContext.getInstance().getChatMsgListener().onMessageReceived(Collections.singletonList(seen));
        app.settle(300);
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(PEER).getUnreadMsgCount());
        // Leaving the room unbinds it, so the next delivered message is left unread and the count
        // becomes 1.
        app.back();
        EMMessage unseen = peerWrites("还在吗"); // the room is closed
        AppContext.getInstance().getChatMsgListener().onMessageReceived(Collections.singletonList(unseen));
        app.settle(300);
        assertEquals(1, EMClient.getInstance().chatManager().getConversation(PEER).getUnreadMsgCount());
    }

    @Test
    public void chatRoomShowsReceivedOnTheLeftAndSendsText() throws Exception {
        peerWrites("明天看房吗");
        app.startLoggedIn("13800000001", "123456");
        Activity main = openMsgTab();
        row(main, R.id.msg_recycler_view, 0).findViewById(R.id.chat_info_list).performClick();
        Activity room = app.settle(1000);
        assertTrue(room instanceof UserChatRoomActivityNew);
        assertTrue(app.texts().contains("林晓"));

        // Row 0 is the received message: the received layout has tv_userid and no msg_status,
        // while a sent row has msg_status.
        View received = row(room, R.id.chat_detail_list, 0);
        assertEquals("明天看房吗", text(received, R.id.tv_chatcontent));
        assertNotNull(received.findViewById(R.id.tv_userid)); // the received row's layout
        assertNull(received.findViewById(R.id.msg_status));

        ((EditText) room.findViewById(R.id.send_message_et)).setText("好的，十点见");
        // Sending puts an outgoing text message into the PEER conversation, which becomes its last
        // message.
        room.findViewById(R.id.send_btn).performClick();
        app.settle(500);
        EMMessage last = EMClient.getInstance().chatManager().getConversation(PEER).getLastMessage();
        assertEquals(EMMessage.Direct.SEND, last.direct());
        assertEquals("好的，十点见", ((EMTextMessageBody) last.getBody()).getMessage());
        // Row 1 is the message just sent, laid out with the sent row's status view.
        assertNotNull(row(room, R.id.chat_detail_list, 1).findViewById(R.id.msg_status)); // the sent row
        // The app also posts the sent text to the backend's chat history, where it is stored with
        // PEER as the customer account.
        Backend.waitFor(() -> Backend.start().store().find("chatHistory", "content", "好的，十点见") != null);
        assertEquals(PEER, Backend.start().store().find("chatHistory", "content", "好的，十点见").get("customerAccount").getAsString());

        EMMessage reply = peerWrites("十点见"); // the peer answers while the room is open
        AppContext.getInstance().getChatMsgListener().onMessageReceived(Collections.singletonList(reply));
        app.settle(300);
        NotificationManager nm = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // A reply that arrives while its room is open is shown in the room and posts no
        // notification.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty()); // no notification over the room
        // Rows are received, sent, received: index 2 is the reply, back on the left.
        View answered = row(room, R.id.chat_detail_list, 2);
        assertEquals("十点见", text(answered, R.id.tv_chatcontent));
        assertNotNull(answered.findViewById(R.id.tv_userid));
    }

    @Test
    public void chatRoomSendsPictureAndLocationAndShowsABigExpression() throws Exception {
        peerWrites("明天看房吗");
        // An expression message is expected to show as a large image alone, with no text view in
        // its row.
        peerSends(ChatCommonUtils.createExpressionMessage(ME, "点赞", "em_like")); // from the customer's client
        app.startLoggedIn("13800000001", "123456");
        row(openMsgTab(), R.id.msg_recycler_view, 0).findViewById(R.id.chat_info_list).performClick();
        Activity room = app.settle(1000);
        // Row 0 is the text message and row 1 the expression.
        View big = row(room, R.id.chat_detail_list, 1);
        assertNotNull(big.findViewById(R.id.tv_userid)); // received, on the left
        assertTrue(big.findViewById(R.id.image) instanceof ImageView);
        assertNull(big.findViewById(R.id.tv_chatcontent));

        // a picture from the gallery the room opens
        room.findViewById(R.id.more_btn).performClick();
        GridView extend = (GridView) room.findViewById(R.id.extend_menu);
        // Position 1 of the extend menu is the picture item; the intent it starts must be a
        // gallery pick.
        extend.performItemClick(null, 1, 2);
        Intent pick = shadowOf(room).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 8 by 8 JPEG is written to the cache, so the file behind the returned Uri can
        // actually be read.
        File picture = new File(room.getCacheDir(), "house.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivering the pick's result makes the room send an image message whose local url is the
        // file's absolute path.
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        app.settle(300);
        EMMessage sent = EMClient.getInstance().chatManager().getConversation(PEER).getLastMessage();
        assertEquals(EMMessage.Type.IMAGE, sent.getType());
        assertEquals(picture.getAbsolutePath(), ((EMImageMessageBody) sent.getBody()).getLocalUrl());
        View image = row(room, R.id.chat_detail_list, 2);
        assertNotNull(image.findViewById(R.id.msg_status)); // sent, on the right
        assertTrue(image.findViewById(R.id.image) instanceof ImageView);

        // a place chosen on the map page the room opens
        extend.performItemClick(null, 2, 3);
        Activity map = app.settle(500);
        assertTrue(map instanceof CommonWebViewActivity);
        // The page's bridge object is the one registered on the WebView under JS_NAME; its method
        // is found by reflection, and setAccessible lets invoke reach it even when its class is
        // not public.
        Object page = shadowOf((WebView) map.findViewById(R.id.activity_common_webview_web)).getJavascriptInterface(CommonWebViewActivity.JS_NAME);
        Method send = page.getClass().getMethod("sendLocation", String.class);
        send.setAccessible(true);
        // The JSON the map page would post: place name, address, a snapshot image, longitude and
        // latitude.
        send.invoke(page, "{\"name\":\"人民广场\",\"address\":\"黄浦区人民大道120号\",\"imgSrc\":\"http://map.example/s.png\",\"lng\":121.4737,\"lat\":31.2304}");
        app.settle(200);
        // After the location is sent, going back lands on the room again.
        assertTrue(app.back() == room);
        sent = EMClient.getInstance().chatManager().getConversation(PEER).getLastMessage();
        assertEquals(EMMessage.Type.LOCATION, sent.getType());
        assertEquals(31.2304, ((EMLocationMessageBody) sent.getBody()).getLatitude(), 1e-9);
        // The latitude lives in the location body, and the place name in the location_name
        // attribute.
        assertEquals("人民广场", sent.getStringAttribute("location_name", null));
        View place = row(room, R.id.chat_detail_list, 3);
        assertEquals("黄浦区人民大道120号", text(place, R.id.tv_location));
        // Tapping the bubble starts a page whose h5_url carries the message's longitude, latitude
        // and name in that order.
        place.findViewById(R.id.bubble).performClick(); // opens the place's map page
        assertTrue(shadowOf(room).getNextStartedActivity().getStringExtra("h5_url").startsWith("/shareLocation/locationDetail?lng=121.4737&lat=31.2304&name=人民广场"));
    }

    @Test
    public void incomingChatPostsANotificationThatOpensTheMessageTab() throws Exception {
        app.startLoggedIn("13800000001", "123456");
        // The message is delivered only after the login, when AppContext has registered its chat
        // listener.
        EMMessage incoming = peerWrites("在吗");
        // the chat server delivers it to the listener AppContext registered
        AppContext.getInstance().getChatMsgListener().onMessageReceived(Collections.singletonList(incoming));
        app.settle(300);

        NotificationManager nm = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, and its text is the NAME attribute, a colon, then
        // the message text.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("林晓：在吗", shadowOf(n).getContentText().toString());

        Activity main = app.current();
        // The notification's content intent is a broadcast, so its saved intent is sent as one.
        AppContext.getInstance().sendBroadcast(shadowOf(n.contentIntent).getSavedIntent());
        // Idling the main looper runs the receiver, which starts the main screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.content.Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP must be among the flags, so the main screen already open is
        // brought back rather than stacked again.
        assertTrue((next.getFlags() & android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0); // the open main screen comes back
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.id_main_radio_bar);
        // The open main screen switches to the message tab, where the new text is shown.
        assertTrue(((RadioButton) bar.getChildAt(2)).isChecked());
        assertTrue(app.texts().contains("在吗"));
    }

    @Test
    public void openedHousePushShowsTheHouseNoticesOnceLoggedIn() throws Exception {
        // The app is launched without a saved login, and passGuide returns the login screen.
        app.launch();
        Activity login = app.passGuide();
        // A house push opened before the login must leave the login screen in front.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"ALLOT_SECONDHAND_HOUSE_TO_AGENCY\"}");
        assertTrue(app.settle(500) == login); // not before the login
        app.login("13800000001", "123456");
        // The same push after the login, built inline like push() but without a message extra.
        android.content.Intent push = new android.content.Intent(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setClass(AppContext.getInstance(), com.welronia.guestmgr.module.common.JpushReceiver.class)
                .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, "{\"type\":\"ALLOT_SECONDHAND_HOUSE_TO_AGENCY\"}");
        AppContext.getInstance().sendBroadcast(push);
        // Now the push opens the house notice list.
        assertTrue(app.settle(1000) instanceof HouseSourceMsgActivity);
        assertTrue(app.texts().contains("您有一套二手房待跟进"));
    }

    /**
     * Sends an explicit broadcast to JpushReceiver with the given action, the extras JSON, and a
     * fixed message text.
     */
    private static void push(String action, String extras) {
        AppContext.getInstance().sendBroadcast(new Intent(action).setClass(AppContext.getInstance(), JpushReceiver.class)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras).putExtra(JPushInterface.EXTRA_MESSAGE, "m"));
    }

    /**
     * Adds an unread notice for the given agent to the backend store and returns the stored
     * object, which a test later polls for hasRead.
     */
    private static JsonObject notice(String agentId, String type, String content) throws Exception {
        JsonObject n = new JsonObject();
        n.addProperty("agentId", agentId);
        n.addProperty("noticeType", type);
        n.addProperty("title", "新通知");
        n.addProperty("content", content);
        // Every notice gets the same creation date, and a test looks for that date on the notice
        // screen.
        n.addProperty("createDate", "2017-07-01 08:00");
        n.addProperty("hasRead", false);
        return Backend.start().store().add("notices", n);
    }

    @Test
    public void customerNoticesRefreshOnTheirPushAndAnOpenedOneIsRead() throws Exception {
        app.startLoggedIn("13800000001", "123456");
        openMsgTab();
        Activity shown = app.tap(R.id.msg_header_3);
        assertTrue(shown instanceof GuestSourceMsgActivity);
        assertTrue(app.texts().contains("您有一位新客户待抢"));

        // Agent 101's notice is one that this login's list shows, since the refreshed list is
        // expected to contain it.
        JsonObject added = notice("101", "customerSource", "又有一位客户待抢");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"ALLOT_CUSTOMER_TO_AGENCY\"}");
        // A customer push while the customer notice list is open refreshes that list in place: the
        // same activity stays in front.
        assertTrue(app.settle(1000) == shown); // the open list is refreshed, not opened again
        assertTrue(app.texts().contains("又有一位客户待抢"));
        // The added notice comes first; opening it marks it read on the server and then shows
        // RobGuestActivity.
        row(shown, R.id.rob_guest_recycler_view, 0).performClick();
        Backend.waitFor(() -> added.get("hasRead").getAsBoolean());
        assertTrue(app.settle(1000) instanceof RobGuestActivity);
    }

    @Test
    public void pushesCountUnreadNoticesOpenTheirScreensAndThankABuyer() throws Exception {
        // With this account the radio bar's child at index 4 is the mine tab, which carries the
        // unread notice count.
        app.startLoggedIn("13800000003", "123456"); // the old menu's mine tab shows the notice count
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(4).performClick();
        Activity main = app.settle(1000);
        TextView count = (TextView) main.findViewById(R.id.mine_message_num_tv);
        assertEquals("1", count.getText().toString());

        notice("103", "system", "报备已通过审核");
        // A push received while the app is in front makes it count unread notices again: one added
        // notice takes the count from 1 to 2.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{}"); // a message while the app is in front
        Backend.waitFor(() -> "2".equals(count.getText().toString()));

        // The push type picks the screen: VALID_REPORT opens UserNoticeActivity and NEWS opens
        // ProjectBuildingMoreActActivity.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"VALID_REPORT\"}");
        assertTrue(app.settle(1000) instanceof UserNoticeActivity);
        assertTrue(app.texts().contains("2017-07-01 08:00")); // the new notice's date
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"NEWS\"}");
        assertTrue(app.settle(1000) instanceof ProjectBuildingMoreActActivity);

        // A DEAL push names a chat account in hkfChatAccount, and the app sends that account a
        // text message asking for a rating, with a NAME attribute set.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"DEAL\",\"hkfChatAccount\":\"" + PEER + "\"}");
        app.settle(300);
        EMMessage thanks = EMClient.getInstance().chatManager().getConversation(PEER).getLastMessage();
        assertEquals("恭喜您购房成功，快来给经纪人做个评价吧！", ((EMTextMessageBody) thanks.getBody()).getMessage());
        assertEquals("许文静", thanks.getStringAttribute("NAME", null));
    }

    @Test
    public void phoneContactsAreCachedAtTheStartAndAgainWhenTheyChange() throws Exception {
        // PEOPLE is static, so entries left by an earlier test are cleared first.
        Contacts.PEOPLE.clear();
        // The number is given with a country code and spaces, and the pick screen is expected to
        // show it as 11 plain digits.
        Contacts.PEOPLE.add(new String[]{"王建国", "+86 138 0013 8000"});
        // Registers Contacts under the contacts authority, so the app's contact queries are
        // answered by this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        app.startLoggedIn("13800000001", "123456");
        // The app caches the phone list after it starts; waitFor holds until that list exists.
        Backend.waitFor(() -> AppContext.getInstance().getPhoneList() != null);
        Activity pick = app.open(new Intent(AppContext.getInstance(), GuestAddReportPhoneActivity.class)); // 报备's 通讯录
        assertTrue(app.texts().containsAll(Arrays.asList("王建国", "13800138000")));

        Contacts.PEOPLE.add(new String[]{"李秀英", "13900139000"});
        // A change notified on the contacts Uri makes the app reload its cache, which then holds
        // both people in order.
        pick.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        Backend.waitFor(() -> AppContext.getInstance().getPhoneList().size() == 2);
        assertEquals("李秀英", AppContext.getInstance().getPhoneList().get(1).get("name"));
    }

    /** The device's address book: people with one number each. */
    public static class Contacts extends ContentProvider {
        /**
         * Each entry is a name and one number; an entry's index plus 1 serves as the contact's
         * _ID.
         */
        static final List<String[]> PEOPLE = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A path starting with /contacts lists the contacts; any other query is answered as a
            // phone lookup for one contact.
            if (uri.getPath().startsWith("/contacts")) {
                // Every row carries the same phonebook label W.
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, "phonebook_label"});
                for (int i = 0; i < PEOPLE.size(); i++) c.addRow(new Object[]{i + 1, PEOPLE.get(i)[0], "W"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // All non-digits are stripped from the selection to get the contact id, so a selection
            // such as "contact_id = 2" gives 2 and returns PEOPLE's second number; the selection
            // must hold that id as its only digits.
            c.addRow(new Object[]{PEOPLE.get(Integer.parseInt(selection.replaceAll("\\D", "")) - 1)[1]});
            return c;
        }

        /**
         * The provider is read-only: writes do nothing and report no rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * A chat callback that ignores success, error and progress alike.
     */
    static class NoCallBack implements EMCallBack {
        @Override public void onSuccess() { }
        @Override public void onError(int code, String error) { }
        @Override public void onProgress(int progress, String status) { }
    }
}
