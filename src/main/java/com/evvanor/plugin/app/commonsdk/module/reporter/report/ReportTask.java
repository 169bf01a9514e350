/*
 * Runnable that copies one ReportInfo's fields into a string map and then hands the record and a
 * result code to the IReportOperation it was built with.
 */
package com.evvanor.plugin.app.commonsdk.module.reporter.report;

import com.evvanor.plugin.app.util.logutils.FLogger;

import java.util.HashMap;

public class ReportTask implements Runnable {

    private ReportInfo info;

    private IReportOperation operation;

    /**
     * Starts at -1 and is passed to operate, where any value but 0 counts as a failed report.
     */
    private int resultCode = -1;

    public ReportTask(ReportInfo info, IReportOperation operation) {
        this.info = info;
        this.operation = operation;
    }

    @Override
    public void run() {
        try {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("user_id", info.getUser_id());
            hashMap.put("code", "" + info.getCode());
            hashMap.put("msg", info.getMsg());
            hashMap.put("exception", info.getException());
            hashMap.put("extend", info.getExtend());
        } catch (Exception e) {
            FLogger.Ex(CommonReporter.TAG, e);
        } finally {
            // Runs from finally, so the callback fires once per task even when a getter throws.
            operation.operate(resultCode, info);
        }
    }


}
