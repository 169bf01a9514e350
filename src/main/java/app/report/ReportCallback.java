/*
 * Notified with a status code and the report once a send attempt ends.
 */
package app.report;

public interface ReportCallback {
    public void onReport(int statusCode, ReportInfo info);
}
