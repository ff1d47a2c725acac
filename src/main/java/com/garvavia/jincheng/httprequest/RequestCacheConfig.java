package com.garvavia.jincheng.httprequest;

/**
 * 类描述： 一次请求的缓存与重试设置
 */
public class RequestCacheConfig {
	/** 请求成功后把结果写入磁盘缓存 */
	final boolean shouldCache;
	/** 有缓存时直接用缓存，不再请求网络 */
	final boolean useCacheDataAnyway;
	/** 请求失败时用缓存代替 */
	final boolean useCacheDataWhenRequestFailed;
	/** 请求超时时用缓存代替 */
	final boolean useCacheDataWhenTimeout;
	/** 缓存未过期时直接用缓存 */
	final boolean useCacheDataWhenUnexpired;
	/** 请求失败后按 TimeController 的次数重试 */
	final boolean retryWhenRequestFailed;
	/** 缓存永不过期 */
	final boolean neverExpired;
	final TimeController timeController;

	public RequestCacheConfig(boolean shouldCache, boolean useCacheDataAnyway,
			boolean useCacheDataWhenRequestFailed, boolean useCacheDataWhenTimeout,
			boolean useCacheDataWhenUnexpired, boolean retryWhenRequestFailed,
			boolean neverExpired, TimeController timeController) {
		this.shouldCache = shouldCache;
		this.useCacheDataAnyway = useCacheDataAnyway;
		this.useCacheDataWhenRequestFailed = useCacheDataWhenRequestFailed;
		this.useCacheDataWhenTimeout = useCacheDataWhenTimeout;
		this.useCacheDataWhenUnexpired = useCacheDataWhenUnexpired;
		this.retryWhenRequestFailed = retryWhenRequestFailed;
		this.neverExpired = neverExpired;
		this.timeController = timeController;
	}

	/** 默认：写缓存、失败重试，缓存由 Request.getCache 读出 */
	public static RequestCacheConfig buildDefaultCacheConfig() {
		return new RequestCacheConfig(true, false, false, false, false, true, true,
				new TimeController());
	}
}
