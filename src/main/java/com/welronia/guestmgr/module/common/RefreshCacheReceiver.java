/*
 * Routes app broadcasts, by action string, to background jobs: the unread-notice count, a cache of
 * phone contacts, restoring the HTTP cookie, and syncing reminds with their alarms. The unread
 * count is fetched on an RxJava io thread and posted to EventBus on the main thread. Contacts are
 * read on a plain thread and stored on AppContext. On a sign-in by a different mobile, alarms are
 * cancelled, the remind table is rebuilt and reminds are fetched again. Shared state is the static
 * isDomaining flag and RemindListActivity.HAS_CACHE.
 */
package com.welronia.guestmgr.module.common;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.NoticeListBean;
import com.welronia.guestmgr.entity.RemindBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.http.HttpEngine;
import com.welronia.guestmgr.http.HttpResultException;
import com.welronia.guestmgr.module.remind.RemindDB;
import com.welronia.guestmgr.module.remind.RemindHandleReceiver;
import com.welronia.guestmgr.module.remind.RemindListActivity;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 本地缓存广播
 * <p>
 * 1.本地缓存手机通讯录
 */
public class RefreshCacheReceiver extends BroadcastReceiver {

    /**
     * Static, so it holds across receiver instances. Once getReleaseDomain sets it, later calls do
     * nothing, and nothing in this class clears it.
     */
    public static boolean isDomaining = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action is ignored, and so is an action that matches none of the five
        // strings below.
        if (intent != null && intent.getAction() != null) {
            LogUtil.d("start Action: " + intent.getAction());
            if (intent.getAction().equals("com.welronia.guestmgr.app.BROADCAST_UPDATE_DRAWER_UNREAD_COUNT")) {
                refreshNoticeCount(context);

            } else if (intent.getAction().equals("com.welronia.guestmgr.app.BROADCAST_UPDATE_PHONE_LIST")) {
                cachePhoneContacts(context);

            } else if (intent.getAction().equals("com.welronia.guestmgr.app.BROADCAST_BACK_TO_FOREGROUND")) {
                getReleaseDomain(context);

            } else if (intent.getAction().equals("com.welronia.guestmgr.app.BROADCAST_USER_SIGN_SUCCESSED")) {

                // The intent is passed on because the old and new mobile numbers come in its
                // extras.
                cancelAlarmAndRebuildTableByHttpData(context, intent);
            } else if (intent.getAction().equals("com.welronia.guestmgr.app.BROADCAST_ADD_FOLLOW_EVENT")) {
                getHttpReminds(context);
            }
        }
    }

    /**
     * 比较缓存中的手机号码 和新登陆用户的手机号码， 当 不相等时，则表示是不同工号登陆
     * 此时 应该  取消本地提醒 以及 清空本地提醒数据库中的数据，并重建数据表
     *
     * @param intent
     */
    void cancelAlarmAndRebuildTableByHttpData(final Context context,Intent intent) {

        // Either extra may be absent, which gives null.
        String old_mobile = intent.getStringExtra("PRE_MOBILE");
        String cur_mobile = intent.getStringExtra("CUR_MOBILE");
        LogUtil.i("old_mobile= " + old_mobile + "cur_mobile= " + cur_mobile);

        // Work is done only when a real previous mobile exists and differs from the new one. A
        // null, empty or "0" old value, or an old value equal to the new one (including both being
        // the same string), leaves alarms and table untouched.
        if (!StringUtils.isEmpty(old_mobile)
                && !old_mobile.equals("0")
                && !old_mobile.equals(cur_mobile)) {


            AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {

                    //取消所有闹钟
                    RemindHandleReceiver recevier = new RemindHandleReceiver();
                    RemindDB db = new RemindDB(context);
                    // All reminds are read before the table is rebuilt, so the alarm for every
                    // stored id can still be found and cancelled.
                    recevier.cancelAllAlarms(context, db.getAllReminds());

                    return null;
                }

                @Override
                protected void onPostExecute(Void avoid) {


                    LogUtil.d("DROP TABLE IF EXISTS");

                    //重新建立表
                    RemindDB db = new RemindDB(context);
                    // onPostExecute runs on the main thread only after doInBackground ends, so the
                    // table is dropped after the alarms are cancelled and is then refilled from
                    // the server.
                    db.reBuildTable();

                    getHttpReminds(context);

                }
            };
            asyncTask.execute();
        }
    }


    /**
     * 获取网络提醒
     *
     * @param context
     */
    private void getHttpReminds(final Context context) {
        // Fetches reminds from the server. For each one it inserts or updates the local row and
        // then sets or cancels the alarm keyed by the row id. The database work runs in an
        // AsyncTask started from the success callback.
        final RemindDB db = new RemindDB(context);
        final RemindHandleReceiver recevier = new RemindHandleReceiver();
        HttpCallback<List<RemindBean>> callback = new HttpCallback<List<RemindBean>>() {
            @Override
            public void onSuccess(final List<RemindBean> data) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        for (RemindBean remindBean : data) {

                            // isExist gives -1 when the server id has no row. Then the row is
                            // inserted and addRemind's return value becomes the alarm id.
                            // Otherwise the existing id is kept and the row is overwritten with
                            // server data.
                            int id = db.isExist(remindBean.id);
                            if (id == -1) {
                                id = db.addRemind(remindBean);
                            } else {
                                db.updateRemindByServer(remindBean);
                            }
                            // A "FINISHED" remind loses its alarm. Any other status gets an alarm
                            // at noticeTime, which is converted from milliseconds to a Calendar.
                            if ("FINISHED".equals(remindBean.status)) {
                                recevier.cancelAlarm(context, id);
                            } else {
                                recevier.setAlarm(context, TimeUtils.millisToCalender(remindBean.noticeTime), id);
                            }
                        }
                        // Marks the local cache as filled only after every remind has been
                        // handled. A failed request marks it unfilled.
                        RemindListActivity.HAS_CACHE = true;
                        return null;
                    }
                }.execute();
            }

            @Override
            public void onError(String code, String msg) {
                RemindListActivity.HAS_CACHE = false;
            }
        };

        // Both filter arguments are null here, and the result arrives in the callback above.
        HttpAction.instance().doGetReminds(context, null, null, callback);

    }

    /**
     * 回到前台时重新设置Cookie
     *
     * @param context
     */
    void getReleaseDomain(Context context) {
        // The flag is set before any other check, so even a call with no company code blocks every
        // later attempt.
        if (!isDomaining) {
            isDomaining = true;
            String companyCode = PreferUtils.getString(context, "field_company_code");
            // The cookie is restored only when a company code is saved in preferences.
            if (!StringUtils.isEmpty(companyCode)) {
                // A fresh store replaces the shared client's whole store, so the only cookie it
                // holds afterwards is the saved one.
                CookieStore store = new BasicCookieStore();
                store.addCookie(PreferUtils.getCookie(context));
                ((AbstractHttpClient) HttpEngine.getClient()).setCookieStore(store);
                LogUtil.e("reset cookie: " + ((AbstractHttpClient) HttpEngine.getClient()).getCookieStore().getCookies());
            }
        }
    }

    /**
     * 更新消息列表未读消息总数
     */
    void refreshNoticeCount(final Context context) {
        // defer delays the synchronous request until subscription, so it runs on the io scheduler,
        // not the caller's thread. An HttpResultException becomes an error item and goes to the
        // error action, which logs it.
        Observable.defer(new Func0<Observable<NoticeListBean>>() {
            @Override
            public Observable<NoticeListBean> call() {
                Observable<NoticeListBean> observable;
                int count = 1;
                try {
                    observable = Observable.just(HttpAction.instance().doSyncGetNoticeList(count, 1));
                } catch (HttpResultException e) {
                    observable = Observable.error(e);
                }
                return observable;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NoticeListBean>() {
                    @Override
                    public void call(NoticeListBean noticeListBean) {
                        // The count is capped at 999 before posting. For example, a total of 1500
                        // is sent as 999 and a total of 42 as 42.
                        EventBus.getDefault().post(new AppEvent(AppEvent.Type.UPDATE_UNREAD_MESSAGE_COUNT,noticeListBean.total <= 999 ? noticeListBean.total : 999));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(throwable.getMessage());
                    }
                });
    }


    /**
     * 缓存手机通讯录
     */
    void cachePhoneContacts(final Context context) {

        // Runs on a plain thread so the contact queries stay off the receiver's thread. The result
        // replaces AppContext's phone list when the thread ends.
        new Thread() {
            @Override
            public void run() {
                // Builds a list of maps with keys "No.", "name", "number" and "firstLetter", one
                // map per kept phone number of each contact.
                AppContext.getInstance().setPhoneList(getPhoneContacts(context));
            }
        }.start();

    }

    private ArrayList<HashMap<String, Object>> getPhoneContacts(Context mContext) {
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        try {
            ContentResolver cr = mContext.getContentResolver();

            // Contacts come back sorted by display name in the device locale's order, and the list
            // keeps that order.
            String order = "display_name COLLATE LOCALIZED ASC";
            Cursor personCur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, order);

            if (personCur != null) {
                for (int i = 0; i < personCur.getCount(); i++) {
                    personCur.moveToPosition(i);

                    String contactId = personCur.getString(personCur.getColumnIndex(ContactsContract.Contacts._ID));

                    // A second query per contact fetches its phone rows by contact id.
                    Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

                    if (phones != null) {
                        final String name = personCur.getString(personCur.getColumnIndex(
                                ContactsContract.Contacts.DISPLAY_NAME));
                        // Reads the "phonebook_label" column of the contact row, stored under
                        // "firstLetter".
                        final String firstHeadLetter = personCur.getString(personCur.getColumnIndex(
                                "phonebook_label"));

                        for (int j = 0; j < phones.getCount(); j++) {
                            phones.moveToPosition(j);
                            String strPhoneNumber = phones.getString(phones.getColumnIndex(ContactsContract
                                    .CommonDataKinds.Phone.NUMBER));
                            if (strPhoneNumber != null) {
                                // Spaces are removed before the length test, so "+86 123 4567
                                // 8901" becomes "+8612345678901", 14 characters, and is kept.
                                strPhoneNumber = strPhoneNumber.replace(" ", "");
                                // Numbers under 11 characters after space removal are dropped. The
                                // "+86" prefix is stripped only after this test, so
                                // "+8612345678901" ends as "12345678901".
                                if (strPhoneNumber.length() >= 11) {
                                    if (strPhoneNumber.startsWith("+86")) {
                                        strPhoneNumber = strPhoneNumber.substring(3, strPhoneNumber.length());
                                    }
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    // Built from the contact position and phone position, for
                                    // example contact 2, phone 3 gives 23.
                                    map.put("No.", i * 10 + j);
                                    map.put("name", name);
                                    map.put("number", strPhoneNumber);
                                    map.put("firstLetter", firstHeadLetter);
                                    listItem.add(map);
                                }
                            }
                        }
                        phones.close();
                    }
                }
                personCur.close();
                LogUtil.d("cache is success!");
            }
        } catch (Exception ex) {
            // Any exception ends the scan. The entries collected so far are still returned.
            LogUtil.d("cache throws Exception: " + ex.getMessage());
        }
        return listItem;
    }
}
