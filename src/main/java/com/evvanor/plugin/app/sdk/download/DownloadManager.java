package com.evvanor.plugin.app.sdk.download;

import android.content.Context;

import plugin.sdk.lib.core.app.util.Logger;
import plugin.sdk.lib.core.app.download.DownloadHelper;
import app.download.job.DownloadJob;
import app.download.job.DownloadJob.MountCheckTask;
import app.download.job.DownloadManagerCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManager {

	public Context context;

	public DownloadHelper helper;

	// 等待中的apk任务队列
	public ConcurrentLinkedQueue<MountCheckTask> apkWaitingQueue;
	// 等待中的pic任务队列
	public ConcurrentLinkedQueue<MountCheckTask> picWaitingQueue;

	public List<DownloadJob> tasks = new CopyOnWriteArrayList<DownloadJob>(); // 已添加的任务列表
	public int maxThreads = 4;
	public int queueCount = 3; // 队列个数

	public DownloadJobQueue primaryQueue;
	public DownloadJobQueue secondaryQueue;
	public List<DownloadJobQueue> workerQueues; // 工作队列

	public static DownloadManager instance;
	public ArrayList<DownloadManagerCallback> listeners;

	public DownloadManager(Context context) {
		this.context = context;
		apkWaitingQueue = new ConcurrentLinkedQueue<MountCheckTask>();
		picWaitingQueue = new ConcurrentLinkedQueue<MountCheckTask>();

		primaryQueue = new DownloadJobQueue(1);
		secondaryQueue = new DownloadJobQueue(
				1);
		workerQueues = new ArrayList<DownloadJobQueue>(queueCount);
		listeners = new ArrayList<DownloadManagerCallback>();
		helper = new DownloadHelper(this.context, this);
		for (int i = 0; i < queueCount; i++) {
			DownloadJobQueue queue = new DownloadJobQueue(2);
			workerQueues.add(queue);
		}
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	public synchronized void notifyListeners() {
		for (DownloadManagerCallback listener : listeners) {
			listener.onManagerReady(this);
		}
	}

	public final void logQueueSizes() {
		Logger.show("apk waiting size -> " + apkWaitingQueue.size() + " | pic waiting size -> " + picWaitingQueue.size());
	}

	// 内部多线程队列
	public class DownloadJobQueue extends ArrayBlockingQueue<MountCheckTask> {
		private static final long serialVersionUID = -6208360809143168257L;
		private int type;

		public DownloadJobQueue(int type) {
			super(3);
			this.type = type;
		}

		@Override
		public boolean add(final MountCheckTask job) {
			super.add(job);
			if (size() == 1) { // 从0到1时开始执行
				ThreadManager.getInstance().execute2(new Runnable() {
					@Override
					public void run() {
						MountCheckTask peekTask;
						while ((peekTask = peek()) != null) {
							peekTask.run();
							poll();
							logQueueSizes();
						}

						// 这个队列做完了，从等待的那个捞

						if (type == 1) {

							MountCheckTask poll;
							while ((poll = apkWaitingQueue.poll()) != null) {
								DownloadJobQueue.this.offer(poll); //放进去里面去计数
								poll.run();
								DownloadJobQueue.this.poll();
							logQueueSizes();
							}
						}

						else {

							MountCheckTask poll;
							while ((poll = picWaitingQueue.poll()) != null) {
								DownloadJobQueue.this.offer(poll); //放进去里面去计数
								poll.run();
								DownloadJobQueue.this.poll();
							logQueueSizes();
							}
						}

					}
				});
			}
			return true;
		}

		@Override
		public String toString() {
			return "[" + DownloadJobQueue.class.getSimpleName() + "]";
		}
	}

	public void addTask(DownloadJob job) {
		tasks.add(job);
	}

	public DownloadJob findTask(DownloadJob job) {

		if (job.getMode() == 2) { // 模式2时在自身列表中查找
			for (DownloadJob task : tasks) {
				if (task.equals(job))
					return task;
			}
			return null;
		}
		// 其他模式在helper的任务中查找
		for (DownloadJob task : helper.getAllTasks()) {
			if (task.equals(job))
				return task;
		}
		return null;
	}

	public DownloadHelper getHelper() {
		return helper;
	}

}
