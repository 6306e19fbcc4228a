/*
 * Base controller for one live broadcast: the constructor reads launch options from a Bundle,
 * builds the camera and stream settings through subclass hooks, and starts a one-second tick that
 * counts duration. Recorder state events arrive through handleMessage, where event 7 posts the
 * start request to the server and a group of failure events ends the live through finishLive,
 * which notifies the callback and then calls the subclass's endLive. Pause and stop calls reach
 * the server only once UploadLiveListener has stored a live id, and resume without one ends the
 * live. stop cancels the timer for good, so duration never counts again on that instance.
 */
package com.bralefen.sdk.live.manager;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.NetworkUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.ApiError;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.location.Location;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpRequest;
import com.bralefen.sdk.hjbase.network.Request.JsonObjectRequest;
import com.bralefen.sdk.hjbase.network.Request.JsonRequest;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.utils.IHandler;
import com.bralefen.sdk.hjbase.utils.ITimerTask;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjbase.utils.WeakHandler;
import com.bralefen.sdk.hjbase.utils.WeakTimerTask;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.R;
import com.bralefen.sdk.live.data.LiveInfo;
import com.bralefen.sdk.live.frame.CameraManager;
import com.bralefen.sdk.live.login.LoginHelper;
import com.bralefen.sdk.live.recorder.BaseRecorderSettings;
import com.bralefen.sdk.live.watermark.WaterMarkManager;
import com.bralefen.sdk.liveinteract.secretlive.bean.SecretLiveBean;
import com.qihoo.livecloud.LiveCloudRecorder;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.Stats;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public abstract class LivingManager implements IHandler, ITimerTask {
    protected static final String TAG = "LivingManager";
    /**
     * The what code for recorder state messages; arg1 carries the recorder event code and arg2 its
     * extra value.
     */
    protected static final int MSG_STATE = 1;

    public final WeakHandler handler = new WeakHandler(this);

    public BaseRecorderSettings streamer;

    /**
     * Set to 0 in the constructor and passed as the input mode when the recorder is bound to the
     * camera.
     */
    protected final int mode;
    protected final Context context;
    protected final LiveInfo liveInfo;

    /**
     * Zero means no topic, and requestStartLive then omits the tid parameter.
     */
    private int topicId;
    protected boolean muted;
    protected boolean running;
    /**
     * True once the recorder has been started; releaseRecorder clears it, so the next
     * startRecording takes the fresh-start path instead of resume.
     */
    protected boolean recorderStarted;

    private Timer timer;
    private TimerTask timerTask;

    private boolean locationAllowed;
    String content;
    protected SecretLiveBean secretLive;

    protected LiveCloudRecorder recorder;
    protected LiveCloudConfig config;

    /**
     * Captured once in the constructor and never refreshed, so requestStartLive reports the
     * position from when the manager was built.
     */
    private double latitude;
    private double longitude;

    public CameraManager camera;
    CameraEventListener callback;
    private boolean frontCamera;

    public LivingManager(Context context, Bundle extra, CameraEventListener callback) {
        this.context = context;

        liveInfo = new LiveInfo();
        // With a null Bundle the live info fields stay unset, topicId is 0, content and secretLive
        // are null, and location and front camera are both off.
        if (extra != null) {
            liveInfo.location = extra.getString("LOC");
            liveInfo.sn = extra.getString("SN");
            liveInfo.usign = extra.getString("USIGN");

            topicId = extra.getInt("TID", 0);
            locationAllowed = extra.getBoolean("IS_CAN_LOCATION", false);
            content = extra.getString("CONTENTS");
            frontCamera = extra.getBoolean("IS_FRONT_CAMERA", false);
            secretLive = extra.getParcelable("SECRET");
            LogUtils.f("live", "create live manager, sn=" + liveInfo.sn + ", content=" + content);
        }
        mode = 0;

        // These abstract hooks run before the subclass constructor body, so overrides must not
        // rely on fields the subclass initialises itself; the camera gets the callback directly
        // because this.callback is assigned only later.
        camera = createCameraController(context, callback);
        camera.setUseFrontCamera(frontCamera);
        streamer = createStreamer(liveInfo, camera);
        streamer.setUseHwEncoder(LiveConfig.hardwareEncodingSupported);

        timer = new Timer();
        timerTask = new WeakTimerTask(this);
        // First tick one second after construction, then every second, on the Timer's own thread
        // rather than the caller's.
        timer.schedule(timerTask, 1000, 1000);
        this.callback = callback;
        latitude = Location.getLatitude();
        longitude = Location.getLongtitude();
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public SecretLiveBean getSecretLive() {
        return secretLive;
    }

    protected abstract CameraManager createCameraController(Context context, CameraEventListener callback);

    protected abstract BaseRecorderSettings createStreamer(LiveInfo liveInfo, CameraManager camera);

    public abstract boolean startLive();

    public abstract void startRecording();

    public abstract void endLive();

    /**
     * Notifies the server and pauses the recorder but leaves the timer running, so duration keeps
     * counting while paused.
     */
    public boolean pause() {
        requestPauseLive();
        if (recorder != null) {
            recorder.pauseRecorder();
        }
        return true;
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so ticks end for good; always returns
     * true. For a secret live the event carries the duration counted so far.
     */
    public boolean stop() {
        timerTask.cancel();
        timer.cancel();
        if (secretLive != null && secretLive.isSecretLive()) {
            EventAgentWrapper.onSecretLiveEvent(AppConfig.getAppContext(), secretLive.getSecretEvent(),
                    LoginHelper.getUserId(), Build.MODEL, liveInfo.duration);
        }
        return true;
    }

    /**
     * Creates the recorder only once, wiring both callbacks and the watermark manager; returns
     * true when it created one and false when a recorder already existed.
     */
    protected boolean initRecorder() {
        if (recorder == null) {
            LiveCloudRecorder.init();

            recorder = LiveCloudRecorder.staticCreate(false);
            config = recorder.getConfig();
            recorder.setCallBack(new RecorderMessageCallback(this));
            recorder.setCloudPreviewCallback(new CloudPreviewCallback(this));

            WaterMarkManager.getInstance().setRecorder(recorder);
            return true;
        }
        return false;
    }

    protected void releaseRecorder() {
        if (recorder != null) {
            // Stops, releases and nulls the recorder, and clears the watermark manager's reference
            // to it.
            recorder.stop(0);

            recorder.release();
            recorder = null;
            recorderStarted = false;

            WaterMarkManager.getInstance().setRecorder(null);
        }
    }

    /**
     * Receives recorder state posted by RecorderMessageCallback; other what values are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_STATE:
                int eventCode = msg.arg1;
                int errorCode = msg.arg2;
                switch (eventCode) {
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 11:
                    case 1000:
                        // Any of these event codes ends the live with error 301, whatever the
                        // error code.
                        onConnectFail(eventCode, errorCode);
                        break;
                    case 7:
                        // The server start request is sent only here, on this recorder event, not
                        // when recording starts.
                        requestStartLive();
                        break;
                    case 101:
                        LogUtils.d(TAG, "auto adjust bitrate: " + errorCode);
                        // For this event the second argument carries the bitrate, passed to a hook
                        // that does nothing unless a subclass overrides it.
                        onAutoAdjustBitrate(errorCode);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    protected void onAutoAdjustBitrate(int bitrate) {

    }

    private void onConnectFail(int eventCode, int errorCode) {
        LogUtils.f(TAG, "connectFail: eventCode=" + eventCode + ",errorCode = " + errorCode);
        // Event and error codes are only logged; the user is shown the message for 301.
        finishLive(301, ApiError.getMessage(301));
    }

    /**
     * Code 0 ends quietly, and any other code is logged and shown as a short toast. The callback
     * hears onLiveFinished before the subclass's endLive runs; the HTTP listeners and
     * handleMessage both reach this path.
     */
    protected void finishLive(int errCode, String errMsg) {
        if (errCode != 0) {
            LogUtils.f(TAG, "live stop, errCode=" + errCode + ", errMsg=" + errMsg);
            ToastUtils.showShort(context.getApplicationContext(), errMsg);
        }
        if (config != null) {
            Stats.userStop(config.getSid());
        }
        if (callback != null) {
            callback.onLiveFinished();
        }
        endLive();
    }

    protected void requestPauseLive() {
        // An empty live id means the start request has not succeeded yet, so there is nothing to
        // pause on the server.
        if (!TextUtils.isEmpty(liveInfo.liveId)) {
            JsonObjectRequest request = new JsonObjectRequest(HttpRequest.METHOD_POST,
                    HttpConstant.FEED.livePause, new PauseLiveListener(this));
            request.addPostParameter("liveid", liveInfo.liveId);
            HttpClient.addRequest(request);
        }
    }

    protected void requestResumeLive() {
        // Resuming without a live id cannot be reported, so the live ends with error 300 instead.
        if (TextUtils.isEmpty(liveInfo.liveId)) {
            LogUtils.d(TAG, "netRequestResumeLive: liveId=null");
            finishLive(300, ApiError.getMessage(300));
        } else {
            JsonRequest request = new JsonRequest(HttpRequest.METHOD_POST,
                    HttpConstant.FEED.liveResume, new ResumeLiveListener(this));
            request.addPostParameter("liveid", liveInfo.liveId);
            HttpClient.addRequest(request);
        }
    }

    protected void requestStopLive(int liveTime) {
        if (!TextUtils.isEmpty(liveInfo.liveId)) {
            JsonObjectRequest request = new JsonObjectRequest(HttpRequest.METHOD_POST,
                    HttpConstant.FEED.liveStop, new StopLiveListener(this));
            request.addPostParameter("liveid", liveInfo.liveId);
            // Duration is the tick count sent as text, for example "90" after 90 ticks.
            request.addPostParameter("duration", String.valueOf(liveTime));
            HttpClient.addRequest(request);
        }
    }

    /**
     * Called after a successful start; WalletInfoListener stores the income from the reply in
     * liveInfo.
     */
    final void requestWalletInfo() {
        ModelRequest request = new ModelRequest<>(HttpConstant.WALLET.getWallet, new WalletInfoListener(this));
        if (!TextUtils.isEmpty(UserUtils.getThirdPartyToken())) {
            request.addPostParameter("pay_ticket", UserUtils.getThirdPartyToken());
        }
        HttpClient.addRequest(request);
    }

    protected void requestStartLive() {
        JsonRequest request = new JsonRequest(HttpRequest.METHOD_POST,
                HttpConstant.FEED.liveStart, new UploadLiveListener(this));

        request.addPostParameter("sn", liveInfo.sn);
        request.addPostParameter("usign", liveInfo.usign);
        request.addPostParameter("content", content);
        // Longitude comes first: longitude 116.4 and latitude 39.9 give "116.4,39.9".
        request.addPostParameter("point", longitude + "," + latitude);
        request.addPostParameter("network",
                NetworkUtils.getNetWorkTypeToString(context.getApplicationContext()));
        request.addPostParameter("width", String.valueOf(camera.getPreviewConfig().codecWidth));
        request.addPostParameter("height", String.valueOf(camera.getPreviewConfig().codecHeight));
        request.addPostParameter("province", Location.getLocationProvince());
        request.addPostParameter("city", Location.getLocationCity());
        request.addPostParameter("district", Location.getLocationDistrict());
        request.addPostParameter("location", Location.getLocationLoc());
        // "Y" or "N" from the IS_CAN_LOCATION launch option.
        request.addPostParameter("position", (locationAllowed ? "Y" : "N"));
        if (topicId != 0) {
            request.addPostParameter("tid", String.valueOf(topicId));
        }
        if (secretLive != null) {
            // Type 1 sends privacy "N"; every other type, including those with no extra data,
            // sends "Y".
            request.addPostParameter("privacy", (secretLive.type == 1 ? "N" : "Y"));

            JSONObject jsonObject = new JSONObject();
            String privacyExtends = "";
            try {
                // Maps the local type to the server's: 2 becomes 3 with a level, 3 becomes 1 with
                // a password, 4 becomes 2 with a price; for example type 2 at level 5 gives
                // {"type":3,"level":5}.
                switch (secretLive.type) {
                    case 2:
                        jsonObject.put("type", 3);
                        jsonObject.put("level", secretLive.level);
                        privacyExtends = jsonObject.toString();
                        break;
                    case 3:
                        jsonObject.put("type", 1);
                        jsonObject.put("password", secretLive.password);
                        privacyExtends = jsonObject.toString();
                        break;
                    case 4:
                        jsonObject.put("type", 2);
                        jsonObject.put("price", secretLive.ticket);
                        privacyExtends = jsonObject.toString();
                        break;
                    default:
                        break;
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            if (!TextUtils.isEmpty(privacyExtends)) {
                request.addPostParameter("privacy_extends", privacyExtends);
            }
        }
        if (!TextUtils.isEmpty(LiveConfig.tagName)) {
            // Builds a one-element JSON array by concatenation: tag music gives ["music"].
            request.addPostParameter("labels", "[\"" + LiveConfig.tagName + "\"]");
        }
        if (!TextUtils.isEmpty(LiveConfig.coverUrl)) {
            request.addPostParameter("image", LiveConfig.coverUrl);
        }
        HttpClient.addRequest(request);
    }

    /**
     * Each tick adds one to duration and reports the new value, so after 90 ticks onTimeTick
     * receives 90.
     */
    @Override
    public void timerTaskRun() {
        liveInfo.duration++;
        if (callback != null) {
            callback.onTimeTick(liveInfo.duration);
        }
    }

    /**
     * The flag flips even when no recorder exists, and the new state is returned: starting
     * unmuted, the call mutes and returns true.
     */
    public boolean toggleMute() {
        if (muted) {
            if (recorder != null) {
                recorder.setMute(false);
            }
        } else {
            if (recorder != null) {
                recorder.setMute(true);
            }
        }
        muted = !muted;
        return muted;
    }

    public void switchCamera() {
        // Does nothing while no camera is open; with no front camera it shows a toast instead of
        // switching.
        if (camera != null && camera.getCamera() != null) {
            if (!camera.hasFrontCamera()) {
                ToastUtils.showShort(context, R.string.hj_ui_live_error_camera_no_front);
            } else {
                camera.switchCamera();
            }
        }
    }

    public boolean hasFrontCamera() {
        return camera.hasFrontCamera();
    }

    public boolean isFrontCamera() {
        return camera.isFrontCamera();
    }

    public void turnOffTorch() {
        camera.turnOffTorch();
    }

    public void turnOnTorch() {
        camera.turnOnTorch();
    }

    /**
     * Returns the state after the toggle, the opposite of isTorchOn before it.
     */
    public boolean toggleTorch() {
        boolean on = isTorchOn();
        if (on) {
            turnOffTorch();
        } else {
            turnOnTorch();
        }
        return !on;
    }

    public boolean isTorchOn() {
        return camera.isTorchOn();
    }

    /**
     * Outside glasses mode width and height are swapped, so a 1280x720 preview reports width 720
     * and height 1280; needs an open camera.
     */
    protected int getPreviewWidth() {
        Camera.Size size = camera.getCamera().getParameters().getPreviewSize();
        return SDKCore.getInstance().isGlassesMode ? size.width : size.height;
    }

    protected int getPreviewHeight() {
        Camera.Size size = camera.getCamera().getParameters().getPreviewSize();
        return SDKCore.getInstance().isGlassesMode ? size.height : size.width;
    }
}
