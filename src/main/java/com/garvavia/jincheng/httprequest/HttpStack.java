/*
 * A single hook runs a request with extra headers and returns the raw HttpResponse, or throws
 * IOException.
 */
package com.garvavia.jincheng.httprequest;

import java.io.IOException;
import java.util.Map;

/**
 * 类描述： 所有的网络处理都交给了这个接口来实现；它允许用户插入任何的HTTP栈
 */
public interface HttpStack {
	public HttpResponse performRequest(Request<?> request,Map<String, String> headers) throws IOException;
}
