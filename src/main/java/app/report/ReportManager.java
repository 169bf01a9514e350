/*
 * Asynchronous reporting pipeline held in a lazily created singleton. report() passes each
 * ReportInfo to a single-thread executor, which puts a ReportTask on the realtime queue; one
 * thread drains that queue into a fixed pool. A second thread schedules a database scan that
 * refills the local queue and drains it the same way. The shared callback deletes each finished
 * record by id and re-inserts it on a non-zero status. Everything runs only while the static
 * running flag is true, and the constructor starts both threads, so running must already be true
 * then.
 */
package app.report;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.db.ReportDbManager;
import app.util.log.Logger2;

public class ReportManager {
	/**
	 * 实时上报模式：
	 * 1.每条数据产生时，直接上报
	 * 2.实时上报失败时，数据重新入库，统计数据定时上报
	 */
	public static final int INSTANT_REPORT_MODE = 0;

	//FLAG: false 停止上报线程
	public static boolean running;
	//单线程 顺序上报
	public ExecutorService singleExecutor;
	//定时器
	public ScheduledExecutorService scheduler;
	//线程池
	public ExecutorService workerPool;
	/* 标准队列 */
	//即时上报队列
	public BlockingQueue<ReportTask> realtimeQueue;
	//本地上报队列
	public BlockingQueue<ReportTask> localQueue;
	//上报策略
	public final int reportMode;

	// 上报完毕回调,做记录
	public ReportCallback callback = new ReportCallback() {
		@Override
		public void onReport(int statusCode, ReportInfo info) {
			// 删除上报成功及废弃的记录
			// 0 上报成功
			ReportDbManager.getInstance().deleteRecord("base_data", info.getId());
			// The record is deleted first in both branches, and on failure it is re-inserted with
			// a new _id. A fresh report has id 0, which matches no AUTOINCREMENT row, so its
			// delete removes nothing.
			if(statusCode == 0){
				Logger2.info("sdk_report", "上报成功 info:" + info.getCode());
			}else {
				//上报失败 重新入库
				ReportDbManager.getInstance().insertRecord(info);
			}
		}
	};
	public static volatile ReportManager instance;

	public ReportManager() {
		reportMode = INSTANT_REPORT_MODE;
		//单线程 顺序上报
		singleExecutor = Executors.newSingleThreadExecutor();
		//定时任务
		scheduler = Executors.newScheduledThreadPool(1);
		//多线程 上报
		workerPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

		// Each queue holds at most 10000 tasks; put blocks when a queue is full, stalling the
		// single executor or the scan until workers drain it.
		realtimeQueue = new ArrayBlockingQueue<ReportTask>(10000);
		localQueue = new ArrayBlockingQueue<ReportTask>(10000);
		startWorkers();
	}

	public static ReportManager getInstance() {
		if (instance == null) {
			synchronized (ReportManager.class) {
				if (instance == null) {
					instance = new ReportManager();
				}
			}
		}
		return instance;
	}

	//判断网络是否可用
	public static boolean pingHosts() {
		// Reachability check: tries a TCP connect to port 80 on each host with a 2000 ms timeout
		// and returns true at the first success. The socket is closed in both outcomes.
		List<String> hostList = new ArrayList<>();
		hostList.add("www.baidu.com");
		hostList.add("www.qq.com");
		hostList.add("www.sina.com.cn");
		for (String host : hostList) {
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(host, 80), 2000);
			} catch (IOException e) {
				Logger2.debug("sdk_report",e.getMessage());
			}
			if (socket.isConnected()) {
				try {
					socket.close();
				} catch (IOException e) {
					Logger2.debug("sdk_report",e.getMessage());
				}
				return true;
			} else {
				try {
					socket.close();
				} catch (IOException e) {
					Logger2.debug("sdk_report",e.getMessage());
				}
			}
		}
		return false;
	}

	//判断能否联网
	public static boolean isOnline() {
		return pingHosts();
	}

	//提交任务
	public void submitTask(ReportTask task) {
		if(null != workerPool) {
			workerPool.execute(task);
		}
	}

	//上报数据
	public void report(final ReportInfo info) {
		// Checked on the caller's thread; reports made while running is false are dropped, not
		// stored.
		if(!running){
			Logger2.debug("sdk_report", "flag is false");
			return;
		}
		Logger2.info("sdk_report", "上报埋点:"+info.getMsg() +" code:"+info.getCode());
		Runnable submitAction = new Runnable() {
			@Override
			public void run() {
				ReportTask task = new ReportTask(info, getCallback());
				try {
					//添加一条数据到即时上报队列
					getRealtimeQueue().put(task);
					Logger2.trace("sdk_report","添加一条数据到即时上报队列");
				} catch (InterruptedException e) {
					Logger2.error("sdk_report",e);
				}
			}
		};

		// Going through the single-thread executor keeps enqueue order equal to call order and
		// keeps a blocking put off the caller's thread.
		singleExecutor.submit(submitAction);
	}

	public final void startWorkers() {
		Runnable workerJob = new Runnable() {
			@Override
			public void run() {
				Logger2.notice("sdk_report", "已开启即时数据上报服务");
				// take blocks until a task arrives, so this loop only notices running turning
				// false after the next task.
				while (running) {
					try {
						// 从即时上报队列中取出一条数据准备上报
						ReportTask task = getRealtimeQueue().take();
						Logger2.trace("sdk_report","从即时上报队列中取出一条数据准备上报");
						submitTask(task);
					} catch (Exception e) {
						Logger2.error("sdk_report",e);
					}
				}

				Logger2.debug("sdk_report", "FLAG: false 停止上报!");
			}
		};

		/**
		 * 即时上报模式下的即时数据处理工作线程
		 */
		new Thread(workerJob).start();

		/**
		 * 本地数据处理工作线程
		 */
		Runnable localWorkerJob = new Runnable() {
			@Override
			public void run() {
				Logger2.notice("sdk_report", "已开启本地数据上报服务");

				// 定时从数据库中查询数据
				getScheduler().scheduleAtFixedRate(new Runnable() {
					@Override
					public void run() {
						// Runs first 20 s after start, then every 600 s. Each scan queues every
						// stored row, so a row still pending from an earlier scan can be queued
						// again.
						try {
							// 检查网络状态
							if (!isOnline()) {
								Logger2.debug("sdk_report", "当前无网络，稍后会继续查询上报本地数据");
								return;
							}
							List<ReportInfo> pendingQueue;
							pendingQueue = ReportDbManager.getInstance().queryRecords();
							if (pendingQueue == null || pendingQueue.size() == 0) {
								//判断本地库是否有数据
								Logger2.trace("sdk_report", "本地无数据");
								return;
							}

							for (ReportInfo pendingInfo : pendingQueue) {
								ReportTask task = new ReportTask(pendingInfo, getCallback());
								getLocalQueue().put(task);
								Logger2.trace("sdk_report", "添加一条数据到本地上报队列");
							}

						} catch (Exception e) {
							Logger2.error("sdk_report",e);
						}
					}
					//定时查询数据库数据
				}, 20, 60 * 10, TimeUnit.SECONDS);

				while (running) {
					try {
						// 从本地数据队列中取出一条数据准备上报
						ReportTask task = getLocalQueue().take();
						Logger2.trace("sdk_report", "从本地上报队列中取出一条数据准备上报");
						submitTask(task);
					} catch (Exception e) {
						Logger2.error("sdk_report", e);
					}
				}
				Logger2.debug("sdk_report", "FLAG: false 停止上报!");
				try {
					// Stops the periodic scan once the local loop ends, so no further rows get
					// queued.
					getScheduler().shutdownNow();
				} catch (Exception e) {
					Logger2.error("sdk_report",e);
				}
			}
		};
		new Thread(localWorkerJob).start();
	}

	public BlockingQueue<ReportTask> getRealtimeQueue() {
		return realtimeQueue;
	}

	public ReportCallback getCallback() {
		return callback;
	}

	public BlockingQueue<ReportTask> getLocalQueue() {
		return localQueue;
	}

	public ScheduledExecutorService getScheduler() {
		return scheduler;
	}

}
