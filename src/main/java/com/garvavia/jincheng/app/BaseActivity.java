/*
 * Base activity that sends GET requests through the XRequest client and passes their outcomes to
 * five abstract hooks that subclasses implement. onCreate must run before either request method,
 * because it fills the requests field and initialises the client with this activity as context.
 * RequestNoDateCache builds its own config (seven false flags plus a timeout) and forwards the raw
 * parse result. RequestData uses the plain sendGet overload, filters cached and network text
 * before forwarding it, and turns the error code into a message. onDestroy shuts the client down.
 */
package com.garvavia.jincheng.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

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

public abstract class BaseActivity extends Activity {

	/**
	 * Assigned in onCreate and null until then, so calling either request method before onCreate
	 * throws a NullPointerException.
	 */
	protected XRequest requests;

	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
	 * the activity, normally the main thread; queued messages are dispatched there.
	 */
	private Handler sphandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requests = XRequest.getInstance();
		XRequest.initXRequest(this);
		// Sets three request threads on the client, after initXRequest has received this activity.
		requests.setRequestThreadPoolSize(3);

	}

	// 网络请求 不带缓存的
	protected void RequestNoDateCache(String url, final String mRequestTag, final int code,
			final int biaoshi)
	{
		TimeController timeController = new TimeController();
		// The only non-default setting in this request; it reaches the client inside the config
		// object built next.
		timeController.setTimeout(5 * 1000);

		// All seven boolean options are false, and the timeout controller travels in the same
		// object.
		RequestCacheConfig con = new RequestCacheConfig(false, false, false, false, false, false,
				false, timeController);

		// mRequestTag is passed as both the first and the third argument, with empty
		// RequestParams. code and biaoshi are captured by the listener and handed back unchanged
		// to each hook it calls, so a subclass that issues several requests can tell which one a
		// result belongs to.
		requests.sendGet(mRequestTag, url, mRequestTag, new RequestParams(), con,
				new OnRequestListener<String>()
				{

					@Override
					public void onRequestPrepare(Request<?> request)
					{

					}

					@Override
					public void onRequestDownloadProgress(Request<?> request,
							long transferredBytesSize, long totalSize)
					{

					}

					@Override
					public void onRequestUploadProgress(Request<?> request,
							long transferredBytesSize, long totalSize, int currentFileIndex,
							File currentFile)
					{

					}

					@Override
					public void onRequestFinish(Request<?> request, Map<String, String> responseHeaders,
							String response)
					{

					}

					@Override
					public void onRequestRetry(Request<?> request, int currentRetryCount,
							HttpException previousError)
					{
					}

					// Every failure maps to one fixed message, whatever the error code;
					// RequestData below distinguishes codes instead.
					@Override
					public void onRequestFailed(Request<?> request, HttpException httpException)
					{
						// 网络请求失败 交给失败的回调
						initDataOnFailure("网络连接失败", code, biaoshi);
					}

					@Override
					public void onDone(Request<?> request, Map<String, String> responseHeaders,
							String response, DataType dataType)
					{

					}

					@Override
					public void onCacheDataLoadFinish(Request<?> request,
							Map<String, String> responseHeaders, String response)
					{

					}

					// The reply reaches this hook. parsedResult is forwarded as is, so
					// initDataNetOrNoCache must accept null or empty text. A failure goes to
					// initDataOnFailure above; retries reach no hook on this path.
					@Override
					public void onParseNetworkResponse(Request<?> request, NetworkResponse rawResponse,
							String parsedResult)
					{
						// 网络请求返回数据渲染 UI
						initDataNetOrNoCache(parsedResult, code, biaoshi);
					}
				});

	}

	// 网络请求 带缓存的
	protected void RequestData(String url, final String mRequestTag, final int code,
			final int biaoshi)
	{
		// Uses the overload that takes only tag, url and listener. Results can arrive through
		// three hooks: cached text, the finished response and the parsed network reply.
		requests.sendGet(mRequestTag, url, new OnRequestListener<String>()
		{
			@Override
			public void onRequestRetry(Request<?> request, int currentRetryCount,
					HttpException previousError)
			{
			}

			@Override
			public void onRequestPrepare(Request<?> request)
			{

				// Looks up the cache entry stored under mRequestTag; the returned value is not
				// used here. Cached text is forwarded from onCacheDataLoadFinish instead.
				request.getCache(mRequestTag);

			}

			@Override
			public void onRequestFailed(Request<?> request, HttpException httpException)
			{

				// 网络请求返回数据渲染 UI 错误码
				switch (httpException.getHttpErrorCode())
				{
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
			public void onRequestFinish(Request<?> request, Map<String, String> responseHeaders,
					String response)
			{

				// Forwards response with no null or empty check, unlike the two hooks below, so
				// initDataOnSuccess must accept both.
				initDataOnSuccess(response, code, biaoshi);

			}

			@Override
			public void onRequestDownloadProgress(Request<?> request, long transferredBytesSize,
					long totalSize)
			{

			}

			@Override
			public void onRequestUploadProgress(Request<?> request, long transferredBytesSize,
					long totalSize, int currentFileIndex, File currentFile)
			{

			}

			@Override
			public void onDone(Request<?> request, Map<String, String> responseHeaders, String response,
					DataType dataType)
			{

			}

			@Override
			public void onCacheDataLoadFinish(Request<?> request, Map<String, String> responseHeaders,
					String response)
			{
				// The null test comes first so that equals and contains never run on null. A
				// cached body that is empty or contains "发送成功" produces no call at all.
				if (response != null && !response.equals(""))
				{
					if (!response.contains("发送成功"))
					{
						initDataOnSuccess(response, code, biaoshi);
					}
				}

			}

			@Override
			public void onParseNetworkResponse(Request<?> request, NetworkResponse rawResponse,
					String parsedResult)
			{

				// 网络请求返回数据渲染 UI
				System.out.print("result" + parsedResult);
				// Queues a message with what = 2 for delivery 3000 ms later on sphandler's thread.
				// It runs before the reply is checked, so it is queued even when the reply is then
				// dropped.
				sphandler.sendEmptyMessageDelayed(2, 3000);
				// Uses the same filter as the cache hook. A null or empty reply, or one that
				// contains the marker, reaches no subclass hook, not even initDataOnFailure.
				if (parsedResult != null && !parsedResult.equals(""))
				{
					if (!parsedResult.contains("发送成功"))
					{
						initDataNetOnFinish(parsedResult, code, biaoshi);
					}
				}
			}
		});

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Called after super.onDestroy, on whatever getInstance returns; the next onCreate
		// initialises that instance again.
		XRequest.getInstance().shutdown();
	}

	/**
	 * In this class it receives cached text that passed the filter and the unfiltered finished
	 * response.
	 */
	protected abstract void initDataOnSuccess(String result, int code, int biaoshi);

	protected abstract void initDataOnStart(String result, int code, int biaoshi);

	/**
	 * result is a fixed message chosen by the request method, never server text.
	 */
	protected abstract void initDataOnFailure(String result, int code, int biaoshi);

	/**
	 * Receives the parse result from RequestNoDateCache as is, including null or empty.
	 */
	protected abstract void initDataNetOrNoCache(String result, int code, int biaoshi);

	/**
	 * Receives only network replies from RequestData that are non-null, non-empty and free of the
	 * marker.
	 */
	protected abstract void initDataNetOnFinish(String result, int code, int biaoshi);

}
