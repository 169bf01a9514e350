/*
 * Runs Runnable tasks on a shared cached thread pool, either at once through execute or one at a
 * time in arrival order through addWorkTask. getInstance lazily creates a single shared instance
 * under the class lock. WorkTaskQueue starts a drain loop on the pool only when none is active.
 * The draining flag is guarded by the queue's own monitor and cleared once the queue is found
 * empty, so the next add starts a fresh loop.
 */
package com.evvanor.plugin.app.sdk.download;

import app.util.log.DebugLog;

import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 此类作用就像动车组与动车的关系...   ThreadManager就是动车组     ExecutorService就是子动车  
 *
 */
public class ThreadManager {

	public static ThreadManager instance;

	//一个容器...将一个任务放入容器里面了...会调用此对象的run()方法执行任务..而这个任务就是 thread.run() 动车的任务就是拖拉子动车组..
	public ExecutorService executor = Executors.newCachedThreadPool();//比较好用的一个线程池对象

	public Timer timer = new Timer();

	//这又是一个单例
	public static synchronized ThreadManager getInstance() {
		if (instance == null) {
			instance = new ThreadManager();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		if (runnable == null) {
			return;
		}
		executor.execute(runnable);//执行任务
	}

	public void addWorkTask(Runnable runnable) {
		if (runnable == null) {
			return;
		}
		taskQueue.add(runnable);
	}

	public WorkTaskQueue taskQueue = new WorkTaskQueue();


	public class WorkTaskQueue extends ConcurrentLinkedQueue<Runnable> {//有序的先进先出    LinkedQueue是可以放置元素的先进先出

		private static final long serialVersionUID = 1L;

		private boolean draining = false;

		/**
		 * Clearing draining under the same lock that add uses means a task added after the last
		 * peek sees draining false and starts a new loop, so it is not left in the queue.
		 */
		private synchronized Runnable nextTask() {
			Runnable next = peek();
			if (next == null) {
				draining = false;
			}
			return next;
		}

		@Override
		public boolean add(final Runnable task) {

			boolean start;
			synchronized (this) {
				super.add(task);
				start = !draining;
				draining = true;
			}
			DebugLog.log("网络任务队列的个数--> " + size());
			
			if(start){
				executor.execute(new Runnable() {
					@Override
					public void run() {
						// 执行完上次任务，然后取下一个任务进行执行
						for (Runnable rank; (rank = nextTask()) != null;) {
							// The head is only peeked before it runs and polled after, so it stays
							// in the queue while running and the size logged by add counts it.
							rank.run();
							poll();
							DebugLog.log("网络任务队列的个数--> " + size());
						}

					}
				});
			}

			return true;
		}


	}
}
