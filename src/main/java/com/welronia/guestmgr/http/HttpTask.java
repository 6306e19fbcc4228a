/*
 * Delivers a request's HttpResult to an HttpCallback in onPostExecute, which AsyncTask runs on the
 * main thread. Code "1" passes the data to onSuccess. Code "-1" only sends a broadcast. Other
 * codes reach onError, and CODE_URL also triggers a back-to-foreground broadcast.
 */
package com.welronia.guestmgr.http;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.NetUtil;

import org.apache.http.NameValuePair;

/**
 * 只负责HTTP请求的任务(在子线程中) 返回HttpResult给主线程中的HttpCallback使用
 */
public class HttpTask<Result> extends AsyncTask<NameValuePair, Void, HttpResult<Result>> {

	private HttpCallback<Result> mCallback;

	private Context mContext;


	/**
	 * The network check throws before the callback is stored, so no task exists to report the
	 * failure; the caller must catch CODE_NET itself.
	 */
	public HttpTask(Context context, HttpCallback<Result> callback) throws HttpResultException {
		super();
		mContext = context;
		if (!NetUtil.isNetworkAvailable(context)) {
			throw new HttpResultException(HttpResultException.CODE_NET, "没有网络");
		}
		mCallback = callback;
	}
	

	@Override
    protected void onPostExecute(HttpResult<Result> result) {
        super.onPostExecute(result);
        // With a null callback nothing is reported. The re-login branch never calls the callback,
        // so the caller gets neither onSuccess nor onError. A CODE_URL error reaches onError with
        // an empty message.
        if (result != null && mCallback != null) {
			if (result.isCorrect()) {
				mCallback.onSuccess(result.data);
			} else {
				if (result.needReLogin()) {
					// 需要重新登录  让TopActivity做一件事.
					LogUtil.w(result.info);
					mContext.sendBroadcast(new Intent("com.welronia.guestmgr.app.BROADCAST_NEED_TOPACTIVITY_DOTHING"));
				} else {
					if(HttpResultException.CODE_URL.equals(result.code)) {
						mContext.sendBroadcast(new Intent("com.welronia.guestmgr.app.BROADCAST_BACK_TO_FOREGROUND"));
						mCallback.onError(result.code, "");
					} else {
						mCallback.onError(result.code, result.info);
					}
				}
			}
		} else if (mCallback != null) {
			mCallback.onError("CODE_RESULT_BEAN", "NULL");
		}
	}


	@Override
	protected HttpResult<Result> doInBackground(NameValuePair... params) {
		return null;
	}
}
