package com.evvanor.plugin.app.commonsdk.module.reporter.report;

/**
 * Called once per ReportTask run, on a report pool thread.
 */
public interface IReportOperation {

    /**
     * 上报结果操作
     * @param code 上报结果 0是成功，其他是上报失败
     * @param info 数据
     */
    void operate(int code, ReportInfo info);
}
