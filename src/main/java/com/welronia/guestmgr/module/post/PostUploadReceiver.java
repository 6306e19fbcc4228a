/*
 * Runs post and deposit-picture uploads in the background, independent of the screen that sent the
 * broadcast. One action publishes a post, with or without images; the other submits a deposit
 * record with its images. Both image pipelines follow the same path: compress each local file,
 * upload each one to get a server reference, gather every result with buffer, then submit the form
 * with those references. The work runs on the io scheduler and results come back on the main
 * thread, where they are reported through EventBus AppEvents (plus a toast for posts). A failed
 * upload becomes a null entry, which is checked before anything is submitted.
 */
package com.welronia.guestmgr.module.post;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.EarnestEntity;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.UserPhotoBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpResult;
import com.welronia.guestmgr.http.HttpResultException;
import com.welronia.guestmgr.utils.CompressUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.TimeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PostUploadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (intent.getAction().equals("com.welronia.guestmgr.app.BROADCAST_POST_PUB")) {
                String buildingId = intent.getStringExtra("BUILDINGID");//房屋id
                String content = intent.getStringExtra("CONTENT");//发帖内容
                List<String> paths = intent.getStringArrayListExtra("PATHS");//本地图片路径
                // Without images the compress/upload steps are skipped entirely and the post goes
                // out with an empty image field.
                if (paths == null || paths.size() == 0) {
                    doPostUploadNoPic(context, buildingId, content);
                } else {
                    doPostUpload(context, paths, buildingId, content);
                }
            }
            if (intent.getAction().equals("com.welronia.guestmgr.app.BROADCAST_ADD_EARNEST_PIC")) {
                String customerBaseId = intent.getStringExtra("CUSTOMER_BASE_ID");//客户Id
                String houseId = intent.getStringExtra("HOUSE_ID");//房屋id
                String housePriceTotal = intent.getStringExtra("HOUSE_PRICE_TOTAL");//房屋总价
                List<String> pics = intent.getStringArrayListExtra("PICS");//上传的图片集合
                String status = intent.getStringExtra("STATUS");//状态
                String subscription = intent.getStringExtra("SUBSCRIPTION");//定金金额
                String subscriptionDate = intent.getStringExtra("SUBSCRIPTION_DATE");//定金约定支付时间
                int houseType = intent.getIntExtra("HOUSE_TYPE", 0);//页面房屋类型
                doEarnestUpload(context, customerBaseId, houseId, housePriceTotal, pics, status, subscription, subscriptionDate, houseType);
            }
        }
    }

    private void doPostUploadNoPic(final Context context, final String buildingId, final String content) {
        Observable
                .defer(new Func0<Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call() {
                        return Observable.just(publishPost(null, buildingId, content));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        publishResultHint(context, aBoolean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        publishResultHint(context, false);
                    }
                });
    }

    private void doPostUpload(final Context context, List<String> paths, final String buildingId, final String content) {
        Observable.from(paths)
                .flatMap(new Func1<String, Observable<File>>() {//压缩
                    @Override
                    public Observable<File> call(String s) {
                        return compressImg(s);
                    }
                })
                .map(new Func1<File, String>() {//上传
                    @Override
                    public String call(File f) {
                        return uploadFile(f);
                    }
                })
                .buffer(paths.size())//收集全部上传结果
                .map(new Func1<List<String>, Boolean>() {//发帖
                    @Override
                    public Boolean call(List<String> strings) {
                        // The compression cache is cleared before publishing, whatever the
                        // outcome.
                        CompressUtil.clearPhotoCacheDir(context);
                        // Any null means an upload failed; && short-circuits, so publishPost is
                        // not called and the result is false.
                        return !strings.contains(null) && publishPost(strings, buildingId, content);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        publishResultHint(context, aBoolean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any exception thrown in the chain, such as from compression, is reported
                        // as a failed publish.
                        publishResultHint(context, false);
                    }
                });
    }


    private void doEarnestUpload(final Context context, final String customerBaseId, final String houseId, final String housePriceTotal,
                                 List<String> pics, final String status, final String subscription, final String subscriptionDate, final int houseType) {
        Observable.from(pics)
                .flatMap(new Func1<String, Observable<File>>() {//压缩
                    @Override
                    public Observable<File> call(String s) {
                        return compressImg(s);
                    }
                })
                .map(new Func1<File, String>() {//上传
                    @Override
                    public String call(File f) {
                        return uploadEarnestFile(f);
                    }
                })
                .buffer(pics.size())//收集全部上传结果
                .map(new Func1<List<String>, String>() {//数据拼装
                    @Override
                    public String call(List<String> strings) {
                        // Unlike the post pipeline, a failed upload throws here, which skips
                        // submission and routes to the error callback with the failure message.
                        if (strings.contains(null)) {
                            CompressUtil.clearPhotoCacheDir(context);
                            throw new RuntimeException("earnest pic upload failed");
                        }
                        // Joins the references with commas, then deleteCharAt drops the trailing
                        // one: ["a","b"] becomes "a,b," and then "a,b".
                        StringBuilder sb = new StringBuilder();
                        for (String s :
                                strings) {
                            sb.append(s);
                            sb.append(",");
                        }
                        sb.deleteCharAt(sb.length() - 1);
                        return sb.toString();
                    }
                })
                .map(new Func1<String, EarnestEntity>() {//提交定金，获取结果
                    @Override
                    public EarnestEntity call(String strings) {
                        // The cache is cleared on this path as well, so both the failure and
                        // success paths leave it empty.
                        CompressUtil.clearPhotoCacheDir(context);
                        return submitEarnest(strings, customerBaseId, houseId, housePriceTotal, status, subscription, subscriptionDate, houseType);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EarnestEntity>() {
                    @Override
                    public void call(EarnestEntity isSuccess) {
                        // On success the server's own message is forwarded through
                        // REFRESH_EARNEST.
                        submitEarnestHint(context, isSuccess.message);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        submitEarnestHint(context, "保存失败");
                    }
                });
    }


    /**
     * Returns the compression Observable, built at gear 3, for flatMap to subscribe to; the logged
     * time covers building that Observable.
     */
    private Observable<File> compressImg(String imagePath) {
        long startTime = System.currentTimeMillis();
        Observable<File> compressedFile = CompressUtil
                .get(AppContext.getInstance())
                .load(new File(imagePath))
                .putGear(3)
                .asObservable();
        LogUtil.e("handle compressImg: "
                + (System.currentTimeMillis() - startTime)
                + " "
                + imagePath);
        return compressedFile;
    }

    /**
     * Returns the server image reference, or null when the response flag is false or the request
     * throws; the elapsed time is logged in finally on every path.
     */
    private String uploadFile(File file) {
        long startTime = System.currentTimeMillis();
        String path = "/news/news/uploadNewsImg";
        Type type = new TypeToken<HttpResult<UserPhotoBean>>() {
        }.getType();
        try {
            HttpResult<UserPhotoBean> result = HttpAction
                    .instance()
                    .upload(path, type, TimeUtils.getCurrentTimeInLong() + ".jpeg", file);
            if (!result.data.result) {
                return null;
            }
            return result.data.image;
        } catch (HttpResultException | UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            LogUtil.e("handle uploadFile: "
                    + (System.currentTimeMillis() - startTime)
                    + " "
                    + file.getAbsolutePath());
        }
        return null;
    }

    /**
     * Same endpoint, name scheme and null-on-failure contract as uploadFile, used by the deposit
     * pipeline.
     */
    private String uploadEarnestFile(File file) {
        long startTime = System.currentTimeMillis();
        String path = "/news/news/uploadNewsImg";
        Type type = new TypeToken<HttpResult<UserPhotoBean>>() {
        }.getType();
        try {
            HttpResult<UserPhotoBean> result =
                    HttpAction.instance().upload(path, type, TimeUtils.getCurrentTimeInLong() + ".jpeg", file);
            if (!result.data.result) {
                return null;
            }
            return result.data.image;
        } catch (HttpResultException | UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            LogUtil.e("handle uploadFile: " + (System.currentTimeMillis() - startTime) + " " + file.getAbsolutePath());
        }
        return null;
    }


    /**
     * A null image list sends an empty image field, and a list is sent as a JSON array; the result
     * is the response's isCorrect, or false on HttpResultException.
     */
    private boolean publishPost(List<String> image, String buildingId, String content) {
        long startTime = System.currentTimeMillis();
        NameValuePair nameValuePair = new BasicNameValuePair("buildingId", buildingId);
        NameValuePair nameValuePair2 = new BasicNameValuePair("content", content);
        NameValuePair nameValuePair3 =
                new BasicNameValuePair("image", image == null ? "" : new Gson().toJson(image));
        String path = "/news/news/publishNews";
        Type type = new TypeToken<HttpResult<NullEntity>>() {
        }.getType();
        try {
            return HttpAction.instance().post(path, type, nameValuePair, nameValuePair2, nameValuePair3).isCorrect();
        } catch (HttpResultException e) {
            e.printStackTrace();
        } finally {
            LogUtil.e("handle publishPost: " + (System.currentTimeMillis() - startTime));
        }
        return false;
    }


    /**
     * strings is the comma-joined reference list; houseType 1 selects reserveSecondStatus and any
     * other value selects reserveSpecialStatus, e.g. the intent default of 0 goes to the special
     * endpoint.
     */
    private EarnestEntity submitEarnest(String strings, String customerBaseId, String houseId,
                                        String housePriceTotal, String status, String subscription, String subscriptionDate, int houseType) {
        long startTime = System.currentTimeMillis();
        NameValuePair nameValuePair =
                new BasicNameValuePair("customerBaseId", customerBaseId);
        NameValuePair nameValuePair1 =
                new BasicNameValuePair("houseId", houseId);
        NameValuePair nameValuePair2 =
                new BasicNameValuePair("housePriceTotal", housePriceTotal);
        NameValuePair nameValuePair3 =
                new BasicNameValuePair("status", status);
        NameValuePair nameValuePair4 =
                new BasicNameValuePair("subscription", subscription);
        NameValuePair nameValuePair5 =
                new BasicNameValuePair("subscriptionDate", subscriptionDate);
        NameValuePair nameValuePair6 =
                new BasicNameValuePair("pics", strings);

        Type type = new TypeToken<HttpResult<EarnestEntity>>() {
        }.getType();
        HttpResult<EarnestEntity> httpResult = null;
        try {
            if (houseType == 1) {
                httpResult = HttpAction.instance().post("/customer/customerBase/reserveSecondStatus",
                        type, nameValuePair, nameValuePair1, nameValuePair2, nameValuePair3, nameValuePair4, nameValuePair5, nameValuePair6);
            } else {
                httpResult = HttpAction.instance().post("/customer/customerBase/reserveSpecialStatus",
                        type, nameValuePair, nameValuePair1, nameValuePair2, nameValuePair3, nameValuePair4, nameValuePair5, nameValuePair6);
            }

            return httpResult.data;
        } catch (HttpResultException e) {
            e.printStackTrace();
        } finally {
            LogUtil.e("handle publishPost: " + (System.currentTimeMillis() - startTime));
        }
        // On HttpResultException a failure entity is returned instead of throwing, so the success
        // callback still receives a message to forward.
        return new EarnestEntity("保存失败", false);
    }


    /**
     * Besides the toast, REFRESH_POST carries the success flag so listeners can replace or drop
     * the placeholder post.
     */
    private void publishResultHint(Context context, boolean isSuccess) {
        Toast.makeText(context, "发布" + (isSuccess ? "成功" : "失败"), Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new AppEvent(AppEvent.Type.REFRESH_POST, isSuccess));
    }

    /**
     * Only posts REFRESH_EARNEST with the message; any display is left to the subscribers.
     */
    private void submitEarnestHint(Context context, String message) {
        EventBus.getDefault().post(new AppEvent(AppEvent.Type.REFRESH_EARNEST, message));
    }
}
