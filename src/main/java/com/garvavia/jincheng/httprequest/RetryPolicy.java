/*
 * Holds the current timeout and retry count. retry takes the last error and may throw
 * HttpException.
 */
package com.garvavia.jincheng.httprequest;

/**
 * 类描述： 重试策略
 */
public interface RetryPolicy {

    int getCurrentTimeout();

    int getCurrentRetryCount();

    void retry(HttpException error) throws HttpException;
}
