package com.garvavia.jincheng.httprequest;

import java.io.File;
import java.util.Map;

/**
 * 类描述： 请求监听接口
 */
public abstract interface OnRequestListener<T>
{
  public abstract void onRequestPrepare(Request<?> paramRequest);
  
  public abstract void onRequestFinish(Request<?> paramRequest, Map<String, String> paramMap, T paramT);
  
  public abstract void onRequestFailed(Request<?> paramRequest, HttpException paramRequestError);
  
  /**
   * Called for data read from the cache, apart from onRequestFinish for network data.
   */
  public abstract void onCacheDataLoadFinish(Request<?> paramRequest, Map<String, String> paramMap, T paramT);
  
  /**
   * The last argument tells whether the result came from the cache or the network.
   */
  public abstract void onDone(Request<?> paramRequest, Map<String, String> paramMap, T paramT, DataType paramCacheOrNet);
  
  public abstract void onParseNetworkResponse(Request<?> paramRequest, NetworkResponse paramNetworkResponse, T paramT);
  
  public abstract void onRequestRetry(Request<?> paramRequest, int paramInt, HttpException paramRequestError);
  
  /**
   * Same argument types and order as IDelivery.postRequestUploadProgress.
   */
  public abstract void onRequestUploadProgress(Request<?> paramRequest, long paramLong1, long paramLong2, int paramInt, File paramFile);
  
  public abstract void onRequestDownloadProgress(Request<?> paramRequest, long paramLong1, long paramLong2);
}
