/*
 * A single callback that receives the data read from the cache once loading finishes.
 */
package com.garvavia.jincheng.httprequest;

/**
 * 类描述： 缓存监听接口
 */
public interface OnCacheDataListener<ReturnDataType> {
    void onFinish(ReturnDataType cacheData);
}
