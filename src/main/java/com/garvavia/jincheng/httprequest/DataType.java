package com.garvavia.jincheng.httprequest;

/**
 * 类描述：
 * 此枚举包含了数据的来源和类型
 */
public enum DataType {
	/**缓存数据*/
    CACHE_DATA,
    /**网络数据**/
    NETWORK_DATA;
}
