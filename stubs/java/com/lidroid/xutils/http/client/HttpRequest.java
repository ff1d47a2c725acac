/*
 * Stand-in for xUtils' HttpRequest, written from the app's callers; not the real library.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
