/*
 * Receives the upload status together with the report that was sent.
 */
package sdk.report.upload;

public interface ReportCallback {
    void onResult(int status, ReportInfo reportInfo);
}
