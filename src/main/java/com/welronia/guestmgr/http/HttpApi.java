/*
 * Builds GET, form-encoded POST and multipart upload requests through an HttpEngine. It stamps
 * each request with session, app-version and OS headers before the engine sends it. The engine
 * then parses the JSON reply into an HttpResult of the caller's Type. Transport failures and
 * non-200 statuses reach the caller as HttpResultException thrown by the engine.
 */
package com.welronia.guestmgr.http;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.config.AppInfo;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.utils.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class HttpApi {

    /**
     * Each HttpApi has its own engine object, but the engine's client, connection pool and Gson
     * are static, so every instance shares them.
     */
    HttpEngine mEngine = new HttpEngine();

    /**
     * get请求
     *
     * @param types  解析json的type
     * @param params 请求的第n个参数
     * @return HttpResult or null
     * @throws HttpResultException 自定义的异常
     */
    public <T> HttpResult<T> get(String url, Type types, NameValuePair... params) throws HttpResultException {
        // Parameters are URL-encoded into the query string. The empty key argument is passed to
        // doRequest, which does not read it.
        return mEngine.doRequest(authHeader(mEngine.newGet(url, params)), "", types);
    }

    /**
     * post请求
     *
     * @param types  解析json的type
     * @param params 请求的第n个参数
     * @return HttpResult or null
     * @throws HttpResultException 自定义的异常
     */
    @SuppressWarnings("unchecked")
    public <T> HttpResult<T> post(String url, Type types, NameValuePair... params) throws HttpResultException {
        // Parameters travel in a UTF-8 form-encoded body instead of the URL.
        return mEngine.doRequest(authHeader(mEngine.newPost(url, params)), "", types);
    }

    /**
     * 用于上传文件的post请求
     *
     * @param url      不能为null
     * @param file     不能为null
     */
    public <T> HttpResult<T> upload(String url, Type types, String fileName, File file) throws HttpResultException,
            UnsupportedEncodingException {
        // Called without parameters, this post gets an empty form entity, which the multipart
        // entity below replaces.
        HttpPost post = mEngine.newPost(url);

        MultipartEntity entityM = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                "image/jpeg", Charset.forName("UTF-8"));
        // The server must expect these exact part names: the file under "myfile", plus text parts
        // "name" and a UTF-8 "filename".
        entityM.addPart("myfile", new FileBody(file));
        entityM.addPart("name", new StringBody("myfile"));
        entityM.addPart("filename", new StringBody(fileName, Charset.forName("UTF-8")));
        post.setEntity(entityM);
        return mEngine.doRequest(authHeader(post), "", types);
    }

    /**
     * 加入固定的header
     */
    private HttpRequestBase authHeader(HttpRequestBase req) {
        //sessionId
        LogUtil.e("sessionId:" + (PreferUtils.getSession() == null ? "null" : "***"));
        // The session value is read from preferences on every request. Headers are added rather
        // than set, so passing one request through authHeader twice would send each header twice.
        req.addHeader("sessionId", PreferUtils.getSession());
        req.addHeader("version", "" + AppInfo.getAppVersion(AppContext.getInstance()));
        req.addHeader("osType", "ANDROID");
        return req;
    }
}
