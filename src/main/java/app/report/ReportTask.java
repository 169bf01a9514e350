/*
 * Runnable executed by ReportManager's worker pool for one report; whatever the body does, the
 * finally block passes resultCode and the report to the callback.
 */
package app.report;

import java.util.HashMap;
import java.util.Map;

import app.util.log.Logger2;

public class ReportTask implements Runnable {

	public ReportInfo info;

	public ReportCallback callback;

	/**
	 * Starts at -1; any non-zero value makes ReportManager's callback store the report again.
	 */
	public int resultCode = -1;

	public ReportTask(ReportInfo info, ReportCallback callback){
		this.info=info;
		this.callback=callback;
	}

	@Override
	public void run() {
		try {
			Map<String, String> values = new HashMap<String, String>();
			values.put("user_id", info.getUserId());
			values.put("code", info.getCode() + "");
			values.put("msg", info.getMsg());
			values.put("exception", info.getException());
			values.put("extend", info.getExtend());
		} catch (Exception e) {
			Logger2.error("sdk_report",e);
		} finally {
			callback.onReport(resultCode, info);
		}
	}

}
