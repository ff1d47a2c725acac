/*
 * Connects page script and Java. After each page load the client injects the bridge script. It
 * then intercepts the queue address that the script loads, which gives it batches of page
 * messages, and it answers by running script that calls back into the page. Each batch is
 * URL-decoded, parsed as a JSON array and routed message by message to a named handler or to the
 * default handler. Each handler gets a callback that sends a responseId/responseData reply only
 * when the page supplied a callbackId. Registration and dispatch share one plain map of named
 * handlers.
 */
package com.garvavia.jincheng.jsbriage;

import android.os.Build;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页与应用之间的 JS 桥。
 * <p>
 * 页面加载完后注入脚本 {@link #BRIDGE_JS}，页面里就有 window.WebViewJavascriptBridge
 * （init、send、registerHandler、callHandler）。页面发出的消息先排队，再一起以 JSON 数组、
 * encodeURIComponent 编码后接在 {@link #QUEUE_URL} 后面，由隐藏的 iframe 加载；
 * shouldOverrideUrlLoading 截住这个地址，把消息交给 registerHandler 注册的处理器
 * （没有 handlerName 的交给构造时给的默认处理器），处理器的回复经页面的
 * WebViewJavascriptBridge._handleMessageFromJava 发回页面。
 * 消息的字段：data、callbackId、handlerName，回复：responseId、responseData。
 */
public class WVJBWebViewClient extends WebViewClient {

	/**
	 * Log tag. Errors are always logged; SEND/RCVD traces are logged only after enableLogging.
	 */
	private static final String TAG = "WVJB";
	/** 页面发消息时加载的地址，后接编码后的消息数组 */
	public static final String QUEUE_URL = "wvjbscheme://__WVJB_QUEUE_MESSAGE__/";

	/** 注入页面的脚本 */
	private static final String BRIDGE_JS = "(function(){"
			+ "if(window.WebViewJavascriptBridge)return;"
			+ "var sendQueue=[],handlers={},callbacks={},uid=1,timer=null,defaultHandler=null;"
			+ "var frame=document.createElement('iframe');frame.style.display='none';"
			+ "document.documentElement.appendChild(frame);"
			+ "function doSend(m,cb){if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}"
			+ "sendQueue.push(m);if(!timer)timer=setTimeout(flush,0);}"
			+ "function flush(){timer=null;var q=JSON.stringify(sendQueue);sendQueue=[];"
			+ "frame.src='" + QUEUE_URL + "'+encodeURIComponent(q);}"
			+ "function handle(json){var m=JSON.parse(json);"
			+ "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb)cb(m.responseData);return;}"
			+ "var reply=function(d){if(m.callbackId)doSend({responseId:m.callbackId,responseData:d});};"
			+ "var h=m.handlerName?handlers[m.handlerName]:defaultHandler;if(h)h(m.data,reply);}"
			+ "window.WebViewJavascriptBridge={"
			+ "init:function(h){defaultHandler=h;},"
			+ "send:function(data,cb){doSend({data:data},cb);},"
			+ "registerHandler:function(name,h){handlers[name]=h;},"
			+ "callHandler:function(name,data,cb){doSend({handlerName:name,data:data},cb);},"
			+ "_handleMessageFromJava:handle};"
			+ "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
			+ "document.dispatchEvent(e);"
			+ "})();";

	/**
	 * The WebView that scripts run in. It is protected, so subclasses can reach it.
	 */
	protected WebView webView;
	/**
	 * Receives messages that carry no handlerName. If it is null, such messages are logged and
	 * dropped.
	 */
	private WVJBHandler messageHandler;
	/**
	 * Named handlers. Registering the same name again replaces the earlier handler.
	 */
	private Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();
	private boolean logging = false;

	public interface WVJBResponseCallback {
		void callback(Object data);
	}

	public interface WVJBHandler {
		void request(Object data, WVJBResponseCallback callback);
	}

	public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
		this.webView = webView;
		this.messageHandler = messageHandler;
	}

	public void enableLogging() {
		logging = true;
	}

	/**
	 * Register before the page sends to this name. A message whose name has no entry is logged and
	 * skipped.
	 */
	public void registerHandler(String handlerName, WVJBHandler handler) {
		messageHandlers.put(handlerName, handler);
	}

	/**
	 * JSONObject.quote turns the JSON text into a quoted JS string literal, because the page side
	 * runs JSON.parse on its argument.
	 */
	private void dispatchMessage(JSONObject message) {
		log("SEND", message);
		executeJavascript("WebViewJavascriptBridge._handleMessageFromJava(" + JSONObject.quote(message.toString()) + ");");
	}

	private void executeJavascript(String script) {
		// evaluateJavascript exists from KitKat on. Older versions run the script through a
		// javascript: URL.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.evaluateJavascript(script, null);
		} else {
			webView.loadUrl("javascript:" + script);
		}
	}

	/** 处理页面发来的一批消息 */
	private void flushMessageQueue(String messageQueueString) {
		try {
			// The page appended encodeURIComponent(JSON.stringify(queue)) after the prefix, so the
			// text is decoded first and then parsed as an array.
			JSONArray messages = new JSONArray(URLDecoder.decode(messageQueueString, "UTF-8"));
			for (int i = 0; i < messages.length(); i++) {
				JSONObject message = messages.getJSONObject(i);
				log("RCVD", message);
				// Captured per message, so each reply goes to the callback of its own message.
				// Null means the page wants no reply, and the callback then does nothing.
				final String callbackId = message.optString("callbackId", null);
				WVJBResponseCallback responseCallback = new WVJBResponseCallback() {
					@Override
					public void callback(Object data) {
						if (callbackId == null) {
							return;
						}
						JSONObject response = new JSONObject();
						try {
							response.put("responseId", callbackId);
							// data may be any JSON-compatible value, such as a String, a number or
							// a JSONObject.
							response.put("responseData", data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						dispatchMessage(response);
					}
				};
				// A message that has a handlerName uses only the named map, never the default
				// handler, even when that name is not registered.
				WVJBHandler handler = message.has("handlerName")
						? messageHandlers.get(message.getString("handlerName")) : messageHandler;
				if (handler == null) {
					Log.e(TAG, "No handler for message from JS: " + message);
					continue;
				}
				// A message without data passes null to the handler.
				handler.request(message.opt("data"), responseCallback);
			}
		} catch (Exception e) {
			// An exception from any message, including one thrown by a handler, ends processing of
			// the rest of this batch and is only logged.
			Log.e(TAG, "Bad message queue from JS: " + messageQueueString, e);
		}
	}

	private void log(String action, Object json) {
		if (logging) {
			Log.i(TAG, action + ": " + json);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Injected on every finished load. The script's own check for
		// window.WebViewJavascriptBridge stops a second install on the same page, and the script
		// fires WebViewJavascriptBridgeReady for page code.
		executeJavascript(BRIDGE_JS);
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(QUEUE_URL)) {
			flushMessageQueue(url.substring(QUEUE_URL.length()));
			// Returning true cancels the iframe load, so the queue address is never actually
			// loaded.
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
