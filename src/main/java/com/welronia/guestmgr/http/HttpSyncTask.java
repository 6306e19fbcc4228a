/*
 * Runs a request synchronously on the caller's thread. A subclass supplies doInForeground; execute
 * turns any HttpResultException it throws into an HttpResult with the same code and message.
 * onPostExecute then returns the data for code "1" and throws for everything else. The constructor
 * refuses to build when no network is available.
 */
package com.welronia.guestmgr.http;

import android.content.Context;
import android.content.Intent;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.NetUtil;

import org.apache.http.NameValuePair;

public abstract class HttpSyncTask<Result> {

  private Context mContext;
  
  public HttpSyncTask() throws HttpResultException {
	  mContext = AppContext.getInstance();
	  
	  if (!NetUtil.isNetworkAvailable(mContext)) {
		  throw new HttpResultException(HttpResultException.CODE_NET, "没有网络");
	  }
  }

	/**
	 * A null result throws CODE_RESULT_BEAN. Code "-1" broadcasts the need-TopActivity intent and
	 * throws code "-1" with an empty message. CODE_URL broadcasts back-to-foreground before
	 * throwing. Data can still be null when the code is "1".
	 */
	protected Result onPostExecute(HttpResult<Result> result) throws HttpResultException {
		Result ret = null;
		if (result != null) {
			if (result.isCorrect()) {
				ret = result.data;
			} else {
				if (result.needReLogin()) {
					// 需要重新登录  让TopActivity做一件事.
					LogUtil.w(result.info);
					mContext.sendBroadcast(new Intent("com.welronia.guestmgr.app.BROADCAST_NEED_TOPACTIVITY_DOTHING"));
					throw new HttpResultException("-1", "");
				} else {
					if(HttpResultException.CODE_URL.equals(result.code)) {
						mContext.sendBroadcast(new Intent("com.welronia.guestmgr.app.BROADCAST_BACK_TO_FOREGROUND"));
					}
					throw new HttpResultException(result.code, result.info);
				}
			}
		} else {
			throw new HttpResultException("CODE_RESULT_BEAN", "NULL");
		}
		return ret;
	}
	
	public Result execute(NameValuePair... params) throws HttpResultException {
        	HttpResult<Result> result;
        	try {
			result = doInForeground(params);
		} catch (HttpResultException e) {
			e.printStackTrace();
			// A transport error re-enters as a result code: for example, a 404 becomes code
			// CODE_404 and onPostExecute rethrows it with the same code and message.
			result = new HttpResult<Result>(e.ERROR_CODE, e.getMessage());
		}
		return onPostExecute(result);
	}
    
  	/**
	 * 在当前线程中执行实际的请求
	 */
	protected abstract HttpResult<Result> doInForeground(NameValuePair... params) throws HttpResultException;

}
