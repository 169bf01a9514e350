/*
 * Holds one report row: code, message, user ID, stack-trace text and extra text, plus the database
 * _id once the row is read back. The two-argument constructor stamps the current login user ID.
 * The four-argument constructor also stores the exception's stack trace as a string.
 */
package app.report;

import com.evvanor.framework.plugin.msg.commonsdk.model.CommonBackLoginInfo;

import app.util.log.ErrorUtils;

public class ReportInfo {

	public int code;
	public String msg;
	public String userId;

	public String exception;

	public String extend;
	/**
	 * Only meaningful for records loaded by queryRecords; it stays 0 for new reports and serves as
	 * the delete key.
	 */
	public int id;

	public ReportInfo(){}

	public ReportInfo(int code,String msg){
		setCode(code);
		setMsg(msg);
		setUserId(CommonBackLoginInfo.getInstance().userId);
	}

	public ReportInfo(int code, String msg, Exception exception,String extend){
		this(code,msg);
		setException(ErrorUtils.getStackTrace(exception));
		setExtend(extend);
	}

	public int getCode() {
		return code;
	}

	public String getException() {
		return exception;
	}

	public String getExtend() {
		return extend;
	}

	public String getMsg() {
		return msg;
	}

	public String getUserId() {
		return userId;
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

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "ReportInfo [_id=" + id + ", user_id=" + userId + ", code=" + code + ", msg=" + msg + ", exception=" + exception + ", extend=" + extend + "]";
	}

}
