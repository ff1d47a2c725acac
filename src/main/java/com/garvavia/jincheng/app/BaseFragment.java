/*
 * Fragment version of the request base: it sends GET requests through XRequest and hands their
 * outcomes to abstract hooks that subclasses implement. onCreate keeps the fragment manager,
 * stores the XRequest instance and initialises the client with the host activity, so both request
 * methods depend on onCreate having run. RequestNoDateCache sends with a config of seven false
 * flags and a TimeController and forwards the raw parse result. RequestData filters cached and
 * network text before forwarding it and maps the failure code to a message. Here initDataOnSuccess
 * is reached only from the cache hook, because onRequestFinish is empty.
 */
package com.garvavia.jincheng.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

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

public abstract class BaseFragment extends Fragment {

	/**
	 * Set in onCreate; either request method called earlier throws a NullPointerException.
	 */
	protected XRequest requests;

	/**
	 * Public field, filled from getFragmentManager() in onCreate and null before that.
	 */
	public FragmentManager fragmagmener;

	private Handler sphandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmagmener = getFragmentManager();
		requests = XRequest.getInstance();
		// getActivity() returns the host here, because onCreate runs after the fragment is
		// attached. The client is therefore initialised with the activity, not with the fragment.
		XRequest.initXRequest(getActivity());
	}

	// 网络请求 不带缓存的
	protected void RequestNoDateCache(String url, final String mRequestTag,
			final int code, final int biaoshi) {
		TimeController timeController = new TimeController();
		// The timeout is the only setting this request changes; it is carried by the config built
		// next.
		timeController.setTimeout(5 * 1000);

		// All seven boolean options are false; the timeout controller goes in as the last
		// argument.
		RequestCacheConfig con = new RequestCacheConfig(false, false, false,
				false, false, false, false, timeController);

		// The tag is passed in two argument positions, with empty RequestParams. code and biaoshi
		// are captured by the listener and returned with each hook call, which lets a subclass
		// match a result to its request.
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

					// Any failure produces the same message; the code in httpException is not
					// examined.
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

					// The reply's forwarding callback. parsedResult is passed even when null or
					// empty; errors go to initDataOnFailure above.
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
		// Uses the three-argument overload with no params or config object.
		requests.sendGet(mRequestTag, url, new OnRequestListener<String>() {
			@Override
			public void onRequestRetry(Request<?> request,
					int currentRetryCount, HttpException previousError) {
			}

			@Override
			public void onRequestPrepare(Request<?> request) {

				// Reads the cache entry stored under the tag; the result is not used. Cached text
				// reaches the subclass through onCacheDataLoadFinish.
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

			// Left empty, so a finished response produces no subclass call from this hook.
			@Override
			public void onRequestFinish(Request<?> request,
					Map<String, String> responseHeaders, String response) {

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
				// Null is checked first so equals and contains never run on null; an empty body,
				// or one that contains "发送成功", is dropped with no call.
				if (response != null && !response.equals("")) {
					if (!response.contains("发送成功")) {
						initDataOnSuccess(response.toString(), code, biaoshi);
					}
				}

			}

			@Override
			public void onParseNetworkResponse(Request<?> request,
					NetworkResponse rawResponse, String parsedResult) {

				// 网络请求返回数据渲染 UI
				System.out.print("result" + parsedResult);

				// The same filter as the cache hook, so a dropped reply triggers neither a success
				// hook nor initDataOnFailure.
				if (parsedResult != null && !parsedResult.equals("")) {
					if (!parsedResult.contains("发送成功")) {
						initDataNetOnFinish(parsedResult, code, biaoshi);
					}

				}

			}

		});

	}

	/**
	 * In this class it is called only with filtered cached text.
	 */
	protected abstract void initDataOnSuccess(String result, int code,
			int biaoshi);

	protected abstract void initDataOnStart(String result, int code, int biaoshi);

	/**
	 * result is one of the fixed messages, never the server's body.
	 */
	protected abstract void initDataOnFailure(String result, int code,
			int biaoshi);

	/**
	 * Gets RequestNoDateCache's parse result unfiltered, so it may be null or empty.
	 */
	protected abstract void initDataNetOrNoCache(String result, int code,
			int biaoshi);

	/**
	 * Gets only RequestData network replies that are non-null, non-empty and without the marker.
	 */
	protected abstract void initDataNetOnFinish(String result, int code,
			int biaoshi);

}
