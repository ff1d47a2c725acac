/*
 * Callbacks for each stage of a request: preparation, upload and download progress, cached result,
 * final response, retry and error.
 */
package com.garvavia.jincheng.httprequest;

import java.io.File;

/**
 * 类描述： 请求过程各阶段结果的分发接口
 */
public interface IDelivery {

    void postRequestPrepare(Request<?> request);

    /**
     * The file index and file identify which upload is in progress when a request sends several.
     */
    void postRequestUploadProgress(Request<?> request, long currentSize, long totalSize, int currentUploadFileIndex, File uploadFile);

    void postRequestDownloadProgress(Request<?> request, long currentSize, long totalSize);

    <T> void postCacheResponse(Request<?> request, T cacheResult);

    void postRequestResponse(Request<?> request, Response<?> response);

    void postRequestRetry(Request<?> request, int retryCount, HttpException retryError);

    void postError(Request<?> request, HttpException error);
}
