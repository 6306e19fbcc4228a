/*
 * Sends requests over one lazily built, process-wide HttpClient backed by a thread-safe connection
 * pool, and turns each reply into an HttpResult with Gson. newGet and newPost resolve a path
 * against a server domain and drop parameters that are null or have null values. doRequest
 * executes the request and accepts only status 200; every other status and each transport failure
 * becomes an HttpResultException with a CODE_* value. getClient builds the client, the pool, the
 * Gson reference and a daemon thread that prunes idle connections on first use, and wakes that
 * thread on each later use.
 */
package com.welronia.guestmgr.http;

import com.google.gson.Gson;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.utils.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 基础引擎类 <br>
 * 1:支持get和post方法请求 <br>
 * 2:需要指定Gson的解析类型
 */
public class HttpEngine implements IEngine {
    /**
     * Assigned only in init, so it is null until getClient has run once; doRequest calls getClient
     * before parsing, which guarantees it is set by then.
     */
    private static Gson mGson;

    @Override
    @SuppressWarnings("unchecked")
    public <T> HttpResult<T> doRequest(HttpRequestBase request, String key, Type type) throws HttpResultException {
        HttpResult<T> result = null;
        HttpEntity entity = null;
        try {
            // Each header is logged, with the sessionId value masked.
            Header[] headers = request.getAllHeaders();
            if (headers != null && headers.length != 0) {
                for (Header header : headers) {
                    LogUtil.i(header.getName() + ": "
                            + ("sessionId".equals(header.getName()) ? "***" : header.getValue()));
                }
            }
            LogUtil.i("URL--->" + request.getURI());
            HttpResponse response = getClient().execute(request);
            // The cast holds because newHttpClient always returns a DefaultHttpClient.
            LogUtil.i("" + ((AbstractHttpClient) getClient()).getCookieStore().getCookies());
            int statusCode = response.getStatusLine().getStatusCode();

            // Only 200 produces a result. Redirects are disabled in newHttpClient, so a 302 lands
            // in default and throws CODE_OTHER with the status appended, as does 204 or any other
            // status.
            switch (statusCode) {
                case 200:
                    // 获取响应
                    entity = response.getEntity();
                    if (entity == null) {
                        //服务器返回为空
                        throw new HttpResultException(HttpResultException.CODE_NULL, "资源为空");
                    }
                    // Reads the whole body into memory as one string before parsing.
                    String str = EntityUtils.toString(entity);
                    LogUtil.i("result--->" + str);
                    try {
                        // The type must describe the whole HttpResult envelope, not just the data
                        // field. An empty body makes Gson return null, and doRequest then returns
                        // null without throwing.
                        result = mGson.fromJson(str, type);
                    } catch (Exception e) {
                        e.printStackTrace();
                        //json error
                        throw new HttpResultException(HttpResultException.CODE_JSON, "解析错误");
                    }
                    break;
                case 404:
                    throw new HttpResultException(HttpResultException.CODE_404, "资源未找到");
                case 500:
                    throw new HttpResultException(HttpResultException.CODE_500, "服务器错误");
                default:
                    throw new HttpResultException(HttpResultException.CODE_OTHER, "其它错误" + statusCode);
            }
        } catch (java.net.SocketTimeoutException e) {
            e.printStackTrace();
            throw new HttpResultException(HttpResultException.CODE_SOCTIMEOUT, "响应超时");
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            throw new HttpResultException(HttpResultException.CODE_CONNTIMEOUT, "请求超时, IP错误");
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            throw new HttpResultException(HttpResultException.CODE_PROTOCAL, "协议错误");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new HttpResultException(HttpResultException.CODE_ENCODE, "编码错误");
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpResultException(HttpResultException.CODE_IO, "无法连接到服务器");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new HttpResultException(HttpResultException.CODE_URL, "URL格式错误");
        } catch (HttpResultException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new HttpResultException(HttpResultException.CODE_UNKOWN, e.getMessage());
        } finally {
            // Consuming the entity finishes reading the response so its connection can be
            // released. An IOException here replaces any exception already leaving the try block.
            if (null != entity) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new HttpResultException(HttpResultException.CODE_IO, "IO异常2");
                }
            }
            // Runs on every path, including non-200 replies whose entity was never read, so the
            // request no longer holds a connection afterwards.
            request.abort();
        }
        return result;
    }

    @Override
    public HttpGet newGet(String host, NameValuePair... params) {
        String domain = handleDomain(host);

        // An empty list formats to "", so a GET with no usable parameters has no trailing "?". For
        // example, pairs (name, "a b") and (id, "3") give "name=a+b&id=3".
        String paramStr = URLEncodedUtils.format(handleParams(params), HTTP.UTF_8);
        if (null == paramStr || paramStr.equals("")) {
            return new HttpGet(domain);
        } else {
            return new HttpGet(domain + "?" + paramStr);
        }
    }

    @Override
    public HttpPost newPost(String host, NameValuePair... params) {
        String domain = handleDomain(host);
        HttpPost mPost = new HttpPost(domain);
        try {
            // If the encoding is rejected, the exception is swallowed and the post is sent without
            // a body.
            mPost.setEntity(new UrlEncodedFormEntity(handleParams(params), HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
        }
        return mPost;
    }

    /**
     * The path is trimmed before matching, so " /my/checkVersion " still goes to the central
     * server. Matching is exact, so the same path with a query string appended goes to the current
     * domain.
     */
    private String handleDomain(String host) {
        // 给路径加上服务器地址
        String h = host.trim();
        // The version check and the domain lookup go to the central server, every other path to
        // the company domain fetched at start (the central one until then); host must not be null.
        if (h.equals("/my/getAppServerDomain") || h.equals("/my/checkVersion")) {
            return AppContext.getServerDomain() + h;
        } else {
            return AppContext.getInstance().getCurrentDomain() + h;
        }
    }

    /**
     * newHttpClient must run before the monitor is built, because it is what assigns
     * connectionManager. Gson is copied from AppContext once, at this point. The monitor is a
     * daemon so it does not keep the process alive.
     */
    private static void init() {
        LogUtil.e("HttpEngine init()---------");
        mHttpClient = newHttpClient();
        mMonitor = new HttpConnMonitorThread(connectionManager);
        mGson = AppContext.mGson;
        mMonitor.setDaemon(true);
        mMonitor.start();
    }

    private static ClientConnectionManager connectionManager = null;
    private static HttpConnMonitorThread mMonitor = null;
    private static HttpClient mHttpClient = null;

    /**
     * Synchronized so that concurrent first calls build only one client. doRequest calls this
     * twice per request, and each call after the first wakes the monitor for an immediate prune
     * pass.
     */
    public synchronized static HttpClient getClient() {
        if (mHttpClient == null) {
            LogUtil.e("HttpEngine getClient()---------");
            init();
        } else {
            mMonitor.trigger();
        }
        return mHttpClient;
    }

    /**
     * 过滤掉为空的param
     */
    private List<NameValuePair> handleParams(NameValuePair... params) {
        List<NameValuePair> mlist = new ArrayList<>();
        for (NameValuePair nvp : params) {
            // Drops null entries and pairs whose value is null; empty-string values are kept. For
            // example, (a, "1"), null, (b, null) yields just a=1. Every kept pair is logged with
            // its value.
            if (nvp != null && !nvp.equals("") && nvp.getValue() != null) {
                LogUtil.i(nvp.getName() + ":  " + nvp.getValue());
                mlist.add(nvp);
            }
        }

        return mlist;
    }

    /**
     * The 5-second connect timeout surfaces in doRequest as CODE_CONNTIMEOUT, and the 30-second
     * read timeout as CODE_SOCTIMEOUT. The per-route limit equals the total of 20, so a single
     * host can use the whole pool.
     */
    private static DefaultHttpClient newHttpClient() {
        SchemeRegistry registry = new SchemeRegistry();
        SocketFactory factory = PlainSocketFactory.getSocketFactory();
        registry.register(new Scheme("http", factory, 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        final HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUserAgent(params, System.getProperty("http.agent"));
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        // With stale checking off, pooled connections are not tested before reuse; the monitor
        // thread's periodic closing of expired and idle connections is what removes dead ones.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        // 最大连接数
        ConnManagerParams.setMaxTotalConnections(params, 20);
        // 最大每主机连接数
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(20));
        HttpClientParams.setRedirecting(params, false);

        connectionManager = new ThreadSafeClientConnManager(params, registry);
        return new DefaultHttpClient(connectionManager, params);
    }

    /**
     * Loops until shut down. Each pass waits up to 10 seconds or until woken, then closes expired
     * connections and those idle for more than 30 seconds.
     */
    public static class HttpConnMonitorThread extends Thread {
        private final ClientConnectionManager connMgr;
        /**
         * Volatile so the flag written by shutdown on another thread is seen by the loop.
         */
        private volatile boolean shutdown;

        public HttpConnMonitorThread(ClientConnectionManager connMgr) {
            super("IdleConnectionMonitorThread");
            this.connMgr = connMgr;
        }

        @Override
        public void run() {
            try {
                while (!shutdown) {
                    synchronized (this) {
                        // wait releases this object's lock while sleeping. A wake-up from trigger,
                        // shutdown or the timeout still runs one prune pass before the flag is
                        // checked again.
                        wait(10 * 1000);
                        // 时间单位可以自己根据自己的应用调节
                        long timeout = 30 * 1000;
                        connMgr.closeExpiredConnections();
                        connMgr.closeIdleConnections(timeout, TimeUnit.MILLISECONDS);
                    }
                }
            } catch (InterruptedException ex) {
                // 死亡吧
            }
        }

        /**
         * Wakes the thread early so a prune pass runs now instead of after the rest of the
         * 10-second wait.
         */
        public void trigger() {
            synchronized (this) {
                notifyAll();
            }
        }

        /**
         * Setting the flag before notifying means the woken loop exits after its current pass.
         */
        public void shutdown() {
            shutdown = true;
            synchronized (this) {
                notifyAll();
            }
        }

    }
}
