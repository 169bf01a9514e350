package sdk.report.upload;

import java.util.HashMap;
import java.util.Map;

import com.milevio.sdk.core.common.log.Logger;

import org.json.JSONObject;

import app.config.ApiUrls;
import app.net.http.HttpRequest;

public class UploadTask implements Runnable {
    public ReportInfo info;
    public ReportCallback callback;
    /**
     * Passed to the callback as is; ReportUploader's callback treats any value but 0 as failure.
     */
    public int status = -1;

    public UploadTask(ReportInfo report, ReportCallback callback) {
        this.info = report;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("user_id", info.getUserId());
            map.put("code", info.getCode() + "");
            map.put("msg", info.getMsg());
            map.put("exception", info.getException());
            map.put("extend", info.getExtend());
            // HttpRequest.postForm needs every value non-null: a missing one is sent empty.
            map.replaceAll((name, value) -> value == null ? "" : value);
            status = new JSONObject(HttpRequest.postForm(ApiUrls.sdkErrorUrl, map)).getInt("code");
        } catch (Exception e) {
            Logger.printThrowable("sdk_report",e);
        } finally {
           // In finally, so every task reaches the callback even if reading or sending the report throws.
           callback.onResult(status, info);
        }
    }
}
