/*
 * Sends SDK reports to a server along two paths. enqueue hands each new report to a single-thread
 * executor, which puts it on the realtime queue. A scheduled scan reads stored reports from
 * ReportDao into the local queue. Two threads drain the two queues into a worker pool that runs
 * UploadTask. Every task ends in the shared callback, which deletes the matching row, stores the
 * report again on failure and clears its pending id. enabled must be true before the first
 * getInstance call, otherwise both draining loops exit at once.
 */
package sdk.report.upload;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.milevio.sdk.core.common.log.Logger;

import sdk.report.db.ReportDao;

/**
 * 上报SDK日志的业务类
 * 1.enqueue方法把要上报的信息加入即时上报队列
 * 2.每隔600秒检查数据库中是否有待上报的数据，若有，加入本地上报队列
 */
public class ReportUploader {

    public volatile static ReportUploader instance;
    /**
     * Checked by enqueue and, between tasks only, by both loops. A loop blocked in take ends only
     * after one more task arrives.
     */
    public static boolean enabled = false;
    public final int resultCode = 0;
    public ExecutorService singleExecutor;
    public ScheduledExecutorService scheduler;
    public BlockingQueue<UploadTask> realtimeQueue;
    public BlockingQueue<UploadTask> localQueue;

    /**
     * Runs on a worker thread after every upload. Any status other than 0 counts as failure,
     * including UploadTask's default of -1 when sending throws. A failed stored report is deleted
     * and inserted again under a new _id, and the next scan picks it up.
     */
    public ReportCallback callback = new ReportCallback() {
        @Override
        public void onResult(int resultCode, final ReportInfo report) {
            ReportDao.getInstance().deleteRecord("base_data", report.getId());
            // Clears the id so a later scan may queue it again. A report that was stored again has
            // a new id, so this old one is never seen again.
            pendingIds.remove(report.getId());
            if (resultCode == 0) {
                Logger.info("sdk_report", "上报成功 info:" + report.getCode());
            } else {
                ReportDao.getInstance().insertReport(report);
            }
        }
    };
    public ExecutorService workerPool;
    // Ids of stored rows that a scan queued and whose callback has not run yet
    private final Set<Integer> pendingIds = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

    public static ReportUploader getInstance() {
        if (instance == null) {
            synchronized (ReportUploader.class) {
                if (instance == null) {
                    instance = new ReportUploader();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public ReportUploader() {
        // put runs on this thread, so enqueue returns at once even while a full realtime queue
        // makes put block.
        singleExecutor = Executors.newSingleThreadExecutor();
        scheduler = Executors.newScheduledThreadPool(1);
        // One worker per core, so with 8 cores up to 8 uploads run at once.
        workerPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        // Each queue holds at most 10000 tasks, and put blocks when it is full.
        realtimeQueue = new ArrayBlockingQueue<>(10000);
        localQueue = new ArrayBlockingQueue<>(10000);
        // Starts the threads from the constructor, so enabled is read as soon as the singleton is
        // first built.
        startWorkers();
    }

    public void enqueue(final ReportInfo info) {
        if(!enabled) {
            Logger.error("sdk_report","flag is false");
            return;
        }
        Logger.info("sdk_report","上报埋点:" + info.getMsg() + " code:" + info.getCode());
        singleExecutor.submit(new Runnable() {
            @Override
            public void run() {
                UploadTask task = new UploadTask(info, callback);
                try {
                    realtimeQueue.put(task);
                    Logger.debug("sdk_report","添加一条数据到即时上报队列");
                } catch (InterruptedException e) {
                    Logger.printThrowable("sdk_report",e);
                }
            }
        });
    }

    /**
     * Starts two threads. The first drains the realtime queue. The second schedules the database
     * scan and then drains the local queue.
     */
    public final void startWorkers() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.warn("sdk_report", "已开启即时数据上报服务");
                UploadTask task;
                while (enabled) {
                    try {
                        task = realtimeQueue.take();
                        Logger.debug("sdk_report", "从即时上报队列中取出一条数据准备上报");
                        // dispatch only hands the task to the pool, so the loop can take the next
                        // one without waiting for the upload.
                        dispatch(task);
                    } catch (Exception e) {
                        Logger.printThrowable("sdk_report",e);
                    }
                }
                Logger.error("sdk_report","FLAG: false 停止上报!");
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.warn("sdk_report", "已开启本地数据上报服务");
                // First scan 20 s after start, then every 600 s. Rows stay in the table until
                // their callback deletes them; a row still pending at the next scan is skipped.
                scheduler.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The network is checked before the database is read, so while offline
                            // the stored rows stay untouched until a later scan.
                            if(!isNetworkAvailable()) {
                                Logger.error("sdk_report", "当前无网络，稍后会继续查询上报本地数据");
                                return;
                            }
                            List<ReportInfo> reports = ReportDao.getInstance().queryReports();
                            if (reports == null || reports.size() == 0) {
                                Logger.debug("sdk_report", "本地无数据");
                                return;
                            }
                            for (ReportInfo report : reports) {
                                // add returns false when the id is already pending. For example,
                                // row 7 queued by one scan and still uploading at the next is
                                // skipped rather than sent twice.
                                if (!pendingIds.add(report.getId())) {
                                    continue;
                                }
                                UploadTask task = new UploadTask(report, callback);
                                // When the local queue is full this blocks the only scheduler
                                // thread. Later scans then start late, but never run at the same
                                // time.
                                localQueue.put(task);
                                Logger.debug("sdk_report", "添加一条数据到本地上报队列");
                            }
                        } catch (Exception e) {
                            Logger.printThrowable("sdk_report",e);
                        }
                    }
                }, 20, 600, TimeUnit.SECONDS);

                UploadTask task;
                while (enabled) {
                    try {
                        task = localQueue.take();
                        Logger.debug("sdk_report", "从本地上报队列中取出一条数据准备上报");
                        dispatch(task);
                    } catch (Exception e) {
                        Logger.printThrowable("sdk_report",e);
                    }
                }

                Logger.error("sdk_report","FLAG: false 停止上报!");
                try {
                    // Stops further scans once the local loop has ended, because no thread would
                    // drain what they queue.
                    scheduler.shutdownNow();
                } catch (Exception e) {
                    Logger.printThrowable("sdk_report",e);
                }
            }
        }).start();
    }

    /**
     * Does nothing when workerPool is null, and in that case no callback runs for the task.
     */
    public void dispatch(UploadTask task) {
        if (workerPool != null) {
            workerPool.execute(task);
        }
    }

    // 依次尝试连接几个常用站点的80端口，任一连通即认为有网络
    public static boolean pingHosts() {
        List<String> hosts = new ArrayList<>();
        hosts.add("www.baidu.com");
        hosts.add("www.qq.com");
        hosts.add("www.sina.com.cn");
        for(String host: hosts) {
            // A fresh socket is used for each host, and it is closed on both branches. Each host
            // gets a 2000 ms connect timeout, so with all three failing the check takes about 6
            // seconds.
            Socket socket = new Socket();
            try {
                SocketAddress remoteAddr = new InetSocketAddress(host, 80);
                socket.connect(remoteAddr,2000);
            } catch (IOException e) {
                Logger.error("sdk_report",e.getMessage());
            }
            // Only a successful connect leaves the socket connected. A failed one was already
            // logged in the catch above.
            if(socket.isConnected()) {
                try {socket.close();} catch (IOException e) {
                    Logger.error("sdk_report",e.getMessage());
                }
                return true;
            } else {
                try {socket.close();} catch (IOException e) {
                    Logger.error("sdk_report",e.getMessage());
                }
            }

        }
        return false;
    }

    /**
     * Makes blocking socket connections, so it is meant to run off the UI thread, as the scheduled
     * scan does.
     */
    public static boolean isNetworkAvailable() {
       return pingHosts();
    }

}
