package com.garvavia.jincheng.httprequest;

/**
 * 类描述： RequestError的错误类型
 */
public interface HttpError {
	/* 未名错误 */
	int ERROR_UNKNOW = 0x01;
	/*没有网络*/ 
	int ERROR_NOT_NETWORK = 0x02;
	/*服务错误*/
	int ERROR_SERVER = 0x03;
	/*错误连接超时*/
	int ERROR_SOCKET_TIMEOUT = 0x04;
	/*无权限访问*/
	int ERROR_UNAUTHORIZED = 0x05;
	/*重定向错误*/
	int ERROR_REDIRECT = 0x06;
	/*网络访问失败*/
	int ERROR_RESPONSE_NULL = 0x07;
	/*解析错误*/
	int ERROR_PARSE = 0x08;
	/*没有网络连接*/
	int ERROR_NO_CONNECTION = 0x09;
}
