package com.welronia.guestmgr.http;

import java.lang.reflect.Type;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 网络处理接口
 */
public interface IEngine {

    // 网络请求超时时间限定.
    public static final int HTTP_WAIT_TIMEOUT = 30000;
    // 默认连接超时时间.
    public static final int HTTP_CONNECT_TIMEOUT = 5000;
    // 默认最大连接数.
    public static final int HTTP_CONN_MAXCOUNT = 20;
    // Socket缓冲区长度的默认值（Byte）
    public static final int HTTP_SOCKET_BUUFERSIZE = 8192;
    
    /**
     * 创建GET方式连接
     * 
     * @param urlPath
     * @param pairs
     * @return
     */
    public HttpGet newGet(String urlPath, NameValuePair... pairs);

    /**
     * 创建POST方式连接
     * 
     * @param urlPath
     * @param pairs
     * @return
     */
    public HttpPost newPost(String urlPath, NameValuePair... pairs);

    /**
     * 执行请求
     * 
     * @param httpRequest
     * @param contentKey
     * @param type
     */
    public <T> HttpResult<T> doRequest(HttpRequestBase httpRequest,
            String contentKey, Type type) throws HttpResultException;

}
