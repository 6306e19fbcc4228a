/*
 * Captures the screen through MediaProjection into an ImageReader-backed virtual display,
 * throttles and crops the frames, and hands them to a frame listener while a UIControl instance,
 * configured with a MediaSource, produces the MP4 output. A session runs through start, the
 * permission prompt, onActivityResult, startWhenReady and realStart, which ends in prepareAsync;
 * the onCtrlPrepared callback then starts the control and the record listeners. It ends through
 * stopRecording, abandonWithMessage or stopWithResult, which set the fields that onCtrlCompletion
 * or onCtrlError turn into a RecordResult before resetState clears the session. The singleton
 * shares atomic flags across the main thread, a dedicated capture HandlerThread and JobWorker
 * tasks, and init must run before a session can start.
 */
package com.bralefen.sdk.liveplay.record.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StatFs;
import android.support.annotation.Keep;
import android.support.v4.util.Pools;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.utils.DisplayUtils;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;
import com.bralefen.sdk.hjbase.utils.JobWorker;
import com.bralefen.sdk.liveplay.R;
import com.interf.ControlInterf;
import com.interf.MediaUIlisten;
import com.nativecore.utils.LogDebug;
import com.uictr.UIControl;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the UIControl listener through ControlInterf, since realStart registers it with
 * set_listen, so the onCtrl callbacks below drive the prepared, completion and error stages of a
 * session.
 */
@SuppressLint("NewApi")
public class ScreenVideoRecorder implements ControlInterf {

    public static final int VIDEO_MODE = 5;

    /**
     * Passed as the source type to both create_ex and createEncodeConfig in realStart.
     */
    public static final int SOURCE_LIVE = 5;

    public static final int SOURCE_FILE = 3;

    public static final int PRESET_1 = 1;
    public static final int PRESET_2 = 2;
    public static final int PRESET_3 = 3;
    public static final int PRESET_4 = 4;

    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;

    private static final String TAG = "ScreenVideoRecorder";
    /**
     * Drawn once per process from 0 to 65534; onActivityResult only reacts to a result carrying
     * this same code.
     */
    private static final int REQUEST_CODE = new Random().nextInt(65535);
    private static final int ALIGN_8 = 8;
    private static final int ALIGN_12 = 12;

    @SuppressLint("StaticFieldLeak")
    private static ScreenVideoRecorder sInstance;

    /**
     * Seeds the frameRate field of the instance.
     */
    public static int defaultFrameRate = 15;
    /**
     * Top-left of the encoded region in capture pixels, already multiplied by the scale; only its
     * y part feeds computeRowBytes.
     */
    Point cropOrigin = new Point(0, 0);

    /**
     * Used by init for the first capture size, and by setCaptureArea when it gets a zero or
     * negative scale.
     */
    public static double defaultScale = 0.3;

    /**
     * working spans a session from start until resetState, an abandon or a refused permission;
     * started is set once realStart runs; prepared once onCtrlPrepared has started the control.
     */
    AtomicBoolean working = new AtomicBoolean(false);
    AtomicBoolean started = new AtomicBoolean(false);
    AtomicBoolean prepared = new AtomicBoolean(false);
    /**
     * stopRecording(true) sets stopRequested and then polls frameReady; start clears both.
     */
    AtomicBoolean stopRequested = new AtomicBoolean(false);
    AtomicBoolean frameReady = new AtomicBoolean(false);
    /**
     * Gates startWhenReady; restartCapture clears it before the virtual display is rebuilt.
     */
    AtomicBoolean captureReady = new AtomicBoolean(false);

    private Activity activity;
    private MediaProjectionManager projectionManager;
    MediaProjection mediaProjection;
    private Display display;
    /**
     * Capture size is the full screen times the scale and sizes both the ImageReader and the
     * virtual display; encode size is the cropped region times the same scale.
     */
    private int captureWidth, captureHeight, densityDpi;
    int encodeWidth, encodeHeight;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    private HandlerThread captureThread;
    private Handler captureHandler;
    private String videoPath;
    private String outputDir;
    String coverPath;
    /**
     * Kept so onCtrlPrepared can scale the logo offsets by the same factor as the capture area.
     */
    private double scale = defaultScale;
    private int frameRate = defaultFrameRate;
    private List<RecordListener> recordListeners = new ArrayList<>();
    private boolean logoEnabled = true;
    /**
     * Logo offset in screen pixels before scaling, x measured from the right edge and y from the
     * top.
     */
    private Point logoPosition = new Point(20, 85);
    /**
     * When non-null, onCtrlPrepared hands it to set_logo together with logoWidth and logoHeight.
     */
    ByteBuffer logoBuffer;
    int logoWidth, logoHeight;
    /*回调数据的方式，被动*/
    private FrameListener frameListener;
    /*最后统一回调，主动*/
    ResultListener resultListener;
    /*标示初始化*/
    private boolean initialized = false;
    /**
     * True while a requestPermission prompt is pending, so its result releases the projection
     * instead of starting a recording.
     */
    private boolean stopOnPermission = false;
    /**
     * Posted by startWhenReady to try again a second later while the capture is not ready.
     */
    private Runnable startRetry = new StartRetryTask(this);
    /**
     * Time of the last accepted frame, used by the frame throttle; zero means no frame yet in this
     * session.
     */
    private long firstTimestamp = 0;
    private int videoProfile = 0;
    /**
     * Counts only frames that passed the throttle; it decides which early frames are skipped and
     * which one becomes the cover.
     */
    private int frameCounter = 0;
    /**
     * With 2, only the first counted frame is dropped.
     */
    private int skipFrames = 2;

    boolean enableCapture = true;
    String channelId;
    String channelKey;
    String userId;
    String userToken;

    UIControl uiControl;
    /**
     * Passed to create_ex in realStart, apart from this object, which set_listen registers for the
     * onCtrl callbacks.
     */
    private MediaUIlisten uiListener = new UiListener(this);

    /**
     * Set in onCtrlPrepared; onCtrlCompletion subtracts it to report the duration.
     */
    private long startTime = 0;

    /*异常状态处理相关*/
    /*0，正常，1：用户放弃，2：退出Activity放弃，3：采集异常，4：编码异常*/
    private int abandonType = 0;
    private String abandonMessage = "";
    /**
     * Defaults used by a plain completion; stopWithResult overrides them and resetState restores
     * code 1, an empty message and extra 0.
     */
    private int resultCode = 1;
    private String resultMessage = "";
    private int resultExtra = 0;

    /**
     * The capture thread and its handler are created only on supported devices, so captureHandler
     * stays null otherwise.
     */
    private ScreenVideoRecorder() {
        if (isSupported()) {
            captureThread = startThread(new HandlerThread("ScreenCapturer"));
            captureHandler = new Handler(captureThread.getLooper());
        }
    }

    /**
     * Lazily creates the shared instance; the second check under the class lock keeps concurrent
     * first callers from building two.
     */
    @Keep
    public static ScreenVideoRecorder getInstance() {
        if (sInstance == null) {
            synchronized (ScreenVideoRecorder.class) {
                if (sInstance == null) {
                    sInstance = new ScreenVideoRecorder();
                }
            }
        }
        return sInstance;
    }

    public boolean isStarted() {
        return started.get();
    }

    /**
     * Read from the context's resource display metrics.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Must run before start, since startCaptureIntent refuses until initialized is set. It sizes
     * capture and encode to the display times defaultScale, so a 1080x1920 display at 0.3 gives
     * 324x576 for both, then installs the default frame listener, adds a CodecListener and submits
     * the virtual display setup. Each call adds another CodecListener to recordListeners.
     */
    public ScreenVideoRecorder init(Activity activity, String channelId, String channelKey) {
        if (isSupported()) {

            BaseProc.init();

            started.set(false);//在非异常情况下也需要重置一下

            /*基本需要的资源*/
            this.activity = activity;
            this.channelId = channelId;
            this.channelKey = channelKey;

            /*屏幕分辨率*/
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            display = activity.getWindowManager().getDefaultDisplay();
            densityDpi = metrics.densityDpi;
            Point size = new Point();
            display.getSize(size);

            captureWidth = (int) (size.x * defaultScale);
            captureHeight = (int) (size.y * defaultScale);

            encodeWidth = captureWidth;
            encodeHeight = captureHeight;

            projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            /*标示已经初始化*/
            initialized = true;
            /*默认listener*/
            initListener();

            addDefaultListener();

            warmUp();
        }
        return this;
    }

    public void setUserInfo(final String userId, final String userToken) {
        this.userId = userId;
        this.userToken = userToken;
    }

    /**
     * Application context from AppConfig, used by the static checks that run without an activity.
     */
    static Context appContext() {
        return AppConfig.getAppContext();
    }

    /**
     * Requires Lollipop or later and an activity able to handle the screen-capture intent; the
     * intent is rebuilt and resolved again on each call.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                ((MediaProjectionManager) appContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                        .createScreenCaptureIntent().resolveActivity(appContext().getPackageManager()) != null;
    }

    /**
     * Shows the capture prompt with stopOnPermission set, so onActivityResult only releases the
     * projection and virtual display instead of recording.
     */
    public void requestPermission() {
        if (isSupported()) {
            startCaptureIntent(true);
        }
    }

    /**
     * Returns true only once the prompt activity was launched; it returns false when unsupported,
     * before init, with no live activity, or when no activity handles the intent. The flag is
     * stored before the launch so the later result is routed by it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean startCaptureIntent(boolean stop) {

        if (!isSupported()) {
            return false;
        }

        if (!initialized) {
            return false;
        }

        stopOnPermission = stop;

        boolean res = false;
        if (activity != null && !activity.isFinishing()) {
            try {
                activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CODE);
                res = true;
            } catch (ActivityNotFoundException e) {
                // need to check if user has that activity
                e.printStackTrace();
            }
        }
        return res;
    }

    public String getOutputDir() {
        return outputDir;
    }

    /**
     * Ignored once a recording has started; the path is stored at once for newVideoPath, while the
     * directory work runs as a PathSetupTask on the capture thread.
     */
    public ScreenVideoRecorder setOutputDir(String outputDir) {
        if (isSupported()) {
            if (!started.get()) {
                this.outputDir = outputDir;
                if (this.outputDir != null) {
                    File dir = new File(this.outputDir);
                    captureHandler.post(new PathSetupTask(this, dir));
                }
            }

        }
        return this;
    }

    /**
     * Takes the crop rectangle in screen pixels. Capture uses the display width and the real
     * screen height, so a 1080x1920 screen at 0.3 with a 1080x600 area at y 400 gives capture
     * 324x576, encode 324x180 and cropOrigin (0,120). Ignored while started; otherwise the virtual
     * display is rebuilt.
     */
    public ScreenVideoRecorder setCaptureArea(final int cropX, final int cropY, final int width, final int height, final double scale) {
        if (isSupported()) {
            if (!started.get()) {
                Point size = new Point();
                display.getSize(size);
                size.y = DisplayUtils.getRealHeight();

                final double finalScale;
                if (scale <= 0) {
                    finalScale = defaultScale;
                } else {
                    finalScale = scale;
                }
                this.scale = finalScale;
                captureWidth = (int) (size.x * finalScale);
                captureHeight = (int) (size.y * finalScale);

                encodeWidth = (int) (width * finalScale);
                encodeHeight = (int) (height * finalScale);

                cropOrigin.set((int) (cropX * finalScale), (int) (cropY * finalScale));
                restartCapture();
            }

        }
        return this;
    }

    /**
     * Derives the scale as bmpWidth over width, so a 1080-wide area with bmpWidth 540 is scaled by
     * 0.5.
     */
    public ScreenVideoRecorder setCaptureAreaScaled(final int cropX, final int cropY, final int width, final int height, final int bmpWidth) {
        return setCaptureArea(cropX, cropY, width, height, bmpWidth * 1.0 / width * 1.0);
    }

    /**
     * Must be forwarded from the host activity; results for other request codes are ignored. A
     * granted result creates the projection, registers its stop callback on the capture thread and
     * moves on to startWhenReady; a refusal or missing data reports CODE_GENERIC and clears
     * working so start can be called again.
     */
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (stopOnPermission) {
                stopProjection();
                releaseVirtualDisplay();
                stopOnPermission = false;
            } else {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                    mediaProjection.registerCallback(new ProjectionStopCallback(), captureHandler);
                    startWhenReady();
                } else {
                    LogUtils.e(TAG, "Permission error");
                    notifyResult(new RecordResult().setCode(ErrorCode.CODE_GENERIC));
                    stopProjection();
                    releaseVirtualDisplay();
                    working.set(false);
                }
            }
        }
    }

    /**
     * The retry Handler is bound to the calling thread's looper, so the caller's thread must have
     * one.
     */
    public void startWhenReady() {
        if (captureReady.get()) {
            /*Player是否Ready*/
            realStart();
        } else {
            new Handler().postDelayed(startRetry, 1000);
        }
    }

    /**
     * Does nothing until a projection exists. The reader holds up to two images of capture size,
     * and both its listener and the display callbacks run on the capture thread, so frame handling
     * stays off the main thread.
     */
    final void setupVirtualDisplay() {
        if (mediaProjection != null) {
            imageReader = ImageReader.newInstance(captureWidth, captureHeight, PixelFormat.RGBA_8888, 2);
            imageReader.setOnImageAvailableListener(new ImageAvailableHandler(), captureHandler);
            virtualDisplay = mediaProjection.createVirtualDisplay("capture_screen", captureWidth, captureHeight,
                    densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                    imageReader.getSurface(), null, captureHandler);
        }
    }

    /**
     * Builds the virtual display off the calling thread through JobWorker.
     */
    private void warmUp() {
        JobWorker.submit(new VirtualDisplaySetupTask(this));
    }

    /**
     * Clearing captureReady first makes startWhenReady keep retrying while the display is rebuilt.
     */
    private void restartCapture() {
        captureReady.set(false);
        JobWorker.submit(new VirtualDisplayRestartTask(this));
    }

    /**
     * Byte offset of the first cropped row in the plane buffer: cropOrigin.y rows of rowStride
     * bytes, e.g. 120 * 1344 = 161280. The horizontal crop is not part of this offset.
     */
    private int computeRowBytes(int rowStride) {
        int off = cropOrigin.y * rowStride;
        return off;
    }

    private void initListener() {
        frameListener = new DefaultFrameListener(this);
    }

    /**
     * Describes the output for UIControl: encode size, 44100 Hz audio, a 1,000,000 bit rate, the
     * current videoPath and a logo descriptor built around getEndLogoPath. videoPath must be set
     * first, which realStart does before calling this.
     */
    private MediaSource createEncodeConfig(final int source) {
        MediaSource mediaSource = new MediaSource();
        MediaSource.SourceParams param = mediaSource.getParams();

        param.profile = videoProfile;
        param.sourceType = source;

        param.videoMode = 1;//视频
        param.audioMode = 2;//音频

        param.name = "capvideo";

        //音视频属性
        param.width = encodeWidth;//编码宽度
        param.height = encodeHeight;//编码高度
        param.audioSampleRate = 44100;//音频

        param.outputPath = videoPath;
        param.bitRate = 1000000;
        param.logoConfig = "{" + getEndLogoPath() + ";8;12;0;0;0;0;1;1}";

        mediaSource.build();
        return mediaSource;
    }

    /**
     * Keeps the control for reuse, unlike releaseCodec, which also releases and drops it.
     */
    private void resetCodec() {
        if (uiControl != null) {
            uiControl.reset();
        }
    }

    private void releaseCodec() {
        log("releaseCodec ...");
        if (uiControl != null) {
            uiControl.reset();
            uiControl.release();
            uiControl = null;
        }
    }

    /**
     * Tells each record listener that the recording stopped; after init the default CodecListener
     * is among them.
     */
    private void releaseCodecListeners() {
        log("releaseCodecListeners ...");
        if (!recordListeners.isEmpty()) {
            for (RecordListener l : recordListeners) {
                l.onRecordStop();
            }
        }
    }

    /**
     * Runs once per session because of the prepared flag, which also opens the frame path in
     * onImageAvailable. The logo is placed from the right edge: encodeWidth 324, logoWidth 60,
     * logoPosition (20,85) and scale 0.3 put it at x 324 - (60 + 6) = 258 and y 25.
     */
    @Override
    public void onCtrlPrepared() {
        if (!prepared.get()) {
            LogUtils.f(TAG, "onCtrlPrepared");

            if (logoBuffer != null) {
                if (isLogoEnabled()) {
                    uiControl.set_logo(logoBuffer, encodeWidth - (logoWidth + (int) (logoPosition.x * scale)),
                            (int) (logoPosition.y * scale), logoWidth, logoHeight);
                }
            }

            uiControl.start();
            prepared.set(true);

            if (!recordListeners.isEmpty()) {
                for (RecordListener l : recordListeners) {
                    l.onRecordStart();
                }
            }

            startTime = System.currentTimeMillis();
        }
    }

    /**
     * An abandoned session deletes its files and reports a result only for types 1 and 2. A normal
     * completion reports resultCode with the extra and message from stopWithResult, the time since
     * onCtrlPrepared and both output paths. The control is reset, not released, before the state
     * is cleared.
     */
    @Override
    public void onCtrlCompletion() {
        LogUtils.f(TAG, "onCtrlCompletion abandonType=" + abandonType);
        long costTime = System.currentTimeMillis() - startTime;
        if (abandonType != 0) {
            deleteOutputFiles();
            if (abandonType == 1) {
                notifyResult(RecordResult.withCode(ErrorCode.CODE_STOP_REQUESTED).setMessage(abandonMessage));
            }
            if (abandonType == 2) {
                notifyResult(RecordResult.withCode(ErrorCode.CODE_ABANDON_USER).setMessage(abandonMessage));
            }
        } else {
            notifyResult(RecordResult.withCode(resultCode).setExtra(resultExtra).setMessage(resultMessage)
                    .setDurationMs((int) costTime).setVideoPath(videoPath).setCoverPath(coverPath));
        }
        resetCodec();
        /*重置状态*/
        resetState();
    }

    @Override
    public void onCtrlBufferingUpdate(int percent) {

    }

    @Override
    public boolean onCtrlInfo(int what, int extra) {
        return true;
    }

    /**
     * Tears down capture, the control and the listeners, then maps abandonType to a result, using
     * CODE_PLAYER_FAILED when nothing was abandoned; partial outputs are deleted.
     */
    @Override
    public boolean onCtrlError(int what, int extra) {
        LogUtils.f(TAG, "onCtrlError what=" + what + ", extra=" + extra);

        /*停止采集*/
        stopProjection();
        releaseVirtualDisplay();
        /*停止编码*/
        releaseCodec();
        releaseCodecListeners();

        switch (abandonType) {
            case 1:
                notifyResult(RecordResult.withCode(ErrorCode.CODE_STOP_REQUESTED));
                break;
            case 2:
                notifyResult(RecordResult.withCode(ErrorCode.CODE_ABANDON_USER));
                break;
            case 3:
                notifyResult(RecordResult.withCode(ErrorCode.CODE_CAPTURE_FAILED));
                break;
            case 4:
                notifyResult(RecordResult.withCode(ErrorCode.CODE_ENCODER_FAILED));
                break;
            default:
                notifyResult(RecordResult.withCode(ErrorCode.CODE_PLAYER_FAILED));
                break;
        }
        deleteOutputFiles();
        /*重置状态*/
        resetState();
        return true;
    }

    @Override
    public void onCtrlSeekComplete() {

    }

    @Override
    public void onCtrlVideoSizeChanged(int width, int height) {

    }

    @Override
    public boolean onCtrlIsCanStart() {
        log("onCtrlIsCanStart ...");
        return true;
    }

    @Override
    public void onCtrlPlayerOpen(final SurfaceHolder surfaceHolder) {

    }

    @Override
    public void onCtrlSubtileInfo(final int arg1, final int arg2, final int arg3, final int arg4) {

    }

    @Override
    public void onCtrlMp4EditInfo(final int arg1, final int arg2, final long value1, final long value2) {

    }

    /**
     * Installed by init so the codec side hears the start and stop of every recording.
     */
    private void addDefaultListener() {

        recordListeners.add(new CodecListener(this));
    }

    /**
     * Returns true only when the capture prompt was launched; recording itself begins later from
     * onActivityResult.
     */
    public boolean start() {
        LogUtils.f(TAG, "start support=" + isSupported() + ", working=" + working.get() + ", started=" + started.get());
        // working blocks a second start until resetState, an abandon or a failed permission
        // request clears it.
        if (!isSupported() || working.get()) {
            return false;
        }
        stopRequested.set(false);
        frameReady.set(false);
        working.set(true);

        // Free space is measured on external storage, and a shortfall posts CODE_NO_STORAGE.
        if (!hasEnoughStorage()) {
            notifyResult(RecordResult.withCode(ErrorCode.CODE_NO_STORAGE));
        }

        boolean res = false;
        if (!started.get()) {
            log("start now");
            res = startCaptureIntent(false);
            if (!res) {
                working.set(false);
            }
        }
        return res;
    }

    /**
     * Needs at least 50 MiB available: with 4096-byte blocks that takes 12800 of them, since 4096
     * * 12800 / 1024 / 1024 = 50.
     */
    private boolean hasEnoughStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long BlockCount = stat.getAvailableBlocksLong();//availableBlocks
        return blockSize * BlockCount / 1024 / 1024 >= 50;
    }

    /**
     * The getAndSet makes it run once per session even if both startWhenReady and the delayed
     * retry reach it. It picks a fresh timestamped videoPath before building the encode config,
     * and set_listen comes before prepareAsync so the prepared callback reaches onCtrlPrepared.
     */
    private void realStart() {
        if (started.getAndSet(true)) {
            return;
        }
        log("realStart now");

        videoPath = newVideoPath();
        notifyStarted();

        if (AppConfig.DEBUG) {
            LogDebug.SetDebug();
        } else {
            LogDebug.SetRelease();
        }

        uiControl = new UIControl();

        int i_errid = uiControl.create_ex(uiListener, SOURCE_LIVE, videoProfile);
        // On create failure capture and player are released, a failure is reported and the
        // state is reset.
        if (i_errid != 0) {
            LogUtils.f(TAG, "player create i_err: " + i_errid);
            stopProjection();
            releaseVirtualDisplay();
            uiControl.release();
            uiControl = null;
            notifyResult(RecordResult.withCode(ErrorCode.CODE_PLAYER_FAILED));
            resetState();
            return;
        }

        MediaSource mediaSource = createEncodeConfig(SOURCE_LIVE);

        uiControl.set_listen(this);
        uiControl.setDataSource(mediaSource.getDataSource(), mediaSource.getDataSourceExtra(), mediaSource.getDataSourceOptions());
        uiControl.prepareAsync();
    }

    /**
     * Abandons as type 1 with a localized message, which onCtrlCompletion reports as
     * CODE_STOP_REQUESTED; nothing happens unless started.
     */
    public synchronized void notifyUserFailure() {
        abandonWithMessage(1, appContext().getString(R.string.hj_ui_liveplay_record_failed_user));
    }

    /**
     * Drops the session at once without notifying record listeners, posting a result or deleting
     * output files.
     */
    public synchronized void stopAndRelease() {
        /*放弃,直接释放*/
        releaseVirtualDisplay();
        stopProjection();
        if (uiControl != null) {
            uiControl.stop();
            uiControl.release();
            uiControl = null;
        }
        /*重置状态*/
        resetState();
    }

    public synchronized void abandon(int code) {
        abandonWithMessage(code, "");
    }

    /**
     * Only acts on a started session. The type and message wait in fields until the control
     * completes or fails, while working is cleared right away.
     */
    public synchronized void abandonWithMessage(int code, String message) {
        if (isSupported()) {
            if (started.get()) {
                abandonType = code;
                abandonMessage = message;
                stopRecording(false);
                working.set(false);
                log("abandon now");
            }
        }
    }

    public synchronized void stopWith(int code, String message) {
        stopWithResult(code, message, 0);
    }

    /**
     * Needs both working and started. The code, message and extra are kept for onCtrlCompletion to
     * put into the final result; stopWith passes extra 0.
     */
    public synchronized void stopWithResult(int code, String message, int extra) {
        if (isSupported()) {
            if (working.get()) {
                if (started.get()) {
                    resultCode = code;
                    resultMessage = message;
                    resultExtra = extra;
                    stopRecording(false);
                }
            }
        }
    }

    /**
     * With waitForFrame it sets stopRequested and polls frameReady up to 20 times at 10 ms,
     * blocking the caller for at most about 200 ms. Listeners hear onRecordStop before capture is
     * torn down, and the final stop runs as a StopTask on the capture thread, after the callbacks
     * already queued there.
     */
    public synchronized void stopRecording(boolean waitForFrame) {
        if (isSupported()) {
            if (started.get()) {

                if (waitForFrame) {
                    stopRequested.set(true);
                    /*等待最后一帧*/
                    for (int i = 0; i < 20; i++) {
                        if (!frameReady.get()) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            break;
                        }
                    }
                }
                /*通知Listener*/
                releaseCodecListeners();
                /*释放采集资源*/
                releaseVirtualDisplay();
                stopProjection();
                captureHandler.post(new StopTask(this));
            }
        }
    }

    /**
     * Clears the per-session counters, flags and result fields; videoPath, coverPath,
     * stopRequested, frameReady and captureReady are left as they are.
     */
    private void resetState() {
        /*重置参数*/
        firstTimestamp = 0;
        frameCounter = 0;
        prepared.set(false);
        started.set(false);
        abandonType = 0;
        abandonMessage = "";
        resultCode = 1;
        resultMessage = "";
        resultExtra = 0;
        working.set(false);
    }

    /**
     * Posts the result to the UI thread through ResultNotifyTask; it is dropped when the activity
     * is gone or finishing.
     */
    private void notifyResult(RecordResult result) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new ResultNotifyTask(this, result));
        }
    }

    /**
     * Posts UiHookTask to the UI thread under the same condition as notifyResult.
     */
    private void notifyStarted() {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new UiHookTask(this));
        }
    }

    /**
     * Undoes init: pairs BaseProc.uninit with BaseProc.init, drops the activity, result listener
     * and manager, stops the projection, releases the control after telling the record listeners
     * and then clears them, so init must run again before the next session.
     */
    public void release() {
        if (isSupported()) {

            BaseProc.uninit();

            activity = null;
            resultListener = null;
            projectionManager = null;

            stopProjection();
            releaseCodec();
            releaseCodecListeners();

            recordListeners.clear();

            stopOnPermission = false;

            if (uiControl != null) {
                uiControl = null;
            }
            logoBuffer = null;
        }
    }

    /**
     * The reference is kept after stop; the next granted permission replaces it.
     */
    private void stopProjection() {
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
    }

    /**
     * The reader's listener is detached before the reference is dropped so no further frames reach
     * onImageAvailable from it.
     */
    final void releaseVirtualDisplay() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, null);
            imageReader = null;
        }
    }

    public int getFrameRate() {
        return frameRate;
    }

    /**
     * Ignored once started; the value sets the throttle interval of 1000 / frameRate ms in
     * onImageAvailable, so it must be above zero.
     */
    public ScreenVideoRecorder setFrameRate(int frameRate) {
        if (isSupported()) {
            if (!started.get()) {
                this.frameRate = frameRate;
            }
        }
        return this;
    }

    public ResultListener getResultListener() {
        return resultListener;
    }

    public ScreenVideoRecorder setResultListener(ResultListener resultListener) {
        if (isSupported()) {
            if (!started.get()) {
                this.resultListener = resultListener;
            }
        }
        return this;
    }

    public FrameListener getFrameListener() {
        return frameListener;
    }

    /**
     * Unlike most setters it may be swapped during a recording; the next accepted frame goes to
     * the new listener.
     */
    public ScreenVideoRecorder setFrameListener(FrameListener frameListener) {
        if (isSupported()) {
            this.frameListener = frameListener;
        }
        return this;
    }

    public ScreenVideoRecorder addRecordListener(RecordListener listener) {
        if (isSupported()) {
            this.recordListeners.add(listener);
        }
        return this;
    }

    public Point getLogoPosition() {
        return logoPosition;
    }

    /**
     * Read in onCtrlPrepared, so a change takes effect at the next prepared session.
     */
    public ScreenVideoRecorder setLogoPosition(Point logoPosition) {
        if (isSupported()) {
            this.logoPosition = logoPosition;
        }
        return this;
    }

    public boolean isLogoEnabled() {
        return logoEnabled;
    }

    /**
     * Checked in onCtrlPrepared before set_logo, so it applies from the next prepared session.
     */
    public ScreenVideoRecorder setLogoEnabled(boolean enabled) {
        if (isSupported()) {
            this.logoEnabled = enabled;
        }
        return this;
    }

    /**
     * The bitmap width adds the row padding in pixels so each stride-padded row lines up: width
     * 324 with rowStride 1344 gives 324 + (1344 - 1296) / 4 = 336. Pixels are copied here while
     * the image is still open, and only the file write goes to JobWorker.
     */
    private void saveCoverFrame(final Frame frame) {
        Bitmap bitmap = Bitmap.createBitmap(frame.width + (frame.getRowStride() - frame.width * 4) / 4,
                frame.height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(frame.getBuffer());
        coverPath = newCoverPath();
        log("saveCoverImage file =%s", coverPath);
        JobWorker.submit(new CoverSaveTask(this, false, bitmap));
    }

    /**
     * Names the file by the current milliseconds inside outputDir, so setOutputDir must have run
     * first.
     */
    private String newVideoPath() {
        /*视频输出路径*/
        return new File(outputDir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /**
     * Gives the cover the video file's base name with a .png suffix, creating the video path first
     * when none exists.
     */
    private String newCoverPath() {
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = newVideoPath();
        }
        return videoPath.replace(".mp4", ".png");
    }

    /**
     * Removes whichever of the video and cover files exist.
     */
    public void deleteOutputFiles() {
        if (!TextUtils.isEmpty(videoPath)) {
            File video = new File(videoPath);
            if (video.exists()) {
                video.delete();
            }
        }
        if (!TextUtils.isEmpty(coverPath)) {
            File cover = new File(coverPath);
            if (cover.exists()) {
                cover.delete();
            }
        }
    }

    /**
     * Starts the thread before returning it so its looper can be fetched right away.
     */
    private <T extends Thread> T startThread(final T thread) {
        thread.start();
        return thread;
    }

    /**
     * content is a format string for String.format, so a literal percent sign in it needs
     * escaping.
     */
    public static void log(final String content, final Object... args) {
        LogUtils.d(TAG, String.format(Locale.getDefault(), content, args));
    }

    /**
     * Accepts null and ignores close failures.
     */
    void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Returns null when the asset can't be opened or decoded, or when no activity is set, since
     * every exception is caught.
     */
    Bitmap loadAssetBitmap(final String path) {
        Bitmap res = null;
        try {
            InputStream logoStream = activity.getResources().getAssets().open(path);
            res = BitmapFactory.decodeStream(logoStream);
            logoStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Runs on the capture thread for each image the virtual display renders.
     */
    private class ImageAvailableHandler implements ImageReader.OnImageAvailableListener {

        @Override
        public void onImageAvailable(final ImageReader reader) {
            Image image;
            try {
                // acquireLatestImage skips older queued images; null means nothing new is there.
                if ((image = reader.acquireLatestImage()) == null) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;//安全返回
            }
            // Images are closed and dropped until the control is prepared, so nothing reaches the
            // listener before recording starts.
            if (!started.get() || !prepared.get()) {
                image.close();
                return;
            }
            /*时间戳筛掉多余的帧*/
            if (firstTimestamp == 0) {
                firstTimestamp = System.currentTimeMillis();
            } else {
                long diff = System.currentTimeMillis() - firstTimestamp;
                int maxInterval = 1000 / frameRate;
                log("onImageAvailable =========== ts diff = " + diff);
                if (diff < maxInterval) {
                    image.close();
                    log("onImageAvailable frame discard");
                    return;
                } else {
                    firstTimestamp = System.currentTimeMillis();
                }
            }
            /*跳过最开始部分帧*/
            frameCounter++;
            if (frameCounter < skipFrames) {
                image.close();
                log("onImageAvailable frame discard");
                return;
            }
            // The frame points into the image's own plane buffer rather than a copy, so listeners
            // must use it before image.close below.
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            int rowStride = plane.getRowStride();
            Frame frame = Frame.obtainVideo().setBuffer(buffer).setOffset(computeRowBytes(rowStride))
                    .setHeight(image.getHeight()).setWidth(image.getWidth()).setRowStride(rowStride)
                    .setTimestamp(System.currentTimeMillis());
            /*保存第3帧为封面图*/
            if (frameCounter == 3) {
                saveCoverFrame(frame);
            }
            frameListener.onFrame(frame);
            /*释放image资源*/
            image.close();
        }
    }

    /**
     * Fixed file name under the video directory, embedded in the logo descriptor of
     * createEncodeConfig.
     */
    public static String getEndLogoPath() {
        return HJDirUtils.getVideoDir() + "localvideo_endlogo_in_video_v1.png";
    }

    public static void clearStatics() {
    }

    public int getEncodeWidth() {
        return encodeWidth;
    }

    public int getEncodeHeight() {
        return encodeHeight;
    }

    /**
     * Negative values are failures; a normal completion instead reports resultCode, which stays 1
     * unless stopWithResult replaced it.
     */
    public interface ErrorCode {

        int CODE_OK = 0;

        int CODE_GENERIC = -1;

        int CODE_NO_STORAGE = -2;

        int CODE_STOP_REQUESTED = -3;

        int CODE_ABANDON_USER = -4;

        int CODE_PLAYER_FAILED = -5;

        int CODE_CAPTURE_FAILED = -6;

        int CODE_ENCODER_FAILED = -7;
    }

    /**
     * Chainable setters let a result be built in one expression; fields left unset stay 0 or null.
     */
    public static class RecordResult {

        private int code;

        private int durationMs;

        private String videoPath;

        private String coverPath;

        private String message;

        private int extra;

        public int getExtra() {
            return extra;
        }

        public RecordResult setExtra(int extra) {
            this.extra = extra;
            return this;
        }

        public static RecordResult withCode(int code) {
            RecordResult result = new RecordResult();
            return result.setCode(code);
        }

        public int getCode() {
            return code;
        }

        public RecordResult setCode(int code) {
            this.code = code;
            return this;
        }

        public int getDurationMs() {
            return durationMs;
        }

        public RecordResult setDurationMs(int durationMs) {
            this.durationMs = durationMs;
            return this;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public RecordResult setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public String getCoverPath() {
            return coverPath;
        }

        public RecordResult setCoverPath(String coverPath) {
            this.coverPath = coverPath;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public RecordResult setMessage(String message) {
            this.message = message;
            return this;
        }
    }

    /**
     * Describes one buffer of video or audio data; offset and rowStride locate the cropped rows
     * inside the shared buffer.
     */
    public static class Frame {

        public static final int TYPE_VIDEO = 0, TYPE_AUDIO = 1;
        /**
         * Holds up to 10 recycled frames for acquire; obtainVideo and obtainAudio build new ones
         * instead.
         */
        private static final Pools.SynchronizedPool<Frame> POOL = new Pools.SynchronizedPool<>(10);
        private int rowStride, width, height, offset, size, flag, type = TYPE_VIDEO;
        private long timestamp;
        private ByteBuffer buffer;

        public static Frame obtainVideo() {
            return new Frame().setType(TYPE_VIDEO);
        }

        public static Frame obtainAudio() {
            return new Frame().setType(TYPE_AUDIO);
        }

        /**
         * Returns a pooled frame that still carries its previous fields except the buffer, or a
         * fresh one when the pool is empty.
         */
        public static Frame acquire() {
            Frame frame = POOL.acquire();
            return frame != null ? frame : new Frame();
        }

        /**
         * Only the buffer is cleared before the frame goes back to the pool; when the pool already
         * holds 10, the frame is not kept.
         */
        public void recycle() {
            POOL.release(setBuffer(null));
        }

        public int getType() {
            return type;
        }

        public Frame setType(int type) {
            this.type = type;
            return this;
        }

        public int getRowStride() {
            return rowStride;
        }

        public Frame setRowStride(int rowStride) {
            this.rowStride = rowStride;
            return this;
        }

        public int getWidth() {
            return width;
        }

        public Frame setWidth(int width) {
            this.width = width;
            return this;
        }

        public int getHeight() {
            return height;
        }

        public Frame setHeight(int height) {
            this.height = height;
            return this;
        }

        public ByteBuffer getBuffer() {
            return buffer;
        }

        public Frame setBuffer(ByteBuffer buffer) {
            this.buffer = buffer;
            return this;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public Frame setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public int getOffset() {
            return offset;
        }

        public Frame setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public int getSize() {
            return size;
        }

        public Frame setSize(int size) {
            this.size = size;
            return this;
        }

        public int getFlag() {
            return flag;
        }

        public Frame setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        @Override
        public String toString() {
            return "Frame{" +
                    "buffer=" + buffer +
                    ", rowStride=" + rowStride +
                    ", width=" + width +
                    ", height=" + height +
                    ", ts=" + timestamp +
                    ", offset=" + offset +
                    ", size=" + size +
                    ", flag=" + flag +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * onFrame is called on the capture thread with a frame whose buffer stays valid only during
     * the call.
     */
    public static abstract class FrameListener {

        public abstract void onFrame(Frame frame);

        public abstract void onFrameReleased(Frame frame);

    }

    /**
     * onResult receives the final RecordResult; onPrepare is an optional hook with an empty
     * default.
     */
    public static abstract class ResultListener {

        /**
         * @param result 录制结果
         */
        public abstract void onResult(RecordResult result);

        public void onPrepare() {
        }
    }

    /**
     * Both hooks default to no-ops; onRecordStart fires from onCtrlPrepared and onRecordStop from
     * stopRecording, onCtrlError or release.
     */
    public static abstract class RecordListener {

        public void onRecordStart() {
        }

        public void onRecordStop() {
        }
    }

    /**
     * Registered in onActivityResult with the capture handler; when the projection stops, the
     * handling is posted as a ProjectionStopTask on that same thread.
     */
    class ProjectionStopCallback extends MediaProjection.Callback {

        private ProjectionStopCallback() {
        }

        @Override
        public void onStop() {
            log("stopping projection.");
            captureHandler.post(new ProjectionStopTask(this));
        }
    }

}
