package com.garvavia.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载任务管理（单例）。任务以地址区分，留在内存里（界面拿到的就是这些对象），并整个存进 SQLite 表
 * download_task，所以离开界面、重启应用后任务都还在。每个任务在线程池里下载，暂停后用 HTTP Range
 * 从已下载的长度接着下；进度和状态回调给该任务登记的 DownloadListener（在下载线程上）。
 */
public class DownloadTaskManager {
	private static DownloadTaskManager instance;

	private final Context context;
	private final SQLiteDatabase db;
	/** 所有任务，按添加顺序 */
	private final Map<String, DownloadTask> tasks = new LinkedHashMap<String, DownloadTask>();
	/** 正在下载的任务 */
	private final Map<String, Downloader> running = new HashMap<String, Downloader>();
	private final Map<String, DownloadListener> listeners = new ConcurrentHashMap<String, DownloadListener>();
	private final ExecutorService pool = Executors.newCachedThreadPool();

	private DownloadTaskManager(Context context) {
		this.context = context.getApplicationContext();
		db = new SQLiteOpenHelper(this.context, "download.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE download_task (url TEXT PRIMARY KEY, task BLOB)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT task FROM download_task ORDER BY rowid", null);
		while (c.moveToNext()) {
			DownloadTask task = fromBytes(c.getBlob(0));
			tasks.put(task.getUrl(), task);
		}
		c.close();
	}

	/** 一个 Application 一份 */
	public static synchronized DownloadTaskManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DownloadTaskManager(context);
		}
		return instance;
	}

	/** 添加任务并开始下载；同一地址已有任务时什么也不做 */
	public synchronized void startDownload(DownloadTask task) {
		if (tasks.containsKey(task.getUrl())) {
			return;
		}
		tasks.put(task.getUrl(), task);
		ContentValues values = new ContentValues();
		values.put("url", task.getUrl());
		values.put("task", toBytes(task));
		db.insert("download_task", null, values);
		continueDownload(task);
	}

	/** 从已下载的部分接着下；已完成、已删除或正在下载的任务不动 */
	public synchronized void continueDownload(DownloadTask task) {
		if (task.getDownloadState() == DownloadState.FINISHED || !tasks.containsKey(task.getUrl())
				|| running.containsKey(task.getUrl())) {
			return;
		}
		Downloader downloader = new Downloader(task);
		running.put(task.getUrl(), downloader);
		pool.execute(downloader);
	}

	/** 下载线程读完手上这一块后停下，回调 onDownloadPause */
	public synchronized void pauseDownload(DownloadTask task) {
		Downloader downloader = running.get(task.getUrl());
		if (downloader != null) {
			downloader.paused = true;
		}
	}

	/** 保存任务现在的状态；已删除的任务不再写回 */
	public void updateDownloadTask(DownloadTask task) {
		ContentValues values = new ContentValues();
		values.put("task", toBytes(task));
		db.update("download_task", values, "url=?", new String[] { task.getUrl() });
	}

	/** 删除任务记录（文件留着）；正在下载的停下，回调 onDownloadStop */
	public synchronized void deleteDownloadTask(DownloadTask task) {
		tasks.remove(task.getUrl());
		db.delete("download_task", "url=?", new String[] { task.getUrl() });
		DownloadListener listener = listeners.remove(task.getUrl());
		Downloader downloader = running.get(task.getUrl());
		if (downloader != null) {
			downloader.stopped = true;
			if (listener != null) {
				listener.onDownloadStop();
			}
		}
	}

	/** 删除任务已下载的文件 */
	public void deleteDownloadTaskFile(DownloadTask task) {
		new File(task.getFilePath(), task.getFileName()).delete();
	}

	/** 未完成的任务（新的列表，元素是管理器里的任务对象） */
	public synchronized List<DownloadTask> getDownloadingTask() {
		List<DownloadTask> list = new ArrayList<DownloadTask>();
		for (DownloadTask task : tasks.values()) {
			if (task.getDownloadState() != DownloadState.FINISHED) {
				list.add(task);
			}
		}
		return list;
	}

	public synchronized List<DownloadTask> getFinishedDownloadTask() {
		return getParentIdDinishDownloadTask(null);
	}

	/** 某个栏目下已完成的任务；parentId 为 null 时取全部已完成的 */
	public synchronized List<DownloadTask> getParentIdDinishDownloadTask(String parentId) {
		List<DownloadTask> list = new ArrayList<DownloadTask>();
		for (DownloadTask task : tasks.values()) {
			if (task.getDownloadState() == DownloadState.FINISHED
					&& (parentId == null || parentId.equals(task.getParentId()))) {
				list.add(task);
			}
		}
		return list;
	}

	/** 每个任务一个监听，后登记的替换先前的（界面重建后换成新界面的） */
	public void registerListener(DownloadTask task, DownloadListener listener) {
		listeners.put(task.getUrl(), listener);
	}

	private static byte[] toBytes(DownloadTask task) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(task);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static DownloadTask fromBytes(byte[] bytes) {
		try {
			return (DownloadTask) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 下载一个任务，到完成、暂停、失败或被删除为止 */
	private class Downloader implements Runnable {
		private final DownloadTask task;
		volatile boolean paused;
		volatile boolean stopped;

		Downloader(DownloadTask task) {
			this.task = task;
		}

		@Override
		public void run() {
			File file = new File(task.getFilePath(), task.getFileName());
			task.setDownloadState(DownloadState.DOWNLOADING);
			updateDownloadTask(task);
			DownloadListener listener = listeners.get(task.getUrl());
			if (listener != null) {
				listener.onDownloadStart();
			}
			try {
				file.getParentFile().mkdirs();
				long done = file.length();
				HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					// 服务器不续传，整个文件重下
					done = 0;
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + code);
				}
				long total = done + conn.getContentLength();
				task.setTotalSize(total);
				long start = done;
				long begin = System.currentTimeMillis();
				try {
					InputStream in = conn.getInputStream();
					try {
						OutputStream out = new FileOutputStream(file, done > 0);
						try {
							byte[] buf = new byte[8192];
							int n;
							while (!paused && !stopped && (n = in.read(buf)) != -1) {
								out.write(buf, 0, n);
								done += n;
								task.setFinishedSize(done);
								int speed = (int) ((done - start) * 1000 / Math.max(1, System.currentTimeMillis() - begin));
								listener = listeners.get(task.getUrl());
								if (listener != null) {
									listener.onDownloadProgress(done, total, speed);
								}
							}
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
				} finally {
					conn.disconnect();
				}
				if (stopped) {
					end(null);
				} else if (done < total) {
					// 没暂停却没读完：连接断了
					end(paused ? DownloadState.PAUSE : DownloadState.FAILED);
				} else {
					task.setPercent(100);
					end(DownloadState.FINISHED);
				}
			} catch (IOException e) {
				end(stopped ? null : DownloadState.FAILED);
			}
		}

		/** 记下结束时的状态并回调；state 为 null 表示任务已删除 */
		private void end(DownloadState state) {
			synchronized (DownloadTaskManager.this) {
				running.remove(task.getUrl());
				if (state == null) {
					return;
				}
				task.setDownloadState(state);
			}
			updateDownloadTask(task);
			DownloadListener listener = listeners.get(task.getUrl());
			if (listener == null) {
				return;
			}
			if (state == DownloadState.PAUSE) {
				listener.onDownloadPause();
			} else if (state == DownloadState.FAILED) {
				listener.onDownloadFail();
			} else {
				listener.onDownloadFinish(new File(task.getFilePath(), task.getFileName()).getPath());
			}
		}
	}
}
