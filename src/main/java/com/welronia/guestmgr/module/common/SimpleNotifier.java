/*
 * Builds and posts status-bar notifications through one lazily created instance bound to the
 * application context. Each send asks a NotificationInfoProvider for title, text, icons, ticker,
 * id and click intent, substitutes defaults for null or -1 answers, and posts under the resolved
 * id. reset clears the sender counters and cancels the notification under the default id.
 */
package com.welronia.guestmgr.module.common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;

import java.util.HashSet;

/**
 * 设计为一个单例
 *关于状态栏消息的提示框，本类重要负责消息提示框的展现，并允许接口提供者决定提示框的显示方式，请参考 {@link NotificationInfoProvider}
 *
 * 通过该类{@link #send(NotificationInfoProvider)}方法即可实现发送状态栏消息提示框
 *
 */
public class SimpleNotifier {

    private static final String TAG = "SimpleNotifier";
    private static SimpleNotifier mSimpleNotifier;

    /**
     * Default notification id, used when the provider returns -1 for id and the only id reset
     * cancels.
     */
    protected static int notifyID = 341;

    protected static int foregroundNotifyID = 365;

    /**
     * Read from AppContext when the class loads, so the AppContext instance must exist before
     * SimpleNotifier is first touched.
     */
    private static final String DEFAULT_NOTIFICATION_TITLE = AppContext.getInstance().getResources().getString(R.string.app_name);
    private static final int DEFAULT_NOTIFICATION_ICON = R.drawable.icon;
    private static final String DEFAULT_NOTIFICATION_TICKER = "通知消息";

    private NotificationInfoProvider mNotificationInfoProvider;

    private Context appContext;

    private AudioManager audioManager;

    private Vibrator vibrator;

    private String packageName;

    protected NotificationManager notificationManager = null;

    /**
     * In this class these two are only cleared, by reset.
     */
    protected HashSet<String> fromWho = new HashSet<String>();

    protected int notificationNum = 0;

    private SimpleNotifier(Context appContext) {
        init(appContext);
    }

    /**
     * Created on first call with the AppContext instance. The class lock makes concurrent first
     * calls build it once.
     */
    public static SimpleNotifier instance() {
        if (mSimpleNotifier == null) {
            synchronized (SimpleNotifier.class) {
                if (mSimpleNotifier == null) {
                    mSimpleNotifier = new SimpleNotifier(AppContext.getInstance());
                }
            }
        }
        return mSimpleNotifier;
    }

    /**
     * Caches the notification, audio and vibrator services and the package name. It returns this,
     * so calls can be chained.
     */
    public SimpleNotifier init(Context appContext) {

        this.appContext = appContext;

        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        packageName = this.appContext.getApplicationInfo().packageName;

        audioManager = (AudioManager) this.appContext.getSystemService(Context.AUDIO_SERVICE);

        vibrator = (Vibrator) this.appContext.getSystemService(Context.VIBRATOR_SERVICE);

        return this;
    }

    /**
     * 重置通知
     */
    public void reset() {
        // Only the notification posted under notifyID is cancelled. Ones posted under provider ids
        // stay.
        resetNotificationCount();
        cancelNotification();
    }

    /**
     * 将通知标记为0，准备接受新的通知
     */
    private void resetNotificationCount() {
        notificationNum = 0;
        fromWho.clear();
    }

    private void cancelNotification() {
        if (notificationManager != null) {
            // Skipped when no manager has been obtained.
            notificationManager.cancel(notifyID);
        }
    }

    public void send(NotificationInfoProvider provider) {
        // Passes -1 as the type, so providers that branch on type see the single-type case.
        send(provider, -1);
    }

    /**
     *
     * @param type 如果是多种类型消息 会根据该参数去判断类型
     */
    public void send(NotificationInfoProvider provider,int type) {

        // The provider is kept in a field, and a null provider gives an all-default notification.
        mNotificationInfoProvider = provider;
        if (notificationManager == null) {

            notificationManager = (NotificationManager) appContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        String title = null;
        String contentText = "";
        int smallIcon = -1;
        int largeIcon = -1;
        PendingIntent intent = null;
        String ticker = null;
        int id = -1;
        if (mNotificationInfoProvider != null) {

            title = mNotificationInfoProvider.title(type);
            contentText = mNotificationInfoProvider.contentText(type);
            smallIcon = mNotificationInfoProvider.smallIcon(type);
            largeIcon = mNotificationInfoProvider.largeIcon(type);
            ticker = mNotificationInfoProvider.ticker(type);
            id = mNotificationInfoProvider.id(type);
        }

        // Only null title and ticker and -1 icons or id take defaults. An empty ticker, as
        // SimpleNotificationInfoProvider returns, is kept as is.
        if (title == null) {
            title = DEFAULT_NOTIFICATION_TITLE;
        }

        if (-1 == smallIcon) {
            smallIcon = DEFAULT_NOTIFICATION_ICON;
        }

        if (-1 == largeIcon) {
            largeIcon = DEFAULT_NOTIFICATION_ICON;
        }

        if (ticker == null) {
            ticker = DEFAULT_NOTIFICATION_TICKER;
        }

        // The id is resolved before the intent is asked for, so a provider returning -1 gets 341
        // passed into intent(type, id).
        if (-1 == id)
            id = notifyID;

        if (mNotificationInfoProvider != null) {
            // The intent is optional. Without one, tapping the notification only dismisses it
            // through auto-cancel.
            intent = mNotificationInfoProvider.intent(type, id);
        }


        // Auto-cancel removes it when tapped. Only-alert-once keeps repeat posts under the same id
        // from alerting again. Lights blink 1500 ms on and 1000 ms off.
        NotificationCompat.Builder build = new NotificationCompat.Builder(appContext)
                .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(),
                        largeIcon))
                .setSmallIcon(smallIcon).setContentTitle(title).setTicker(ticker)
                .setWhen(System.currentTimeMillis()).setContentText(contentText)
                .setAutoCancel(true).setOnlyAlertOnce(true)
                .setLights(Color.rgb(0xff, 0x89, 0x61), 1500, 1000);
        if (intent != null) {

            build.setContentIntent(intent);
        }

        // Posting under an id already shown replaces that notification instead of adding another.
        notificationManager.notify(id, build.build());
    }



    /**
     * 用作获取一些消息体 比如显示图标 或者是id 或者intent 如果这个能支持SDK里面的接口保证灵活可扩展性
     *
     */
    public interface NotificationInfoProvider {
		/**
		 * 在这里写消息体的id， 连同PendingIntent可保证不同的intent 会因为id不同而分别绑定 没有在该方法里面，但是在
		 * {@link #intent(int, int)} 使用了
		 * 
		 * @return 小于0表示 使用默认
		 */
        public int id(int type);

		/**
		 * 小图标
		 * 
		 * @return 小于0表示 使用默认
		 */
        public int smallIcon(int type);

		/**
		 * 大图标
		 * 
		 * @return 小于0表示 使用默认
		 */
        public int largeIcon(int type);

        /**
         * 消息提示框的标题
         * @return
         */
        public String title(int type);

        /**
         * 消息提示框的之初显示的文字
         * @return
         */
        public String ticker(int type);

        /**
         * 消息提示框的内容
         * @return
         */
        public String contentText(int type);

        /**
         * 提供一个Intent，使得点击消息提示框时有什么反应
         * @return
         */
        public PendingIntent intent(int type, int id);
    }

    /**
     * Defaults for everything except ticker and content text, which are empty strings and so are
     * shown empty, not replaced by the default ticker.
     */
    public static class SimpleNotificationInfoProvider implements
            NotificationInfoProvider {

        @Override
        public int id(int type) {
            return -1;
        }

        @Override
        public int smallIcon(int type) {
            return -1;
        }

        @Override
        public int largeIcon(int type) {
            return -1;
        }

        @Override
        public String title(int type) {
            return null;
        }

        @Override
        public String ticker(int type) {
            return "";
        }

        @Override
        public String contentText(int type) {
            return "";
        }

        @Override
        public PendingIntent intent(int type, int id) {
            return null;
        }
    }
}
