/*
 * Holds one report: its table id, user id, code, message, exception text and an extra field. It is
 * used both as a stored database row and as an upload payload.
 */
package sdk.report.upload;

import com.evvanor.framework.plugin.msg.commonsdk.model.CommonBackLoginInfo;

import com.milevio.sdk.core.common.log.ExceptionUtils;

public class ReportInfo {
    /**
     * Stays 0 unless set from a stored row. Reports built by the constructors therefore match no
     * row in the table.
     */
    public int id;
    public String userId;
    public int code;
    public String msg;
    public String exception;
    public String extend;

    public ReportInfo(){}

    /**
     * 默认使用全局的user_id 信息
     */
    public ReportInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
        // The user id is read from the login singleton when the report is constructed, not when it
        // is uploaded.
        this.userId = CommonBackLoginInfo.getInstance().userId;
    }

    public ReportInfo(int code, String msg, Exception e, String extend) {
        this(code, msg);
        // The exception is stored as its stack-trace text, so the report can be saved in a VARCHAR
        // column and sent as a form field.
        this.exception = ExceptionUtils.stackTraceOf(e);
        this.extend = extend;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public int getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getExtend() {
        return extend;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getException() {
        return exception;
    }

    public String getMsg() {
        return msg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "ReportInfo [_id=" + id
                + ", user_id=" + userId
                + ", code=" + code
                + ", msg=" + msg
                + ", exception=" + exception
                + ", extend=" + extend
                + "]";
    }
}
