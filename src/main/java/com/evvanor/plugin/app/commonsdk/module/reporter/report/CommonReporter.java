/*
 * Reports records through two queues that feed one worker pool. reportInfo puts new records on the
 * immediate queue via a single-thread executor, while a scheduled query moves stored rows into the
 * local queue; one long-lived thread drains each queue into reportThreadPool. Each ReportTask
 * calls operate, which deletes the stored row and writes it back unless the code is 0, so a record
 * stays stored until a report succeeds. The static FLAG gates both loops and reportInfo.
 */
package com.evvanor.plugin.app.commonsdk.module.reporter.report;

import android.content.Context;

import com.evvanor.plugin.app.commonsdk.module.reporter.db.DbUtils;
import com.evvanor.plugin.app.util.logutils.FLogger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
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

public class CommonReporter {


    public final static String TAG = "dalvotor_report";

    /**
     * Checked by both drain loops and by reportInfo; it must be true before getInstance first
     * runs, or both loops end at once and are not restarted.
     */
    public static boolean FLAG = false;

    private ExecutorService addThreadPool;

    private ScheduledExecutorService queryThreadPool;

    private final int SUCCESS = 0;

    private ExecutorService reportThreadPool;

    /**
     * Capacity 10000; when full, put blocks the single add thread, not the caller of reportInfo.
     */
    private BlockingQueue<ReportTask> imeQueue;

    private BlockingQueue<ReportTask> localQueue;

    // Ids of database rows already queued and not yet handled by operate.
    private final Set<Object> pendingIds = Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());

    /**
     * Seconds between stored-data queries: the first runs 20 seconds after start, then every 600
     * seconds, i.e. every 10 minutes.
     */
    private static final int INTERVAL = 600;

    private static Context context;



    private CommonReporter() {
        operation = new IReportOperation() {
            @Override
            public void operate(int code, ReportInfo info) {
                // 先删除数据，上报失败时重新写入
                DbUtils.getInstance().delete("base_data", info.get_id());
                // The id is freed only after the delete, so a query running in between cannot find
                // the row with a free id and queue it twice.
                pendingIds.remove(info.get_id());
                if (code == SUCCESS) {
                    FLogger.i(TAG, "上报成功 info:"+info.getCode());
                } else {
                    // Failed records are inserted again and come back on a later query; records
                    // from reportInfo reach the table only through this path.
                    DbUtils.getInstance().insertReportData(info);
                }
            }
        };
        
        addThreadPool = Executors.newSingleThreadExecutor();
        
        queryThreadPool = Executors.newScheduledThreadPool(1);

        reportThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

        imeQueue = new ArrayBlockingQueue<ReportTask>(10000);
        localQueue = new ArrayBlockingQueue<ReportTask>(10000);

        startReport();
    }

    private void startReport() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FLogger.w(TAG, "已开启即时数据上报服务");
                // take blocks until a record arrives, so a FLAG set to false is seen only after
                // the next record is passed on.
                while (FLAG) {
                    try {
                        ReportTask reportTask = imeQueue.take();
                        FLogger.d(TAG, "从即时上报队列中取出一条数据准备上报");
                        dealItem(reportTask);
                    } catch (Exception e) {
                        FLogger.Ex(TAG, e);
                    }
                }
                FLogger.e(TAG, "FLAG: false 停止上报!");
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                FLogger.w(TAG, "已开启本地数据上报服务");
                
                // 查询本地数据上报
                queryThreadPool.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            
                            // With no probe host reachable the run is skipped; the rows stay
                            // stored and are tried on the next run.
                            if (!netWorkUseable()) {
                                FLogger.e(TAG, "当前无网络，稍后会继续查询上报本地数据");
                                return;
                            }

                            List<ReportInfo> reportInfo = DbUtils.getInstance().queryReportInfo();

                            if (reportInfo == null || reportInfo.size() == 0) {
                                FLogger.d(TAG, "本地无数据");
                                return;
                            }
                            for (ReportInfo info : reportInfo) {
                                // add returns false for an id still queued or in flight, so that
                                // row is skipped.
                                if (!pendingIds.add(info.get_id())) {
                                    continue;
                                }
                                ReportTask reportTask = new ReportTask(info, operation);
                                localQueue.put(reportTask);
                                FLogger.d(TAG, "添加一条数据到本地上报队列");
                            }
                        } catch (Exception e) {
                            FLogger.Ex(TAG, e);
                        }
                    }
                }, 20, INTERVAL, TimeUnit.SECONDS);
                
                while (FLAG) {
                    try {
                        ReportTask reportTask = localQueue.take();
                        FLogger.d(TAG, "从本地上报队列中取出一条数据准备上报");
                        dealItem(reportTask);
                    } catch (Exception e) {
                        FLogger.Ex(TAG, e);
                    }
                }
                FLogger.e(TAG, "FLAG: false 停止上报!");
                
                try {
                    // Cancels the periodic query once the loop ends, so no more rows are read.
                    queryThreadPool.shutdownNow();
                } catch (Exception e) {
                    FLogger.Ex(TAG, e);
                }
            }
        }).start();
    }
    
    /**
     * 处理上报数据
     * 
     * @param reportTask
     */
    protected void dealItem(ReportTask reportTask) {
        if (reportThreadPool != null) {
            reportThreadPool.execute(reportTask);
        }
    }
    
    public static void init(Context ctx) {
        FLogger.v(TAG, "初始化上报器");
        // The application context is kept, not the one passed in, and DbUtils is set up before the
        // instance so the query and operate find the database ready.
        context = ctx.getApplicationContext(); 
        DbUtils.init(context);
        getInstance();
    }
    
    public Context getContext() {
        return context;
    }

    /*--------------------instance singleton -----------------------*/
    private static volatile CommonReporter instance = null;

    /**
     * Double-checked locking on the volatile field builds one instance, whose constructor starts
     * both drain threads.
     */
    public static CommonReporter getInstance() {
        if (instance == null) {
            synchronized (CommonReporter.class) {
                if (instance == null) {
                    instance = new CommonReporter();
                }
            }
        }
        return instance;
    }
    
    /*--------------- 上报公共函数 -----------------------------*/

    public void reportInfo(final ReportInfo info) {
        if(!FLAG) {
            FLogger.e(TAG, "flag is false");
            return;
        }
        FLogger.i(TAG, "上报埋点:" + info.getMsg()+" code:"+info.getCode());
        addThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                ReportTask reportTask = new ReportTask(info, operation);
                try {
                    imeQueue.put(reportTask);
                    FLogger.d(TAG, "添加一条数据到即时上报队列");
                } catch (InterruptedException e) {
                    FLogger.Ex(TAG, e);
                }
            }
        });
    }

    private IReportOperation operation;

    /**
     * Tries a TCP connect to port 80 on each fixed host in turn with a 2000 ms timeout and returns
     * true at the first that connects. If the first times out and the second connects, the result
     * is true after about 2 seconds; if all three fail, false after about 6.
     */
    private static boolean netWorkUseable() {
        boolean suc = false;

        List<String> ipList = new ArrayList<String>();
        ipList.add("www.baidu.com");
        ipList.add("www.qq.com");
        ipList.add("www.sina.com.cn");

        for (String ip : ipList) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(ip, 80), 2000); // host为服务器地址，port为端口号,Timeout为连接超时时间
            } catch (IOException e) {
                FLogger.e(TAG, e.getMessage());
            }

            if (socket.isConnected() == false) { // 套接字未连接
                suc = false;
                try {
                    socket.close();
                } catch (IOException e) {
                    FLogger.e(TAG, e.getMessage());
                }
            } else { //套接字已连接
                suc = true;
                try {
                    socket.close();
                } catch (IOException e) {
                    FLogger.e(TAG, e.getMessage());
                }
                break;
            }
        }

        return suc;
    }



}
