/*
 * Robolectric tests of the download module against a stub station server. They cover
 * DownloadTaskManager's start, progress, pause, resume, failure, stored records and deletion, then
 * the screens that list and delete downloads. Tasks come from task(), and because the work runs
 * outside the test's own flow, the tests wait on conditions with waitFor. Events records listener
 * callbacks in order and can pause a task inside its first progress callback, which leaves a
 * partial file. Stored records are checked by clearing the manager's static instance through
 * reflection, so the next getInstance builds a new manager.
 */
package com.garvavia.download;

import static com.garvavia.jincheng.TestUtil.screenText;
import static com.garvavia.jincheng.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.jwzt_jincheng.R;
import com.garvavia.download.swipemenu.SwipeMenuListView;
import com.garvavia.jincheng.AppTestRunner;
import com.garvavia.jincheng.activity.FullScreenPlayVideoActivity;
import com.garvavia.jincheng.activity.MyDownloadActivity;
import com.garvavia.stubserver.DownloadApi;
import com.garvavia.stubserver.StationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(AppTestRunner.class)
public class DownloadTest {

	/** A task as the on-demand detail screen makes it: the station's file into the download folder. */
	private static DownloadTask task(String name, String title, String parentId) {
		// The URL is the stub server's files path plus the name. The file goes to JCDownload under
		// external storage, and file() joins folder and name back together.
		DownloadTask t = new DownloadTask(StationServer.get().baseUrl() + "/files/" + name,
				Environment.getExternalStorageDirectory() + "/JCDownload", "/" + name, title, "");
		// Parent id is what getParentIdDinishDownloadTask filters by; the tests use 801 and check
		// that 802 has nothing.
		t.setParentId(parentId);
		t.setUpdateTime("2026-12-08");
		t.setPutTime("00:05:20");
		return t;
	}

	private static File file(DownloadTask t) {
		return new File(t.getFilePath(), t.getFileName());
	}

	private static DownloadTaskManager manager() {
		return DownloadTaskManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Starts every task before waiting on any, and returns once each one is FINISHED.
	 */
	private static void downloaded(DownloadTask... tasks) {
		for (DownloadTask t : tasks) {
			manager().startDownload(t);
		}
		for (DownloadTask t : tasks) {
			waitFor(() -> t.getDownloadState() == DownloadState.FINISHED);
		}
	}

	/** Records the callbacks; pauses the task at its first progress if asked. */
	private static class Events implements DownloadListener {
		/**
		 * Synchronized list, so callbacks and the test's checks can use it from different threads.
		 */
		final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		DownloadTask pauseAtFirstProgress;

		public void onDownloadStart() {
			seen.add("start");
		}

		public void onDownloadProgress(long finishedSize, long totalSize, int speed) {
			// Pauses only on this recorder's first progress callback; the check runs before the
			// entry is added.
			if (!seen.contains("progress") && pauseAtFirstProgress != null) {
				manager().pauseDownload(pauseAtFirstProgress);
			}
			seen.add("progress");
		}

		public void onDownloadPause() {
			seen.add("pause");
		}

		public void onDownloadStop() {
			seen.add("stop");
		}

		public void onDownloadFail() {
			seen.add("fail");
		}

		public void onDownloadFinish(String filepath) {
			seen.add("finish " + filepath);
		}
	}

	@Test
	public void managerDownloadsTheWholeFileReportingProgress() throws Exception {
		DownloadTask t = task("jcnews_20261208.mp4", "晋城新闻 12月8日", "801");
		Events events = new Events();
		manager().registerListener(t, events);
		manager().startDownload(t);
		// Waiting on the finish entry with the exact path also checks the path reported to
		// listeners.
		waitFor(() -> events.seen.contains("finish " + file(t).getPath()));

		assertEquals(DownloadState.FINISHED, t.getDownloadState());
		// Bytes on disk must equal what the stub serves for that name.
		assertArrayEquals(DownloadApi.content("jcnews_20261208.mp4"), Files.readAllBytes(file(t).toPath()));
		assertEquals("start", events.seen.get(0));
		// Requires a progress entry at index 2 or later, so at least two events follow start.
		assertTrue(events.seen.lastIndexOf("progress") > 1);
		assertEquals(131072, t.getTotalSize());
	}

	@Test
	public void pauseResumeFailFinishDeleteAndTheStoredRecord() throws Exception {
		// pause: the worker stops after the block it holds, keeping the part on disk
		DownloadTask t = task("jcnews_20261201.mp4", "晋城新闻 12月1日", "801");
		Events events = new Events();
		// The recorder pauses this task inside its first progress callback, so only part of the
		// file is written.
		events.pauseAtFirstProgress = t;
		manager().registerListener(t, events);
		manager().startDownload(t);
		waitFor(() -> events.seen.contains("pause"));
		assertEquals(DownloadState.PAUSE, t.getDownloadState());
		long part = file(t).length();
		// 327680 is the full size of this file (see the stored record below), so the part is
		// neither empty nor whole.
		assertTrue(part > 0 && part < 327680);
		// The finished size kept on the task matches the bytes on disk.
		assertEquals(part, t.getFinishedSize());

		// resume: only the rest is fetched, and the file is whole
		events.pauseAtFirstProgress = null;
		manager().continueDownload(t);
		waitFor(() -> t.getDownloadState() == DownloadState.FINISHED);
		assertArrayEquals(DownloadApi.content("jcnews_20261201.mp4"), Files.readAllBytes(file(t).toPath()));
		// a finished task is not fetched again
		int seen = events.seen.size();
		// The event count taken before this call must be unchanged by the check that follows.
		manager().continueDownload(t);
		assertEquals(DownloadState.FINISHED, t.getDownloadState());
		assertEquals(seen, events.seen.size());

		// the server fails: FAILED, and the task stays among the unfinished ones
		DownloadTask bad = task("jcnews_20261130.mp4", "损坏的节目", "801");
		Events badEvents = new Events();
		manager().registerListener(bad, badEvents);
		manager().startDownload(bad);
		// This name makes the stub fail, so the listener gets fail and the task ends FAILED.
		waitFor(() -> badEvents.seen.contains("fail"));
		assertEquals(DownloadState.FAILED, bad.getDownloadState());

		// the record is stored: a new manager (the app started again) reads both back
		Field instance = DownloadTaskManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// At this point the only finished task under 801 is t.
		DownloadTask stored = manager().getParentIdDinishDownloadTask("801").get(0);
		assertEquals(t.getUrl(), stored.getUrl());
		// The stored record keeps the full 327680 bytes as its finished size.
		assertEquals(327680, stored.getFinishedSize());
		// The failed task comes back among the unfinished ones with FAILED kept.
		assertEquals(DownloadState.FAILED, manager().getDownloadingTask().get(0).getDownloadState());
		assertTrue(manager().getParentIdDinishDownloadTask("802").isEmpty());

		// delete: the record and the file go; a deleted task does not start again
		manager().deleteDownloadTask(stored);
		manager().deleteDownloadTaskFile(stored);
		assertFalse(file(t).exists());
		assertTrue(manager().getFinishedDownloadTask().isEmpty());
		// continueDownload runs before and after deleting the failed task. After the next reset no
		// list may hold it, so the deleted task did not start again.
		manager().continueDownload(bad);
		manager().deleteDownloadTask(bad);
		manager().continueDownload(bad);
		// A second reset reads storage again, showing the deletions were stored.
		instance.set(null, null);
		assertTrue(manager().getDownloadingTask().isEmpty() && manager().getFinishedDownloadTask().isEmpty());
	}

	/**
	 * Waits until enough children exist, then turns the adapter position into a child index by
	 * subtracting the first visible position.
	 */
	private static View row(ListView list, int position) {
		waitFor(() -> list.getChildCount() > position);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void myDownloadsPausesStartsPlaysAndDeletes() throws Exception {
		DownloadTask done = task("jcnews_20261208.mp4", "晋城新闻 12月8日", "801");
		downloaded(done);
		DownloadTask running = task("jcnews_20261201.mp4", "晋城新闻 12月1日", "801");
		manager().startDownload(running);
		manager().pauseDownload(running);
		waitFor(() -> running.getDownloadState() == DownloadState.PAUSE);

		ActivityController<MyDownloadActivity> c = Robolectric.buildActivity(MyDownloadActivity.class).setup();
		ListView list = c.get().findViewById(R.id.lv_myUpload);
		// The regex removes every line ending in M, which are the size lines, so the check does
		// not depend on how much was fetched; the status line is the paused text.
		assertEquals("晋城新闻 12月1日\n下载等待\n", screenText(row(list, 0)).replaceAll(".*M\n", ""));
		assertTrue(screenText(row(list, 1)).contains("晋城新闻 12月8日\n0.12M\n/0.12M\n下载完成"));

		// start it on the screen, pause it while it runs
		row(list, 0).findViewById(R.id.riv_shadow).performClick();
		// (waiting without running the main looper: it would run until the download ends)
		for (int i = 0; i < 500 && running.getFinishedSize() == 0; i++) {
			// Polls finishedSize every 20 ms, at most 500 times (10 s), so the click below pauses
			// a running download.
			Thread.sleep(20);
		}
		// A second click on the same picture pauses the download that is now running.
		list.getChildAt(0).findViewById(R.id.riv_shadow).performClick();
		// Waits until both the row's status text and the task state show the pause.
		waitFor(() -> screenText(row(list, 0)).contains("下载等待") && running.getDownloadState() == DownloadState.PAUSE);
		long part = file(running).length();
		assertTrue(part > 0 && part < 327680);

		// the screen is left and opened again: the paused task is still there, as it was
		c.pause().stop().destroy();
		c = Robolectric.buildActivity(MyDownloadActivity.class).setup();
		ListView list2 = c.get().findViewById(R.id.lv_myUpload);
		assertTrue(screenText(row(list2, 0)).contains("晋城新闻 12月1日"));
		assertTrue(screenText(row(list2, 0)).contains("下载等待"));

		// all start, and all pause, from the toggle above the list
		TextView all = c.get().findViewById(R.id.tv_allPauseStart);
		// With nothing running the toggle offers start-all, and a click changes its label at once.
		assertEquals("全部开始", all.getText().toString());
		all.performClick();
		assertEquals("全部暂停", all.getText().toString());
		// Polls until the file grows past the paused size, for up to 10 s, so the pause-all below
		// catches a running download.
		for (int i = 0; i < 500 && file(running).length() == part; i++) {
			Thread.sleep(20);
		}
		all.performClick();
		// Also requires exactly two onDownloadPause log lines from MyDownloadActivity, counting
		// the earlier row pause.
		waitFor(() -> running.getDownloadState() == DownloadState.PAUSE && "全部开始".equals(all.getText().toString())
				&& ShadowLog.getLogsForTag("MyDownloadActivity").stream().filter(l -> l.msg.equals("onDownloadPause")).count() == 2);
		// The file grew while running but is still incomplete.
		assertTrue(file(running).length() > part && file(running).length() < 327680);
		row(list2, 0).findViewById(R.id.riv_shadow).performClick();
		// Resumed from the row until it finishes: both rows remain, and this one shows 0.31M over
		// 0.31M.
		waitFor(() -> running.getDownloadState() == DownloadState.FINISHED && list2.getChildCount() == 2
				&& screenText(list2).contains("晋城新闻 12月1日\n0.31M\n/0.31M\n下载完成"));
		assertArrayEquals(DownloadApi.content("jcnews_20261201.mp4"), Files.readAllBytes(file(running).toPath()));

		// a finished video plays full screen
		list2.performItemClick(row(list2, 0), 0, 0);
		// Clicking row 0, the first finished task, starts the full-screen player, built next from
		// the captured intent.
		Intent play = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(FullScreenPlayVideoActivity.class.getName(), play.getComponent().getClassName());
		FullScreenPlayVideoActivity player = Robolectric.buildActivity(FullScreenPlayVideoActivity.class, play).setup().get();
		VideoView video = player.findViewById(R.id.video_view);
		// The player is given the local file path, not the server URL.
		assertEquals(file(done).getPath(), shadowOf(video).getVideoPath());

		// edit, select one, delete after the confirm dialog
		c.get().findViewById(R.id.tv_manager).performClick();
		// In edit mode an item click selects the row, and the delete label shows the selected
		// count.
		list2.performItemClick(row(list2, 0), 0, 0);
		assertEquals("删除（1）", ((TextView) c.get().findViewById(R.id.tv_delete)).getText().toString());
		c.get().findViewById(R.id.tv_delete).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming deletes the file and leaves only the other finished task in the manager.
		dialog.findViewById(R.id.tv_confirm).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(file(done).exists());
		assertEquals(Collections.singletonList(running), manager().getFinishedDownloadTask());
	}

	@Test
	public void myDownloadsKeepTheOtherFinishedOnesAfterADelete() {
		DownloadTask a = task("jcnews_20261208.mp4", "晋城新闻 12月8日", "801");
		// Two finished tasks; deleting the first must leave the second listed.
		downloaded(a, task("jcnews_20261205.mp4", "晋城新闻 12月5日", "801"));
		MyDownloadActivity act = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
		ListView list = act.findViewById(R.id.lv_myUpload);
		act.findViewById(R.id.tv_manager).performClick();
		list.performItemClick(row(list, 0), 0, 0);
		act.findViewById(R.id.tv_delete).performClick();
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		assertFalse(file(a).exists());
		// The adapter now holds one entry, and row 0 shows the other task.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(screenText(row(list, 0)).contains("晋城新闻 12月5日"));
	}

	private static void touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		// The event goes straight to the view and is recycled afterwards.
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void myDownloadsLongPressOffersTheDeleteAlone() {
		downloaded(task("jcnews_20261208.mp4", "晋城新闻 12月8日", "801"));
		MyDownloadActivity act = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
		ListView list = act.findViewById(R.id.lv_myUpload);
		// pressed on the row's text, right of its picture (which pauses and starts)
		float x = list.getWidth() - 20, y = row(list, 0).getHeight() / 2f;
		// Pressed near the right edge, on the row's text rather than its picture, which would
		// toggle the download.
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		// Idling the main looper past the tap and long-press timeouts fires the long press before
		// the UP.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
		touch(list, MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idle();
		// A long press opens the delete dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// the press opens no player as well
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void finishedListSwipesToDeleteTaskAndFile() {
		DownloadTask a = task("jcnews_20261208.mp4", "晋城新闻 12月8日", "801");
		DownloadTask b = task("jcnews_20261205.mp4", "晋城新闻 12月5日", "801");
		downloaded(a, b);
		// A failing task under the same parent must not appear on the finished screen.
		manager().startDownload(task("jcnews_20261130.mp4", "损坏的节目", "801"));

		Intent intent = new Intent().putExtra("parentId", "801").putExtra("parentName", "晋城新闻");
		DownLoadCompeleteActivity act = Robolectric.buildActivity(DownLoadCompeleteActivity.class, intent).setup().get();
		SwipeMenuListView list = act.findViewById(R.id.download_compelete);
		// Waits for the second row before the screen text is read.
		row(list, 1);
		// The screen shows the parent name, then title, update time, put time and size for each
		// task.
		assertEquals("晋城新闻\n晋城新闻 12月8日\n2026-12-08\n00:05:20\n0.12M\n晋城新闻 12月5日\n2026-12-08\n00:05:20\n0.19M\n",
				screenText(act.findViewById(android.R.id.content)));

		// swipe the first row left: its delete button slides in
		ViewGroup row = (ViewGroup) row(list, 0);
		// A left drag of 160 px in two moves, from x 280 to 120.
		float y = row.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, 280, y);
		touch(list, MotionEvent.ACTION_MOVE, 200, y);
		touch(list, MotionEvent.ACTION_MOVE, 120, y);
		touch(list, MotionEvent.ACTION_UP, 120, y);
		// Child 1 of the row is the menu, and its first child is the delete button.
		View delete = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		// The row's scroll equals the delete button's width, so the menu is fully open.
		assertEquals(delete.getWidth(), row.getScrollX());
		delete.performClick();

		// After the delete one row remains, the file is gone, and only b is finished in the
		// manager.
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("晋城新闻\n晋城新闻 12月5日\n2026-12-08\n00:05:20\n0.19M\n", screenText(act.findViewById(android.R.id.content)));
		assertFalse(file(a).exists());
		assertEquals(Collections.singletonList(b), manager().getFinishedDownloadTask());
	}
}
