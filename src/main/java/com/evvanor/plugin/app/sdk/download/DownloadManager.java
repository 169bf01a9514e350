package com.evvanor.plugin.app.sdk.download;

import android.content.Context;

import app.account.storage2.Logger2;
import app.download.core.DownloadStore;
import app.download.core.DownloadJob;
import app.download.core.DownloadJob.SdCardCheckTask;
import app.download.core.ManagerCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManager {

	public Context context;

	public DownloadStore helper;

	// 等待中的apk任务队列
	public ConcurrentLinkedQueue<SdCardCheckTask> apkWaitingQueue;
	// 等待中的pic任务队列
	public ConcurrentLinkedQueue<SdCardCheckTask> picWaitingQueue;

	public List<DownloadJob> tasks = new CopyOnWriteArrayList<DownloadJob>(); // 已添加的任务列表
	public int maxThreads = 4;
	public int queueCount = 3; // 队列个数

	public DownloadJobQueue primaryQueue;
	public DownloadJobQueue secondaryQueue;
	public List<DownloadJobQueue> workerQueues; // 工作队列

	public static DownloadManager instance;
	public ArrayList<ManagerCallback> listeners;

	public DownloadManager(Context context) {
		this.context = context;
		apkWaitingQueue = new ConcurrentLinkedQueue<SdCardCheckTask>();
		picWaitingQueue = new ConcurrentLinkedQueue<SdCardCheckTask>();

		primaryQueue = new DownloadJobQueue(1);
		secondaryQueue = new DownloadJobQueue(
				1);
		workerQueues = new ArrayList<DownloadJobQueue>(queueCount);
		listeners = new ArrayList<ManagerCallback>();
		helper = new DownloadStore(this.context, this);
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

	public synchronized void notifyAutoStartJobChanged() {
		for (ManagerCallback listener : listeners) {
			listener.onManagerReady(this);
		}
	}

	public final void logQueueSizes() {
		Logger2.logObject("apk waiting size -> " + apkWaitingQueue.size() + " | pic waiting size -> " + picWaitingQueue.size());
	}

	// 内部多线程队列
	public class DownloadJobQueue extends ArrayBlockingQueue<SdCardCheckTask> {
		private static final long serialVersionUID = -6208360809143168257L;
		private int type;

		public DownloadJobQueue(int type) {
			super(3);
			this.type = type;
		}

		@Override
		public boolean add(final SdCardCheckTask job) {
			super.add(job);
			if (size() == 1) { // 从0到1时开始执行
				ThreadManager.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						SdCardCheckTask peekTask;
						while ((peekTask = peek()) != null) {
							peekTask.run();
							poll();
							logQueueSizes();
						}

						// 这个队列做完了，从等待的那个捞

						if (type == 1) {

							SdCardCheckTask poll;
							while ((poll = apkWaitingQueue.poll()) != null) {
								DownloadJobQueue.this.offer(poll); //放进去里面去计数
								poll.run();
								DownloadJobQueue.this.poll();
							logQueueSizes();
							}
						}

						else {

							SdCardCheckTask poll;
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

	// 自动启动(apk)任务进主队列，其余(pic)进工作队列；队列都满时进等待队列
	public void enqueue(SdCardCheckTask task) {
		boolean apk = task.jobType == DownloadJob.JOB_TYPE_AUTO_START;
		for (DownloadJobQueue queue : apk ? Arrays.asList(primaryQueue, secondaryQueue) : workerQueues) {
			if (queue.remainingCapacity() > 0) {
				queue.add(task);
				return;
			}
		}
		(apk ? apkWaitingQueue : picWaitingQueue).offer(task);
	}

	public void addJob(DownloadJob job) {
		tasks.add(job);
	}

	public DownloadJob findJob(DownloadJob job) {

		if (job.mode == 2) { // 模式2时在自身列表中查找
			for (DownloadJob task : tasks) {
				if (task.equals(job))
					return task;
			}
			return null;
		}
		// 其他模式在helper的任务中查找
		for (DownloadJob task : helper.getJobs()) {
			if (task.equals(job))
				return task;
		}
		return null;
	}

	public DownloadStore getStore() {
		return helper;
	}

}
