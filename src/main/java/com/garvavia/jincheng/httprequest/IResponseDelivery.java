/*
 * Passes on a request's result and headers, tagged with a DataType that tells cached data from
 * network data.
 */
package com.garvavia.jincheng.httprequest;

import java.util.Map;

/**
 * 类描述：
 * 将服务器的请求结果分发到主线程的通知
 */
public interface IResponseDelivery<T> {
    void deliveryResponse(Request<?> request, Map<String, String> headers, T result, DataType dataType);
}
