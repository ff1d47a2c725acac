/*
 * Callbacks for a request's life: preparation, progress, parsing, retries, and failure. It also
 * covers the cached and network results. onDone takes a DataType, so one method can handle both
 * sources.
 */
package com.garvavia.jincheng.httprequest;

import java.io.File;
import java.util.Map;

/**
 * 类描述： 请求监听接口
 */
public interface OnRequestListener<T>
{
  public void onRequestPrepare(Request<?> request);
  
  public void onRequestFinish(Request<?> request, Map<String, String> responseHeaders, T response);
  
  public void onRequestFailed(Request<?> request, HttpException httpException);
  
  public void onCacheDataLoadFinish(Request<?> request, Map<String, String> responseHeaders, T response);
  
  public void onDone(Request<?> request, Map<String, String> responseHeaders, T response, DataType dataType);
  
  /**
   * Gets the raw NetworkResponse next to its parsed result, so both are seen together.
   */
  public void onParseNetworkResponse(Request<?> request, NetworkResponse rawResponse, T parsedResult);
  
  public void onRequestRetry(Request<?> request, int currentRetryCount, HttpException previousError);
  
  public void onRequestUploadProgress(Request<?> request, long transferredBytesSize, long totalSize, int currentFileIndex, File currentFile);
  
  public void onRequestDownloadProgress(Request<?> request, long transferredBytesSize, long totalSize);
}
