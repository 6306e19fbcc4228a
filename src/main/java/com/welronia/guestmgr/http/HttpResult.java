/*
 * Holds one server reply as Gson fills it from the code, info and data fields. Code "1" means
 * success and "-1" means the user must log in again. The two-argument constructor lets local
 * failures travel in the same shape.
 */
package com.welronia.guestmgr.http;

import java.io.Serializable;

/**
 * bean 基类 封装返回结果(程序异常与服务返回状态)
 */
public class HttpResult<T> implements Serializable {
    private static final long serialVersionUID = -6802223138851417083L;
    /**
     * status code
     */
    public String code;

    /**
     * message returned from service
     */
    public String info;

    /**
     * data returned from service
     */
    public T data;

    public HttpResult() {
    }

    public HttpResult(String c, String i) {
        code = c;
        info = i;
    }

    /**
     * 检测服务返回的状态值,返回否表示业务异常,且业务异常后返回的信息，应该在HTTPResult对象中，
     */
    public boolean isCorrect() {
        // Comparing as strings means a null code, or a numeric 1 that Gson read as "1.0", is not
        // counted as correct.
        return code != null && code.equals("1");
    }

    /**
     * 需要重新登录
     */
    public boolean needReLogin() {
        return code != null && code.equals("-1");
    }
}
