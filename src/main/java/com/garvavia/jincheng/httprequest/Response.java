/*
 * Outcome of a request with final fields. A success holds a result and headers with a null error.
 * An error holds only the HttpException.
 */
package com.garvavia.jincheng.httprequest;

import java.util.Map;

/**
 * 类描述： 网络请求返回结果
 */
public class Response<T> {
    public final T result;
    public final Map<String, String> headers;
    public final HttpException error;

    /**
     * Success depends on error alone, so a success whose result is null still counts.
     */
    public boolean isSuccess() {
        return error == null;
    }

    private Response(T result, Map<String, String> headers) {
        this.result = result;
        this.headers = headers;
        this.error = null;
    }

    private Response(HttpException error) {
        this.result = null;
        this.headers = null;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Map<String, String> headers) {
        return new Response<T>(result, headers);
    }

    /**
     * Result and headers are left null.
     */
    public static <T> Response<T> error(HttpException error) {
        return new Response<T>(error);
    }
}
