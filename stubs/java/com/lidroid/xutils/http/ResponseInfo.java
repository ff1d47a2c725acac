/*
 * Stand-in for xUtils' ResponseInfo, written from the app's callers; not the real library.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
