package com.garvavia.jincheng.httprequest;

import java.util.Collections;

/**
 * 类描述： 一次网络请求
 */
public class Request<T> {

	final String url;
	final String cacheKey;
	final RequestCacheConfig cacheConfig;
	final OnRequestListener<T> listener;

	Request(String url, String cacheKey, RequestCacheConfig cacheConfig, OnRequestListener<T> listener) {
		this.url = url;
		this.cacheKey = cacheKey;
		this.cacheConfig = cacheConfig;
		this.listener = listener;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 读出 key 的磁盘缓存，有则交给 onCacheDataLoadFinish
	 */
	@SuppressWarnings("unchecked")
	public void getCache(String key) {
		String data = RequestCacheManager.getInstance().getDataFromDiskCache(key,
				cacheConfig.neverExpired ? -1 : cacheConfig.timeController.getTimeout());
		if (data != null && listener != null) {
			listener.onCacheDataLoadFinish(this, Collections.<String, String>emptyMap(), (T) data);
		}
	}
}
