/*
 * Tests the request hooks of BaseActivity against the stub server. HookActivity records each hook
 * call as a tagged string in a list. Each test fires a request and waits until the expected
 * entries appear in that list. The cases are a cached request that delivers twice on its second
 * run, a request without the cache, and requests to a port where nothing listens.
 */
package com.garvavia.jincheng.app;

import static com.garvavia.jincheng.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvavia.jincheng.AppTestRunner;
import com.garvavia.stubserver.StationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(AppTestRunner.class)
public class BaseActivityTest {

	/** A screen that records which hook got what. */
	public static class HookActivity extends BaseActivity {
		/**
		 * Synchronized so the hooks can add entries while the test waits on and reads the list;
		 * each entry is a tag, a colon and the hook's result.
		 */
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

		@Override
		protected void initDataOnSuccess(String result, int code, int biaoshi) {
			calls.add("success:" + result);
		}

		/**
		 * Records nothing, so start calls never show up in calls; the exact toString checks in the
		 * failure test depend on this.
		 */
		@Override
		protected void initDataOnStart(String result, int code, int biaoshi) {
		}

		@Override
		protected void initDataOnFailure(String result, int code, int biaoshi) {
			calls.add("failure:" + result);
		}

		@Override
		protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
			calls.add("nocache:" + result);
		}

		@Override
		protected void initDataNetOnFinish(String result, int code, int biaoshi) {
			// Also records code and biaoshi, so the test can check that the 7 and 3 passed to
			// RequestData come back as ":7:3".
			calls.add("net:" + result + ":" + code + ":" + biaoshi);
		}
	}

	@Test
	public void requestDataDeliversTheBodyAndHandsTheCacheBackNextTime() {
		String url = StationServer.get().baseUrl() + "/api/aboutUs";
		HookActivity a = Robolectric.buildActivity(HookActivity.class).setup().get();
		// Nothing is cached under "cache-test" yet, so only the network body can reach the success
		// hook on this first run.
		a.RequestData(url, "cache-test", 7, 3);
		waitFor(() -> a.calls.stream().anyMatch(c -> c.startsWith("success:")));
		String net = a.calls.stream().filter(c -> c.startsWith("net:")).findFirst().get();
		assertTrue(net.contains("/page/about") && net.endsWith(":7:3"));
		// Takes the body from the last entry, which relies on the success entry being the newest
		// one once waitFor returns.
		String body = a.calls.get(a.calls.size() - 1).substring("success:".length());

		// only the network's body reached initDataOnSuccess the first time
		assertEquals(1, a.calls.stream().filter(c -> c.startsWith("success:")).count());

		// Clearing makes the count of 2 below include only the second request's deliveries.
		a.calls.clear();
		a.RequestData(url, "cache-test", 7, 3);
		// the next time, the cached body comes as well as the network's
		waitFor(() -> a.calls.stream().filter(c -> c.equals("success:" + body)).count() == 2);
	}

	@Test
	public void requestNoDateCacheHandsTheBodyToItsHook() {
		HookActivity a = Robolectric.buildActivity(HookActivity.class).setup().get();
		a.RequestNoDateCache(StationServer.get().baseUrl() + "/api/aboutUs", "no-cache", 1, -1);
		waitFor(() -> !a.calls.isEmpty());
		assertTrue(a.calls.get(0).startsWith("nocache:") && a.calls.get(0).contains("/page/about"));
	}

	@Test
	public void aServerThatIsDownReachesTheFailureHook() throws Exception {
		int port;
		// Binding port 0 picks a free port, and the socket closes at the end of the block, so
		// nothing listens there when the request is sent.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		HookActivity a = Robolectric.buildActivity(HookActivity.class).setup().get();
		a.RequestData("http://127.0.0.1:" + port + "/api/aboutUs", "down", 1, -1);
		waitFor(() -> a.calls.contains("failure:网络连接错误"));
		// the retry before it reaches no hook: the failure is told once, in words
		assertEquals("[failure:网络连接错误]", a.calls.toString());

		// the request without the cache tells its failure too
		a.calls.clear();
		a.RequestNoDateCache("http://127.0.0.1:" + port + "/api/aboutUs", "down", 1, -1);
		waitFor(() -> !a.calls.isEmpty());
		// The request without the cache reports different failure text, and the exact list shows
		// that nothing else was recorded.
		assertEquals("[failure:网络连接失败]", a.calls.toString());
	}
}
