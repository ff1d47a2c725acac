/*
 * Static cache settings. Only DEFAULT_MAX_SIZE has a value, 52,428,800 bytes; the rest stay zero
 * or null.
 */
package com.garvavia.jincheng.httprequest;

import java.io.File;

/**
 * 类描述： 缓存相关的变量
 */
public class CacheConfig {
	public static File DISK_CACHE_DIRECTORY;
	public static int DISK_CACHE_APP_VERSION;
	public static long DISK_CACHE_MAX_SIZE;
	public static long DEFAULT_MAX_SIZE = 50 * 1024 * 1024; // 50MB
	public static int MEMORY_CACHE_MAX_SIZE;
}
