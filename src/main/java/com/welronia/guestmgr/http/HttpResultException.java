/*
 * Pairs a failure kind in ERROR_CODE with a human-readable message. The CODE_* constants name the
 * kinds the HTTP layer raises. The task classes copy ERROR_CODE into an HttpResult's code, so
 * callers read transport errors and server status codes from a single field.
 */
package com.welronia.guestmgr.http;

/**
 * HTTP 请求自定义异常(请求异常 Web Service通讯后返回的状态值, 服务器程序中请求异常)
 */
public class HttpResultException extends Exception {
    /**
     * Public and mutable; it holds the code passed to the two-argument constructor.
     */
    public String ERROR_CODE;
    public static final String CODE_NULL = "CODE_NULL";         //资源为空
    public static final String CODE_JSON = "CODE_JSON";         //解析错误
    public static final String CODE_PROTOCAL = "CODE_PROTOCAL"; //协议错误
    public static final String CODE_IO = "CODE_IO";             //IO错误
    public static final String CODE_ENCODE = "CODE_ENCODE";     //编码错误
    public static final String CODE_SOCTIMEOUT = "CODE_SOCTIMEOUT"; //响应超时
    public static final String CODE_CONNTIMEOUT = "CODE_CONNTIMEOUT";//请求超时, IP错误
    public static final String CODE_404 = "CODE_404";            //404错误
    public static final String CODE_500 = "CODE_500";            //500错误
    public static final String CODE_OTHER = "CODE_OTHER";        //其它错误
    public static final String CODE_PARAM = "CODE_PARAM";        //参数错误
    public static final String CODE_URL = "CODE_URL";            //错误的URL地址
    public static final String CODE_NET = "CODE_NET";            // 无法连接上网络
    public static final String CODE_UNKOWN = "CODE_UNKOWN";      // 未知异常


    /**
     * Leaves ERROR_CODE null, so a task that catches this turns it into an HttpResult with a null
     * code.
     */
    public HttpResultException(String msg) {
        super(msg);

    }

    /**
     * getMessage returns errMsg, which the tasks pass on as HttpResult.info.
     */
    public HttpResultException(String errCode, String errMsg) {
        this(errMsg);
        this.ERROR_CODE = errCode;

    }
}
