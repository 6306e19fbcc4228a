/*
 * Handles any uncaught throwable by showing a short toast, logging the stack trace and gathering
 * app and device details, then shutting the process down. If a network is available, it first
 * mails the details on a background thread and shuts down after the send; otherwise it shuts down
 * at once. getInstance keeps one shared handler and stores the context in a static field, which
 * the crash steps all read. getInstance must therefore run with a valid context before any crash
 * is handled. exit clears push alias and tags, finishes the activities through the application
 * object, then kills the process.
 */
package com.welronia.guestmgr.app;

import com.welronia.guestmgr.AppContext;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.JpushUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.email.MailSenderInfo;
import com.welronia.guestmgr.utils.email.MailSenderUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 捕获异常
 */
public class AppExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static Context context;
    private static AppExceptionHandler exceptionHandler;

    /**
     * Synchronized so that concurrent first calls still create a single handler. Each call also
     * overwrites the stored context even when the instance already exists, so crash handling uses
     * the latest caller's context.
     */
    public static synchronized AppExceptionHandler getInstance(Context context) {
        AppExceptionHandler.context = context;
        if (exceptionHandler == null) {
            exceptionHandler = new AppExceptionHandler();
        }
        return exceptionHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        // The toast runs on its own thread and is started first, so it can appear while the report
        // is being built without blocking this handler.
        showHint();
        final String errorinfo = getErrorInfo(exception);
        LogUtil.d(errorinfo);
        final String time = TimeUtils.getCurrentTimeInString();
        final String applicationName = AndroidUtil.getApplicationName(context);
        final String appVersion = String.valueOf(AndroidUtil.getAppVersion(context));
        final String deviceId = AndroidUtil.getDeviceId(context);
        final String Version = AndroidUtil.getVersion();
        final String Model = AndroidUtil.getModel();
        final String UserAgent = AndroidUtil.getUserAgent();
        final String AppInfo = "应用名称:" + applicationName + "\n"
                + "应用版本号:" + appVersion + "\n"
                + "设备ID:" + deviceId + "\n"
                + AndroidUtil.getMemoryDetail() + "\n"
                + "Android版本:" + Version + "\n"
                + "Model:" + Model + "\n"
                + "UserAgent:" + UserAgent + "\n";
        // With a network, exit runs inside the mail thread only after sendTextMail returns, which
        // keeps the process alive for the send. Without a network no report leaves the device and
        // the process ends right away.
        if (AndroidUtil.isNetworkAvailable(context)) {
            new Thread() {
                @Override
                public void run() {
                    MailSenderInfo mailInfo = new MailSenderInfo();
                    // The guestmgr.mail.host system property can override the host; if it is
                    // unset, the default is used. The report goes over port 465 with
                    // authentication on.
                    mailInfo.setMailServerHost(System.getProperty("guestmgr.mail.host", "smtp.exmail.qq.com"));
                    mailInfo.setMailServerPort("465");
                    mailInfo.setValidate(true);
                    mailInfo.setUserName("crash-report@mailbox.example");

                    mailInfo.setPassword("YOUR_MAIL_PASSWORD");//邮箱密码

                    mailInfo.setFromAddress("crash-report@mailbox.example");
                    mailInfo.setToAddress(new String[]{"crash-report@mailbox.example"});
                    mailInfo.setSubject("【" + applicationName + "】Exception报告 出现时间" + "" + time);
                    mailInfo.setContent(AppInfo + "" + errorinfo);
                    //这个类主要来发送邮件
                    MailSenderUtils mailSender = new MailSenderUtils();
                    mailSender.sendTextMail(mailInfo);//发送文本格式
                    exit();
                }
            }.start();
        } else {
            exit();
        }

    }

    /**
     * A non-main thread has no Looper, so Looper.prepare gives this thread one for the toast.
     * Looper.loop then keeps it processing so the toast is displayed. The loop does not return by
     * itself and ends only when the process is killed.
     */
    private void showHint() {
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(context, "很抱歉,程序出现异常,即将退出", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Prints the full stack trace, including any causes, into an in-memory writer and returns it
     * as one string.
     */
    private String getErrorInfo(Throwable throwable) {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        String error = writer.toString();
        return error;
    }

    /**
     * Push data is cleared and activities are finished while the context is still usable, and only
     * then is the process killed. System.exit is reached only if killProcess has not already ended
     * it.
     */
    private void exit() {
        // 清除Jpush
        JpushUtil.clearAliasAndTags(context);

        // Requires the application object to be an AppContext, or this cast throws.
        AppContext appContext = (AppContext) context.getApplicationContext();
        appContext.exitAllActivity();
        //结束进程
        android.os.Process.killProcess(android.os.Process.myPid());
        //结束虚拟机
        System.exit(0);
    }

}
