package com.welronia.guestmgr.http;

/**
 * Receives a request's data on success, or an error code and message.
 */
public interface HttpCallback<T> {
	
	void onSuccess(T datas);
	void onError(String code, String msg);
}
