/*
 * Base FragmentActivity that runs GET requests through XRequest and reports each result to
 * abstract hooks that subclasses implement. onCreate must come first: it stores the XRequest
 * instance, initialises it with this activity and sets three request threads. RequestNoDateCache
 * passes its own config (seven false flags and a TimeController) and forwards the parse result
 * untouched. RequestData forwards filtered cached and network text, forwards the finished response
 * as is, and turns error codes into messages. onDestroy shuts down the client returned by
 * getInstance.
 */
package com.garvavia.jincheng.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.garvavia.jincheng.httprequest.DataType;
import com.garvavia.jincheng.httprequest.HttpError;
import com.garvavia.jincheng.httprequest.HttpException;
import com.garvavia.jincheng.httprequest.NetworkResponse;
import com.garvavia.jincheng.httprequest.OnRequestListener;
import com.garvavia.jincheng.httprequest.Request;
import com.garvavia.jincheng.httprequest.RequestCacheConfig;
import com.garvavia.jincheng.httprequest.RequestParams;
import com.garvavia.jincheng.httprequest.TimeController;
import com.garvavia.jincheng.httprequest.XRequest;

import java.io.File;
import java.util.Map;

public abstract class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Null until onCreate runs; either request method called before that throws a
	 * NullPointerException.
	 */
	protected XRequest requests;

	/**
	 * The no-argument constructor binds this handler to the Looper of the creating thread,
	 * normally the main thread, where its delayed messages are dispatched.
	 */
	private Handler sphandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requests = XRequest.getInstance();
		XRequest.initXRequest(this);
		// Three request threads, set after the client has been initialised with this activity.
		requests.setRequestThreadPoolSize(3);

	}

	// 网络请求 不带缓存的
	protected void RequestNoDateCache(String url, final String mRequestTag,
			final int code, final int biaoshi) {
		TimeController timeController = new TimeController();
		// The only setting this request changes; it travels inside the config built below.
		timeController.setTimeout(5 * 1000);

		// Seven false flags; the timeout controller goes in as the final argument.
		RequestCacheConfig con = new RequestCacheConfig(false, false, false,
				false, false, false, false, timeController);

		// The tag fills the first and third arguments, and RequestParams is empty. code and
		// biaoshi are captured by the listener and passed back with each hook call, so the
		// subclass can tell concurrent requests apart.
		requests.sendGet(mRequestTag, url, mRequestTag, new RequestParams(),
				con, new OnRequestListener<String>() {

					@Override
					public void onRequestPrepare(Request<?> request) {

					}

					@Override
					public void onRequestDownloadProgress(Request<?> request,
							long transferredBytesSize, long totalSize) {

					}

					@Override
					public void onRequestUploadProgress(Request<?> request,
							long transferredBytesSize, long totalSize,
							int currentFileIndex, File currentFile) {

					}

					@Override
					public void onRequestFinish(Request<?> request,
							Map<String, String> responseHeaders, String response) {

					}

					@Override
					public void onRequestRetry(Request<?> request,
							int currentRetryCount, HttpException previousError) {
					}

					// One message covers every failure; the exception's code is ignored on this
					// path.
					@Override
					public void onRequestFailed(Request<?> request,
							HttpException httpException) {
						// 网络请求失败 交给失败的回调
						initDataOnFailure("网络连接失败", code, biaoshi);
					}

					@Override
					public void onDone(Request<?> request,
							Map<String, String> responseHeaders,
							String response, DataType dataType) {

					}

					@Override
					public void onCacheDataLoadFinish(Request<?> request,
							Map<String, String> responseHeaders, String response) {

					}

					// The callback that forwards the reply. The result may be null or empty;
					// failures go to initDataOnFailure above, retries call no hook.
					@Override
					public void onParseNetworkResponse(Request<?> request,
							NetworkResponse rawResponse, String parsedResult) {
						// 网络请求返回数据渲染 UI
						initDataNetOrNoCache(parsedResult, code, biaoshi);
					}
				});

	}

	// 网络请求 带缓存的
	protected void RequestData(String url, final String mRequestTag,
			final int code, final int biaoshi) {
		// The short overload: tag, url and listener, with no config object.
		requests.sendGet(mRequestTag, url, new OnRequestListener<String>() {
			@Override
			public void onRequestRetry(Request<?> request,
					int currentRetryCount, HttpException previousError) {
			}

			@Override
			public void onRequestPrepare(Request<?> request) {

				// Looks up the cache entry under the tag and discards the return value; cached
				// text arrives through onCacheDataLoadFinish.
				request.getCache(mRequestTag);

			}

			@Override
			public void onRequestFailed(Request<?> request,
					HttpException httpException) {

				// 网络请求返回数据渲染 UI 错误码
				switch (httpException.getHttpErrorCode()) {
				case HttpError.ERROR_UNKNOW:
					initDataOnFailure("未知连接失败", code, biaoshi);
					break;
				case HttpError.ERROR_NOT_NETWORK:
					initDataOnFailure("网络连接错误", code, biaoshi);
					break;
				case HttpError.ERROR_SOCKET_TIMEOUT:
					initDataOnFailure("网络连接超时", code, biaoshi);
					break;
				case HttpError.ERROR_REDIRECT:
					initDataOnFailure("网络重定向失败", code, biaoshi);
					break;
				case HttpError.ERROR_RESPONSE_NULL:
					initDataOnFailure("网络连接响应为空", code, biaoshi);
					break;
				case HttpError.ERROR_NO_CONNECTION:
					initDataOnFailure("无网络连接", code, biaoshi);
					break;
				default:
					initDataOnFailure("未知连接失败", code, biaoshi);
					break;
				}

			}

			@Override
			public void onRequestFinish(Request<?> request,
					Map<String, String> responseHeaders, String response) {

				// No null or empty check here, so initDataOnSuccess must accept either value.
				initDataOnSuccess(response, code, biaoshi);

			}

			@Override
			public void onRequestDownloadProgress(Request<?> request,
					long transferredBytesSize, long totalSize) {

			}

			@Override
			public void onRequestUploadProgress(Request<?> request,
					long transferredBytesSize, long totalSize,
					int currentFileIndex, File currentFile) {

			}

			@Override
			public void onDone(Request<?> request,
					Map<String, String> responseHeaders, String response,
					DataType dataType) {

			}

			@Override
			public void onCacheDataLoadFinish(Request<?> request,
					Map<String, String> responseHeaders, String response) {
				// The null check comes first so the string calls never run on null. For example, a
				// cached body containing "发送成功" is skipped entirely.
				if (response != null && !response.equals("")) {
					if (!response.contains("发送成功")) {
						initDataOnSuccess(response, code, biaoshi);
					}
				}

			}

			@Override
			public void onParseNetworkResponse(Request<?> request,
					NetworkResponse rawResponse, String parsedResult) {

				// 网络请求返回数据渲染 UI
				System.out.print("result" + parsedResult);
				// Queues a message with what = 2, due after 3000 ms on sphandler's thread. It is
				// sent before the reply is filtered, so it goes out even when the reply is then
				// dropped.
				sphandler.sendEmptyMessageDelayed(2, 3000);
				// A null, empty or marker-bearing reply calls no hook at all, not even the failure
				// hook.
				if (parsedResult != null && !parsedResult.equals("")) {
					if (!parsedResult.contains("发送成功")) {
						initDataNetOnFinish(parsedResult, code, biaoshi);
					}

				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy; a later onCreate calls initXRequest again on the instance
		// from getInstance.
		XRequest.getInstance().shutdown();
	}

	/**
	 * Receives filtered cached text and the unfiltered finished response.
	 */
	protected abstract void initDataOnSuccess(String result, int code,
			int biaoshi);

	protected abstract void initDataOnStart(String result, int code, int biaoshi);

	/**
	 * result is always one of the fixed messages from the request methods.
	 */
	protected abstract void initDataOnFailure(String result, int code,
			int biaoshi);

	/**
	 * Receives RequestNoDateCache's parse result unfiltered, so it may be null or empty.
	 */
	protected abstract void initDataNetOrNoCache(String result, int code,
			int biaoshi);

	/**
	 * Receives RequestData network replies only after the null, empty and marker checks.
	 */
	protected abstract void initDataNetOnFinish(String result, int code,
			int biaoshi);

}
