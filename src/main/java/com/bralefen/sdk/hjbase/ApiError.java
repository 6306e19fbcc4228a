/*
 * Maps the SDK's local error codes 300 and 301 to user-facing messages. Any other code gets a
 * generic unknown-error text that includes the number.
 */
package com.bralefen.sdk.hjbase;

/**
 * Messages of the SDK's own error codes.
 */
public class ApiError {
    /** the live could not be registered with the server (no live id) */
    public static final int LIVE_START_FAILED = 300;
    /** the stream lost its connection */
    public static final int LIVE_CONNECT_FAILED = 301;

    public static String getMessage(int code) {
        switch (code) {
            case LIVE_START_FAILED:
                return "直播开启失败，请稍后重试";
            case LIVE_CONNECT_FAILED:
                return "网络连接中断，直播已结束";
            default:
                // For example, code 5 gives the unknown-error text ending in (5).
                return "未知错误(" + code + ")";
        }
    }
}
