/*
 * Starts real live broadcasts through the SDK screens and checks their effects in the Backend
 * store and on screen. startLive registers a back camera, walks from my lives through the prepare
 * screen, and fires the preview surface's availability by hand so the live actually starts. The
 * tests build on it to cover chat, the finish summary and listing, the beauty panel's model
 * download, link sharing, preview centring when the height shrinks, and the torch toggle. The chat
 * client is switched between users with NO_CALLBACK to post a visitor message.
 */
package com.welronia.guestmgr.live;

import android.app.Dialog;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.bralefen.sdk.hjbase.utils.HJDirUtils;
import com.bralefen.sdk.live.HJLiveSDK;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.ui.LiveActivity;
import com.bralefen.sdk.live.ui.LiveFinishAuchorActivity;
import com.bralefen.sdk.live.ui.LivingControl;
import com.bralefen.sdk.live.ui.PrepareLiveActivity;
import com.bralefen.sdk.live.ui.fair.LiveFairDialog;
import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.module.hjlive.MyLiveActivity;
import com.welronia.guestmgr.module.share.ShareLiveActivity;
import com.welronia.guestmgr.testing.AppRunner;
import com.welronia.guestmgr.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J2: from the my-live screen through the prepare screen to a running live, closed to the summary, then listed. */
@RunWith(RobolectricTestRunner.class)
public class StartLiveTest {
    /**
     * Used where a login's outcome is not checked; the chat switch in the test goes on without
     * waiting for it.
     */
    private static final EMCallBack NO_CALLBACK = new EMCallBack() {
        @Override public void onSuccess() { }
        @Override public void onError(int code, String error) { }
        @Override public void onProgress(int progress, String status) { }
    };

    /** From the mine tab through the prepare screen to a running live with the given title. */
    static AppRunner startLive(String title) throws Exception {
        // A back-facing camera 0 is registered before the live screen opens, so the preview has a
        // camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        // Reuses MyLiveListTest's entry, so every live here is started by the same agent.
        AppRunner app = MyLiveListTest.openMyLive("13800000001");
        app.tap(R.id.btn_live_start);
        assertTrue(app.current() instanceof PrepareLiveActivity);
        ((EditText) app.current().findViewById(com.bralefen.sdk.live.R.id.hj_ui_live_prepare_title)).setText(title);
        app.tap(com.bralefen.sdk.live.R.id.hj_ui_live_prepare_start);
        assertTrue(app.current() instanceof LiveActivity);

        // the preview surface becomes ready (as the window would report it): camera, recorder, live.start
        TextureView texture = (TextureView) app.current().findViewById(com.bralefen.sdk.live.R.id.texture_view);
        // The surface-ready callback is called directly with a 720x1280 surface, as the window
        // would. That starts the camera, the recorder and the live itself.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        app.settle(1000);
        return app;
    }

    @Test
    public void startsALiveAndFinishesToTheSummary() throws Exception {
        AppRunner app = startLive("样板间开放日");
        Store store = Backend.start().store();
        // The live is found by title and must be living while the broadcast runs.
        JsonObject live = store.find("hj_lives", "title", "样板间开放日");
        assertNotNull(live);
        assertEquals("living", Store.str(live, "status"));
        // the overlay joined the room: the app's chat overlay is in the live screen
        ListView chat = (ListView) app.current().findViewById(R.id.chat_list);
        assertNotNull(chat);
        // the live's chat room was made through the chat REST interface; a visitor's message in it shows in the overlay
        String roomId = Store.str(store.list("chatrooms").get(0), "id");
        // The host's user is saved so the client can log back in as the host after sending as the
        // visitor.
        String host = EMClient.getInstance().getCurrentUser();
        EMClient.getInstance().login("visitor88", "x", NO_CALLBACK);
        EMMessage m = EMMessage.createTxtSendMessage("还有车位吗", roomId);
        m.setChatType(EMMessage.ChatType.ChatRoom);
        EMClient.getInstance().chatManager().sendMessage(m);
        EMClient.getInstance().login(host, "x", NO_CALLBACK);
        app.settle(300);
        // The last overlay line carries only the first four characters of the sender id visitor88
        // after its label.
        assertEquals("游客visi：还有车位吗", chat.getAdapter().getItem(chat.getAdapter().getCount() - 1));

        // Waiting just over a second ensures a duration of at least 1, which the summary check
        // below requires.
        Thread.sleep(1100);
        app.tap(com.bralefen.sdk.base.R.id.layout_close);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.bralefen.sdk.base.R.id.hj_dialog_confirm).performClick();
        app.settle(1000);

        assertTrue(app.current() instanceof LiveFinishAuchorActivity);
        // closeFinished runs once the summary is in front. The live's status is stopped by then.
        app.closeFinished();
        assertEquals("stopped", Store.str(live, "status"));
        int duration = Integer.parseInt(Store.str(live, "duration"));
        String shown = ((TextView) app.current().findViewById(com.bralefen.sdk.live.R.id.finish_text_duration)).getText().toString();
        String[] hms = shown.split(":");
        // Only minutes and seconds are used from the hh:mm:ss text: 00:01:05 gives 65, which must
        // lie between 1 and the stored duration.
        int summary = Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
        assertTrue(shown + " / " + duration, summary >= 1 && summary <= duration);

        // closed, back on my lives: pulled down, the finished live is listed with its duration
        app.tap(com.bralefen.sdk.live.R.id.finish_close);
        // back returns the screen now in front, which is the my-live list.
        MyLiveActivity myLive = (MyLiveActivity) app.back();
        // Pulling down reloads the first page, so the new recording appears without reopening the
        // screen.
        myLive.onPullDownToRefresh(null);
        app.settle(500);
        // Lays the list out again, so the new row's text is present.
        MyLiveListTest.list(app);
        assertTrue(app.texts().toString(), app.texts().contains("标题：样板间开放日"));
        // The listed duration is the stored seconds in mm:ss: 75 gives 直播时长：00:01:15.
        assertTrue(app.texts().toString(), app.texts().contains(String.format("直播时长：00:%02d:%02d", duration / 60, duration % 60)));
    }

    @Test
    public void theBeautyButtonFetchesTheModelFromTheServerThenOpensItsPanel() throws Exception {
        // the partner's switch for the beauty feature, which this app leaves off; a camera with a
        // 1280x720 size (Robolectric's has none, so an earlier live in this run turned audio off)
        HJLiveSDK.setSupportMeiyanFeature(true);
        // Audio is turned back on here because the camera of an earlier live in the same run
        // switched it off.
        LiveConfig.enableAudio = true;
        try {
            AppRunner app = startLive("美颜试播");
            View beauty = app.current().findViewById(com.bralefen.sdk.live.R.id.btn_beauty_top);
            assertEquals(View.VISIBLE, beauty.getVisibility());
            beauty.performClick();
            // The model is downloaded before the panel opens, so the test polls for the dialog
            // instead of asserting at once.
            Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LiveFairDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // the model came from the stand-in (/static/resource/live/1.0.0/model.zip)
            byte[] served = Files.readAllBytes(Paths.get("stubs/server/static/resource/live/1.0.0/model.zip"));
            // The saved file must be byte for byte the file the server served.
            assertArrayEquals(served, Files.readAllBytes(Paths.get(HJDirUtils.getResourceDir(), "live_model.zip")));
        } finally {
            // The feature switch is cleared even on failure, so later tests in the run see it off.
            HJLiveSDK.setSupportMeiyanFeature(false);
        }
    }

    @Test
    public void sharesTheRunningLiveByCopyingItsLink() throws Exception {
        AppRunner app = startLive("二手房看房直播");
        // The live's id is read from the store, so the copied link can be checked against it.
        String liveId = Store.str(Backend.start().store().find("hj_lives", "title", "二手房看房直播"), "id");
        app.tap(com.bralefen.sdk.live.R.id.hj_ui_live_tool_share);
        assertTrue(app.current() instanceof ShareLiveActivity);
        app.tap(R.id.share_copy);
        ClipboardManager clip = (ClipboardManager) app.current().getSystemService(Context.CLIPBOARD_SERVICE);
        String url = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied link has the chat room id as its first parameter, chartid, and the live id as
        // its last, liveid.
        assertTrue(url, url.startsWith("http://share.example/sharelive?"));
        assertTrue(url, url.endsWith("&liveid=" + liveId));
        String roomId = Store.str(Backend.start().store().list("chatrooms").get(0), "id");
        assertTrue(url, url.startsWith("http://share.example/sharelive?chartid=" + roomId + "&"));
    }

    /** The comment keyboard takes height from the live screen, not width: the preview stays centred on what is left. */
    @Test
    public void thePreviewStaysCentredWhenTheKeyboardShortensTheScreen() throws Exception {
        AppRunner app = startLive("夜景看房直播");
        View container = app.current().findViewById(com.bralefen.sdk.live.R.id.texture_view_container);
        View texture = app.current().findViewById(com.bralefen.sdk.live.R.id.texture_view);
        // The container's current size is the starting point. Both sides must be positive, or a
        // missing layout would make the centring check meaningless.
        int width = container.getWidth();
        int height = container.getHeight();
        assertTrue(width + "x" + height, width > 0 && height > 0);
        int previewHeight = texture.getLayoutParams().height;
        // The preview is centred by translationY, which is half the spare height: a height of 1280
        // and a preview of 1000 give 140.
        assertEquals((height - previewHeight) / 2f, texture.getTranslationY(), 0.5f);

        // The height is cut by 100, as the keyboard would, and the width is kept. The preview's
        // height must stay the same while the offset is recomputed, so 1280 becomes (1180 - 1000)
        // / 2 = 90.
        container.layout(0, 0, width, height - 100);
        app.settle(300);
        assertEquals(previewHeight, texture.getLayoutParams().height);
        assertEquals((height - 100 - previewHeight) / 2f, texture.getTranslationY(), 0.5f);
    }

    /** The flash button lights the back camera's torch, and a second tap puts it out again. */
    @Test
    public void theFlashButtonTurnsTheTorchOnAndOffAgain() throws Exception {
        AppRunner app = startLive("夜间带看直播");
        // The torch state is read from the LivingControl fragment in fg_root, not from the button.
        LivingControl living = (LivingControl) ((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentById(com.bralefen.sdk.live.R.id.fg_root);
        View flash = app.current().findViewById(com.bralefen.sdk.live.R.id.btn_flash_top);
        assertEquals(View.VISIBLE, flash.getVisibility());
        // Each click toggles the torch, and the button stays visible after both clicks.
        flash.performClick();
        assertTrue(living.isTorchOn());
        flash.performClick();
        assertFalse(living.isTorchOn());
        assertEquals(View.VISIBLE, flash.getVisibility());
    }
}
